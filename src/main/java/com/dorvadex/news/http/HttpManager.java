/*
 * Lazily created singleton holding one ApiService built by RetrofitClient. getInstance is
 * synchronized, so threads racing on the first call still share one instance and one service.
 */
package com.dorvadex.news.http;

import com.dorvadex.news.api.ApiService;

/**
 * 持有唯一的ApiService实例（由RetrofitClient创建）
 */
public class HttpManager {
    private static HttpManager instance;
    private final ApiService apiService;

    private HttpManager() {
        apiService = RetrofitClient.getInstance().createApiService();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
