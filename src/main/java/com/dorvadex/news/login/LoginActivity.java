/*
 * Shows a login screen that signs a user in by phone plus password, phone plus SMS code, Weibo or
 * WeChat, and closes itself once the server returns a token. The loginMode field, set by
 * showPasswordMode and showPhoneMode, decides whether login() hashes the second input and which
 * flag it sends with it. Every network request and the countdown hand their Disposable to the base
 * class's addDisposable when they start. Each successful login path copies the returned id and
 * token into the stored UserInfo, saves it, broadcasts AppConfig.ACTION_LOGIN and finishes with
 * the slide-down exit animation. onActivityResult sends results to the register flow, the Weibo
 * handler or the Umeng share API.
 */
package com.dorvadex.news.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.http.CountdownTimer;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.model.TokenModel;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.util.ComponentInitializer;
import com.dorvadex.news.util.Md5Util;
import com.dorvadex.news.util.RequestParamsProvider;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.StringUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.WechatLoginHelper;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.log.Logger;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    /**
     * 注册返回
     */
    public static final int REQUEST_REGISTER = 10001;
    /**
     * Result code that, when it comes back for REQUEST_REGISTER, makes onActivityResult finish
     * this screen as well, with no animation.
     */
    public static final int RESULT_FINISH_ALL = 100010;
    
    /**
     * 密码登录
     */
    private static final int MODE_PASSWORD = 0;
    
    /**
     * 验证码登录
     */
    private static final int MODE_VERIFY = 1;
    
    /**
     * 获取验证码倒计时秒数
     */
    public static final int COUNTDOWN_SECONDS = 60;
    
    /**
     * Starts in password mode; showPasswordMode and showPhoneMode are the only writers, and login
     * and checkLoginInput read it to choose hashing, the code flag and which error text to show.
     */
    private int loginMode = MODE_PASSWORD;
    
    /**
     * Bound fields stay non-private because the binding class assigns them directly; they are null
     * until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.login_cancel_iv)
    ImageView cancelIv;
    
    @BindView(R.id.login_mid_username_et)
    EditText userNameEt;
    
    @BindView(R.id.login_mid_pwd_et)
    EditText userPwdEt;
    
    @BindView(R.id.login_mid_phone_tab_tv)
    TextView phoneTabTv;
    
    @BindView(R.id.login_mid_pwd_tab_tv)
    TextView pwdTabTv;
    
    @BindView(R.id.login_mid_verify_tv)
    TextView verifyTabTv;
    
    @BindView(R.id.login_btn)
    Button loginBtn;
    
    @BindView(R.id.register_btn)
    TextView registerBtn;
    
    /**
     * Underlines beneath the two inputs; their colour follows which input has focus.
     */
    @BindView(R.id.username_line_v)
    View userNameLineView;
    
    @BindView(R.id.pwd_line_v)
    View pwdLineView;
    
    @BindView(R.id.login_weibo_tv)
    TextView loginWeiboTv;
    
    @BindView(R.id.login_wechat_tv)
    TextView loginWechatTv;
    
    private IWXAPI wxApi;
    
    /**
     * Created on the first Weibo tap and kept for the activity's life so onActivityResult can hand
     * it the SDK's reply; while it is null, results go to the Umeng API instead.
     */
    SsoHandler weiboSsoHandler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the enter animation before the activity is created, pairing with the bottom_down
        // exit used on every close path.
        overridePendingTransition(R.anim.push_up_in, R.anim.hide_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before setupListeners, which reads and changes the bound views.
        ButterKnife.bind(this);
        setupListeners();
    }
    
    private void setupListeners() {
        // Pre-fills the phone field with the mobile number of the saved user, if there is one.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getMobile())) {
            userNameEt.setText(UserManager.getInstance().getUser().getMobile());
        }
        loginBtn.setSelected(true);
        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the length is exactly 11, e.g. on typing the 11th digit; growing
                // to 12 does not move focus again.
                if (s.length() == 11) {
                    userPwdEt.setFocusable(true);
                    userPwdEt.requestFocus();
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        // Focus switches the underline to white_translucent50 and losing it switches back to
        // white_translucent10; the password field below does the same for its own underline.
        userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userNameLineView.setBackgroundColor(getResources().getColor(R.color.white_translucent50));
                } else {
                    userNameLineView.setBackgroundColor(getResources().getColor(R.color.white_translucent10));
                }
            }
        });
        userPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdLineView.setBackgroundColor(getResources().getColor(R.color.white_translucent50));
                } else {
                    pwdLineView.setBackgroundColor(getResources().getColor(R.color.white_translucent10));
                }
            }
        });
        // Puts the screen into password mode, which also clears the second field.
        showPasswordMode();
    }
    
    /**
     * 密码登录模式
     */
    private void showPasswordMode() {
        // The second field holds either a password or an SMS code, so switching modes clears it
        // and text from one mode is never sent as the other.
        loginMode = MODE_PASSWORD;
        pwdTabTv.setSelected(true);
        phoneTabTv.setSelected(false);
        userNameEt.setHint("");
        userPwdEt.setHint("");
        userPwdEt.setText("");
        // INVISIBLE rather than GONE keeps the tab's layout space, so the row does not shift when
        // modes change.
        verifyTabTv.setVisibility(View.INVISIBLE);
    }
    
    private void showPhoneMode() {
        // Mirror of showPasswordMode for SMS-code login; the get-code tab becomes visible so a
        // code can be requested.
        loginMode = MODE_VERIFY;
        pwdTabTv.setSelected(false);
        phoneTabTv.setSelected(true);
        userNameEt.setHint("");
        userPwdEt.setHint("");
        userPwdEt.setText("");
        verifyTabTv.setVisibility(View.VISIBLE);
    }
    
    @OnClick({
            R.id.login_cancel_iv, R.id.login_mid_pwd_tab_tv, R.id.login_mid_verify_tv, R.id.login_mid_phone_tab_tv,
            R.id.register_btn, R.id.login_btn, R.id.login_weibo_tv, R.id.login_wechat_tv,
            R.id.login_mid_username_et, R.id.login_mid_pwd_et,
    })
    public void onClick(View view) {
        // Every view listed in @OnClick lands here; the two input fields are listed but fall to
        // default and do nothing.
        switch (view.getId()) {
            case R.id.login_cancel_iv:
                finish();
                overridePendingTransition(0, R.anim.bottom_down);
                break;
            case R.id.login_mid_phone_tab_tv:
                showPhoneMode();
                break;
            case R.id.login_mid_pwd_tab_tv:
                showPasswordMode();
                break;
            // The code is requested and the 60-second countdown started only if the phone passes
            // validatePhoneForVerify; the countdown starts at once, without waiting for the
            // request's answer.
            case R.id.login_mid_verify_tv: {
                String phone = userNameEt.getText().toString();
                if (validatePhoneForVerify(phone)) {
                    requestVerifyCode(phone);
                    startCountdown(COUNTDOWN_SECONDS);
                }
            }
            break;
            case R.id.register_btn:
                openRegister();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_weibo_tv:
                // The SDK is installed and the handler built only once per activity instance;
                // later taps reuse them.
                if (weiboSsoHandler == null) {
                    WbSdk.install(this, new AuthInfo(this, NeufApplicaiton.weiboAppKey, NeufApplicaiton.baseUrl,
                            "email,direct_messages_read,direct_messages_write,"
                                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                    + "follow_app_official_microblog,invitation_write"));
                    weiboSsoHandler = new SsoHandler(LoginActivity.this);
                }
                // The SDK's answer arrives through onActivityResult, which forwards it to
                // authorizeCallBack, and then reaches this listener.
                weiboSsoHandler.authorize(new WeiboAuthListener());
                break;
            case R.id.login_wechat_tv:
                loginByWechat();
                break;
            default:
                break;
        }
    }
    
    /**
     * Receives the Weibo authorisation result and, on success, exchanges the Weibo token and uid
     * for this app's TokenModel through loginWithSina.
     */
    private class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            try {
                String accessToken = token.getToken();
                String uid = token.getUid();
                // HttpResultfunc maps the raw response to the TokenModel that onNext receives.
                RetrofitClient.getInstance().createApiService().loginWithSina(accessToken, uid)
                              .compose(RxSchedulers.applyIoMain())
                              .map(new HttpResultfunc<TokenModel>())
                              .subscribe(new BaseObserver<TokenModel>() {
                                  @Override
                                  public void onStart(Disposable d) {
                                      addDisposable(d);
                                  }
                                  
                                  @Override
                                  public void onNext(TokenModel tokenModel) {
                                      handleLogin(tokenModel);
                                  }
                                  
                                  // Only id and token are overwritten; the other fields of the
                                  // stored user keep their values.
                                  private void handleLogin(TokenModel tokenModel) {
                                      UserInfo userInfo = UserManager.getInstance().getUser();
                                      userInfo.setId(tokenModel.getId());
                                      userInfo.setToken(tokenModel.getToken());
                                      UserManager.getInstance().saveUserInfo(userInfo);
                                      sendBroadcast(new Intent(AppConfig.ACTION_LOGIN));
                                      finish();
                                      overridePendingTransition(0, R.anim.bottom_down);
                                  }
                              });
            } catch (Exception e) {
            }
        }
        
        @Override
        public void cancel() {
            AppUtils.showToast("");
        }
        
        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            AppUtils.showToast("" + errorMessage.getErrorMessage());
        }
    }
    
    /**
     * WechatLoginHelper runs the WeChat sign-in and reports back through the
     * RequestParamsProvider: setParams with the resulting profile map, or reset and release on the
     * other outcomes.
     */
    private void loginByWechat() {
        WechatLoginHelper helper = new WechatLoginHelper(ComponentInitializer.getInstance().getWxApi());
        helper.login(new RequestParamsProvider() {
            @Override
            public void setParams(HashMap<String, String> params) {
                try {
                    String accessToken = params.get("access_token");
                    String openId = params.get("openid");
                    // Nickname and avatar are final so the observer below can copy them into the
                    // saved user.
                    final String nickname = params.get("nickname");
                    final String avatarUrl = params.get("headimgurl");
                    RetrofitClient.getInstance().createApiService().loginWithWeixin(accessToken, openId)
                                  .compose(RxSchedulers.applyIoMain())
                                  .map(new HttpResultfunc<TokenModel>())
                                  .subscribe(new BaseObserver<TokenModel>() {
                                      @Override
                                      public void onStart(Disposable d) {
                                          addDisposable(d);
                                      }
                                      
                                      @Override
                                      public void onNext(TokenModel tokenModel) {
                                          handleLogin(tokenModel);
                                      }
                                      
                                      private void handleLogin(TokenModel tokenModel) {
                                          UserInfo userInfo = UserManager.getInstance().getUser();
                                          userInfo.setId(tokenModel.getId());
                                          userInfo.setToken(tokenModel.getToken());
                                          // Unlike the Weibo and password paths, this one also
                                          // stores the WeChat avatar and nickname.
                                          userInfo.setAvatar(avatarUrl);
                                          userInfo.setNickName(nickname);
                                          UserManager.getInstance().saveUserInfo(userInfo);
                                          sendBroadcast(new Intent(AppConfig.ACTION_LOGIN));
                                          finish();
                                          overridePendingTransition(0, R.anim.bottom_down);
                                      }
                                  });
                } catch (Exception e) {
                    // An exception while reading the map or building the request is reported
                    // through reset.
                    reset();
                }
            }
            
            @Override
            public void reset() {
                AppUtils.showToast("");
            }
            
            @Override
            public void release() {
                AppUtils.showToast("");
            }
        });
        
    }
    
    /**
     * Same checks as validatePhoneForLogin, differing only in the message for an empty field.
     */
    private boolean validatePhoneForVerify(String phone) {
        if (StringUtils.isEmpty(phone)) {
            AppUtils.showToast(getString(R.string.login_error_invalid_phone_verify));
            return false;
        }
        if (!StringUtils.isValidPhone(phone)) {
            AppUtils.showToast(getString(R.string.comm_error_invalid_phone));
            return false;
        }
        return true;
    }
    
    private boolean validatePhoneForLogin(String phone) {
        if (StringUtils.isEmpty(phone)) {
            AppUtils.showToast(getString(R.string.login_error_invalid_phone_null));
            return false;
        }
        if (!StringUtils.isValidPhone(phone)) {
            AppUtils.showToast(getString(R.string.comm_error_invalid_phone));
            return false;
        }
        return true;
    }
    
    /**
     * In password mode the typed text is replaced by its MD5 from Md5Util, lowercased, while a
     * code is sent as typed; the third argument of login is true only in code mode.
     */
    private void login() {
        if (checkLoginInput()) {
            String input = userPwdEt.getText().toString();
            if (loginMode == MODE_PASSWORD) {
                input = Md5Util.md5(input).toLowerCase();
            }
            RetrofitClient.getInstance().createApiService()
                          .login(userNameEt.getText().toString(), input, loginMode != MODE_PASSWORD)
                          .compose(RxSchedulers.applyIoMain())
                          .map(new HttpResultfunc<TokenModel>())
                          .subscribe(new BaseObserver<TokenModel>() {
                              @Override
                              public void onStart(Disposable d) {
                                  addDisposable(d);
                              }
                              
                              @Override
                              public void onNext(TokenModel tokenModel) {
                                  handleLogin(tokenModel);
                              }
                              
                              private void handleLogin(TokenModel tokenModel) {
                                  UserInfo userInfo = UserManager.getInstance().getUser();
                                  userInfo.setId(tokenModel.getId());
                                  userInfo.setToken(tokenModel.getToken());
                                  UserManager.getInstance().saveUserInfo(userInfo);
                                  sendBroadcast(new Intent(AppConfig.ACTION_LOGIN));
                                  finish();
                                  overridePendingTransition(0, R.anim.bottom_down);
                              }
                          });
        }
    }
    
    /**
     * Asks the server to send an SMS code to the given phone, passing the literal "2" as the first
     * argument of sendValidCode.
     */
    private void requestVerifyCode(String phone) {
        RetrofitClient.getInstance().createApiService().sendValidCode("2", phone)
                      .compose(RxSchedulers.applyIoMain())
                      .map(new HttpResultfunc<String>())
                      .subscribe(new BaseObserver<String>() {
                          @Override
                          protected void onNullError() {
                              Logger.e("", "getVefiry succ");
                          }
                          
                          @Override
                          public void onNext(String s) {
                              handleVerifyCode(s);
                          }
                          
                          @Override
                          public void onStart(Disposable d) {
                              addDisposable(d);
                          }
                          
                          private void handleVerifyCode(String verifyCode) {
                          
                          }
                      });
    }
    
    /**
     * Disables the get-code tab so it cannot be tapped again until the countdown completes; each
     * tick shows the emitted value as the tab's text, and completion re-enables the tab and clears
     * the text.
     */
    private void startCountdown(int time) {
        verifyTabTv.setEnabled(false);
        CountdownTimer.countdown(time)
                      .subscribe(new Observer<Integer>() {
                          @Override
                          public void onSubscribe(Disposable d) {
                              addDisposable(d);
                          }
                          
                          @Override
                          public void onNext(Integer s) {
                              updateCountdownText(s);
                          }
                          
                          @Override
                          public void onError(Throwable e) {
                          }
                          
                          @Override
                          public void onComplete() {
                              verifyTabTv.setEnabled(true);
                              verifyTabTv.setText("");
                          }
                          
                          private void updateCountdownText(Integer value) {
                              // Concatenating with "" turns the Integer into its decimal text,
                              // e.g. 59 becomes "59".
                              String text = value + "";
                              verifyTabTv.setText(text);
                          }
                      });
    }
    
    private void openRegister() {
        // Opened for a result so onActivityResult can close this screen when registration returns
        // RESULT_FINISH_ALL.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, REQUEST_REGISTER);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration returning RESULT_FINISH_ALL closes this screen too; any other result goes
        // to the Weibo handler if one was created, otherwise to the Umeng API.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_FINISH_ALL) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            if (weiboSsoHandler != null) {
                weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            } else {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    /**
     * Validates the phone first, then requires the second field to hold at least 6 characters,
     * with the toast chosen by loginMode; e.g. "12345" in password mode fails with the
     * password-length message, while "123456" passes.
     */
    private boolean checkLoginInput() {
        if (!validatePhoneForLogin(userNameEt.getText().toString())) {
            return false;
        }
        String input = userPwdEt.getText().toString();
        if (TextUtils.isEmpty(input)) {
            if (loginMode == MODE_PASSWORD) {
                AppUtils.showToast(getString(R.string.login_error_password_null));
            } else {
                AppUtils.showToast(getString(R.string.login_error_verify_null));
            }
            return false;
        } else if (input.length() < 6) {
            if (loginMode == MODE_PASSWORD) {
                AppUtils.showToast(getString(R.string.comm_error_pwd_length));
            } else {
                AppUtils.showToast(getString(R.string.comm_error_verify_length));
            }
            return false;
        }
        return true;
    }
    
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.bottom_down);
    }
    
    @Override
    protected void setToolbarColor() {
        // Hook from BaseActivity, answered here by handing StatusBarUtil this activity and a null
        // argument.
        StatusBarUtil.setStatusBar(this, null);
    }
}
