package com.dorvadex.news.paid;

import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.server.Store;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The paid-article steps the tests share: open an on-sale article, tap its page's pay button, buy codes as Alipay would. */
final class PaidArticle {
    private PaidArticle() {
    }

    static Store store() {
        return Phone.server().store();
    }

    /** Opens the article screen for an on-sale article of channel 8 and lets its page load. */
    static ArticleDetailActivity open(Phone phone, long articleId) {
        ArticleModel article = new ArticleModel();
        article.setId(articleId);
        article.setChannelId(8);
        phone.start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailActivity.EXTRA_ARTICLE, article)).waitForNetwork().finishPage();
        return phone.top(ArticleDetailActivity.class);
    }

    static WebView page(Phone phone) {
        return phone.top(ArticleDetailActivity.class).findViewById(R.id.article_detail_html);
    }

    /** The page's pay button: window.native.topay(). */
    static void topay(Phone phone) {
        phone.callPage("native", "topay").waitForNetwork();
    }

    static void grantPayPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A paid Alipay order of the signed-in member for that article (the billing stand-in told to pay); its order. */
    static Store.Order paidOrder(long memberId, long articleId, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("articleId", articleId);
        params.put("licenceCount", count);
        params.put("payType", ArticleDetailActivity.PAY_TYPE_ALIPAY);
        String orderInfo = RetrofitClient.getInstance().createApiService().payOrder(params).blockingFirst().getData();
        PayTask.answerPaid(true);
        try {
            new PayTask(null).payV2(orderInfo, true);
        } finally {
            PayTask.answerPaid(false);
        }
        List<Store.Order> orders = store().getOrders(memberId);
        return orders.get(orders.size() - 1);
    }

    static String unusedCode(long memberId, long orderId) {
        for (Store.Licence licence : store().getLicences(memberId)) {
            if (licence.orderId == orderId && !licence.isUsed()) return licence.code;
        }
        return null;
    }
}
