/*
 * Holds one page of ReadCodeModel entries and the server's totalCount. The list starts empty, not
 * null.
 */
package com.dorvadex.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的阅读码列表
 */
public class ReadCodeListModel {

    private List<ReadCodeModel> list = new ArrayList<>();
    private int totalCount;

    public List<ReadCodeModel> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
