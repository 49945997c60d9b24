package com.dorvadex.news.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null and "" are empty; blanks count as content.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 手机号校验：11位数字，以1开头
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
