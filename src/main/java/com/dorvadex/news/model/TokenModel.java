/*
 * Holds two read-only values with no setters, so they come only from parsing.
 */
package com.dorvadex.news.model;

/**
 * 登录/注册返回的用户id和token
 */
public class TokenModel {

    private long id;
    private String token;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
