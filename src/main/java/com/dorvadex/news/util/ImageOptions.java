package com.dorvadex.news.util;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type ImageRequestManager keeps as its default options (Glide's generated
 * GlideOptions).
 */
public final class ImageOptions extends RequestOptions implements Cloneable {

    /**
     * RequestOptions.apply returns this object (or its clone), which is an ImageOptions.
     */
    @Override
    @NonNull
    @CheckResult
    public ImageOptions apply(@NonNull RequestOptions other) {
        return (ImageOptions) super.apply(other);
    }
}
