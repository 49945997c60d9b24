/*
 * Connects LoginActivity's annotated fields to the views in its layout and routes clicks on ten of
 * them to LoginActivity.onClick. The constructor looks up each id, casts the view to the field's
 * type and attaches a DebouncingOnClickListener, keeping each clicked view in a field of its own.
 * unbind then clears the activity's fields, detaches those listeners and may run only once per
 * binding.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * Each of these views is kept only so unbind can remove its click listener after the activity's
   * own field has been cleared.
   */
  private View cancelIvView;

  private View pwdTabTvView;

  private View phoneTabTvView;

  private View userNameEtView;

  private View userPwdEtView;

  private View verifyTabTvView;

  private View loginBtnView;

  private View registerBtnView;

  private View loginWeiboTvView;

  private View loginWechatTvView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not present, and the description string names the
    // field and method in that failure message; castView likewise fails if the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.login_cancel_iv, "field 'cancelIv' and method 'onClick'");
    target.cancelIv = Utils.castView(view, R.id.login_cancel_iv, "field 'cancelIv'", ImageView.class);
    cancelIvView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mid_pwd_tab_tv, "field 'pwdTabTv' and method 'onClick'");
    target.pwdTabTv = Utils.castView(view, R.id.login_mid_pwd_tab_tv, "field 'pwdTabTv'", TextView.class);
    pwdTabTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mid_phone_tab_tv, "field 'phoneTabTv' and method 'onClick'");
    target.phoneTabTv = Utils.castView(view, R.id.login_mid_phone_tab_tv, "field 'phoneTabTv'", TextView.class);
    phoneTabTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The input fields get a click listener too, because they are listed in onClick's @OnClick,
    // even though onClick takes no action for them.
    view = Utils.findRequiredView(source, R.id.login_mid_username_et, "field 'userNameEt' and method 'onClick'");
    target.userNameEt = Utils.castView(view, R.id.login_mid_username_et, "field 'userNameEt'", EditText.class);
    userNameEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mid_pwd_et, "field 'userPwdEt' and method 'onClick'");
    target.userPwdEt = Utils.castView(view, R.id.login_mid_pwd_et, "field 'userPwdEt'", EditText.class);
    userPwdEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mid_verify_tv, "field 'verifyTabTv' and method 'onClick'");
    target.verifyTabTv = Utils.castView(view, R.id.login_mid_verify_tv, "field 'verifyTabTv'", TextView.class);
    verifyTabTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'onClick'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", TextView.class);
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The underline views are bound without a cast or listener because their fields are plain View
    // and they are not in @OnClick.
    target.userNameLineView = Utils.findRequiredView(source, R.id.username_line_v, "field 'userNameLineView'");
    target.pwdLineView = Utils.findRequiredView(source, R.id.pwd_line_v, "field 'pwdLineView'");
    view = Utils.findRequiredView(source, R.id.login_weibo_tv, "field 'loginWeiboTv' and method 'onClick'");
    target.loginWeiboTv = Utils.castView(view, R.id.login_weibo_tv, "field 'loginWeiboTv'", TextView.class);
    loginWeiboTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wechat_tv, "field 'loginWechatTv' and method 'onClick'");
    target.loginWechatTv = Utils.castView(view, R.id.login_wechat_tv, "field 'loginWechatTv'", TextView.class);
    loginWechatTvView = view;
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
    LoginActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.cancelIv = null;
    target.pwdTabTv = null;
    target.phoneTabTv = null;
    target.userNameEt = null;
    target.userPwdEt = null;
    target.verifyTabTv = null;
    target.loginBtn = null;
    target.registerBtn = null;
    target.userNameLineView = null;
    target.pwdLineView = null;
    target.loginWeiboTv = null;
    target.loginWechatTv = null;

    // Listeners are removed before the stored views are dropped, so the views no longer call back
    // into the activity.
    cancelIvView.setOnClickListener(null);
    cancelIvView = null;
    pwdTabTvView.setOnClickListener(null);
    pwdTabTvView = null;
    phoneTabTvView.setOnClickListener(null);
    phoneTabTvView = null;
    userNameEtView.setOnClickListener(null);
    userNameEtView = null;
    userPwdEtView.setOnClickListener(null);
    userPwdEtView = null;
    verifyTabTvView.setOnClickListener(null);
    verifyTabTvView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    loginWeiboTvView.setOnClickListener(null);
    loginWeiboTvView = null;
    loginWechatTvView.setOnClickListener(null);
    loginWechatTvView = null;
  }
}
