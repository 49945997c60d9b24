/*
 * Robolectric tests of the account rules that need no successful login: the input checks on the
 * login, register and register-with-password screens, and the path from a server envelope to a
 * BaseObserver callback. The UI test drives a Phone through tap, which returns the toasts one tap
 * produced, and compares them with said, which resolves string resource ids. The envelope test
 * parses JSON with Gson, maps it through HttpResultfunc and records which callback fired. It also
 * checks UserManager's logged-out default and that a saved user is read back as a separate object.
 */
package com.dorvadex.news.account;

import android.content.Intent;
import android.text.TextUtils;

import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResult;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.login.LoginActivity;
import com.dorvadex.news.login.RegisterActivity;
import com.dorvadex.news.login.RegisterWithPwdActivity;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.util.UserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /** Taps after a second, as the register screens drop taps closer than that. */
    private static List<String> tap(Phone phone, String id) {
        // Returning newToasts right after the network wait gives the assertion only what this tap
        // showed.
        phone.waitFor(1).click(id).waitForNetwork();
        return phone.newToasts();
    }

    private static List<String> said(int... messages) {
        List<String> texts = new ArrayList<>();
        // Each id is resolved through the application, so the checks follow the string resources
        // rather than fixed text; order is kept, so said(a, b) lists a then b.
        for (int message : messages) texts.add(RuntimeEnvironment.getApplication().getString(message));
        return texts;
    }

    @Test
    public void inputChecksShowTheirMessageAndSendNothing() {
        Phone phone = LoginTest.openLogin();
        // Drains any toasts left over from opening the screen, so the first tap sees only its own.
        phone.newToasts();
        assertEquals(said(R.string.login_error_invalid_phone_null), tap(phone, "login_btn"));
        // Seven digits, "1391000", is too short for a phone number, so the format check fires
        // before the password check.
        phone.type("login_mid_username_et", "1391000");
        assertEquals(said(R.string.comm_error_invalid_phone), tap(phone, "login_btn"));
        phone.type("login_mid_username_et", "13910000009");
        assertEquals(said(R.string.login_error_password_null), tap(phone, "login_btn"));
        // A five-character password fails the length rule even though the number is now valid.
        phone.type("login_mid_pwd_et", "12345");
        assertEquals(said(R.string.comm_error_pwd_length), tap(phone, "login_btn"));
        phone.click("login_mid_phone_tab_tv");
        // On the SMS tab the same field takes the code, and the earlier "12345" no longer counts,
        // so the code is reported empty.
        assertEquals(said(R.string.login_error_verify_null), tap(phone, "login_btn"));
        phone.type("login_mid_pwd_et", "12345");
        assertEquals(said(R.string.comm_error_verify_length), tap(phone, "login_btn"));
        phone.type("login_mid_username_et", "");
        // With the number cleared, the get-code button reports the missing number instead of
        // requesting a code.
        assertEquals(said(R.string.login_error_invalid_phone_verify), tap(phone, "login_mid_verify_tv"));
        phone.type("login_mid_username_et", "23910000009");
        // Eleven digits starting with 2 still fail the phone check.
        assertEquals(said(R.string.comm_error_invalid_phone), tap(phone, "login_mid_verify_tv"));
        // A rejected number leaves the get-code button enabled, so no countdown started.
        assertTrue(phone.find("login_mid_verify_tv").isEnabled());
        phone.top(LoginActivity.class);

        phone.click("register_btn");
        assertEquals(said(R.string.login_error_invalid_phone_verify), tap(phone, "register_btn"));
        // Ten digits on the register screen give the same invalid-phone message as login.
        phone.type("register_mid_username_tv", "1391000000");
        assertEquals(said(R.string.comm_error_invalid_phone), tap(phone, "register_btn"));
        phone.top(RegisterActivity.class);

        // Opens the password step directly with the number in USER_NAME, so no code is requested
        // first.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), RegisterWithPwdActivity.class).putExtra("USER_NAME", "13910000009"));
        assertEquals(said(R.string.login_error_verify_null), tap(phone, "register_btn"));
        phone.type("register_verify_et", "12345");
        assertEquals(said(R.string.comm_error_verify_length), tap(phone, "register_btn"));
        phone.type("register_verify_et", "123456");
        // A six-digit code passes, so an empty password field is what now fails the length rule.
        assertEquals(said(R.string.comm_error_pwd_length), tap(phone, "register_btn"));
        phone.type("register_pwd_et", "12345");
        assertEquals(said(R.string.comm_error_pwd_length), tap(phone, "register_btn"));
        phone.top(RegisterWithPwdActivity.class);
        // None of the rejected taps created a member on the server.
        assertNull(Phone.server().store().findMemberByAccount("13910000009"));
    }

    /** What a BaseObserver got for an envelope through HttpResultfunc: next / null / toast. */
    private static List<String> observe(String envelope) {
        // The TypeToken keeps String as the data type, so data:'135' parses as the text 135.
        HttpResult<String> result = new Gson().fromJson(envelope, new TypeToken<HttpResult<String>>() {}.getType());
        List<String> seen = new ArrayList<>();
        // Observable.just emits on the calling thread with no scheduler, so seen is complete
        // before observe returns.
        Observable.just(result).map(new HttpResultfunc<String>()).subscribe(new BaseObserver<String>() {
            @Override
            public void onStart(Disposable d) {
            }

            @Override
            public void onNext(String data) {
                seen.add("next " + data);
            }

            @Override
            protected void onNullError() {
                seen.add("null");
            }

            @Override
            protected void showToast(String error) {
                seen.add("toast " + error);
            }
        });
        return seen;
    }

    @Test
    public void envelopeCodesReachTheObserverAndTheLoggedOutUserIsMinusOne() {
        assertEquals("[next 135]", observe("{code:10000, msg:'ok', data:'135'}").toString());
        // Success with null data goes to onNullError, not onNext.
        assertEquals("[null]", observe("{code:10000, msg:'ok', data:null}").toString());
        // For 10001 the toast is a fixed message, not the server's msg; for 10003 the server's msg
        // is passed through.
        assertEquals("[toast 出问题啦]", observe("{code:10001, msg:'无数据'}").toString());
        assertEquals("[toast 账号或密码错误]", observe("{code:10003, msg:'账号或密码错误'}").toString());
        // No broadcast has been sent before the 10007 case, so the one read next comes from it.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals("[toast 登录已失效]", observe("{code:10007, msg:'登录已失效'}").toString());
        assertEquals("com.dorvadex.invalidtoken", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The invalidtoken broadcast leads to its own toast on the phone, separate from the
        // observer's.
        assertEquals("[账号已过期，请重新登录]", new Phone().newToasts().toString());

        UserInfo loggedOut = UserManager.getInstance().getUser();
        // With nothing saved, getUser returns a user with id -1 and an empty token rather than
        // null.
        assertEquals(-1, loggedOut.getId());
        assertTrue(TextUtils.isEmpty(loggedOut.getToken()));
        UserInfo user = new UserInfo();
        user.setId(42);
        user.setToken("t42");
        user.setNickName("四十二");
        UserManager.getInstance().saveUserInfo(user);
        new Phone();
        UserInfo loaded = UserManager.getInstance().getUser();
        // The user read back has the saved fields but is a different object from the one passed to
        // saveUserInfo.
        assertNotSame(user, loaded);
        assertEquals("42 t42 四十二", loaded.getId() + " " + loaded.getToken() + " " + loaded.getNickName());
    }
}
