/*
 * Empty FileProvider subclass whose getUriForFile builds the installer's content URIs.
 */
package com.dorvadex.news.util.app;

import android.support.v4.content.FileProvider;

public class UpdateApkFileProvider extends FileProvider {
}
