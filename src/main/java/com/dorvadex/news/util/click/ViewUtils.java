/*
 * Holds view helpers: a background setter that picks the API by SDK level, and two click-throttle
 * checks that share one static timestamp, so a call to either method affects the other.
 */
package com.dorvadex.news.util.click;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * 配置按钮
 */
public class ViewUtils {


    @SuppressLint("NewApi")
    public static void setBackgroundCompat(View view, Drawable drawable) {
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    private static long lastClickTime;
    /**
     * The result is true when 0 < elapsed < 600 ms, and the timestamp moves only on a non-fast
     * click. For example, with 1000 stored, a click at 1400 gives 400, which returns true and
     * keeps 1000; a click at 1700 gives 700, which returns false and stores 1700. An elapsed time
     * of 0 also counts as not fast.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 600) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastClickWithin(long interval) {
        long now = System.currentTimeMillis();
        long timeD = now - lastClickTime;
        if ( 0 < timeD && timeD < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }


}
