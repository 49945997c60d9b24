/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as text.
 */
package com.dorvadex.news.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Util {

    /**
     * 32位小写十六进制MD5，按UTF-8编码计算
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as ff; %02x pads 0x0a to 0a,
                // giving 16 bytes × 2 = 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Android runtime ships MD5.
            throw new IllegalStateException(e);
        }
    }
}
