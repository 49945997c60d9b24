package com.dorvadex.news.http.util;

/**
 * 接口返回的统一结构 {"code": int, "msg": String, "data": T}
 * code 10000 is success; any other code is an error described by msg (see HttpResultfunc).
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
