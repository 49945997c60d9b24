/*
 * Holds one page of CommentModel entries and the server's totalCount. The list starts empty, not
 * null.
 */
package com.dorvadex.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的评论列表
 */
public class MyCommentsModel {

    private List<CommentModel> list = new ArrayList<>();
    private int totalCount;

    public List<CommentModel> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
