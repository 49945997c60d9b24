/*
 * Footer that plays a frame animation while loading and, once marked fully loaded, shows a no-more
 * view instead. setAllLoaded(true) must come before onLoading for that swap to happen. onReset
 * stops the animation, clears the image and drops the flag, so each load round starts fresh.
 */
package com.dorvadex.news.refresh.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvadex.news.R;

public class NormalFooterView extends FrameLayout implements RefreshFooter {

    private ImageView loadingView;
    private TextView noMoreView;

    /**
     * Set only by setAllLoaded and cleared only by onReset.
     */
    private boolean allLoaded = false;

    public NormalFooterView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_footer, null);
        loadingView = view.findViewById(R.id.normal_footer_iv);
        noMoreView = view.findViewById(R.id.normal_no_more_default_iv);
        addView(view);
    }

    @Override
    public void startAnimation() {
        loadingView.setVisibility(VISIBLE);
        loadingView.setImageResource(R.drawable.plf_loading_foot_anim);
        // The cast holds only while the loading-foot drawable is an animation list; any other
        // drawable throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onMove(float offsetY, float loadMaxHeight) {

    }

    @Override
    public void onLoading() {
        if (allLoaded) {
            loadingView.setVisibility(GONE);
            noMoreView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRelease(float offsetY, float loadMaxHeight) {

    }

    @Override
    public void onReset() {
        if (loadingView != null) {
            if (loadingView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) loadingView.getDrawable()).stop();
                // Resource 0 removes the drawable, so a second onReset finds no AnimationDrawable
                // and skips this block. startAnimation loads the drawable again.
                loadingView.setImageResource(0);
            }
        }
        if (allLoaded) {
            noMoreView.setVisibility(GONE);
            allLoaded = false;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }
}
