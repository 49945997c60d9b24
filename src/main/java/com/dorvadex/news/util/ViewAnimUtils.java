/*
 * Gives a view a short bounce: both scales run together from 0.8 up to 1.2 and back to 1 over 300
 * ms, so the view ends at its normal size.
 */
package com.dorvadex.news.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimUtils {

    /**
     * view动画效果
     */
    public static void bounceView(View target) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", .8f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", .8f, 1.2f, 1f);
        AnimatorSet bouncer = new AnimatorSet();
        bouncer.setDuration(300).playTogether(scaleX, scaleY);
        bouncer.start();
    }
}
