package com.dorvadex.news.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 增加请求参数，支持编码/非编码
 */
public class QueryParamInterceptor implements Interceptor {

    /**
     * Keys are unique in each map: adding a key again replaces its value. HashMap order is not
     * fixed, so the order of parameters in the URL can vary.
     */
    private final Map<String, String> queryParams = new HashMap<>();

    private final Map<String, String> encodedQueryParams = new HashMap<>();

    public void addQueryParam(String key, String value) {
        queryParams.put(key, value);
    }

    public void addQueryParams(Map<String, String> params) {
        queryParams.putAll(params);
    }

    public void addEncodedQueryParam(String key, String value) {
        encodedQueryParams.put(key, value);
    }

    public void addEncodedQueryParams(Map<String, String> params) {
        encodedQueryParams.putAll(params);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        HttpUrl.Builder newUrlBuilder = chain.request().url().newBuilder();

        // Plain parameters are added first, then encoded ones. A key present in both maps goes to
        // both addQueryParameter and addEncodedQueryParameter.
        if (!queryParams.isEmpty()) {
            for (Map.Entry<String, String> queryParamEntry : queryParams.entrySet()) {
                newUrlBuilder.addQueryParameter(queryParamEntry.getKey(), queryParamEntry.getValue());
            }
        }
        if (!encodedQueryParams.isEmpty()) {
            for (Map.Entry<String, String> encodedQueryParamEntry : encodedQueryParams.entrySet()) {
                newUrlBuilder.addEncodedQueryParameter(encodedQueryParamEntry.getKey(), encodedQueryParamEntry.getValue());
            }
        }

        HttpUrl newUrl = newUrlBuilder.build();

        // The request passed down the chain is built from chain.request().newBuilder() with newUrl
        // given to url; the rest of the chain receives it instead of the incoming request.
        return chain.proceed(chain.request().newBuilder()
                .url(newUrl)
                .build());
    }
}
