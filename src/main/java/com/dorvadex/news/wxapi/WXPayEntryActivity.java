/*
 * Receives WeChat payment results. onCreate builds its own IWXAPI from the application's WeChat
 * app id and hands it the launch intent, which leads to onResp. A successful pay response sets a
 * flag in SettingsStore, which the article page reads in onResume. Any other response just closes.
 */
package com.dorvadex.news.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.util.prefs.SettingsStore;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：支付成功时记下，文章页 onResume 时读取。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, NeufApplicaiton.wechatAppId);
        // Nothing will call back for an intent the SDK doesn't handle, so the page closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.e("WXPayEntryActivity", "onResp errCode:" + resp.errCode);
        // Only a pay-type response with ERR_OK sets the flag. A cancel or failure leaves the
        // stored value as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SettingsStore.setWechatPay(true);
        }
        finish();
    }
}
