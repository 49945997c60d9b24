/*
 * Holds a login token in one public mutable field.
 */
package com.dorvadex.news.model;

/**
 * 用于保存登陆模型
 */
public class LoginModel {
    public String token;
}
