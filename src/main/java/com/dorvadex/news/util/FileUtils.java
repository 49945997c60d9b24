/*
 * Reads a whole asset file into a String, with failures logged and turned into an empty result.
 */
package com.dorvadex.news.util;

import android.content.Context;

import com.dorvadex.news.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets文件读取
 */
public class FileUtils {

    /**
     * 读取assets下的文本文件（UTF-8），读取失败时返回""
     */
    public static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding once, after all bytes are collected, keeps multi-byte UTF-8 characters
            // intact even when they span two buffer reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.logException(e);
            return "";
        }
    }
}
