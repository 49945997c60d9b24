/*
 * Lets a user set a nickname and, optionally, an avatar, then saves both through the update-user
 * API. When the base class delivers a picked image through onImagePathReady, the image is shown at
 * once and uploaded straight away, and the returned URL is kept to send with the nickname when
 * Done is pressed. Every exit path goes through finish, whether Done succeeds or the user presses
 * Skip or Back, and finish broadcasts ACTION_LOGIN and returns RESULT_FINISH_ALL. Request
 * disposables are handed to the base class through addDisposable.
 */
package com.dorvadex.news.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.R;
import com.dorvadex.news.api.ApiService;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseEditInfoActivity;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.click.ViewUtils;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.views.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

public class EditInfoActivity extends BaseEditInfoActivity {
    @BindView(R.id.editinfo_back_iv)
    ImageView editBackIv;
    @BindView(R.id.edit_user_avatar_civ)
    CircleImageView userAvatarCiv;
    @BindView(R.id.edit_username_et)
    EditText nickNameEt;
    @BindView(R.id.edit_done_btn)
    Button doneBtn;
    @BindView(R.id.edit_skip_btn)
    Button skipBtn;

    /**
     * Holds the URL returned by the latest avatar upload, and is null while no upload has
     * succeeded since the most recent pick.
     */
    private String uploadedAvatarUrl;
    /**
     * Becomes true once any image has been picked and is never reset afterwards.
     */
    private boolean avatarChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        ButterKnife.bind(this);
        setDoneButtonSelected();
    }

    private void setDoneButtonSelected() {
        doneBtn.setSelected(true);
    }

    @OnClick({R.id.edit_done_btn, R.id.edit_skip_btn, R.id.editinfo_back_iv, R.id.edit_user_avatar_civ, R.id.edit_username_et})
    public void onClick(View view) {
        // Drops clicks that come within 1000 ms of the previous one, on top of the view listeners'
        // own debouncing.
        if (ViewUtils.isFastClickWithin(1000L)) {
            return;
        }
        // The nickname field is bound to this handler too but has no case here, so tapping it does
        // nothing.
        switch (view.getId()) {
            case R.id.edit_user_avatar_civ:
                showPhotoPopup();
                break;
            case R.id.editinfo_back_iv:
            case R.id.edit_skip_btn:
                finish();
                break;
            case R.id.edit_done_btn:
                submitNickName();
                break;
        }
    }

    @Override
    protected void onImagePathReady(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // Marked as changed, and an earlier upload's URL dropped, before the upload finishes. Until
        // onNext stores the URL, submitNickName refuses to submit, which covers both a pending and
        // a failed upload.
        avatarChanged = true;
        uploadedAvatarUrl = null;
        userAvatarCiv.setImageBitmap(bitmap);
        uploadAvatar(imagePath);
    }

    private void uploadAvatar(String imagePath) {
        // Sends the file as a multipart part named "file", and HttpResultfunc maps the raw
        // response to the value that onNext receives.
        MultipartBody.Part body = ApiService.createFilePart("file", imagePath);
        RetrofitClient.getInstance().createApiService()
                .uploadFile(body)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<>())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The mapped result is cast to String and stored as the avatar URL that
                        // submitNickName will send.
                        String url = (String) o;
                        Logger.e("dev", "uploadfile:" + url);
                        AppUtils.showToast("上传头像成功~");
                        uploadedAvatarUrl = url;
                    }

                    @Override
                    public void onStart(Disposable d) {
                        EditInfoActivity.this.addDisposable(d);
                    }
                });
    }

    private void submitNickName() {
        String nickName = nickNameEt.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            AppUtils.showToast("请先设置昵称");
            return;
        }
        if (avatarChanged && TextUtils.isEmpty(uploadedAvatarUrl)) {
            AppUtils.showToast("头像上传不成功，请重新设置");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", nickName);
        // The avatar key is added only after an upload has succeeded, so a nickname-only submit
        // sends just nickName.
        if (!TextUtils.isEmpty(uploadedAvatarUrl)) {
            params.put("avatar", uploadedAvatarUrl);
        }
        // Updates the logged-in user's record by id; on success it shows a toast and calls finish,
        // which sends the broadcast and result code.
        RetrofitClient.getInstance().createApiService()
                .updateUser(UserManager.getInstance().getUser().getId(), params)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<>())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        AppUtils.showToast(EditInfoActivity.this.getResources().getString(R.string.edit_info_succ));
                        finish();
                    }

                    @Override
                    public void onStart(Disposable d) {
                        EditInfoActivity.this.addDisposable(d);
                    }
                });
    }

    @Override
    public void finish() {
        // This runs on every exit, so the login broadcast and RESULT_FINISH_ALL are sent even when
        // the user skips editing.
        sendBroadcast(new Intent(AppConfig.ACTION_LOGIN));
        setResult(LoginActivity.RESULT_FINISH_ALL);
        super.finish();
        // Called after super.finish() to replace the exit animation with the slide-down animation.
        overridePendingTransition(0, R.anim.bottom_down);
    }
}
