/*
 * Holds one article's detail as parsed and can be read only, except that setPurchased changes
 * purchased and two nested counters have setters. The nested ArticleStatBean writes its three
 * counters to a Parcel so it can go into intents or bundles by itself. The outer class is not
 * Parcelable.
 */
package com.dorvadex.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情（价格、购买状态、统计和第一页评论）
 */
public class ArticleTotalInfo {

    private long id;
    private String title;
    private String themeImg;
    private String outline;
    private String content;
    private double price;
    private boolean onSale;
    private boolean purchased;
    private ArticleStatBean articleStat;
    /**
     * Starts as an empty list, so getComments is non-null unless the parsed data sets it to null.
     */
    private List<CommentModel> comments = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public String getOutline() {
        return outline;
    }

    public String getContent() {
        return content;
    }

    public double getPrice() {
        return price;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public ArticleStatBean getArticleStat() {
        return articleStat;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    /**
     * 文章统计：点赞数、评论数、收藏数
     */
    public static class ArticleStatBean implements Parcelable {
        private int likedCount;
        private int commentCount;
        private int favoriteCount;

        public int getLikedCount() {
            return likedCount;
        }

        public void setLikedCount(int likedCount) {
            this.likedCount = likedCount;
        }

        /**
         * commentCount has no setter, unlike likedCount and favoriteCount. It changes only by
         * parsing or unparcelling.
         */
        public int getCommentCount() {
            return commentCount;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public void setFavoriteCount(int favoriteCount) {
            this.favoriteCount = favoriteCount;
        }

        /**
         * Public no-arg constructor kept beside the Parcel one, so instances can also be made
         * without a Parcel.
         */
        public ArticleStatBean() {
        }

        /**
         * The write order must match the read order in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.likedCount);
            dest.writeInt(this.commentCount);
            dest.writeInt(this.favoriteCount);
        }

        /**
         * Reads the three ints in the order liked, comment, favorite. Swapping two of them would
         * mix up the counts with no error, since all three are ints.
         */
        protected ArticleStatBean(Parcel in) {
            this.likedCount = in.readInt();
            this.commentCount = in.readInt();
            this.favoriteCount = in.readInt();
        }

        /**
         * Parcelable needs this static CREATOR. createFromParcel goes through the Parcel
         * constructor, and newArray only allocates an empty array.
         */
        public static final Parcelable.Creator<ArticleStatBean> CREATOR = new Parcelable.Creator<ArticleStatBean>() {
            @Override
            public ArticleStatBean createFromParcel(Parcel source) {
                return new ArticleStatBean(source);
            }

            @Override
            public ArticleStatBean[] newArray(int size) {
                return new ArticleStatBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only ints and no file descriptors.
            return 0;
        }
    }
}
