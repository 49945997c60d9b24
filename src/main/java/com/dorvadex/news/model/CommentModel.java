/*
 * Holds one comment: its author's id, name and avatar, text, time, the author it replies to, and
 * its article's id, channel, title and image. The id, author, time and reply fields have setters.
 * The content and article fields have none and come only from parsing.
 */
package com.dorvadex.news.model;

/**
 * 评论，同时带有所属文章的信息（我的评论列表）
 */
public class CommentModel {

    private long id;
    private long memberId;
    private String nickName;
    private String avatar;
    private String content;
    private long createTime;
    /**
     * Member id of the author replied to; null for a comment that is no reply.
     */
    private Long replyToId;
    /**
     * Goes with replyToId; for a comment that is no reply, both are expected to be empty.
     */
    private String replyToNickName;
    private long articleId;
    private long channelId;
    private String title;
    private String themeImg;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Primitive on purpose: compared with the boxed getReplyToId(), which then unboxes.
     */
    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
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

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * May return null. Comparing it with getMemberId() unboxes it, which throws
     * NullPointerException, so check for null first.
     */
    public Long getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(Long replyToId) {
        this.replyToId = replyToId;
    }

    public String getReplyToNickName() {
        return replyToNickName;
    }

    public void setReplyToNickName(String replyToNickName) {
        this.replyToNickName = replyToNickName;
    }

    public long getArticleId() {
        return articleId;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getThemeImg() {
        return themeImg;
    }
}
