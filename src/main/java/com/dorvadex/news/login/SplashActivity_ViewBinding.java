/*
 * Connects SplashActivity's four annotated view fields to the layout and routes taps on the splash
 * image and the skip area to its onClick through debounced listeners. unbind reverses this: it
 * clears the fields, detaches both listeners and throws if called a second time.
 */
package com.dorvadex.news.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.views.CircleProgress;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    /**
     * The two click-bound views are kept so unbind can remove their listeners after the activity's
     * fields are cleared.
     */
    private View splashViewClickTarget;
    private View skipViewClickTarget;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        // Without an explicit source, the views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing, and castView
        // checks the type; the same view then gets the click listener.
        view = Utils.findRequiredView(source, R.id.splash_view, "field 'mSplashView' and method 'onClick'");
        target.mSplashView = Utils.castView(view, R.id.splash_view, "field 'mSplashView'", ImageView.class);
        splashViewClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The skip area is bound the same way and shares the one onClick, which tells the two
        // apart by view id.
        view = Utils.findRequiredView(source, R.id.splash_skip_rl, "field 'mSkipRl' and method 'onClick'");
        target.mSkipRl = Utils.castView(view, R.id.splash_skip_rl, "field 'mSkipRl'", RelativeLayout.class);
        skipViewClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCountTv = Utils.findRequiredViewAsType(source, R.id.splash_count_tv, "field 'mCountTv'", TextView.class);
        target.mCircleProg = Utils.findRequiredViewAsType(source, R.id.splash_prog, "field 'mCircleProg'", CircleProgress.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind hits the check above and throws.
        this.target = null;

        target.mSplashView = null;
        target.mSkipRl = null;
        target.mCountTv = null;
        target.mCircleProg = null;

        splashViewClickTarget.setOnClickListener(null);
        splashViewClickTarget = null;
        skipViewClickTarget.setOnClickListener(null);
        skipViewClickTarget = null;
    }
}
