/*
 * The same callbacks for a pull-down header, matching RefreshFooter signature for signature, so
 * one class can implement both.
 */
package com.dorvadex.news.refresh.view;

import android.view.View;

public interface RefreshHeader {

    void startAnimation();

    /**
     * 滑动距离，比例：滑动时的事件（down move）
     */
    void onMove(float offsetY, float loadMaxHeight);

    /**
     * 加载中-----上拉有动画有文字，下拉刷新只有动画，没有文字。
     */
    void onLoading();

    void onRelease(float offsetY, float loadMaxHeight);

    /**
     * 数据加载完成，布局复原
     */
    void onReset();

    /**
     * 返回实现此接口的view
     */
    View getView();
}
