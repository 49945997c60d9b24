/*
 * Base for screens that let the user pick a new image. showPhotoPopup offers camera or gallery,
 * each choice passes a runtime permission check, and the chosen or captured picture goes to
 * ClipImageActivity for cropping. onActivityResult chains these steps by request code, and the
 * cropped image's file path is finally handed to the subclass through onImagePathReady.
 * cameraImageFile links takePhoto to the capture result and is saved with the instance state so it
 * survives recreation.
 */
package com.dorvadex.news.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.util.FileUtil;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.views.ClipImageActivity;

import java.io.File;

public abstract class BaseEditInfoActivity extends BaseActivity {
    //拍照
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    //选择图片
    private static final int REQUEST_PICK_IMAGE = 101;
    //裁剪图片
    private static final int REQUEST_CROP_IMAGE = 102;
    // 缓存拍摄照片地址
    private File cameraImageFile;
    //勾选拍照时请求权限
    private static final int PERMISSION_REQUEST_CAMERA = 3;
    //选择照片时请求权限
    private static final int PERMISSION_REQUEST_STORAGE = 4;

    /**
     * Non-null only while the popup is showing. The dismiss listener resets it, and onBackPressed
     * uses it to decide whether back closes the popup or the screen.
     */
    PopupWindow photoPopup;

    //显示拍照选择窗口
    protected void showPhotoPopup() {

        View popUpView = LayoutInflater.from(this).inflate(R.layout.layout_take_photo_popupwindow, null);
        TextView btn_camera = popUpView.findViewById(R.id.btn_camera);
        TextView btn_photo = popUpView.findViewById(R.id.btn_photo);
        TextView btn_cancel = popUpView.findViewById(R.id.btn_cancel);

        // Dismissing an older popup fires its own listener, which restores the window alpha before
        // the new popup dims it again.
        if (photoPopup != null) {
            photoPopup.dismiss();
            photoPopup = null;
        }

        photoPopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画
        photoPopup.setAnimationStyle(R.style.popupwindow_anim_style);
        //设置点击空白处时，隐藏掉pop窗口
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(getResources().getDrawable(R.color.black_translucent50));
        photoPopup.setOutsideTouchable(true);
        //创建窗口并置为半透明
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_edit_userinfo, null);
        photoPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to half opacity; the dismiss listener sets alpha back to 1.0 on
        // this same params object.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //弹窗消失时恢复原来的不透明
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                photoPopup = null;
            }
        });
        //设置点击监听
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限检查
                requestCameraPermission();
                // The permission request or camera launch starts first; dismissing afterwards
                // still restores the window alpha.
                photoPopup.dismiss();
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
                photoPopup.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //返回时关闭pop窗口
        if (photoPopup != null) {
            // Back only closes an open popup; the next back press reaches the normal handling.
            photoPopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    private void requestStoragePermission() {
        // 权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, read access to external storage is a runtime permission, and when it is
            // missing the gallery opens later from onRequestPermissionsResult. Below 23 it is
            // granted at install, so the gallery opens directly.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
            } else {
                pickPhotoFromGallery();
            }
        } else {
            pickPhotoFromGallery();
        }
    }

    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When either camera or read access is missing, the camera path asks for camera, read
            // and write storage together. Any exception from takePhoto becomes a toast instead of
            // a crash.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA);
            } else {
                try {
                    takePhoto();
                } catch (Exception e) {
                    //捕获异常
                    AppUtils.showToast("无法打开相机");
                }
            }
        } else {
            try {
                takePhoto();
            } catch (Exception e) {
                //捕获异常
                AppUtils.showToast("无法打开相机");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, or a refusal leaves the
        // gallery unopened. Only the first entry is checked because one permission was asked for.
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            //从相册获取
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhotoFromGallery();
            }
        } else if (requestCode == PERMISSION_REQUEST_CAMERA) {
            //拍照
            // Both camera and storage read must be granted; a refusal of either ends here instead
            // of asking again. Re-entering the check then takes the photo.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }
        }
    }

    protected void pickPhotoFromGallery() {
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickImageIntent, "请选择图片"), REQUEST_PICK_IMAGE);
    }

    protected void takePhoto() {
        // Each capture gets a new file under the image folder on external storage, named from the
        // current time in milliseconds plus .jpg.
        cameraImageFile = new File(FileUtil.getOrCreateDir(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        //拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.dorvadex.news.fileProvider", cameraImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        }
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    // The camera app may stay in front long enough for this screen to be recreated; the capture
    // is read back from cameraImageFile, so it is kept with the screen's state.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraImageFile", cameraImageFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Null when no capture had been started before the state was saved.
        cameraImageFile = (File) savedInstanceState.getSerializable("cameraImageFile");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                //从相册选择
                if (resultCode == RESULT_OK) {
                    Uri pickedImageUri = data.getData();
                    startCropActivity(pickedImageUri);
                }
                break;
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // With EXTRA_OUTPUT the camera app may return no data intent, so the picture
                    // is read from cameraImageFile rather than from data.
                    startCropActivity(Uri.fromFile(cameraImageFile));
                }
                break;
            case REQUEST_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    //最终的图片
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The crop result is a URI; FileUtil turns it into the path the subclass
                    // receives.
                    String cropImagePath = FileUtil.getRealPathFromUri(getApplicationContext(), uri);
                    onImagePathReady(cropImagePath);
                }
                break;
            default:
                break;
        }

    }
    //将所需的图片最终路径交给子类自行处理
    protected abstract void onImagePathReady(String imagePath);

    protected void startCropActivity(Uri uri) {
            // An intent without data yields a null URI, and then no crop starts.
            if (uri == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, ClipImageActivity.class);
            intent.setData(uri);
            // The cropped result comes back to onActivityResult under REQUEST_CROP_IMAGE.
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        }
}
