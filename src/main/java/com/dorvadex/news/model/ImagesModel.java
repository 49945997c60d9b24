/*
 * Wraps the list of ImageModel entries, which starts as an empty list rather than null.
 */
package com.dorvadex.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表（首页广告、精选）
 */
public class ImagesModel {

    private List<ImageModel> list = new ArrayList<>();

    public List<ImageModel> getList() {
        return list;
    }
}
