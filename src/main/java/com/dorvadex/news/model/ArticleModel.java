/*
 * A Parcelable data holder for one article, with getters and setters for each field. writeToParcel
 * and the Parcel constructor must use the same field order and types, or every later read shifts.
 * memberArticleStatus is not written to the parcel, so an instance rebuilt from a parcel has it
 * null.
 */
package com.dorvadex.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleModel implements Parcelable {

    private String title;
    private long channelId;
    private String themeImg;
    private String outline;
    private long createTime;
    private int clicks;
    private long id;
    private String authorName;
    private String outerLink;
    /**
     * Like purchased, this is sent through the parcel as a byte.
     */
    private boolean onSale;
    private boolean purchased;
    private int baseLiked;
    private String content;
    /**
     * This must be Parcelable, because it travels through writeParcelable.
     */
    private ArticleTotalInfo.ArticleStatBean articleStat;
    /**
     * This field is not part of the parcel.
     */
    private ArticleStatus memberArticleStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public void setThemeImg(String themeImg) {
        this.themeImg = themeImg;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getOuterLink() {
        return outerLink;
    }

    public void setOuterLink(String outerLink) {
        this.outerLink = outerLink;
    }

    public int getBaseLiked() {
        return baseLiked;
    }

    public void setBaseLiked(int baseLiked) {
        this.baseLiked = baseLiked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public ArticleTotalInfo.ArticleStatBean getArticleStat() {
        return articleStat;
    }

    public void setArticleStat(ArticleTotalInfo.ArticleStatBean articleStat) {
        this.articleStat = articleStat;
    }

    public ArticleStatus getMemberArticleStatus() {
        return memberArticleStatus;
    }

    public void setMemberArticleStatus(ArticleStatus memberArticleStatus) {
        this.memberArticleStatus = memberArticleStatus;
    }

    /**
     * Every field starts at its Java default: null, 0 or false.
     */
    public ArticleModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeLong(this.channelId);
        dest.writeString(this.themeImg);
        dest.writeString(this.outline);
        dest.writeLong(this.createTime);
        dest.writeInt(this.clicks);
        dest.writeLong(this.id);
        dest.writeString(this.authorName);
        dest.writeString(this.outerLink);
        // Parcel has no boolean write here, so each flag goes as byte 1 or 0 and is read back with
        // != 0.
        dest.writeByte(this.onSale ? (byte) 1 : (byte) 0);
        dest.writeByte(this.purchased ? (byte) 1 : (byte) 0);
        dest.writeInt(this.baseLiked);
        dest.writeString(this.content);
        // A null articleStat is written as a null marker and read back as null.
        dest.writeParcelable(this.articleStat,flags);
    }

    /**
     * Reads must follow writeToParcel's order exactly, so a new field has to be added to both.
     */
    protected ArticleModel(Parcel in) {
        this.title = in.readString();
        this.channelId = in.readLong();
        this.themeImg = in.readString();
        this.outline = in.readString();
        this.createTime = in.readLong();
        this.clicks = in.readInt();
        this.id = in.readLong();
        this.authorName = in.readString();
        this.outerLink = in.readString();
        this.onSale = in.readByte() != 0;
        this.purchased = in.readByte() != 0;
        this.baseLiked = in.readInt();
        this.content = in.readString();
        // The stat bean's class loader is used to find its Creator.
        this.articleStat = in.readParcelable(ArticleTotalInfo.ArticleStatBean.class.getClassLoader());
    }

    /**
     * The Parcelable framework calls this to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<ArticleModel> CREATOR = new Parcelable.Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel source) {
            return new ArticleModel(source);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
