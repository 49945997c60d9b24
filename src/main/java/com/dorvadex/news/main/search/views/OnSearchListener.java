/*
 * A callback for a search view: onSearch receives the entered text, and onClear runs when the
 * field is emptied.
 */
package com.dorvadex.news.main.search.views;

/**
 * 搜索框监听
 */

public interface OnSearchListener {
    void onSearch(String content);

    void onClear();
}
