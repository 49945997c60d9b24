/*
 * Holds the user's profile, token and counters. The id, token, nickname and avatar have setters.
 * The mobile number and the counters have none and come only from parsing. The nested
 * ArticleStatBean shares its name with the one in ArticleTotalInfo but has different fields and is
 * not Parcelable.
 */
package com.dorvadex.news.model;

/**
 * 用户信息
 * id -1 means no user is logged in (see UserManager).
 */
public class UserInfo {

    /**
     * A new instance starts as "no user" until setId gives it a real id.
     */
    private long id = -1;
    private String token;
    private String nickName;
    private String avatar;
    private String mobile;
    /**
     * Stays null unless the parsed data contains it, so check before reading counters.
     */
    private ArticleStatBean articleStat;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public ArticleStatBean getArticleStat() {
        return articleStat;
    }

    /**
     * 用户统计：评论数、待支付订单数、点赞数、收藏数
     */
    public static class ArticleStatBean {
        private int commentCount;
        private int pendingPayCount;
        private int likedCount;
        private int favoriteCount;

        public int getCommentCount() {
            return commentCount;
        }

        public int getPendingPayCount() {
            return pendingPayCount;
        }

        public int getLikedCount() {
            return likedCount;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }
    }
}
