// Plain stand-in for the Weibo SDK's SsoHandler, written from this app's calls: there is no Weibo
// app here, so authorize(listener) answers on the main looper onFailure(a message that Weibo is not
// installed), unless a test has called handOver(token, uid): then it answers onSuccess with them.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private static String handedToken;
    private static String handedUid;

    public SsoHandler(Activity activity) {
    }

    /**
     * For tests only: emulate a signed-in Weibo app. Later authorize calls answer onSuccess with this
     * access token and uid; a null accessToken clears it (authorize fails again).
     */
    public static synchronized void handOver(String accessToken, String uid) {
        handedToken = accessToken;
        handedUid = accessToken == null ? null : uid;
    }

    public void authorize(final WbAuthListener listener) {
        final String token;
        final String uid;
        synchronized (SsoHandler.class) {
            token = handedToken;
            uid = handedUid;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) {
                Oauth2AccessToken accessToken = new Oauth2AccessToken();
                accessToken.setToken(token);
                accessToken.setUid(uid);
                listener.onSuccess(accessToken);
            } else {
                listener.onFailure(new WbConnectErrorMessage("未安装微博客户端"));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
