/*
 * Robolectric tests of logging in by password, by SMS code, through Weibo and through WeChat, and
 * of an expired saved token. Each test drives a Phone against the test server's Store. member
 * registers an account straight on the Store. openLogin reaches the login screen from the main
 * screen's My tab. assertSignedInAs is the shared end check: the saved user, the server-side
 * lookup of its token, the nickname on the My tab and the login broadcast. RegisterTest and
 * AccountRulesTest reuse these helpers.
 */
package com.dorvadex.news.account;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.login.LoginActivity;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.server.Store;
import com.dorvadex.news.util.Md5Util;
import com.dorvadex.news.util.UserManager;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A member registered on the server with this phone and password. */
    static void member(String mobile, String password) {
        Store store = Phone.server().store();
        // The Store keeps the lowercase MD5 of the password and takes a code it issued itself for
        // this mobile under type "1".
        store.register(mobile, Md5Util.md5(password).toLowerCase(), store.makeValidCode("1", mobile));
    }

    /** The main screen, logged out: a tap on the My tab's avatar opens the login screen. */
    static Phone openLogin() {
        Phone phone = new Phone().start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The My tab avatar only leads to login while no user is saved; top then asserts that the
        // login screen is in front.
        phone.click("main_tab_my").click("my_user_civ");
        phone.top(LoginActivity.class);
        return phone;
    }

    /** The saved user is the member of that server account, and its token reaches member-only calls. */
    static void assertSignedInAs(Phone phone, String account) {
        phone.top(MainActivity.class);
        UserInfo user = UserManager.getInstance().getUser();
        Store store = Phone.server().store();
        assertEquals(store.findMemberByAccount(account).id, user.getId());
        // Looking the token up on the server proves it is one the server issued for that same
        // member, not only a value saved locally.
        assertEquals(user.getId(), store.findMemberByToken(user.getToken()).id);
        assertEquals(store.findMemberByAccount(account).nickName, ((TextView) phone.find("my_userName_tv")).getText().toString());
        // The login broadcast may be one of several sent, so any match is enough.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dorvadex.login".equals(i.getAction())));
    }

    @Test
    public void passwordLoginSavesTheTokenAndTheMyTabShowsTheProfile() {
        member("13910000001", "secret1");
        Phone phone = openLogin();
        phone.type("login_mid_username_et", "13910000001").type("login_mid_pwd_et", "secret1").click("login_btn").waitForNetwork();
        assertSignedInAs(phone, "13910000001");
    }

    @Test
    public void smsLoginCountsDownTheGetCodeButtonAndLogsInWithTheCode() {
        member("13910000002", "secret2");
        Phone phone = openLogin();
        phone.click("login_mid_phone_tab_tv").type("login_mid_username_et", "13910000002").click("login_mid_verify_tv").waitForNetwork();
        TextView getCode = (TextView) phone.find("login_mid_verify_tv");
        assertFalse(getCode.isEnabled());
        // The countdown may already have ticked during the network wait, so 60, 59 or 58 are all
        // accepted.
        assertTrue(getCode.getText().toString().matches("(60|59|58)"));
        // SMS-login codes are read under type "2", while registration codes use type "1".
        phone.type("login_mid_pwd_et", Phone.server().store().getValidCode("2", "13910000002")).click("login_btn").waitForNetwork();
        assertSignedInAs(phone, "13910000002");
    }

    @Test
    public void weiboFailsWithoutTheAppAndLogsInWithTheTokenItHandsOver() {
        Phone phone = openLogin();
        phone.click("login_weibo_tv");
        // Without the Weibo client installed, the tap only shows this toast and stays on login.
        assertEquals(Collections.singletonList("未安装微博客户端"), phone.newToasts());
        phone.top(LoginActivity.class);
        // handOver supplies a token and uid for the next Weibo authorisation; the finally clears
        // it so later tests see no Weibo answer.
        SsoHandler.handOver("wb-token-1", "1391000003");
        try {
            phone.click("login_weibo_tv").waitForNetwork();
        } finally {
            SsoHandler.handOver(null, null);
        }
        // Weibo members get the account name "sina:" followed by the uid handed over.
        assertSignedInAs(phone, "sina:1391000003");
    }

    @Test
    public void wechatEndsWithoutTheAppAndLogsInThroughItsAnswer() {
        Phone phone = openLogin();
        phone.newToasts();
        phone.click("login_wechat_tv").top(LoginActivity.class);
        // Without WeChat the tap sends nothing outside the app and shows no toast.
        assertTrue(phone.outside().isEmpty());
        assertTrue(phone.newToasts().isEmpty());

        // a phone with WeChat (signed with the certificate the SDK checks): the request goes to it
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The fake package is signed with the signature read from the SDK, so the SDK treats it as
        // WeChat and sends it the request.
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        phone.click("login_wechat_tv");
        Intent sent = phone.outside().get(0);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request is rebuilt from the sent extras to check that it asks for the userinfo
        // scope.
        SendAuth.Req req = new SendAuth.Req(sent.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // WeChat answers to the app's WXEntryActivity with a code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1391000004";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The answer carries the token key the SDK looks for before it passes the message to the
        // app.
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = answer;
        MMessageActV2.send(app, args);
        phone.waitForNetwork();
        // The server derives the WeChat account from the code's hashCode in hex, so the test
        // builds the expected name the same way.
        assertSignedInAs(phone, "weixin:o" + Integer.toHexString("wx-code-1391000004".hashCode()));
    }

    @Test
    public void anExpiredTokenShowsTheMessageAndOpensTheLoginScreen() {
        UserInfo user = Phone.signIn("13910000007");
        // A token the server never issued, saved as the current user, stands for an expired one.
        user.setToken("expired");
        UserManager.getInstance().saveUserInfo(user);
        // the main screen keeps the My tab beside Home, which asks for the member's profile at once
        Phone phone = new Phone().start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).waitForNetwork();
        // The first message is the one the invalid-token broadcast shows; the second comes from
        // the failed profile request.
        assertEquals("[账号已过期，请重新登录, 登录已失效，请重新登录]", phone.newToasts().toString());
        phone.top(LoginActivity.class);
    }
}
