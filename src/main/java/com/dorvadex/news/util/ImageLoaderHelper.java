/*
 * Sets up one shared Universal Image Loader instance for the app and supplies display option sets
 * for the UI. initImageLoader builds a configuration with a weak-reference memory cache and an LRU
 * disk cache, then initializes the shared ImageLoader. The loader should be initialized this way
 * before it is used. Each option method builds a new DisplayImageOptions with RGB_565 bitmaps,
 * memory and disk caching, and one placeholder drawable for its screen type.
 */
package com.dorvadex.news.util;

import android.graphics.Bitmap;

import com.dorvadex.news.R;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.util.log.Logger;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;

/**
 * Desc: UIL图片载入工具类，用于ui层图片载入的一些规则设置，包括图片的显示设置、大小设置、缓存设置等等
 */

public class ImageLoaderHelper {
    /**
     * Set to the library singleton when the class loads; it is public and not final, so code
     * elsewhere can reassign it, which is why getImageLoader checks for null.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    public static ImageLoader getImageLoader() {
        // Fetches the singleton again only if the field has been set to null; otherwise the
        // current field value is returned as is.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }

    /**
     * 初始化图片载入类
     */
    public static void initImageLoader() {
        // The configuration is built and applied only while imageLoader.isInited() returns false.
        if (!imageLoader.isInited()) {
            imageLoader.init(buildLoaderConfig());
        }
    }

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, passed to diskCache together with CacheDirectory.get().
     */
    public static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * 配置图片载入工具
     *
     * @return ImageLoaderConfiguration 图片缓存策略
     */
    private static ImageLoaderConfiguration buildLoaderConfig() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(BaseApplication.getInstance());
        // WeakMemoryCache keeps bitmaps through weak references, so the garbage collector can
        // reclaim them under memory pressure. The size given here is 2 * 1024 * 1024 = 2,097,152
        // bytes. Denying multiple sizes keeps only one decoded size per image in memory.
        builder.memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory();
        // If this throws IOException, the error is logged, and the configuration is still built
        // and returned without this diskCache call.
        try {
            // The LruDiskCache constructor declares IOException. HashCodeFileNameGenerator names
            // each cached file from the hash code of its image URI.
            builder.diskCache(new LruDiskCache(CacheDirectory.get(), new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator(), MAX_DISK_CACHE_SIZE));
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(ImageLoaderHelper.class.getName(), e.getMessage());
        }
        // builder.writeDebugLogs() is called only in debug builds.
        if (AppConfig.DEBUG_MODE) {
            builder.writeDebugLogs();
        }
        return builder.build();
    }

    /**
     * @return DisplayImageOptions
     */
    public static DisplayImageOptions bannerOptions() {
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel. For example, a
        // 1080x400 banner takes 864,000 bytes instead of 1,728,000. The same placeholder covers an
        // empty URI, a failed load, and loading in progress.
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.default_banner)
                .showImageOnFail(R.mipmap.default_banner)
                .showImageOnLoading(R.mipmap.default_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Unlike the other option sets, this one makes no showImageOnLoading(resource) call.
     */
    public static DisplayImageOptions splashOptions() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.splash_default_bg)
                .showImageOnFail(R.mipmap.splash_default_bg)
                .build();
    }

    /**
     * Uses the same structure as bannerOptions, with the photo placeholder in all three states.
     */
    public static DisplayImageOptions photoOptions() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.ic_photo_default)
                .showImageOnLoading(R.mipmap.ic_photo_default)
                .showImageOnFail(R.mipmap.ic_photo_default)
                .build();
    }

    public static DisplayImageOptions channelOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.chan_default_bg)
                .showImageOnFail(R.mipmap.chan_default_bg)
                .showImageOnLoading(R.mipmap.chan_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }


}
