// Plain stand-in for Umeng share's SHARE_MEDIA, written from this app's calls: the platforms it shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
