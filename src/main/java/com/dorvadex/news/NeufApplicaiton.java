/*
 * Application class that, only in the app's main process, sets up image loading, the component
 * initializer and the Umeng analytics and share SDK. It also keeps static platform keys that other
 * screens read, for example MyOrderActivity's use of wechatAppId for WeChat Pay.
 */
package com.dorvadex.news;

import android.content.Context;

import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.util.ComponentInitializer;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * 应用入口：主进程中在任何页面之前初始化图片加载、微信 API 与友盟统计/分享。
 */
public class NeufApplicaiton extends BaseApplication {
    /** 第三方平台分配的应用标识，此处为占位值 */
    public static String wechatAppId = "wx_app_id";
    public static String weiboAppKey = "weibo_app_key";
    /** 微博授权回调地址 */
    public static String baseUrl = AppConfig.SITE_URL;

    public static NeufApplicaiton getInstance() {
        return (NeufApplicaiton) instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app skip all of the SDK setup below.
        if (isMainProcess()) {
            ImageLoaderHelper.initImageLoader();
            ComponentInitializer.getInstance().init(this);
            UMConfigure.init(this, "umeng_app_key", "dorvadex", UMConfigure.DEVICE_TYPE_PHONE, null);
            PlatformConfig.setWeixin(wechatAppId, "");
            PlatformConfig.setSinaWeibo(weiboAppKey, "", baseUrl);
        }
    }
}
