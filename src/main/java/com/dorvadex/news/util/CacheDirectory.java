/*
 * Returns the cache folder, created if missing, that StorageUtil places under the app's storage
 * root.
 */
package com.dorvadex.news.util;

import com.dorvadex.news.api.AppConfig;

import java.io.File;

/**
 * 图片缓存目录
 */
public class CacheDirectory {

    /**
     * 缓存目录（已创建）
     */
    public static File get() {
        return StorageUtil.getAppDir(AppConfig.CACHE_DIR);
    }
}
