/*
 * Thin wrapper over android.util.Log. Each level checks the debug flag first, replaces a blank tag
 * and turns the message into a non-null string. The logException overloads route through error,
 * which logs the throwable's text together with its stack trace.
 */
package com.dorvadex.news.util.log;

import android.text.TextUtils;
import android.util.Log;

import com.dorvadex.news.api.AppConfig;

/**
 * 日志工具类，封装android.util.Log
 * Output follows AppConfig.DEBUG_MODE, so a build without the debug flag logs nothing. An empty or
 * null tag is replaced by AppConstants.appTag.
 */
public class Logger {

    private static boolean isEnabled() {
        // Boolean.TRUE.equals treats a null flag as off instead of throwing on unboxing.
        return Boolean.TRUE.equals(AppConfig.DEBUG_MODE);
    }

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? AppConstants.appTag : tag;
    }

    public static void info(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log is never given null.
        if (isEnabled()) Log.i(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) Log.d(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isEnabled()) Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, Throwable throwable) {
        // The throwable's toString becomes the message, and the throwable itself supplies the
        // stack trace.
        if (isEnabled()) Log.e(tag(tag), String.valueOf(throwable), throwable);
    }

    public static void logException(Throwable throwable) {
        // A null tag makes tag() pick the default tag.
        error(null, throwable);
    }

    public static void logException(String tag, Exception e) {
        error(tag, e);
    }
}
