/*
 * Receives WeChat SDK callbacks, both on first start and when re-delivered through onNewIntent. It
 * passes each intent to the shared API held by ComponentInitializer, which calls back onReq or
 * onResp. Authorization responses go to WechatLoginHelper. Every path ends in finish().
 */
package com.dorvadex.news.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvadex.news.util.ComponentInitializer;
import com.dorvadex.news.util.WechatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：把授权结果（SendAuth.Resp）交给 WechatLoginHelper，然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent() calls see the newest callback intent rather than the launching
        // one.
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        // false means no onReq/onResp callback will follow, so the page closes right away.
        if (!ComponentInitializer.getInstance().getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WechatLoginHelper.onAuthResp((SendAuth.Resp) resp);
        }
        finish();
    }
}
