/*
 * Holds one read-code order: its number, the article's id, title and image, creation time, payment
 * status, amount and read-code count. Every field is read-only, set only by parsing.
 */
package com.dorvadex.news.model;

/**
 * 阅读码订单
 */
public class OrderModel {

    private long id;
    private String code; // 订单号
    private String title;
    private String themeImg;
    private long createTime;
    private int payStatus; // 0待支付 1已支付 2已取消
    private double amount;
    private long articleId;
    private int licenceCount; // 阅读码数量

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Only the values 0, 1 and 2 have a meaning given in this class.
     */
    public int getPayStatus() {
        return payStatus;
    }

    public double getAmount() {
        return amount;
    }

    public long getArticleId() {
        return articleId;
    }

    public int getLicenceCount() {
        return licenceCount;
    }
}
