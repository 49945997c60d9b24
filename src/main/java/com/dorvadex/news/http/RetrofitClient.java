/*
 * Holds one Retrofit instance, built once against AppConfig.API_URL on the shared OkHttp client
 * with an RxJava 2 call adapter and Gson conversion, and creates ApiService implementations from
 * it.
 */
package com.dorvadex.news.http;

import com.dorvadex.news.api.ApiService;
import com.dorvadex.news.api.AppConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private Retrofit retrofit = null;
    private static RetrofitClient instance;

    private RetrofitClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.API_URL)
                .client(HttpClientFactory.getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public ApiService createApiService() {
        return retrofit.create(ApiService.class);
    }
}
