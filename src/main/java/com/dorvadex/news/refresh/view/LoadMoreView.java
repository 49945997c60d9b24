/*
 * Pull-up load-more footer whose arrow, prompt text and progress bar follow the drag. onMove flips
 * the arrow and switches the prompt as the drag nears loadMaxHeight. onLoading swaps the arrow for
 * the spinner, and onReset restores the idle state.
 */
package com.dorvadex.news.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvadex.news.R;

public class LoadMoreView extends FrameLayout implements RefreshFooter {


    private TextView statusText;
    private ImageView arrowView;
    private ProgressBar progressBar;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent and then added, so the root's layout_ attributes are dropped
        // and FrameLayout's default params apply.
        View headerView = LayoutInflater.from(context).inflate(R.layout.refresh_layout_header, null);
        addView(headerView);
        statusText = headerView.findViewById(R.id.header_tv);
        arrowView = headerView.findViewById(R.id.header_arrow);
        progressBar = headerView.findViewById(R.id.header_progress);
    }

    /**
     * 滑动距离，比例：滑动时的事件（down move）
     */
    @Override
    public void onMove(float offsetY, float loadMaxHeight) {
        // The arrow turns to 0 degrees once the drag reaches 90% of loadMaxHeight; with a max of
        // 200 that happens at an offset of 180.
        if (offsetY / loadMaxHeight >= 0.9f) {
            arrowView.setRotation(0);
        } else {
            arrowView.setRotation(180);
        }
        // The text uses a fixed margin of 10 instead of a ratio, so with a max of 200 it switches
        // at 190. The arrow and text agree only when the max is 100.
        if (offsetY >= loadMaxHeight - 10) {
            statusText.setText("松开加载更多");
        } else {
            statusText.setText("上拉加载");
        }
    }

    /**
     * 加载中-----上拉有动画有文字
     */
    @Override
    public void onLoading() {
        // onReset reverses these three changes, so the two calls must pair up for the idle look to
        // return.
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        statusText.setText("加载中...");
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void onReset() {
        arrowView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setText("上拉加载");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRelease(float offsetY, float loadMaxHeight) {

    }
}
