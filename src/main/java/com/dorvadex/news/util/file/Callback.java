/*
 * Single-method listener that reports a success or failure flag.
 */
package com.dorvadex.news.util.file;

public interface Callback {
    void onResult(boolean result);
}
