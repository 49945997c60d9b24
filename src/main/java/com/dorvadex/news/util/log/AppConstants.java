/*
 * Holds two log tag strings, one for HTTP debugging and one for the whole app.
 */
package com.dorvadex.news.util.log;

/**
 * app相关静态常量
 */
public class AppConstants {
	public static final String httpLogTag = "LOG_HTTP"; // 接口调试标示
	public static final String appTag = "cjj";
}
