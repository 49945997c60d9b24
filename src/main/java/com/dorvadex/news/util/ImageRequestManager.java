package com.dorvadex.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Subclass of RequestManager whose named methods return ImageRequest, so callers get the typed
 * request without casting. Each named method calls the super method and casts its result; the
 * overrides below send the library's entry points back to the named ones. Glide builds it through
 * com.bumptech.glide.GeneratedRequestManagerFactory.
 */
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions defaultOptions) {
        // An ImageOptions is passed on as is; any other RequestOptions is first applied to a new
        // ImageOptions, so super.setRequestOptions here only ever receives an ImageOptions.
        if (defaultOptions instanceof ImageOptions) {
            super.setRequestOptions(defaultOptions);
        } else {
            super.setRequestOptions(new ImageOptions().apply(defaultOptions));
        }
    }

    @CheckResult
    @NonNull
    public <ResourceType> ImageRequest<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        // The only place in this class that constructs an ImageRequest directly, from the fields
        // glide and context and this manager.
        return new ImageRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    public ImageRequestManager applyOptions(@NonNull RequestOptions options) {
        // The cast holds only while super.applyDefaultRequestOptions returns this
        // ImageRequestManager; any other RequestManager would throw ClassCastException here.
        return (ImageRequestManager) super.applyDefaultRequestOptions(options);
    }

    @NonNull
    public ImageRequestManager applyBaseOptions(@NonNull RequestOptions options) {
        return (ImageRequestManager) super.setDefaultRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequest<Bitmap> asBitmap() {
        // These calls must stay qualified with super: an unqualified call would reach the
        // overrides here again and recurse until the stack overflows. The same applies to every
        // named method here.
        return (ImageRequest<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequest<GifDrawable> asGif() {
        return (ImageRequest<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // The cast holds only if super.load returns an ImageRequest; a plain RequestBuilder would
        // throw ClassCastException.
        return (ImageRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (ImageRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadString(@Nullable String string) {
        return (ImageRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (ImageRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadFile(@Nullable File file) {
        return (ImageRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadInteger(@Nullable Integer resourceId) {
        return (ImageRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    public ImageRequest<Drawable> loadUrl(@Nullable URL url) {
        return (ImageRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (ImageRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadObject(@Nullable Object model) {
        return (ImageRequest<Drawable>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequest<File> asFile() {
        return (ImageRequest<File>) super.asFile();
    }

    @CheckResult
    @NonNull
    public ImageRequest<File> downloadFrom(@Nullable Object model) {
        return (ImageRequest<File>) super.download(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequest<File> downloadOnly() {
        return (ImageRequest<File>) super.downloadOnly();
    }

    // Overrides of the library's entry points, so that every request built by it is an ImageRequest.

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Any caller of as(Class), including code holding only a RequestManager reference, gets an
        // ImageRequest from asType.
        return asType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        return loadInteger(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * Routes through applyOptions, which calls super.applyDefaultRequestOptions; calling
     * applyDefaultRequestOptions on this instance instead would recurse.
     */
    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<File> download(@Nullable Object model) {
        return downloadFrom(model);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
        return applyBaseOptions(options);
    }
}
