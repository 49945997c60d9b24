/*
 * Binds RegisterWithPwdActivity's seven view fields and its three click targets. The constructor
 * finds each required view in the source, stores it on the target, and routes clicks on the resend
 * link, register button and back icon through DebouncingOnClickListener to target.onClick. unbind
 * nulls those fields and detaches the three listeners, and it throws if called a second time.
 */
package com.dorvadex.news.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;

public class RegisterWithPwdActivity_ViewBinding implements Unbinder {
  private RegisterWithPwdActivity target;

  private View resendView;

  private View registerView;

  /**
   * The back icon has no field on the activity, so this reference is the only handle unbind has
   * for removing its listener.
   */
  private View backView;

  @UiThread
  public RegisterWithPwdActivity_ViewBinding(RegisterWithPwdActivity target) {
    // The decor view is the search root, so the activity must have set its layout first, as its
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterWithPwdActivity_ViewBinding(final RegisterWithPwdActivity target, View source) {
    this.target = target;

    target.sendTipTv = Utils.findRequiredViewAsType(source, R.id.register_send_tip_tv, "field 'sendTipTv'", TextView.class);
    View view;
    // One lookup serves both the resendTv field and the click binding; the description names both
    // for the missing-view error.
    view = Utils.findRequiredView(source, R.id.register_resend_tv, "field 'resendTv' and method 'onClick'");
    target.resendTv = Utils.castView(view, R.id.register_resend_tv, "field 'resendTv'", TextView.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verifyEt = Utils.findRequiredViewAsType(source, R.id.register_verify_et, "field 'verifyEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.register_pwd_et, "field 'pwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'onClick'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verifyLine = Utils.findRequiredView(source, R.id.verify_line_view, "field 'verifyLine'");
    target.pwdLine = Utils.findRequiredView(source, R.id.pwd_line_view, "field 'pwdLine'");
    // Only the click is bound here, so the description names just the method and no target field
    // receives the view.
    view = Utils.findRequiredView(source, R.id.register_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterWithPwdActivity target = this.target;
    // The target is nulled right after this check, so any later call fails here rather than acting
    // on cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendTipTv = null;
    target.resendTv = null;
    target.verifyEt = null;
    target.pwdEt = null;
    target.registerBtn = null;
    target.verifyLine = null;
    target.pwdLine = null;

    resendView.setOnClickListener(null);
    resendView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
