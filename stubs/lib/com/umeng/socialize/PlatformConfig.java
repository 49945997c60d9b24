// Plain stand-in for Umeng share's PlatformConfig, written from the application class's calls:
// the platform keys are accepted and not kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
