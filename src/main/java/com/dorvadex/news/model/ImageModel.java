package com.dorvadex.news.model;

/**
 * 广告/精选图片
 * href is a numeric article id or an http(s) link.
 */
public class ImageModel {

    private String img;
    private String href;

    public String getImg() {
        return img;
    }

    public String getHref() {
        return href;
    }
}
