/*
 * Exercises the paid-article jobs under Robolectric: entering a read code, buying codes, paying
 * through Alipay and WeChat, paging through orders and listing an order's codes. Each test signs
 * in its own member, drives the screens through Phone and checks both what is shown and what the
 * server Store reached through PaidArticle.store() holds. Orders and codes are often made directly
 * through the API service or PaidArticle.paidOrder, so a test begins where its job begins rather
 * than clicking through the whole purchase. PayTask.answerPaid is a static switch that every test
 * shares, so the @After hook sets it back to unpaid after each test.
 */
package com.dorvadex.news.paid;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.main.my.MyOrderActivity;
import com.dorvadex.news.main.my.MyReadCodeActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.server.Store;
import com.dorvadex.news.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dorvadex.news.paid.PaidArticle.open;
import static com.dorvadex.news.paid.PaidArticle.store;
import static com.dorvadex.news.paid.PaidArticle.topay;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the paid articles, each from where the job starts. */
@RunWith(RobolectricTestRunner.class)
public class PaidJobsTest {
    /**
     * Application context, used here for string resources, the package name and the clipboard
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Tests that switch billing to paid (the Alipay and order-list tests) would otherwise leave it
     * on, and a later test's payment would succeed unasked.
     */
    @After
    public void billingAnswersUnpaidAgain() {
        PayTask.answerPaid(false);
    }

    /**
     * Reads the one view found for that id; a view that is not a TextView fails with a
     * ClassCastException.
     */
    static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Gathers the text of every view with that id in the order findAll returns them, giving an
     * empty list when none exist; used to read list rows such as codes and order numbers.
     */
    static List<String> texts(Phone phone, String id) {
        List<String> texts = new ArrayList<>();
        for (View view : phone.findAll(id)) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    /**
     * The paid one-code order for article 122 is made before the screen opens, so the enter sheet
     * has a code to fill in.
     */
    @Test
    public void enterCode_payButtonAsksPermissionsFillsTheFirstUnusedCodeAndConfirmOpensTheArticle() throws Exception {
        Phone phone = new Phone();
        UserInfo user = Phone.signIn("13940000001");
        // paidOrder returns the member's newest order and unusedCode picks its first licence not
        // yet used, which is the code the sheet is expected to show.
        String code = PaidArticle.unusedCode(user.getId(), PaidArticle.paidOrder(user.getId(), 122, 1).id);
        ArticleDetailActivity article = open(phone, 122);

        // The first pay tap asks for the phone-state and storage permissions, in that order,
        // before any sheet appears.
        topay(phone);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(article).getLastRequestedPermission().requestedPermissions);
        // Only once the permissions are granted does the enter sheet appear, already holding the
        // member's unused code.
        phone.answerPermissions(true).waitForNetwork();
        assertEquals(code, text(phone, "enter_readcode_et"));

        // Buy-now replaces the enter sheet with the purchase sheet; its cancel closes it without
        // buying anything.
        phone.click("enter_readcode_buy_now_btn");
        assertTrue(phone.findAll("enter_readcode_et").isEmpty());
        phone.click("readcode_cancel_btn");

        // Permissions are granted by now, so this tap goes straight to the enter sheet with the
        // same code.
        topay(phone);
        // Confirming consumes the code on the server, marks article 122 purchased and reloads the
        // page with the member id as a query parameter.
        phone.click("enter_readcode_confirm_btn").waitForNetwork();
        assertTrue(phone.findAll("enter_readcode_et").isEmpty());
        assertTrue(store().findLicence(code).isUsed());
        assertTrue(store().isPurchased(user.getId(), 122));
        assertEquals("https://m.newsly.example/#/article-details/122?memberId=" + user.getId(),
                shadowOf(PaidArticle.page(phone)).getLastLoadedUrl());
        // With the only code used, another pay tap still opens a sheet, one holding
        // readcode_confirm_btn, the purchase sheet's confirm button seen in the next test.
        topay(phone);
        phone.find("readcode_confirm_btn");
    }

    /**
     * Buying needs no code, so the member has none and buy-now leads straight to the priced tiers.
     */
    @Test
    public void buyCodes_sheetPricesTheTiersAndATypedCountShowsTheNotesAndGoesOnToPayWay() throws Exception {
        Phone phone = new Phone();
        Phone.signIn("13940000002");
        PaidArticle.grantPayPermissions();
        open(phone, 123);
        topay(phone);
        phone.click("enter_readcode_buy_now_btn");

        // The four tiers are priced 2.0, 20.0, 200.0 and 1000.0; a typed count is priced at two
        // decimals instead, e.g. 3 codes give 6.00, which matches the first tier's 2.0 per code.
        assertEquals("2.0", text(phone, "article_purchase_total_tv1"));
        assertEquals("20.0", text(phone, "article_purchase_total_tv2"));
        assertEquals("200.0", text(phone, "article_purchase_total_tv3"));
        assertEquals("1000.0", text(phone, "article_purchase_total_tv4"));
        // click returns the phone, so find reads back the same row after the tap.
        assertTrue(phone.click("article_purchase_rl2").find("article_purchase_rl2").isSelected());
        phone.type("other_article_num_et", "3");
        assertEquals("6.00", text(phone, "other_article_price_tv"));
        // Typing a count of its own clears the tier chosen before it.
        assertFalse(phone.find("article_purchase_rl2").isSelected());

        // The notes link opens the shared dialog with the buy_read_code_note_content text, and its
        // right button closes it.
        phone.click("article_purchase_note_tv");
        assertEquals("购买说明", text(phone, "comm_dialog_title"));
        assertEquals(app.getString(R.string.buy_read_code_note_content), text(phone, "comm_dialog_message"));
        phone.click("comm_dialog_right_btn");
        assertTrue(phone.findAll("comm_dialog_title").isEmpty());

        // Confirm closes the purchase sheet and opens the pay-way chooser.
        phone.click("readcode_confirm_btn");
        assertTrue(phone.findAll("readcode_confirm_btn").isEmpty());
        phone.find("choose_pay_alipay_tv");
    }

    /**
     * Runs the same purchase twice on one article, unpaid and then paid, so the paid order is
     * always the newer one.
     */
    @Test
    public void alipay_unpaidLeavesTheOrderPendingAndPaidMakesCodesAndRefillsTheEnterSheet() throws Exception {
        Phone phone = new Phone();
        UserInfo user = Phone.signIn("13940000003");
        PaidArticle.grantPayPermissions();
        open(phone, 124);
        for (boolean paid : new boolean[]{false, true}) {
            PayTask.answerPaid(paid);
            topay(phone);
            // The second tier is the ten-code one, as the licenceCount check below shows.
            phone.click("enter_readcode_buy_now_btn").click("article_purchase_rl2").click("readcode_confirm_btn");
            // Drains earlier toasts so the next newToasts call holds only this payment's.
            phone.newToasts();
            phone.click("choose_pay_alipay_tv").waitFor(1);
            List<Store.Order> orders = store().getOrders(user.getId());
            Store.Order order = orders.get(orders.size() - 1);
            assertEquals(10, order.licenceCount);
            // Unpaid: the order stays at status 0, the cancel toast shows and no enter sheet
            // opens.
            if (!paid) {
                assertEquals(0, order.payStatus);
                assertTrue(phone.newToasts().contains("用户中途取消"));
                assertTrue(phone.findAll("enter_readcode_et").isEmpty());
            } else {
                // Paid: status 1, the success toast, and the enter sheet refills with a code that
                // belongs to this very order.
                assertEquals(1, order.payStatus);
                assertTrue(phone.newToasts().contains("支付成功"));
                String shown = text(phone, "enter_readcode_et");
                assertEquals(order.id, store().findLicence(shown).orderId);
            }
        }
        // Only the paid run made codes, 10 of them, and buying codes alone never marks the article
        // purchased.
        assertEquals(10, store().getLicences(user.getId()).size());
        assertFalse(store().isPurchased(user.getId(), 124));
    }

    /**
     * The WeChat order is created as pay type 2 and stays pending, with no enter sheet, until
     * WeChat's answer arrives.
     */
    @Test
    public void wechat_createsTheOrderForWechatAndItsSuccessAnswerBringsBackTheEnterSheet() throws Exception {
        Phone phone = new Phone();
        UserInfo user = Phone.signIn("13940000004");
        PaidArticle.grantPayPermissions();
        open(phone, 125);
        topay(phone);
        phone.click("enter_readcode_buy_now_btn").click("article_purchase_rl1").click("readcode_confirm_btn");
        phone.click("choose_pay_wechat_tv").waitForNetwork();
        Store.Order order = store().getOrders(user.getId()).get(0);
        assertEquals(2, order.payType);
        assertEquals(0, order.payStatus);
        assertTrue(phone.findAll("enter_readcode_et").isEmpty());

        // WeChat answers the payment to the app's pay entry, through the SDK's own message channel
        PayResp resp = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code; the prepay id carries this order's
        // code after the wx prefix.
        resp.errCode = 0;
        resp.prepayId = "wx" + order.code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addresses the message to this app's WXPayEntryActivity, the class the SDK delivers
        // payment answers to.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // send returns true once the message has been handed to the target activity.
        assertTrue(MMessageActV2.send(phone.top(), args));
        phone.waitForNetwork();

        // After the answer the article screen is on top again with the enter sheet; the article
        // stays unpurchased because no code has been consumed.
        phone.top(ArticleDetailActivity.class);
        phone.find("enter_readcode_et");
        assertFalse(store().isPurchased(user.getId(), 125));
    }

    /**
     * Makes 11 pending Alipay orders straight through the API: even i gives article 123 and odd i
     * gives 122, with counts 1 to 11, so the last one (i = 10) is article 123 with 11 codes.
     */
    @Test
    public void myOrders_pageByPage_repayAPendingOrder_andTitlesOpenItsCodesOrItsArticle() {
        Phone phone = new Phone();
        UserInfo user = Phone.signIn("13940000005");
        for (int i = 0; i < 11; i++) {
            Map<String, Object> params = new HashMap<>();
            params.put("memberId", user.getId());
            params.put("articleId", 123 - i % 2);
            params.put("licenceCount", 1 + i);
            params.put("payType", ArticleDetailActivity.PAY_TYPE_ALIPAY);
            RetrofitClient.getInstance().createApiService().payOrder(params).blockingFirst();
        }
        phone.start(new Intent(app, MyOrderActivity.class)).waitForNetwork();
        RecyclerView list = (RecyclerView) phone.find("activity_my_order_rv");
        // The first page holds 10 rows, so the eleventh needs a load-more swipe.
        assertEquals(10, list.getAdapter().getItemCount());
        // Swipes at most 8 times, stopping as soon as the eleventh row has arrived.
        for (int i = 0; i < 8 && list.getAdapter().getItemCount() < 11; i++) phone.swipe("activity_my_order_rv", true).waitForNetwork();

        assertEquals(11, list.getAdapter().getItemCount());

        // Row 0 is the newest order, the one made at i = 10; scrolling there and settling makes
        // its pay button clickable.
        list.scrollToPosition(0);
        phone.settle();
        PayTask.answerPaid(true);
        phone.click("refresh_order_action_tv", 0).click("choose_pay_alipay_tv").waitFor(1);
        assertTrue(phone.newToasts().contains("支付成功"));
        // Repaying adds a twelfth order, index 11, with the row's article 123 and count 11; it is
        // paid and its code now heads the list.
        Store.Order paid = store().getOrders(user.getId()).get(11);
        assertEquals(1, paid.payStatus);
        assertEquals(123, paid.articleId);
        assertEquals(11, paid.licenceCount);
        assertEquals(paid.code, texts(phone, "refresh_order_id_tv").get(0));

        // A paid order's title opens its codes, passing the order and article ids as extras.
        phone.click("refresh_order_item_title_tv", 0);
        Intent codes = phone.top(MyReadCodeActivity.class).getIntent();
        assertEquals(paid.id, codes.getLongExtra("ORDERID", 0));
        assertEquals(123, codes.getLongExtra("ARTICLE_ID", 0));
        phone.back();
        // Row 1 is the still-pending order from i = 10, also article 123; a pending order's title
        // opens the article instead.
        phone.click("refresh_order_item_title_tv", 1);
        ArticleModel article = phone.top(ArticleDetailActivity.class).getIntent().getParcelableExtra("ARTICLE");
        assertEquals(123, article.getId());
    }

    @Test
    public void myReadCodes_unusedAndUsedTabsOfAnOrder_andCopyPutsTheCodeOnTheClipboard() {
        Phone phone = new Phone();
        UserInfo user = Phone.signIn("13940000006");
        // A paid order of 3 codes, one of which is consumed through the API, leaves 2 unused and 1
        // used.
        Store.Order order = PaidArticle.paidOrder(user.getId(), 125, 3);
        String used = PaidArticle.unusedCode(user.getId(), order.id);
        RetrofitClient.getInstance().createApiService().consumeLicence(125, used, String.valueOf(user.getId())).blockingFirst();

        phone.start(new Intent(app, MyReadCodeActivity.class).putExtra("ARTICLE_ID", order.articleId)
                .putExtra("ORDERID", order.id)).waitForNetwork();
        // The unused tab's label carries the count, 2 here.
        assertEquals("未使用阅读码(2)", text(phone, "my_readcode_unused_tv"));
        List<String> unused = texts(phone, "refresh_readcode_item_tv");
        assertEquals(2, unused.size());
        assertFalse(unused.contains(used));
        // Copying the second row puts exactly that row's code on the system clipboard.
        phone.click("refresh_readcode_item_copy_tv", 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(unused.get(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The used tab lists only the consumed code and offers no copy button.
        phone.click("my_readcode_used_tv").waitFor(1);
        assertEquals(java.util.Collections.singletonList(used), texts(phone, "refresh_readcode_item_tv"));
        assertTrue(phone.findAll("refresh_readcode_item_copy_tv").isEmpty());
    }
}
