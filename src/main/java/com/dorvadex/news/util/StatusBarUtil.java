/*
 * Adjusts an activity's status bar. One method colours it. Another makes it transparent, lets the
 * layout run beneath it and pushes one view down by the bar's height. A third builds a bar-sized
 * coloured view. The resource id statusbarutil_fake_status_bar_view serves both as that view's id
 * and as the tag key marking a view already pushed down.
 */
package com.dorvadex.news.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorvadex.news.R;
import com.dorvadex.news.util.click.DensityUtil;

/**
 * 状态栏工具类（沉浸式状态栏）
 * Colours need API 21; on API 19-20 the status bar can only be made translucent.
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色。A layout already drawn under the status bar (setStatusBar) stays so, and the
     * colour is then laid over it.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window's own bar colour only shows when the translucent flag is off and the
            // window draws system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 透明状态栏，布局延伸到状态栏下面（全屏布局）
     *
     * @param offsetView 需要下移一个状态栏高度的view，可为null
     */
    public static void setStatusBar(Activity activity, View offsetView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets content start at the top of the screen; LAYOUT_STABLE keeps
            // the insets the same when the bars are shown or hidden.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19-20 the translucent flag both tints the bar and lets the layout extend
            // beneath it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The view is moved down once only; its tag marks that it has been.
        if (offsetView != null && offsetView.getTag(R.id.statusbarutil_fake_status_bar_view) == null
                && offsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
            // The margin grows by the bar height, e.g. 8px plus a 72px bar gives 80px; views
            // without margin layout params are left in place.
            params.topMargin += DensityUtil.getStatusBarHeight(activity);
            offsetView.setLayoutParams(params);
            offsetView.setTag(R.id.statusbarutil_fake_status_bar_view, true);
        }
    }

    /**
     * 生成一个和状态栏大小相同的色块，放在全屏布局的顶部占位
     */
    public static View createStatusBarView(Activity activity, int color) {
        View statusBarView = new View(activity);
        // Full width, one status bar high, with LinearLayout params, so the view suits a
        // LinearLayout parent.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(color);
        statusBarView.setId(R.id.statusbarutil_fake_status_bar_view);
        return statusBarView;
    }
}
