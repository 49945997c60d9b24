/*
 * Checks the article screen's bottom-bar actions. Each test builds a Phone, signs a member in or
 * stays logged out, and reaches article 101 through openFromHot. It then taps views by id name and
 * checks the counts, the icon resources and the server store. Like and favourite are checked on
 * screen and in the store's status for that member and article, so the screen and the server must
 * agree after every tap. Share checks read the visibility of share_total_ll and the toasts
 * gathered since the previous newToasts call.
 */
package com.dorvadex.news.article;

import android.view.View;
import android.widget.ImageView;

import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.login.LoginActivity;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static com.dorvadex.news.article.ArticleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleActionsTest {

    /**
     * Casts the store's status for this member on article 101 to a map. The tests only look at
     * whether the "liked" and "favorite" keys are present.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> status(UserInfo member) {
        return (Map<String, Object>) store().articleStatus(member.getId(), 101);
    }

    /**
     * Uses the Robolectric drawable shadow to get the resource id the ImageView's drawable was
     * created from, so icons can be compared with R.mipmap constants.
     */
    private static int icon(Phone phone, String idName) {
        return shadowOf(((ImageView) phone.find(idName)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeAndFavouriteToggleIconAndCountAndAnExpiredSessionOpensLogin() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13930000002");
        openFromHot(phone, CITY_RAIL);
        // Both counts are read before any tap, so the later checks are relative to whatever the
        // store already holds for article 101.
        int likes = number(phone, "like_tv");
        int favourites = number(phone, "collect_tv");

        phone.click("like_ll").waitForNetwork();
        assertEquals(likes + 1, number(phone, "like_tv"));
        assertEquals(R.mipmap.ic_like_highlight, icon(phone, "like_iv"));
        assertNotNull(status(me).get("liked"));
        phone.click("collect_ll").waitForNetwork();
        assertEquals(favourites + 1, number(phone, "collect_tv"));
        assertEquals(R.mipmap.ic_collection_heighlight, icon(phone, "collect_iv"));
        assertNotNull(status(me).get("favorite"));

        // The second taps turn both actions off again. Counts and icons must come back exactly to
        // their starting values, and both keys must leave the status map.
        phone.click("like_ll").waitForNetwork();
        phone.click("collect_ll").waitForNetwork();
        assertEquals(likes, number(phone, "like_tv"));
        assertEquals(R.mipmap.ic_like_normal, icon(phone, "like_iv"));
        assertEquals(favourites, number(phone, "collect_tv"));
        assertEquals(R.mipmap.ic_collection_normal, icon(phone, "collect_iv"));
        assertNull(status(me).get("liked"));
        assertNull(status(me).get("favorite"));

        // The saved member now carries a changed token, so the next like tap is expected to end on
        // LoginActivity rather than change the count.
        me.setToken("expired");
        UserManager.getInstance().saveUserInfo(me);
        phone.click("like_ll").waitForNetwork();
        phone.top(LoginActivity.class);
    }

    @Test
    public void loggedOutWriteCommentOpensLogin() {
        Phone phone = new Phone();
        openFromHot(phone, CITY_RAIL);

        // Nobody is signed in here, so the comment button must lead to LoginActivity instead of
        // opening the input bar.
        phone.click("article_send_comment_btn");

        phone.top(LoginActivity.class);
    }

    @Test
    public void sharePanelSharesThroughTheShareStandInAndCancelOrBackCloseIt() {
        Phone phone = new Phone();
        Phone.signIn("13930000003");
        openFromHot(phone, CITY_RAIL);
        // Drains the toasts raised while the article opened, so each loop pass sees only the toast
        // its own share tap produced.
        phone.newToasts();

        // Each row pairs a share button id with the single toast expected after tapping it. The
        // panel must close after every platform tap.
        String[][] platforms = {{"share_wechat_tv", "分享失败未安装微信客户端"},
                {"share_wechat_fre_tv", "分享失败未安装微信客户端"}, {"share_weibo_tv", "分享失败未安装微博客户端"}};
        for (String[] platform : platforms) {
            phone.click("share_ll");
            assertEquals(View.VISIBLE, phone.find("share_total_ll").getVisibility());
            phone.click(platform[0]);
            assertEquals(View.GONE, phone.top().findViewById(R.id.share_total_ll).getVisibility());
            assertEquals(Arrays.asList(platform[1]), phone.newToasts());
        }
        // Cancel and the back key are the other two ways to close the panel. After back,
        // ArticleDetailActivity must still be on top, so back closed only the panel and not the
        // screen.
        phone.click("share_ll").click("share_cancel_btn");
        assertEquals(View.GONE, phone.top().findViewById(R.id.share_total_ll).getVisibility());
        phone.click("share_ll").back();
        assertEquals(View.GONE, phone.top(ArticleDetailActivity.class).findViewById(R.id.share_total_ll).getVisibility());
    }
}
