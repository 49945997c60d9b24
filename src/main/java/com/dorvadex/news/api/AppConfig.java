package com.dorvadex.news.api;

import com.dorvadex.news.BuildConfig;

import java.util.HashMap;

/**
 * 应用程序配置类
 */
public class AppConfig {
    /**
     * API_URL keeps SITE_URL's trailing slash and adds "api/", so relative endpoint paths resolve
     * beneath it. SITE_URL is set by the build (Maven property site.url, default the site's host).
     */
    public static final String SITE_URL = BuildConfig.SITE_URL;
    public static final String API_URL = SITE_URL + "api/";
    public static final String ROOT_DIR = "/dorvadex";
    /**
     * Built by concatenation: CACHE_DIR is "/dorvadex/cache" and DOWNLOAD_DIR is
     * "/dorvadex/download".
     */
    public static final String CACHE_DIR = ROOT_DIR + "/cache";
    public static final String DOWNLOAD_DIR = ROOT_DIR + "/download";

    /** actions **/
    public static final String ACTION_LOGIN = "com.dorvadex.login";
    public static final String ACTION_INVALID_TOKEN = "com.dorvadex.invalidtoken";
    public static final String ACTION_NOT_LOGIN = "com.dorvadex.notlogin";


    public static final Boolean DEBUG_MODE = BuildConfig.DEFAULT_FLAG;

    /**** 缓存部分 ****/
    public static HashMap<Long,String> nameCache = new HashMap<>();


}
