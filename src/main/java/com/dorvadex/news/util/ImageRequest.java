package com.dorvadex.news.util;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The typed request returned by ImageRequestManager (Glide's generated GlideRequest): a
 * RequestBuilder that also takes request options directly, e.g.
 * GlideUtils.getRequestManager(context).loadString(url).placeholder(res).into(imageView).
 */
public class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    ImageRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * 加载中显示的占位图
     */
    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // getMutableOptions copies the manager's shared default options before the first change.
        this.requestOptions = getMutableOptions().placeholder(resourceId);
        return this;
    }
}
