/*
 * Holds a member's flags for one article: favorite and liked as untyped Object values, and whether
 * commenting is allowed.
 */
package com.dorvadex.news.model;

public class ArticleStatus {
    /**
     * Typed as Object, so callers must check its runtime type before using it as a flag.
     */
    private Object favorite;//文章是否收藏
    private Object liked;//文章是否点赞
    private boolean commentPermit;//文章是否允许评论

    public Object getFavorite() {
        return favorite;
    }

    public void setFavorite(Object favorite) {
        this.favorite = favorite;
    }

    public Object getLiked() {
        return liked;
    }

    public void setLiked(Object liked) {
        this.liked = liked;
    }

    public boolean isCommentPermit() {
        return commentPermit;
    }

    public void setCommentPermit(boolean commentPermit) {
        this.commentPermit = commentPermit;
    }
}
