package com.dorvadex.news.http.util;

import io.reactivex.functions.Function;

/**
 * 解析HttpResult：成功时返回data，否则抛出InvalidException
 * data may be null on success; RxJava's map then raises a NullPointerException, which BaseObserver
 * hands to onNullError (success without data).
 */
public class HttpResultfunc<T> implements Function<HttpResult<T>, T> {
    private static final int SUCCESS_CODE = 10000;

    @Override
    public T apply(HttpResult<T> httpResult) {
        if (httpResult.getCode() != SUCCESS_CODE) {
            throw new InvalidException(httpResult.getCode(), httpResult.getMsg());
        }
        return httpResult.getData();
    }

    /**
     * 接口返回的错误码，message为服务端的msg
     */
    public static class InvalidException extends RuntimeException {
        private final int errorCode;

        public InvalidException(int code, String msg) {
            super(msg);
            this.errorCode = code;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
