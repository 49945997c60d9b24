/*
 * Builds one shared OkHttp client, which getClient creates on its first call and returns on every
 * later call. Each request passes first through addHeaders and then through logResponse.
 * addHeaders adds fixed form-encoding, accept and source headers, plus the user's token when one
 * is set. logResponse logs the URL and the full response body. In debug mode, OkHttp's body-level
 * logger is added after both of them.
 */
package com.dorvadex.news.http;

import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.util.StringUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {
    public static Interceptor headerInterceptor = chain -> addHeaders(chain);
    public static Interceptor loggingInterceptor = chain -> logResponse(chain);
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(loggingInterceptor);
            if (AppConfig.DEBUG_MODE) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    private static Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");//通用contentType
        requestBuilder.addHeader("Accept", "*/*");
        // The Token header is sent only when the current user's token is non-empty, so requests
        // made while no token is set carry no Token header.
        if (!StringUtils.isEmpty(UserManager.getInstance().getUser().getToken())) {
            requestBuilder.addHeader("Token", UserManager.getInstance().getUser().getToken());
            Logger.e("dev", "Token header set");
        }
        requestBuilder.addHeader("source", "android");
        return chain.proceed(requestBuilder.build());
    }

    private static Response logResponse(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        MediaType mediaType = response.body().contentType();
        // string() reads and consumes the body stream, so the response is rebuilt below with a
        // fresh body holding the same text and media type. Returning the original response would
        // leave later readers with a body that has already been consumed.
        String content = response.body().string();
        Logger.e("response url", request.url().toString());
        Logger.e("response content", content);
        return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
    }
}
