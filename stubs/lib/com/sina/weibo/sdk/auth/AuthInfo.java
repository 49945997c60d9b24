// Plain stand-in for the Weibo SDK's AuthInfo, written from this app's calls: the app key, redirect
// URL and scope of a sign-in (not used by this stand-in).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
