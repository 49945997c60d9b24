/*
 * Edits the current user's nickname. The field starts with the stored name, and Done sends the
 * entered text to the server as an update map. On success the in-memory user takes the new name
 * and the screen closes. Every close, including back, returns RESULT_OK with the user's current
 * nickname, which is the new name only after a successful update.
 */
package com.dorvadex.news.main.my;

import android.content.Intent;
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
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的昵称编辑界面
 *
 */
public class MyNickNameEditActivity extends BaseActivity {

    public static final String EXTRA_NICK_NAME = "NICK_NAME";
    @BindView(R.id.my_edit_done_btn)
    Button doneBtn;
    @BindView(R.id.my_edit_nickname_et)
    EditText nickNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_nickname_edit);
        ButterKnife.bind(this);
        doneBtn.setSelected(true);

        nickNameEt.setText(UserManager.getInstance().getUser().getNickName());
    }

    @OnClick({R.id.comm_top_back_iv, R.id.my_edit_done_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_back_iv:
                finish();
                break;
            case R.id.my_edit_done_btn:
                submitNickName();
                break;
        }
    }

    /**
     * 提交昵称修改信息
     */
    private void submitNickName() {
        final String nickName = nickNameEt.getText().toString();
        // Empty input is rejected with a toast and nothing is sent. Whitespace-only text does not
        // count as empty here, so it is submitted.
        if (TextUtils.isEmpty(nickName)) {
            AppUtils.showToast("");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", nickName);
        RetrofitClient.getInstance().createApiService().updateUser(UserManager.getInstance().getUser().getId(), map)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<Object>())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object data) {
                        AppUtils.showToast(getResources().getString(R.string.edit_info_succ));
                        // The local user is updated only after the server accepts the change. This
                        // happens before finish, so the result that finish builds carries the new
                        // name.
                        UserManager.getInstance().getUser().setNickName(nickName);
                        finish();
                        // Uses the bottom_down exit animation instead of the default one for this
                        // close.
                        overridePendingTransition(0, R.anim.bottom_down);
                    }
                });
    }

    @Override
    public void finish() {
        // The result is read from the user object, not from the text field, so edits that were not
        // saved are never reported.
        Intent result = new Intent();
        result.putExtra(EXTRA_NICK_NAME, UserManager.getInstance().getUser().getNickName());
        setResult(RESULT_OK, result);
        super.finish();
    }
}
