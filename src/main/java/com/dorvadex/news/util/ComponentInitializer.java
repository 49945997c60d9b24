package com.dorvadex.news.util;

import android.content.Context;

import com.dorvadex.news.NeufApplicaiton;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 第三方组件初始化（微信）
 * init runs once at app start; the registered IWXAPI is then shared, e.g. by the WeChat login.
 */
public class ComponentInitializer {
    private static ComponentInitializer instance;
    private IWXAPI wxApi;

    private ComponentInitializer() {
    }

    public static synchronized ComponentInitializer getInstance() {
        if (instance == null) {
            instance = new ComponentInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, NeufApplicaiton.wechatAppId, true);
        wxApi.registerApp(NeufApplicaiton.wechatAppId);
    }

    /**
     * 已注册的微信API，init之前为null
     */
    public IWXAPI getWxApi() {
        return wxApi;
    }
}
