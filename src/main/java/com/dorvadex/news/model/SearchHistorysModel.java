/*
 * Wraps the search-history strings. It starts as an empty list, and setList replaces the whole
 * list at once.
 */
package com.dorvadex.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史（以JSON保存在本地设置中）
 */
public class SearchHistorysModel {

    private List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
