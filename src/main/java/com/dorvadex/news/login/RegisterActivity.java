/*
 * Collects a phone number as the first registration step, validates it, asks the server to send a
 * verification code, and then opens RegisterWithPwdActivity with the number and any returned code.
 * onClick routes taps either to closing the screen or to requestVerifyCode, after a one-second
 * repeat-tap guard. The next screen is started for result under LoginActivity.REQUEST_REGISTER.
 * When it reports RESULT_FINISH_ALL, this screen passes the same result up and closes without
 * animation, so the registration screens close together.
 */
package com.dorvadex.news.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.StringUtils;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.click.ViewUtils;

import io.reactivex.disposables.Disposable;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.register_mid_tip_tv)
    TextView registerTipTv;
    @BindView(R.id.register_back_iv)
    ImageView registerBackIv;
    @BindView(R.id.register_mid_username_tv)
    EditText userNameEt;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.register_line_view)
    View registerLineView;
    /**
     * Intent extra key for the phone number; RegisterWithPwdActivity reads it back through this
     * same constant.
     */
    public static final String KEY_USER_NAME = "USER_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and setupFocusListeners uses the bound fields, so it must come after.
        ButterKnife.bind(this);
        setupFocusListeners();
    }

    private void setupFocusListeners() {
        // The selected state is set once here and never cleared in this class, so the button keeps
        // that look whatever the field holds.
        registerBtn.setSelected(true);
        userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline switches between the two translucent white colour resources as the
                // phone field gains or loses focus.
                if (hasFocus) {
                    registerLineView.setBackgroundColor(getResources().getColor(R.color.white_translucent50));
                } else {
                    registerLineView.setBackgroundColor(getResources().getColor(R.color.white_translucent10));
                }
            }
        });
    }

    @OnClick({R.id.register_btn, R.id.register_back_iv})
    public void onClick(View view) {
        // When ViewUtils reports a click within 1000 ms of the previous one, the tap is dropped,
        // so a quick double tap does not send two code requests.
        if (ViewUtils.isFastClickWithin(1000L)) {
            return;
        }
        int i = view.getId();
        if (i == R.id.register_back_iv) {
            RegisterActivity.this.finish();
        } else if (i == R.id.register_btn) {
            requestVerifyCode();
        }
    }

    private boolean checkPhone(String phone) {
        // The empty check runs first, so an empty field and a malformed number get different
        // toasts.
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

    private void requestVerifyCode() {
        // Declared final so the observer callbacks below can put this exact captured number into
        // the next Intent.
        final String phone = userNameEt.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        // The "1" argument is passed to sendValidCode as is; applyIoMain sets the threading and
        // HttpResultfunc maps the response to its String payload before BaseObserver receives it.
        RetrofitClient.getInstance().createApiService().sendValidCode("1", phone)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<String>())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onStart(Disposable d) {
                        RegisterActivity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The payload is forwarded as the verification code so the next screen can
                        // prefill its code field.
                        String mVerify = (String) o;
                        Intent intent = new Intent(RegisterActivity.this, RegisterWithPwdActivity.class);
                        intent.putExtra(KEY_USER_NAME, phone);
                        intent.putExtra(RegisterWithPwdActivity.KEY_USER_VERIFY, mVerify);
                        RegisterActivity.this.startActivityForResult(intent, LoginActivity.REQUEST_REGISTER);
                    }

                    // In BaseObserver's null case the next screen still opens, only without
                    // KEY_USER_VERIFY; RegisterWithPwdActivity then leaves the code field for the
                    // user to fill.
                    @Override
                    protected void onNullError() {
                        Intent intent = new Intent(RegisterActivity.this, RegisterWithPwdActivity.class);
                        intent.putExtra(KEY_USER_NAME, phone);
                        RegisterActivity.this.startActivityForResult(intent, LoginActivity.REQUEST_REGISTER);
                    }

                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FINISH_ALL from the register request closes this screen; any other return,
        // such as a plain back, leaves the entered number in place.
        if (requestCode == LoginActivity.REQUEST_REGISTER && resultCode == LoginActivity.RESULT_FINISH_ALL) {
            RegisterActivity.this.setResult(LoginActivity.RESULT_FINISH_ALL);
            RegisterActivity.this.finish();
            // Zero for both animations suppresses the transition, so the chained closes do not
            // each animate.
            RegisterActivity.this.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void setToolbarColor() {
        StatusBarUtil.setStatusBar(RegisterActivity.this, null);
    }
}
