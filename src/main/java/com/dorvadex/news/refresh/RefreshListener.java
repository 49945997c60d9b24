/*
 * Callback contract a refresh layout calls when the user pulls down to refresh or pulls up to load
 * more.
 */
package com.dorvadex.news.refresh;

/**
 * PullToRefreshLayout的回调：下拉刷新、上拉加载更多
 */
public interface RefreshListener {

    void onRefresh();

    void onLoadMore();
}
