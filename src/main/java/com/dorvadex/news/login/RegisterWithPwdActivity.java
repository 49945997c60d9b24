/*
 * Second registration step: shows the phone number passed from RegisterActivity, prefills any
 * verification code it received, and takes the code and a password, then submits the registration.
 * A countdown disables the resend link while it runs; resending restarts the countdown and asks
 * the server for a new code. A successful registration stores the returned id and token on
 * UserManager's current user and opens EditInfoActivity. It then returns RESULT_FINISH_ALL so
 * RegisterActivity closes too. Network and countdown subscriptions are all passed to
 * addDisposable.
 */
package com.dorvadex.news.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.http.CountdownTimer;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.model.TokenModel;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.util.Md5Util;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.click.ViewUtils;
import com.dorvadex.news.util.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RegisterWithPwdActivity extends BaseActivity {

    @BindView(R.id.register_send_tip_tv)
    TextView sendTipTv;
    @BindView(R.id.register_resend_tv)
    TextView resendTv;
    @BindView(R.id.register_verify_et)
    EditText verifyEt;
    @BindView(R.id.register_pwd_et)
    EditText pwdEt;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.verify_line_view)
    View verifyLine;
    @BindView(R.id.pwd_line_view)
    View pwdLine;

    /**
     * Both are read once from the starting Intent; verifyCode is absent when RegisterActivity took
     * its null-payload path.
     */
    private String phone;
    private String verifyCode;

    /**
     * Extra key for the prefilled code; RegisterActivity sets it only when the server returned
     * one.
     */
    public static final String KEY_USER_VERIFY = "USER_VERIFY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_with_pwd);
        ButterKnife.bind(this);
        // These reads must come before setupFocusListeners, which shows phone and prefills
        // verifyCode.
        phone = getIntent().getStringExtra(RegisterActivity.KEY_USER_NAME);
        verifyCode = getIntent().getStringExtra(KEY_USER_VERIFY);
        setupFocusListeners();
    }

    private void setupFocusListeners() {
        verifyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    verifyLine.setBackgroundColor(getResources().getColor(R.color.white_translucent50));
                } else {
                    verifyLine.setBackgroundColor(getResources().getColor(R.color.white_translucent10));
                }
            }
        });
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdLine.setBackgroundColor(getResources().getColor(R.color.white_translucent50));
                } else {
                    pwdLine.setBackgroundColor(getResources().getColor(R.color.white_translucent10));
                }
            }
        });
        registerBtn.setSelected(true);
        // TextUtils.isEmpty treats null as empty, so a missing extra and an empty code both leave
        // the field untouched.
        if (!TextUtils.isEmpty(verifyCode)) {
            verifyEt.setText(verifyCode);
            Logger.e("dbg","mVerify received");
        }
        // The phone number is appended directly after a fixed prompt text.
        sendTipTv.setText("验证码已发送至手机"+phone);
        // The countdown starts on entry because the previous screen has just requested a code.
        startCountdown();
    }

    @OnClick({R.id.register_resend_tv, R.id.register_btn, R.id.register_back_iv})
    public void onClick(View view) {
        // Same 1000 ms repeat-tap guard as RegisterActivity, covering resend and submit too.
        if (ViewUtils.isFastClickWithin(1000L)) {
            return;
        }
        switch (view.getId()) {
            case R.id.register_back_iv:
                RegisterWithPwdActivity.this.finish();
                break;
            case R.id.register_btn:
                submitRegister();
                break;
            case R.id.register_resend_tv:
                resendVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * Disables the resend link and subscribes to CountdownTimer for
     * LoginActivity.COUNTDOWN_SECONDS; each emitted value is shown as the seconds remaining, and
     * completion re-enables the link and resets its label. It runs on entry and on every resend,
     * and each call adds a new subscription.
     */
    private void startCountdown() {
        resendTv.setEnabled(false);
        CountdownTimer.countdown(LoginActivity.COUNTDOWN_SECONDS)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        RegisterWithPwdActivity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Observer is raw, so each emission is cast here; the countdown is
                        // expected to emit Integers.
                        Integer count = (Integer) o;
                        updateResendText(count);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The link becomes tappable again only when the countdown completes;
                        // onError leaves it as it is.
                        resendTv.setEnabled(true);
                        resendTv.setText("获取验证码");
                    }
                });
    }

    private void updateResendText(Integer count) {
        StringBuilder sbSeconds = new StringBuilder();
        // A count of 45 produces the text "45" followed by the fixed resend suffix.
        sbSeconds.append(count).append("s后重发");
        resendTv.setText(sbSeconds.toString());
    }

    private void resendVerifyCode() {
        // The countdown restarts before the request is sent, so the link stays disabled for the
        // full period whatever the request's outcome.
        startCountdown();
        // Same endpoint and "1" argument as RegisterActivity, with the phone number taken from the
        // Intent.
        RetrofitClient.getInstance().createApiService().sendValidCode("1", phone)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<String>())
                .subscribe(new BaseObserver(){

                    @Override
                    protected void onNullError() {
                        Logger.e("dbg","validcode() succ");
                    }

                    @Override
                    public void onStart(Disposable d) {
                        RegisterWithPwdActivity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        String mVerify = (String) o;
                        handleVerifyCode(mVerify);
                    }

                    private void handleVerifyCode(String mVerify) {
                    }
                });
    }

    private void submitRegister() {
        // The password is hashed with Md5Util and lowercased for sending; the plain text is used
        // only for the length check below.
        String pwdMd5 = Md5Util.md5(pwdEt.getText().toString()).toLowerCase();
        String verifyStr = verifyEt.getText().toString();
        if (!checkInputs(verifyStr, pwdEt.getText().toString())) {
            return;
        }
        // register receives the number from the Intent, the hashed password and the code exactly
        // as typed.
        RetrofitClient.getInstance().createApiService()
                .register(phone, pwdMd5, verifyStr)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<TokenModel>())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onStart(Disposable d) {
                        RegisterWithPwdActivity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        TokenModel tokenBean = (TokenModel) o;
                        onRegisterSuccess(tokenBean);
                    }

                    private void onRegisterSuccess(TokenModel tokenBean) {
                        // Updates the UserInfo that UserManager already holds instead of building
                        // a new one, so its other fields are kept, and then saves it.
                        UserInfo mUserInfo = UserManager.getInstance().getUser();
                        mUserInfo.setId(tokenBean.getId());
                        mUserInfo.setToken(tokenBean.getToken());
                        UserManager.getInstance().saveUserInfo(mUserInfo);

                        Intent intent = new Intent(RegisterWithPwdActivity.this, EditInfoActivity.class);
                        // EditInfoActivity is started before this screen finishes, so it takes
                        // over the display; the result set next is what RegisterActivity receives,
                        // and it makes that screen close as well.
                        RegisterWithPwdActivity.this.startActivityForResult(intent, LoginActivity.REQUEST_REGISTER);
                        RegisterWithPwdActivity.this.setResult(LoginActivity.RESULT_FINISH_ALL);
                        RegisterWithPwdActivity.this.finish();
                    }

                });

    }

    /**
     * Checks in order that the code is present, the code has at least 6 characters and the
     * password has at least 6; the first failure shows its toast and returns false. A code of
     * "12345" fails at the length check, whatever the password is.
     */
    private boolean checkInputs(String verifyStr, String pwdStr) {
        if (TextUtils.isEmpty(verifyStr)) {
            AppUtils.showToast(getString(R.string.login_error_verify_null));
            return false;
        }
        if (verifyStr.length() < 6) {
            AppUtils.showToast(getString(R.string.comm_error_verify_length));
            return false;
        }
        if (pwdStr.length() < 6) {
            AppUtils.showToast(getString(R.string.comm_error_pwd_length));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same unwinding as in RegisterActivity: RESULT_FINISH_ALL is passed up, and this screen
        // closes without animation.
        if (requestCode == LoginActivity.REQUEST_REGISTER && resultCode == LoginActivity.RESULT_FINISH_ALL) {
            RegisterWithPwdActivity.this.setResult(LoginActivity.RESULT_FINISH_ALL);
            RegisterWithPwdActivity.this.finish();
            RegisterWithPwdActivity.this.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void setToolbarColor() {
        StatusBarUtil.setStatusBar(RegisterWithPwdActivity.this, null);
    }
}
