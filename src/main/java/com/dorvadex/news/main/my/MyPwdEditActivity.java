/*
 * Checks the typed password and sends its MD5 to updateUser for the current user's id. The done
 * button runs the checks and the request. The request works on the I/O scheduler and delivers its
 * result on the main thread. Its subscription is handed to addDisposable. On success a toast
 * appears and the screen closes. The back arrow only finishes.
 */
package com.dorvadex.news.main.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.util.Md5Util;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 * The new password goes to updateUser as the lower-case MD5 in userPwd, as login and register send it.
 */
public class MyPwdEditActivity extends BaseActivity {

    @BindView(R.id.my_edit_done_btn)
    Button doneBtn;
    @BindView(R.id.my_edit_pwd_et)
    EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pwd_edit);
        // Must come after setContentView, because the bound views are looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);
        // The button is marked selected here, and nothing in this class clears that mark.
        doneBtn.setSelected(true);
    }

    @OnClick({R.id.comm_top_back_iv, R.id.my_edit_done_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_back_iv:
                finish();
                break;
            case R.id.my_edit_done_btn:
                submitPwd();
                break;
        }
    }

    /**
     * 提交密码修改
     */
    private void submitPwd() {
        String pwd = pwdEt.getText().toString();
        // The empty check runs first, so blank input gets its own message instead of the length
        // message.
        if (TextUtils.isEmpty(pwd)) {
            AppUtils.showToast(getString(R.string.login_error_password_null));
            return;
        }
        // Counts characters: "12345" (5) is rejected and "123456" (6) passes.
        if (pwd.length() < 6) {
            AppUtils.showToast(getString(R.string.comm_error_pwd_length));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Only the hash leaves the device, lower-cased so its letters match what login and
        // register send.
        map.put("userPwd", Md5Util.md5(pwd).toLowerCase());
        // The user id comes from UserManager at the moment of the tap, and the map carries only
        // userPwd.
        RetrofitClient.getInstance().createApiService().updateUser(UserManager.getInstance().getUser().getId(), map)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<Object>())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onStart(io.reactivex.disposables.Disposable disposable) {
                        // Gives the subscription to BaseActivity's addDisposable.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object data) {
                        // Only the success path is handled here: the toast comes first, then the
                        // screen closes.
                        AppUtils.showToast(getResources().getString(R.string.edit_info_succ));
                        finish();
                    }
                });
    }
}
