/*
 * Common base for the app's activities. It locks portrait orientation, registers itself in the
 * application's activity list for its lifetime, and feeds Umeng session statistics from onResume
 * and onPause. It also tints the status bar whenever a layout resource is set and collects Rx
 * subscriptions so they are disposed in onDestroy. dispatchTouchEvent, isOutsideEditText and
 * hideKeyboard together close the soft keyboard when a press lands outside the focused EditText.
 */
package com.dorvadex.news.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvadex.news.R;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first addDisposable and disposed in onDestroy; after that, RxJava disposes
     * anything added to it at once.
     */
    protected CompositeDisposable compositeDisposable;
    private boolean keyboardAutoHide = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//限制屏幕只正方向
        Logger.info("trace", "onCreate() " + toString());
        // Paired with removeActivity in onDestroy, so the application's list holds this activity
        // from creation to destruction.
        BaseApplication.getInstance().addActivity(this);
        //关闭Activity时长自动统计
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is in place; only this int overload is overridden, so setting a
        // View directly skips the tint.
        setToolbarColor();
    }

    /**
     * 设置toolbar颜色
     */
    protected void setToolbarColor() {
        //设置沉浸状态栏
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.toolbar_color));
    }

    protected void setKeyboardAutoHide(boolean bAutoHide) {
        keyboardAutoHide = bAutoHide;
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        Logger.info("trace", toString() + " onDestroy()");
        // Disposed before super.onDestroy so pending subscriptions stop delivering to a screen
        // that is being torn down.
        if (compositeDisposable != null) compositeDisposable.dispose();
        BaseApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        Logger.info("trace", toString() + " finish()");
    }

    /**
     * 点击edittext之外部位关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (keyboardAutoHide && event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                // When hiding succeeds, the press is consumed and never reaches the view under the
                // finger. If the keyboard was already hidden, hideSoftInputFromWindow returns
                // false and the event is dispatched as usual.
                if (hideKeyboard(v.getWindowToken())) return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断触摸位置是否处于edittext之外
     */
    protected boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are in window coordinates and exclusive. For an EditText at left 100, top
            // 200, 300 wide and 50 high, a press at (250, 225) is inside and returns false, while
            // one at exactly x = 100 counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public boolean hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    /**
     * 显示键盘，edittext需要页面已经就绪
     */
    public void showKeyboard(View edittext) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // If hiding reports that the keyboard was up, the method stops there; otherwise
        // toggleSoftInput brings it up.
        if (hideKeyboardFromView(edittext)) return;
        inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 尝试隐藏键盘
     * @return true:已隐藏，false：无效
     */
    private boolean hideKeyboardFromView(View edittext) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0)) return true;
        return false;
    }
}
