/*
 * Holds update info: the version string, whether the update is mandatory, its description and the
 * download link. All are read-only and set by parsing.
 */
package com.dorvadex.news.model;

/**
 * 版本更新信息
 */
public class UpdateModel {

    private String version;
    private boolean forceUpdate;
    private String updateDesc;
    private String url; // apk下载地址

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUrl() {
        return url;
    }
}
