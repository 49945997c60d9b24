package com.dorvadex.news.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Keeps all default Glide options because no AppGlideModule method is overridden. Glide finds it
 * through com.bumptech.glide.GeneratedAppGlideModuleImpl, which also makes Glide build
 * ImageRequestManager.
 */
public final class MyAppGlideModule extends AppGlideModule {


}
