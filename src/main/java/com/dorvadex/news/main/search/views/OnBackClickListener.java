/*
 * A callback that a search view fires when its back button is clicked.
 */
package com.dorvadex.news.main.search.views;

/**
 * 返回按钮点击
 */

public interface OnBackClickListener {
    void onBackClick();
}
