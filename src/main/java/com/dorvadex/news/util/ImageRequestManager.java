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
import com.bumptech.glide.load.resource.d.c;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Subclass of RequestManager whose named methods return ImageRequest, so callers get the typed
 * request without casting. Each named method calls the super method and casts its result; the
 * overrides below send the short-named methods back to the named ones.
 */
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    protected void a(@NonNull RequestOptions defaultOptions) {
        // An ImageOptions is passed on as is; any other RequestOptions is first given to b of a
        // new ImageOptions, so super.a here only ever receives an ImageOptions.
        if (defaultOptions instanceof ImageOptions) {
            super.a(defaultOptions);
        } else {
            super.a(new ImageOptions().b(defaultOptions));
        }
    }

    @CheckResult
    @NonNull
    public <ResourceType> ImageRequest<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        // The only place in this class that constructs an ImageRequest directly, from the fields a
        // and b and this manager.
        return new ImageRequest<>(a, this, resourceClass, b);
    }

    @NonNull
    public ImageRequestManager applyOptions(@NonNull RequestOptions options) {
        // The cast holds only while super.b returns a ImageRequestManager; any other
        // RequestManager would throw ClassCastException here.
        return (ImageRequestManager) super.b(options);
    }

    @NonNull
    public ImageRequestManager applyBaseOptions(@NonNull RequestOptions options) {
        return (ImageRequestManager) super.c(options);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Bitmap> asBitmap() {
        // These calls must stay qualified with super: the override of k below calls asBitmap, so
        // an unqualified k() would recurse until the stack overflows. The same applies to every
        // named method here.
        return (ImageRequest<Bitmap>) super.k();
    }

    @CheckResult
    @NonNull
    public ImageRequest<c> asGif() {
        return (ImageRequest<c>) super.l();
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.m();
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // The cast holds only if super.b returns an ImageRequest; a plain RequestBuilder would
        // throw ClassCastException.
        return (ImageRequest<Drawable>) super.b(bitmap);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (ImageRequest<Drawable>) super.b(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadString(@Nullable String string) {
        return (ImageRequest<Drawable>) super.b(string);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (ImageRequest<Drawable>) super.b(uri);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadFile(@Nullable File file) {
        return (ImageRequest<Drawable>) super.b(file);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadInteger(@Nullable Integer resourceId) {
        return (ImageRequest<Drawable>) super.b(resourceId);
    }

    @CheckResult
    @Deprecated
    public ImageRequest<Drawable> loadUrl(@Nullable URL url) {
        return (ImageRequest<Drawable>) super.b(url);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (ImageRequest<Drawable>) super.b(model);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadObject(@Nullable Object model) {
        return (ImageRequest<Drawable>) super.b(model);
    }

    @CheckResult
    @NonNull
    public ImageRequest<File> asFile() {
        return (ImageRequest<File>) super.n();
    }

    @CheckResult
    @NonNull
    public ImageRequest<File> downloadFrom(@Nullable Object model) {
        return (ImageRequest<File>) super.c(model);
    }

    @CheckResult
    @NonNull
    public ImageRequest<File> downloadOnly() {
        return (ImageRequest<File>) super.o();
    }

    // Overrides of the library's entry points, so that every request built by it is an ImageRequest.

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Any caller of a(Class), including code holding only a RequestManager reference, gets an
        // ImageRequest from asType.
        return asType(resourceClass);
    }

    /**
     * These overrides keep the Object return type of the methods they replace, so their callers
     * still see an ImageRequest only as Object.
     */
    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Integer resourceId) {
        return loadInteger(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object a(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> b(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> b(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> b(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> b(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> b(@Nullable Integer resourceId) {
        return loadInteger(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> b(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> b(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder<Drawable> b(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> b(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * Routes through applyOptions, which calls super.b; calling b on this instance instead would
     * recurse.
     */
    @Override
    @NonNull
    public RequestManager b(@NonNull RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<File> c(@Nullable Object model) {
        return downloadFrom(model);
    }

    @Override
    @NonNull
    public RequestManager c(@NonNull RequestOptions options) {
        return applyBaseOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Bitmap> k() {
        return asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<c> l() {
        return asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> m() {
        return asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<File> n() {
        return asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<File> o() {
        return downloadOnly();
    }
}
