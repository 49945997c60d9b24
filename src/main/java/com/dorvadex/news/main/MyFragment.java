/*
 * Runs the signed-in user's profile screen, showing the avatar with a blurred background copy,
 * nickname, phone, and counts of likes, favorites, comments and unpaid orders, and sends taps to
 * the matching detail screens. Each resume or visibility change calls refreshData, which fetches
 * the user from the server, merges it with the stored user, saves it and binds it to the views.
 * Changing the avatar is a chain of activity results: a popup chooses camera or gallery,
 * permissions are asked for if needed, and the image goes to ClipImageActivity for cropping. The
 * cropped file is then shown, uploaded, its returned URL written to the user record, and the
 * profile fetched again. Logout, after a confirm dialog, resets the views and stores an empty
 * UserInfo.
 */
package com.dorvadex.news.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.api.ApiService;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseFragment;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.my.MyCommentActivity;
import com.dorvadex.news.main.my.MyFavActivity;
import com.dorvadex.news.main.my.MyLikeActivity;
import com.dorvadex.news.main.my.MyNickNameEditActivity;
import com.dorvadex.news.main.my.MyOrderActivity;
import com.dorvadex.news.main.my.MyPwdEditActivity;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.util.BlurUtil;
import com.dorvadex.news.util.FileUtil;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.click.ViewUtils;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.views.CircleImageView;
import com.dorvadex.news.views.ClipImageActivity;
import com.dorvadex.news.views.CommDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.MultipartBody;

public class MyFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to move from
     * capture to crop, or from pick to crop, and then to upload.
     */
    private final static int captureRequestCode = 100;
    private final static int pickRequestCode = 101;
    private final static int cropRequestCode = 102;

    /**
     * Permission request codes; onRequestPermissionsResult matches on them to resume the gallery
     * or camera path once the grant arrives.
     */
    private final static int cameraPermissionRequestCode = 3;
    private final static int storagePermissionRequestCode = 4;

    /**
     * Request code for the nickname editor; on RESULT_OK the returned nickname goes straight into
     * userNameTv without a new fetch.
     */
    public static final int nickNameRequestCode = 10006;

    /**
     * URL returned by the upload call; saveAvatarToServer sends it and, on success, copies it into
     * the stored user.
     */
    private String avatarUrl;
    @BindView(R.id.my_user_civ)
    CircleImageView userHeadCiv;
    @BindView(R.id.my_userName_tv)
    TextView userNameTv;
    @BindView(R.id.my_phoneno_tv)
    TextView phoneNoTv;
    @BindView(R.id.my_like_tv)
    TextView likeTv;
    @BindView(R.id.my_collect_tv)
    TextView collectTv;
    @BindView(R.id.my_order_tv)
    TextView orderTv;
    @BindView(R.id.my_comment_tv)
    TextView commentTv;
    @BindView(R.id.my_edit_tv)
    TextView editTv;
    @BindView(R.id.logout_btn)
    Button logoutBtn;

    @BindView(R.id.my_avatar_bg_blur_iv)
    ImageView blurIv;

    /**
     * Set true only when an avatar bitmap arrives, and false on a load failure or a view reset.
     */
    private boolean avatarLoaded;
    /**
     * The avatar chooser now on screen, or null; its dismiss listener clears it, so each tap on
     * the avatar builds a fresh window.
     */
    PopupWindow popupWindow;
    /**
     * Target of the camera capture, set by openCamera and read back in onActivityResult under
     * captureRequestCode.
     */
    private File photoFile;

    /**
     * The open logout confirmation, or null; dismissLogoutDialog cancels it and clears this field.
     */
    private CommDialog logoutDialog;

    public MyFragment() {
        avatarLoaded = false;

    }

    // The camera app may stay in front long enough for this screen to be recreated; the capture
    // is read back from photoFile, so it is kept with the fragment's state.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fills rootView, a field inherited from BaseFragment, before handing over to the
        // superclass for the view it returns.
        rootView = inflater.inflate(R.layout.fragment_my, null);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume also covers the return from the detail and editing screens that
        // onClick starts.
        refreshData();
    }

    @Override
    protected void initViews() {
        // Puts every view in its signed-out state: default avatar, no blur, empty texts, a masked
        // password label, and the login label on the button; bindUserInfo later switches the
        // button label back.
        avatarLoaded = false;
        logoutBtn.setText("登录");
        blurIv.setImageBitmap(null);
        userHeadCiv.setImageResource(R.mipmap.ic_photo_default);
        userNameTv.setText("");
        phoneNoTv.setText("");
        likeTv.setText("");
        collectTv.setText("");
        commentTv.setText("");
        orderTv.setText("");
        editTv.setText("******");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }

    public void refreshData() {
        fetchUserInfo();
    }

    /**
     * The avatar loads asynchronously at a 1280x720 target size while the text fields are set at
     * once. If articleStat is null the method stops after name and phone, so the counts and the
     * button label keep their previous values.
     */
    private void bindUserInfo(UserInfo userInfo) {

        ImageLoaderHelper.getImageLoader().loadImage(userInfo.getAvatar(), new ImageSize(1280, 720), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A null bitmap leaves the previous avatar and background in place.
                if (bitmap == null) {
                    return;
                }
                userHeadCiv.setImageBitmap(bitmap);

                // The same bitmap, blurred, fills the header background behind the round avatar.
                blurIv.setImageBitmap(BlurUtil.blur(bitmap, 25f));
                avatarLoaded = true;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                avatarLoaded = false;
            }
        });
        userNameTv.setText(userInfo.getNickName());
        phoneNoTv.setText(userInfo.getMobile());
        if (null == userInfo.getArticleStat()) {
            return;
        }
        // The comment count is capped for display: 12000 shows as "9999", and 9999 itself shows
        // unchanged.
        if (userInfo.getArticleStat().getCommentCount() > 9999) {
            commentTv.setText("9999");
        } else {
            commentTv.setText(String.valueOf(userInfo.getArticleStat().getCommentCount()));
        }
        // Order text stays blank when there is no user id (-1) or no pending payment; 3 pending
        // payments show "3个未支付".
        if (UserManager.getInstance().getUser().getId() == -1 ||
                userInfo.getArticleStat().getPendingPayCount() == 0) {
            orderTv.setText("");
        } else {
            orderTv.setText(String.valueOf(userInfo.getArticleStat().getPendingPayCount()) + "个未支付");
        }
        likeTv.setText(String.valueOf(userInfo.getArticleStat().getLikedCount()));
        collectTv.setText(String.valueOf(userInfo.getArticleStat().getFavoriteCount()));
        // Reached only when stats were present, so the button takes its logout label here.
        logoutBtn.setText("退出登录");
    }

    @OnClick({R.id.logout_btn, R.id.my_user_civ, R.id.my_like_tv, R.id.my_collect_tv, R.id.my_userName_tv, R.id.my_edit_tv,
            R.id.my_comment_tv, R.id.my_order_tv, R.id.my_phoneno_tv})
    public void onClick(View view) {
        // Any tap that ViewUtils.isFastClickWithin(1000L) reports as too soon is dropped before
        // the token check.
        if (ViewUtils.isFastClickWithin(1000L)) {
            return;
        }
        // Without a stored token every listed view, the logout button included, only sends the
        // not-logged-in broadcast. my_phoneno_tv has no case below, so it does nothing after these
        // checks.
        if (TextUtils.isEmpty(UserManager.getInstance().getUser().getToken())) {
            NeufApplicaiton.getInstance().sendBroadcast(new Intent(AppConfig.ACTION_NOT_LOGIN));
            return;
        }
        Intent intent = null;
        switch (view.getId()) {
            case R.id.my_user_civ:
                showAvatarDialog();
                break;
            case R.id.my_userName_tv:
                intent = new Intent(getActivity(), MyNickNameEditActivity.class);
                // Started for a result so the edited nickname can be shown on return.
                startActivityForResult(intent, nickNameRequestCode);
                break;
            case R.id.my_like_tv:
                intent = new Intent(getActivity(), MyLikeActivity.class);
                startActivity(intent);
                break;
            case R.id.my_collect_tv:
                intent = new Intent(getActivity(), MyFavActivity.class);
                startActivity(intent);
                break;
            case R.id.my_order_tv:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.my_comment_tv:
                intent = new Intent(getActivity(), MyCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.my_edit_tv:
                intent = new Intent(getActivity(), MyPwdEditActivity.class);
                startActivity(intent);
                break;
            case R.id.logout_btn:
                showLogoutConfirm();
                break;
            default:
                break;
        }

    }

    /**
     * An id of -1 marks no signed-in user and skips the request. RxSchedulers.applyIoMain sets
     * where the call runs and delivers, and HttpResultfunc maps the raw response to a UserInfo.
     */
    private void fetchUserInfo() {
        if (UserManager.getInstance().getUser().getId() == -1) {
            return;
        }
        RetrofitClient.getInstance().createApiService().getUserInfo(UserManager.getInstance().getUser().getId())
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<UserInfo>())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo data) {
                        saveUserInfo(data);
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    private void saveUserInfo(UserInfo userInfo) {
                        UserInfo savedUserInfo = UserManager.getInstance().getUser();
                        // Id and token always come from the stored user, overriding whatever the
                        // response holds, so the saved record keeps the current session; nickname
                        // and avatar fall back to stored values only when empty.
                        userInfo.setId(savedUserInfo.getId());
                        userInfo.setToken(savedUserInfo.getToken());
                        if (TextUtils.isEmpty(userInfo.getNickName())) {
                            userInfo.setNickName(savedUserInfo.getNickName());
                        }
                        if (TextUtils.isEmpty(userInfo.getAvatar())) {
                            userInfo.setAvatar(savedUserInfo.getAvatar());
                        }
                        UserManager.getInstance().saveUserInfo(userInfo);
                        bindUserInfo(userInfo);
                    }


                });
    }

    /**
     * Any older popup is dismissed first so only one chooser is tracked at a time.
     */
    protected void showAvatarDialog() {

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_take_photo_popupwindow, null);
        TextView btnCamera = contentView.findViewById(R.id.btn_camera);
        TextView btnPhoto = contentView.findViewById(R.id.btn_photo);
        TextView btnCancel = contentView.findViewById(R.id.btn_cancel);

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        // 获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        // 设置半透明背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                (R.color.black_translucent50)));
        // 点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        View parentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_edit_userinfo, null);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity to 50% while the popup is up; onDismiss restores this same
        // params object to 1.0.
        final WindowManager.LayoutParams lp = getActivity()
                .getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
                popupWindow = null;
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing after the action is started also runs the dismiss listener, which
                // restores the alpha and nulls popupWindow.
                takePhoto();
                popupWindow.dismiss();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }

    /**
     * Below Android 6.0 permissions are granted at install, so the gallery opens directly.
     * Otherwise a missing read grant triggers a request, and a granted result opens the gallery
     * from onRequestPermissionsResult.
     */
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * The camera path needs both CAMERA and READ_EXTERNAL_STORAGE granted. The request also asks
     * for WRITE_EXTERNAL_STORAGE. An exception from openCamera is told to the user in a toast.
     */
    private void takePhoto() {
        // Below API 23 no runtime check is made and the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int storagePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED || storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraPermissionRequestCode);
            } else {
                try {
                    openCamera();
                } catch (Exception e) {
                    AppUtils.showToast("无法打开相机");
                }
            }
        } else {
            try {
                openCamera();
            } catch (Exception e) {
                AppUtils.showToast("无法打开相机");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request answers with no results. On the camera path both camera and
        // storage read must be granted; a refusal of either ends here instead of asking again.
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        } else if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Going back through takePhoto rechecks both grants before the camera opens.
                takePhoto();
            }
        }
    }

    protected void openGallery() {
        // Wraps ACTION_PICK on the media store's image collection in a chooser; the picked item's
        // Uri comes back in data.getData() under pickRequestCode.
        startActivityForResult(Intent.createChooser(new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "请选择图片"), pickRequestCode);
    }

    protected void openCamera() {
        // Each capture gets a new file named by System.currentTimeMillis() plus ".jpg", in an
        // image folder under external storage that FileUtil creates if absent.
        photoFile = new File(FileUtil.getOrCreateDir(Environment.getExternalStorageDirectory().getPath() + "/image/"),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Android 7.0 及以上通过 FileProvider 提供 content Uri
            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.dorvadex.news.fileProvider", photoFile);
            // The camera writes the full image to this Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            // Older versions accept the plain file Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }

        startActivityForResult(intent, captureRequestCode);
    }

    /**
     * The cropped image is shown at once, before the upload finishes, so the screen shows it
     * whatever the upload result.
     */
    protected void showAvatar(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        userHeadCiv.setImageBitmap(bitmap);
        uploadAvatar(imagePath);
    }

    private void uploadAvatar(String path) {
        // The file goes up as a multipart part named "file"; the string the server returns is
        // taken as the avatar URL and handed to saveAvatarToServer.
        MultipartBody.Part imagePart = ApiService.createFilePart("file", path);
        RetrofitClient.getInstance().createApiService().uploadFile(imagePart)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<String>())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String data) {
                        saveAvatarUrl(data);
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    private void saveAvatarUrl(String url) {
                        Logger.e("tester", "uploadfile:" + url);
                        avatarUrl = url;
                        saveAvatarToServer();
                    }


                });

    }

    private void saveAvatarToServer() {

        // The update body carries only the avatar key, and only when avatarUrl is non-empty.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(avatarUrl)) {
            map.put("avatar", avatarUrl);
        }


        RetrofitClient.getInstance().createApiService().updateUser(UserManager.getInstance().getUser().getId(), map)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<Object>())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object data) {
                        // The stored user is updated first, and the re-fetch then rebinds the
                        // screen from server data.
                        UserInfo userInfo = UserManager.getInstance().getUser();
                        userInfo.setAvatar(avatarUrl);
                        UserManager.getInstance().saveUserInfo(userInfo);
                        fetchUserInfo();
                        AppUtils.showToast("信息修改成功");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, end the chain
        // silently. Capture reads the image from photoFile, because the camera writes to the
        // EXTRA_OUTPUT Uri; pick reads the Uri from data.
        switch (requestCode) {
            case nickNameRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    String nickName = data.getStringExtra(MyNickNameEditActivity.EXTRA_NICK_NAME);
                    userNameTv.setText(nickName);
                }

                break;
            case captureRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    cropImage(Uri.fromFile(photoFile));
                }
                break;
            case pickRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    cropImage(data.getData());
                }
                break;

            case cropRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The crop screen returns a Uri; it is turned into a file path because both
                    // decoding and upload take a path.
                    String filename = FileUtil.getRealPathFromUri(getActivity(), uri);
                    showAvatar(filename);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 裁剪图片
     */
    protected void cropImage(Uri uri) {
        // A null Uri ends the chain; otherwise ClipImageActivity gets the source as intent data
        // and answers under cropRequestCode.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, cropRequestCode);
    }


    private void showLogoutConfirm() {
        // Any earlier dialog is cancelled first so only one is ever tracked; the right button
        // confirms and the left one cancels.
        dismissLogoutDialog();
        logoutDialog = new CommDialog(getActivity(), "确定退出登录?", "", false);
        logoutDialog.setCanceledOnTouchOutside(true);
        logoutDialog.show();

        logoutDialog.hideMessage();
        logoutDialog.bindOutsideDismiss();
        logoutDialog.setLeftButtonText("取消");
        logoutDialog.setRightButtonText("确定");

        logoutDialog.setLeftButtonPrimary(false);
        logoutDialog.setRightButtonPrimary(true);
        logoutDialog.setRightButtonListener((dialog, which) -> onLogoutConfirmed(dialog, which));
        logoutDialog.setLeftButtonListener((dialog, which) -> onLogoutCancelled(dialog, which));
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        // Clears the views, then replaces the stored user with a new, empty UserInfo.
        dismissLogoutDialog();
        initViews();
        UserManager.getInstance().saveUserInfo(new UserInfo());
    }

    private void onLogoutCancelled(DialogInterface dialog, int which) {
        dismissLogoutDialog();
    }

    /**
     * cancel() closes the dialog; clearing the field keeps a later call from cancelling it a
     * second time.
     */
    private void dismissLogoutDialog() {
        if (null != logoutDialog) {
            logoutDialog.cancel();
            logoutDialog = null;
        }
    }
}
