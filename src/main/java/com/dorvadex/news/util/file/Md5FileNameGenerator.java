/*
 * Turns a string into a file name: it hashes the default-charset bytes with the MessageDigest
 * algorithm named by ALGORITHM and writes the digest as a base-36 number.
 */
package com.dorvadex.news.util.file;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

    private static final String ALGORITHM = "";
    /**
     * Base 36 uses the digits 0–9 and then a–z, so 35 gives "z" and 36 gives "10".
     */
    private static final int RADIX = 10 + 26; // 10 digits + 26 letters

    private Md5FileNameGenerator() {
    }

    public static String generateFileName(String input) {
        byte[] md5 = digestMd5(input.getBytes());
        // BigInteger reads the bytes as a signed two's-complement number, and abs() drops the
        // sign, so the name never starts with '-'.
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(RADIX);
    }

    private static byte[] digestMd5(byte[] input) {
        byte[] digest = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance(ALGORITHM);
            algorithm.update(input);
            digest = algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5FileNameGenerator", "getMD5(): " + e.getMessage());
        }
        return digest;

    }
}
