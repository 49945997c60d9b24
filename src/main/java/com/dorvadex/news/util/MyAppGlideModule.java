package com.dorvadex.news.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Keeps all default Glide options because no AppGlideModule method is overridden.
 */
public final class MyAppGlideModule extends AppGlideModule {


}
