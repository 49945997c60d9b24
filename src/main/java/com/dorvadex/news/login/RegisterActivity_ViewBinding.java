/*
 * Wires RegisterActivity's annotated fields and its click handler. The constructor looks up each
 * required view in the source tree, stores it on the target, and routes clicks on the back icon
 * and register button through DebouncingOnClickListener to target.onClick. unbind reverses this by
 * nulling the target's view fields and detaching both listeners, and it may run only once.
 */
package com.dorvadex.news.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Kept so unbind can detach the listener set on the back icon.
   */
  private View backView;

  /**
   * Kept so unbind can detach the listener set on the register button.
   */
  private View registerView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set before
    // this runs, as RegisterActivity does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    target.registerTipTv = Utils.findRequiredViewAsType(source, R.id.register_mid_tip_tv, "field 'registerTipTv'", TextView.class);
    View view;
    // One lookup serves both the field and the click binding; the description names both, so an
    // error about a missing view says what needed it.
    view = Utils.findRequiredView(source, R.id.register_back_iv, "field 'registerBackIv' and method 'onClick'");
    target.registerBackIv = Utils.castView(view, R.id.register_back_iv, "field 'registerBackIv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userNameEt = Utils.findRequiredViewAsType(source, R.id.register_mid_username_tv, "field 'userNameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'onClick'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.registerLineView = Utils.findRequiredView(source, R.id.register_line_view, "field 'registerLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // The target is cleared just below, so a second call is detected here and fails instead of
    // dereferencing listeners that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerTipTv = null;
    target.registerBackIv = null;
    target.userNameEt = null;
    target.registerBtn = null;
    target.registerLineView = null;

    backView.setOnClickListener(null);
    backView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
