/*
 * Holds hot search terms as a list of beans, each with only its text in content. The list starts
 * empty, not null.
 */
package com.dorvadex.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索词
 */
public class HotWordsModel {

    private List<HotWordBean> list = new ArrayList<>();

    public List<HotWordBean> getList() {
        return list;
    }

    public static class HotWordBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
