package com.dorvadex.news.util;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WechatLoginHelper {
    public WechatLoginHelper(IWXAPI api) {
    }

    public void login(RequestParamsProvider provider) {
        provider.release();
    }
}
