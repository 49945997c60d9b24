package com.dorvadex.news.util;

import android.content.Context;

import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseApplication;

import java.io.File;

/**
 * 应用存储目录
 * Folders lie in the app's own storage (external files dir, else internal files dir), so no storage
 * permission is needed. The download folder matches res/xml/update_file_paths.xml.
 */
public class StorageUtil {

    /**
     * 下载目录（已创建）
     */
    public static File getDownloadDir() {
        return getAppDir(AppConfig.DOWNLOAD_DIR);
    }

    /**
     * 应用存储下的子目录（已创建），subPath如AppConfig.CACHE_DIR
     */
    static File getAppDir(String subPath) {
        Context context = BaseApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return FileUtil.getOrCreateDir(root.getPath() + subPath);
    }
}
