/*
 * Runs a WeChat sign-in in three steps. login sends the auth request and keeps the caller's
 * provider in a static slot. onAuthResp takes that provider when the auth result comes back. For a
 * successful code it fetches the token and user profile off the callback and hands the merged map
 * to the provider. The slot holds one pending login, so a later login call replaces an earlier one
 * still waiting.
 */
package com.dorvadex.news.util;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.util.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

import io.reactivex.Observable;
import wechat.sns.WechatSnsService;

/**
 * 微信登录：发出授权请求（SendAuth.Req），微信回调 WXEntryActivity 后用 code 换取 access_token、openid
 * 和用户资料，再把 access_token、openid、nickname、headimgurl 交给 RequestParamsProvider.setParams。
 * 请求发不出去（没有微信）或用户取消/拒绝时 release()，换取失败时 reset()。
 */
public class WechatLoginHelper {
    // 等待微信回调的登录
    private static RequestParamsProvider pendingProvider;

    private final IWXAPI api;

    public WechatLoginHelper(IWXAPI api) {
        this.api = api;
    }

    public void login(RequestParamsProvider provider) {
        SendAuth.Req req = new SendAuth.Req();
        // This scope asks for access to the user's profile, which the later user-info call needs.
        req.scope = "snsapi_userinfo";
        // When the request cannot be sent the provider is released at once and no pending login is
        // stored.
        if (!api.sendReq(req)) {
            provider.release();
            return;
        }
        pendingProvider = provider;
    }

    /**
     * WXEntryActivity 收到授权结果
     */
    public static void onAuthResp(SendAuth.Resp resp) {
        // Taking and clearing the slot first means each result is handled once; a result with no
        // pending login is ignored.
        final RequestParamsProvider provider = pendingProvider;
        pendingProvider = null;
        if (provider == null) {
            return;
        }
        // Every non-OK code, such as a cancel or a denial, releases the provider.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            provider.release();
            return;
        }
        final String code = resp.code;
        // fetchParams runs inside the observable, so both network calls happen on the schedulers
        // applyIoMain sets. Success then calls setParams; any exception is logged and calls reset.
        Observable.fromCallable(() -> fetchParams(code))
                .compose(RxSchedulers.applyIoMain())
                .subscribe(provider::setParams, e -> {
                    Logger.logException(e);
                    provider.reset();
                });
    }

    private static HashMap<String, String> fetchParams(String code) {
        HashMap<String, String> params = WechatSnsService.accessToken(NeufApplicaiton.wechatAppId, code);
        // The profile call needs the token and openid from the first reply. Its entries are merged
        // in, and on a shared key the profile value wins.
        params.putAll(WechatSnsService.userInfo(params.get("access_token"), params.get("openid")));
        return params;
    }
}
