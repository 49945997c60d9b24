/*
 * Checks that a paid article stays closed on every path except a code from the member's own paid
 * order for that article, consumed on the server. A guest's pay tap leads to login; a signed-in
 * member then tries an empty code, an unknown code, a code already used and a code for another
 * article, each turned away with its own single toast while the enter sheet stays. Codes for those
 * cases come from a second member, and an unpaid Alipay order is shown to create no codes. Only
 * after a paid order does the prefilled code open the article.
 */
package com.dorvadex.news.paid;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.login.LoginActivity;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.dorvadex.news.paid.PaidArticle.open;
import static com.dorvadex.news.paid.PaidArticle.store;
import static com.dorvadex.news.paid.PaidArticle.topay;
import static com.dorvadex.news.paid.PaidJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The purchase check: a paid article opens only through a code made for a paid order and consumed on the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {

    /**
     * The purchase flows set billing to paid, so each test leaves it unpaid for the next.
     */
    @After
    public void billingAnswersUnpaidAgain() {
        PayTask.answerPaid(false);
    }

    /**
     * Joining the new toasts with a bar and comparing the result to one message requires exactly
     * one toast, and the final find requires the enter sheet to still be open.
     */
    private static void confirm(Phone phone, String code, String message) {
        phone.type("enter_readcode_et", code);
        phone.newToasts();
        phone.click("enter_readcode_confirm_btn").waitForNetwork();
        assertEquals(message, String.join("|", phone.newToasts()));
        phone.find("enter_readcode_et");
    }

    @Test
    public void loggedOutNoCodeWrongCodeUsedCodeAndUnpaidOrderKeepItClosed_onlyAConsumedCodeOpens() throws Exception {
        PaidArticle.grantPayPermissions();
        Phone guest = new Phone().start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        open(guest, 122);
        // Without a signed-in member the pay button leads to the login screen.
        topay(guest);
        guest.top(LoginActivity.class);

        // Another member supplies the rejected codes: one already consumed for 122 and one unused
        // but made for article 123.
        UserInfo other = Phone.signIn("13940000101");
        String usedCode = PaidArticle.unusedCode(other.getId(), PaidArticle.paidOrder(other.getId(), 122, 1).id);
        RetrofitClient.getInstance().createApiService().consumeLicence(122, usedCode, String.valueOf(other.getId())).blockingFirst();
        String otherArticleCode = PaidArticle.unusedCode(other.getId(), PaidArticle.paidOrder(other.getId(), 123, 1).id);

        Phone phone = new Phone();
        UserInfo member = Phone.signIn("13940000102");
        open(phone, 122);
        topay(phone);
        // The new member has no codes, so the field starts empty.
        assertEquals("", text(phone, "enter_readcode_et"));
        confirm(phone, "", "阅读码不存在");
        confirm(phone, "WRONG123", "阅读码不存在");
        confirm(phone, usedCode, "阅读码已被使用");
        confirm(phone, otherArticleCode, "该阅读码不适用于本文");

        // Choosing the first tier and paying while billing answers unpaid leaves that order at
        // status 0 with no licences.
        phone.click("enter_readcode_buy_now_btn").click("article_purchase_rl1").click("readcode_confirm_btn");
        phone.click("choose_pay_alipay_tv").waitFor(1);
        List<Store.Order> orders = store().getOrders(member.getId());
        assertEquals(0, orders.get(0).payStatus);
        assertTrue(store().getLicences(member.getId()).isEmpty());
        assertFalse(store().isPurchased(member.getId(), 122));

        // Only this paid order makes a code, and the next pay tap fills it in; confirming it
        // closes the sheet and opens the article.
        String code = PaidArticle.unusedCode(member.getId(), PaidArticle.paidOrder(member.getId(), 122, 1).id);
        topay(phone);
        assertEquals(code, text(phone, "enter_readcode_et"));
        phone.click("enter_readcode_confirm_btn").waitForNetwork();
        assertTrue(phone.findAll("enter_readcode_et").isEmpty());
        assertTrue(store().isPurchased(member.getId(), 122));
    }
}
