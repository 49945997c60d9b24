// Plain stand-in for Umeng share's UMImage, written from this app's calls: a share thumbnail by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
