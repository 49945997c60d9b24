/*
 * Static pass-throughs to Glide's singleton: cache-directory lookups, access to the Glide
 * instance, test hooks that replace or tear it down, and request-manager lookups for each kind of
 * host. Each getRequestManager casts Glide's result to ImageRequestManager, so Glide must be
 * building that type.
 */
package com.dorvadex.news.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Glide图片加载工具类
 */
public final class GlideUtils {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private GlideUtils() {
    }

    /**
     * @see Glide#getPhotoCacheDir(Context)
     */
    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        // Callers must handle a null directory.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * @see Glide#getPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getCacheDirNamed(@NonNull Context context, @NonNull String cacheDirNamed) {
        return Glide.getPhotoCacheDir(context, cacheDirNamed);
    }

    /**
     * @see Glide#get(Context)
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        // Builds the singleton on first use and returns that same instance afterwards.
        return Glide.get(context);
    }

    /**
     * @see Glide#init(Glide)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    @Deprecated
    public static void initGlide(Glide glide) {
        // Replaces the singleton with the given instance; meant for tests only.
        Glide.init(glide);
    }

    /**
     * @see Glide#init(Context, GlideBuilder)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlideWithOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * @see Glide#tearDown()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        // Drops the singleton, so the next getGlide call builds a new one.
        Glide.tearDown();
    }

    /**
     * @see Glide#with(Context)
     */

    @NonNull
    public static ImageRequestManager getRequestManager(@NonNull Context context) {
        // If Glide returns a plain RequestManager, the cast throws ClassCastException; every
        // overload below runs the same cast.
        return (ImageRequestManager)Glide.with(context);
    }

    /**
     * @see Glide#with(Activity)
     */

    @NonNull
    public static ImageRequestManager getRequestManager(@NonNull Activity activity) {
        return (ImageRequestManager)Glide.with(activity);
    }

    /**
     * @see Glide#with(android.support.v4.app.FragmentActivity)
     */

    @NonNull
    public static ImageRequestManager getRequestManager(@NonNull FragmentActivity activity) {
        return (ImageRequestManager)Glide.with(activity);
    }

    /**
     * @see Glide#with(Fragment)
     */

    @NonNull
    public static ImageRequestManager getRequestManager(@NonNull Fragment fragment) {
        return (ImageRequestManager)Glide.with(fragment);
    }

    /**
     * @see Glide#with(android.support.v4.app.Fragment)
     */

    @NonNull
    public static ImageRequestManager getRequestManager(@NonNull android.support.v4.app.Fragment fragment) {
        return (ImageRequestManager)Glide.with(fragment);
    }

    /**
     * @see Glide#with(View)
     */

    @NonNull
    public static ImageRequestManager getRequestManager(@NonNull View view) {
        return (ImageRequestManager)Glide.with(view);
    }
}
