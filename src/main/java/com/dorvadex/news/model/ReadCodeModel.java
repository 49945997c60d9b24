/*
 * Holds the text of one read code, which can only be read after parsing.
 */
package com.dorvadex.news.model;

/**
 * 阅读码
 */
public class ReadCodeModel {

    private String code;

    public String getCode() {
        return code;
    }
}
