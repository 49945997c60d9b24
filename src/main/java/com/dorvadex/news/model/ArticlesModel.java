/*
 * Holds one page of articles and the server's totalCount. The list starts empty, not null.
 */
package com.dorvadex.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的文章列表
 */
public class ArticlesModel {

    private List<ArticleModel> list = new ArrayList<>();
    private int totalCount;

    public List<ArticleModel> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
