/*
 * Connects MyPwdEditActivity's bound fields and click handler to its views. The constructor looks
 * up the password field and the done button. It sets debounced click listeners on the done button
 * and the back arrow, and both route to target.onClick, which tells them apart by view id. unbind
 * clears the fields and the listeners, and a second call throws.
 */
package com.dorvadex.news.main.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;

public class MyPwdEditActivity_ViewBinding implements Unbinder {
  private MyPwdEditActivity target;

  private View backView;

  private View doneView;

  @UiThread
  public MyPwdEditActivity_ViewBinding(MyPwdEditActivity target) {
    // The one-argument form looks up the views under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPwdEditActivity_ViewBinding(final MyPwdEditActivity target, View source) {
    this.target = target;

    View view;
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.my_edit_pwd_et, "field 'pwdEt'", EditText.class);
    // One lookup serves both the doneBtn field and its click listener, so the view is also kept in
    // doneView for unbind.
    view = Utils.findRequiredView(source, R.id.my_edit_done_btn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.my_edit_done_btn, "field 'doneBtn'", Button.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The back arrow gets only a listener and no field, so backView is the only reference unbind
    // can use to clear it.
    view = Utils.findRequiredView(source, R.id.comm_top_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPwdEditActivity target = this.target;
    // A null target means unbind already ran, so a second call fails fast instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwdEt = null;
    target.doneBtn = null;

    doneView.setOnClickListener(null);
    doneView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
