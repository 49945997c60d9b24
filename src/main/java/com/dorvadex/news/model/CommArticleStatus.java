/*
 * Carries only the id of one favorite or like record, and the id can be set after parsing.
 */
package com.dorvadex.news.model;

/**
 * 收藏/点赞记录，放入ArticleStatus的favorite、liked
 */
public class CommArticleStatus {

    private long id; // 收藏或点赞记录的id

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
