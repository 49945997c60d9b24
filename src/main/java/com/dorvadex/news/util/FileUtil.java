/*
 * File helpers that create folders and turn a Uri into a readable file path. For content Uris,
 * getRealPathFromUri first asks the provider for a file path. If none comes back, or the file
 * cannot be read, it copies the stream into the app cache and returns that copy's path.
 */
package com.dorvadex.news.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.dorvadex.news.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 创建目录（包括父目录），返回该目录
     */
    public static File getOrCreateDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Uri转文件路径：file:直接取路径；content:先查MediaStore的DATA列，没有（或不可读）时把内容复制到缓存目录
     *
     * @return 文件路径，复制失败时为null
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Every scheme other than content, including file and a missing scheme, returns the Uri's
        // path unchanged.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryDataColumn(context, uri);
        // A path that is given but not readable by this app is treated like no path at all.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor; a null cursor skips the block and yields null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the provider did not return the column.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // Some providers reject a projection with a column they do not have.
            Logger.logException(e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // With no MIME type or no known extension the copy is named without a suffix.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // The timestamp in the name gives each copy its own file in the cache dir.
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis()
                + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Logger.logException(e);
            return null;
        }
    }
}
