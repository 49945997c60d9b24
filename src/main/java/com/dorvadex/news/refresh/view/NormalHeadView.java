/*
 * Pull-down header made of a single image. startAnimation loads and starts a frame animation, and
 * onReset stops it and clears the image. The move, loading and release callbacks leave the view
 * unchanged.
 */
package com.dorvadex.news.refresh.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvadex.news.R;

public class NormalHeadView extends FrameLayout implements RefreshHeader {

    private ImageView headImageView;

    public NormalHeadView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_head, null);
        headImageView = view.findViewById(R.id.normal_head_iv);
        addView(view);
    }

    @Override
    public void startAnimation() {
        headImageView.setImageResource(R.drawable.plf_loading_head_anim);
        // Throws ClassCastException unless the loading-head drawable is an animation list.
        AnimationDrawable animationDrawable = (AnimationDrawable) headImageView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onMove(float offsetY, float loadMaxHeight) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onRelease(float offsetY, float loadMaxHeight) {

    }

    @Override
    public void onReset() {
        if (headImageView != null) {
            if (headImageView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) headImageView.getDrawable()).stop();
                // Once the image is cleared, later resets skip this block, and each startAnimation
                // call sets the resource again before starting it.
                headImageView.setImageResource(0);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
