/*
 * Runs the app's launch screen: onCreate asks the server for an update, and the answer either
 * opens an update dialog or goes straight to loadSplashAd. An update is either forced, where the
 * download starts at once and the dialog cannot be left, or optional, where the user chooses. Both
 * download paths report back through the FileDownloader callbacks, and a finished APK is installed
 * only if its package and signatures match the running app. With no update, after declining, or
 * after a failed download, a splash image is fetched and shown after a one-second delay, then a
 * countdown runs to goMain; tapping the image opens its linked article instead. Both navigations
 * away from this screen call finish right after startActivity.
 */
package com.dorvadex.news.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.http.CountdownTimer;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ImageModel;
import com.dorvadex.news.model.UpdateModel;
import com.dorvadex.news.util.FileDownloader;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.StorageUtil;
import com.dorvadex.news.util.app.ApkUtils;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.prefs.SettingsStore;
import com.dorvadex.news.views.CircleProgress;
import com.dorvadex.news.views.CommDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.Call;

import java.util.Arrays;
import java.util.HashSet;

/**
 * splash activity
 */

public class SplashActivity extends BaseActivity implements FileDownloader.DownloadCallback {

    public static final String TAG = "SplashActivity";
    /**
     * Length of the countdown in seconds, and also the divisor that turns each countdown value
     * into the ring's percentage in updateCountdown.
     */
    final int splashDelaySeconds = 3;
    /**
     * Milliseconds to wait before loading the splash image, and before falling back to goMain when
     * the image fails or the splash observer's showToast is reached.
     */
    final int splashDelayMillis = 1000;

    @BindView(R.id.splash_view)
    ImageView mSplashView;
    @BindView(R.id.splash_skip_rl)
    RelativeLayout mSkipRl;
    @BindView(R.id.splash_count_tv)
    TextView mCountTv;
    @BindView(R.id.splash_prog)
    CircleProgress mCircleProg;

    /**
     * Splash response kept for the image callback and onClick, which both read its href; it is set
     * only in handleSplashAd.
     */
    private ImageModel splashModel;
    /**
     * Subscription of the running countdown, set in onSubscribe once the image has loaded; it
     * stays null until then.
     */
    private Disposable countdownDisposable;

    /**
     * Progress bar and percent label found inside whichever progress dialog is open; onProgress
     * writes to them.
     */
    private ProgressBar downloadProgressBar;
    private TextView downloadPercentTv;
    /**
     * The update dialog currently open, or null; showDownloadDialog cancels the optional dialog
     * through dismissUpdateDialog before replacing it.
     */
    private CommDialog updateDialog;
    /**
     * Handle of the running download, kept so the cancel button in showDownloadDialog can stop it.
     */
    private Call downloadCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // The skip area stays hidden until the splash image has loaded.
        mSkipRl.setVisibility(View.INVISIBLE);
        // Binding attached a click listener, which in Android also makes the view clickable, so
        // clickability is switched off afterwards; onLoadingComplete turns it back on only for an
        // ad that has a link.
        mSplashView.setClickable(false);
        checkUpdate();
    }

    /**
     * Chooses the dialog from the server's force flag: a forced update downloads immediately, an
     * optional one asks first.
     */
    private void handleUpdate(UpdateModel updateModel) {
        if (updateModel.isForceUpdate()) {
            showForceUpdateDialog(updateModel);
        } else {
            showOptionalUpdateDialog(updateModel);
        }
    }

    /**
     * Neither the back key nor outside taps close this dialog, and its buttons are hidden, so the
     * screen stays here until the download ends in onSuccess or onFailure.
     */
    private void showForceUpdateDialog(UpdateModel updateModel) {
        updateDialog = new CommDialog(this, "应用更新", updateModel.getUpdateDesc(),
                R.layout.comm_dialog_upgrade_progress, true);
        updateDialog.setBackKeyBlocked(true);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();

        // Looked up after show() and before downloadApk, so onProgress has views to write to from
        // the first callback.
        downloadProgressBar = updateDialog.findViewById(R.id.progressBar);
        downloadPercentTv = updateDialog.findViewById(R.id.percent);
        updateDialog.hideButtons();
        downloadApk(updateModel);
    }

    /**
     * Back and outside taps cannot cancel this dialog, so the user must press one of its two
     * buttons.
     */
    private void showOptionalUpdateDialog(final UpdateModel updateModel) {
        updateDialog = new CommDialog(this,
                "应用更新", updateModel.getUpdateDesc(), false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();
        updateDialog.setLeftButtonText("暂不更新");
        updateDialog.setRightButtonText("立即更新");
        updateDialog.setLeftButtonPrimary(false);
        updateDialog.setRightButtonPrimary(true);
        // The right, primary button swaps this dialog for the download dialog.
        updateDialog.setRightButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showDownloadDialog(updateModel);
            }
        });
        // The left button drops the update for this launch and continues to the splash ad.
        updateDialog.setLeftButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissUpdateDialog();
                loadSplashAd();
            }
        });
    }

    /**
     * Cancels the choice dialog first, then opens a progress dialog in its place and starts the
     * download last, so downloadCall is set by the time the cancel button can be pressed.
     */
    private void showDownloadDialog(final UpdateModel updateModel) {
        dismissUpdateDialog();
        updateDialog = new CommDialog(this, "应用更新", updateModel.getUpdateDesc(), R.layout.comm_dialog_upgrade_progress, true);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();
        downloadProgressBar = updateDialog.findViewById(R.id.progressBar);
        downloadPercentTv = updateDialog.findViewById(R.id.percent);
        // The single button cancels: it stops the download, closes the dialog and continues with
        // the splash ad.
        updateDialog.setRightButtonText("取消");
        updateDialog.setRightButtonPrimary(false);
        updateDialog.setRightButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downloadCall.cancel();
                dismissUpdateDialog();
                loadSplashAd();
            }
        });
        downloadApk(updateModel);
    }

    /**
     * Sends the platform tag and the installed version name to the update endpoint, and maps the
     * reply through HttpResultfunc before it reaches handleUpdateResult.
     */
    private void checkUpdate() {
        RetrofitClient.getInstance().createApiService().checkUpdate("ANDROID",
                ApkUtils.getVersionName(this))
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<UpdateModel>())
                .subscribe(new BaseObserver<UpdateModel>() {
                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(UpdateModel s) {
                        handleUpdateResult(s);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Class tClass = t.getClass();
                        // Only two failure kinds still lead on to the splash ad: an
                        // InvalidException with error code 10001, and a NullPointerException.
                        // Classes are compared with ==, so subclasses of either go to
                        // super.onError, and this observer then requests no splash ad.
                        if (HttpResultfunc.InvalidException.class == tClass
                                && ((HttpResultfunc.InvalidException) t).getErrorCode() == 10001) {
                            loadSplashAd();
                        } else if (NullPointerException.class == tClass) {
                            loadSplashAd();
                        } else {
                            super.onError(t);
                        }
                    }

                    // The update path is taken whenever the server version string differs from the
                    // installed one, by exact equality and not by order: with "1.2" installed, a
                    // server "1.3" or "1.1" both open a dialog, and only "1.2" goes to the splash
                    // ad.
                    public void handleUpdateResult(UpdateModel updateModel) {
                        if (!ApkUtils.getVersionName(getApplicationContext())
                                .equals(updateModel.getVersion())) {
                            handleUpdate(updateModel);
                        } else {
                            loadSplashAd();
                        }
                    }
                });
    }

    /**
     * Saves into the download directory under the package name, an underscore and the server
     * version, so version 2.0 becomes the file <package>_2.0. Progress and the result come back to
     * this activity through the DownloadCallback methods.
     */
    private void downloadApk(UpdateModel updateModel) {
        FileDownloader fileDownloader = new FileDownloader();
        String fileDownloadPath = StorageUtil.getDownloadDir().getAbsolutePath();
        String fileName = BaseApplication.getInstance().getPackageName() + "_" + updateModel.getVersion();
        downloadCall = fileDownloader.downloadFile(updateModel.getUrl(), fileDownloadPath, fileName, this);
    }

    /**
     * Fetches the splash image description; on success the image is shown after a delay.
     */
    public void loadSplashAd() {
        RetrofitClient.getInstance().createApiService().getSplashImage()
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<ImageModel>())
                .subscribe(new BaseObserver<ImageModel>() {
                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    // Wherever BaseObserver would show a toast, this observer goes to main after
                    // splashDelayMillis instead.
                    @Override
                    protected void showToast(String message) {
                        delayThenGoMain(splashDelayMillis);
                    }

                    @Override
                    public void onNext(ImageModel response) {
                        handleSplashAd(response);
                    }

                    public void handleSplashAd(ImageModel response) {
                        // Stored first because the image callback and onClick read its href later.
                        splashModel = response;
                        showSplashImage(splashModel.getImg());
                    }
                });
    }

    /**
     * Waits splashDelayMillis, one second, on the image view's handler before starting the image
     * load.
     */
    private void showSplashImage(final String img) {
        mSplashView.postDelayed(() -> loadSplashImage(img), splashDelayMillis);
    }

    /**
     * A failed load goes to main after one second, and a successful one reveals the skip area and
     * starts the countdown; the start and cancel events do nothing.
     */
    private void loadSplashImage(String img) {
        ImageLoaderHelper.getImageLoader().displayImage(img, mSplashView, ImageLoaderHelper.splashOptions(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                delayThenGoMain(splashDelayMillis);
            }

            // This is the overload receiving the Bitmap. Only now are the skip area and image taps
            // enabled and the countdown started; an ad without a link takes no taps.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mSkipRl.setVisibility(View.VISIBLE);
                mSplashView.setClickable(!TextUtils.isEmpty(splashModel.getHref()));
                // Each emitted value is shown as seconds left and as ring progress; completion
                // calls goMain, and errors are ignored.
                CountdownTimer.countdown(splashDelaySeconds)
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onComplete() {
                                SplashActivity.this.goMain();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Kept so onClick can hand this subscription to
                                // compositeDisposable.remove.
                                countdownDisposable = d;
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(Integer i) {
                                updateCountdown(i);
                            }

                            public void updateCountdown(Integer i) {
                                String countString = i + "s";
                                mCountTv.setText(countString);
                                // Turns seconds left into percent done with integer division: with
                                // 3 seconds, a value of 2 gives 100 - 200 / 3 = 100 - 66 = 34, and
                                // 0 gives 100.
                                mCircleProg.setValue(100 - i * 100 / splashDelaySeconds);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Both the image and the skip area lead here, and the countdown subscription is taken out of
     * compositeDisposable before either branch navigates.
     */
    @OnClick({R.id.splash_view, R.id.splash_skip_rl})
    public void onClick(View v) {
        compositeDisposable.remove(countdownDisposable);
        switch (v.getId()) {
            case R.id.splash_skip_rl:
                goMain();
                break;
            case R.id.splash_view:
                // An href starting with "http" becomes an outer link, and any other href is parsed
                // as a numeric article id, so it must then be a decimal integer string. The image
                // only takes taps for a non-empty href, as set in onLoadingComplete.
                ArticleModel article = new ArticleModel();
                if (!TextUtils.isEmpty(splashModel.getHref())
                        && splashModel.getHref().startsWith("http")) {
                    article.setOuterLink(splashModel.getHref());
                } else {
                    article.setId(Integer.valueOf(splashModel.getHref()));
                }
                Intent i = new Intent(SplashActivity.this, ArticleDetailActivity.class);
                i.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, article);
                i.putExtra(ArticleDetailActivity.EXTRA_ARTICLE_SOURCE, SplashActivity.class.getSimpleName());
                startActivity(i);
                // As in goMain, finish follows startActivity, so going back from the article does
                // not return to the splash.
                finish();
                break;
        }
    }

    /**
     * Runs skipToMain on the splash view's handler after the delay.
     */
    private void delayThenGoMain(int delayMillis) {
        mSplashView.postDelayed(() -> skipToMain(), delayMillis);
    }

    private void skipToMain() {
        goMain();
    }

    /**
     * Finishing keeps the splash off the back stack. The guide comes first while this version's
     * guide has not been gone through.
     */
    private void goMain() {
        startActivity(new Intent(SplashActivity.this, SettingsStore.isShowGuide() ? GuideActivity.class : MainActivity.class));
        finish();
    }


    /**
     * Called once a download finishes: the dialog is closed, and an APK whose package name or
     * signing set differs from the installed app is handled as a failure, which shows a toast and
     * continues to the splash ad. A matching APK goes to the installer, and no splash ad is
     * loaded.
     */
    @Override
    public void onSuccess(String filePath) {
        dismissUpdateDialog();
        if (!isSignedLikeThisApp(filePath)) {
            onFailure();
            return;
        }
        ApkUtils.installApkFromPath(SplashActivity.this, filePath);
    }

    /**
     * Reads the package name and signatures of the downloaded archive and of the installed
     * package. The check passes only when the archive parses, has at least one signature and names
     * this package, and when both signature sets are equal as sets, so order does not matter. If
     * the installed package is not found, the result is false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the reported progress in both the bar and the label, so 42 becomes "42%".
     */
    @Override
    public void onProgress(int progress) {
        downloadProgressBar.setProgress(progress);
        downloadPercentTv.setText(String.valueOf(progress) + "%");
    }

    /**
     * Reached on a download error or a signature mismatch; calling dismissUpdateDialog again is
     * harmless when onSuccess has already closed the dialog.
     */
    @Override
    public void onFailure() {
        AppUtils.showToast(getResources().getString(R.string.download_error));
        dismissUpdateDialog();
        loadSplashAd();
    }

    /**
     * Cancels the dialog and forgets it; the null check turns repeated calls into no-ops, which
     * the onSuccess then onFailure path relies on.
     */
    private void dismissUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.cancel();
            updateDialog = null;
        }
    }

    @Override
    protected void setToolbarColor() {
        StatusBarUtil.setStatusBar(this, null);
    }

}
