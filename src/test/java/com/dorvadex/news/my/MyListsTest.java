/*
 * Checks the My tab's likes, favourites and comments lists. Each test signs in with its own
 * number, adds its data straight through ApiService, then opens the tab with myTab and taps a
 * counter to reach the list. There it pages, reloads, retries or opens an article, and rows reads
 * the RecyclerView's row count.
 */
package com.dorvadex.news.my;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.api.ApiService;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.main.my.MyCommentActivity;
import com.dorvadex.news.main.my.MyFavActivity;
import com.dorvadex.news.main.my.MyLikeActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My likes, favourites and comments, opened from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Calls the API directly, outside the UI, to set up likes, favourites and comments before the
     * screens load them.
     */
    private final ApiService api = RetrofitClient.getInstance().createApiService();

    /** The My tab of the main screen. */
    private static Phone myTab(Phone phone) {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        phone.click("main_tab_my").waitForNetwork();
        return phone;
    }

    private static int rows(Phone phone, String list) {
        return ((RecyclerView) phone.find(list)).getAdapter().getItemCount();
    }

    @Test
    public void myLikesListPageByPageRefreshAndOpenTheArticle() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950001001");
        // Twelve likes, articles 101 to 112, make a first page of 10 and a second page of 2.
        for (long id = 101; id <= 112; id++) {
            api.addLike(id, me.getId()).blockingFirst();
        }
        myTab(phone);
        assertEquals("12", ((TextView) phone.find("my_like_tv")).getText().toString());

        phone.click("my_like_tv").waitForNetwork();
        phone.top(MyLikeActivity.class);
        assertEquals(10, rows(phone, "activity_my_like_rv"));
        // Two pull ups are sent, and the list ends at 12 rows: the first page plus the remaining
        // 2.
        phone.swipe("activity_my_like_pla", true).swipe("activity_my_like_pla", true).waitForNetwork();
        assertEquals(12, rows(phone, "activity_my_like_rv"));

        // Two pull downs bring the list back to its first page of 10.
        phone.swipe("activity_my_like_pla", false).swipe("activity_my_like_pla", false).waitForNetwork();
        assertEquals(10, rows(phone, "activity_my_like_rv"));

        // The first row opens article 112, the last one liked.
        phone.click("my_like_adapter_rootrl").waitForNetwork();
        ArticleModel opened = phone.top(ArticleDetailActivity.class).getIntent().getParcelableExtra("ARTICLE");
        assertEquals(112, opened.getId());
    }

    @Test
    public void myFavouritesListAndOpenTheArticle() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950001002");
        api.addFavorite(105, me.getId()).blockingFirst();
        myTab(phone);

        phone.click("my_collect_tv").waitForNetwork();
        phone.top(MyFavActivity.class);
        // The favourites screen uses the same list id, activity_my_like_rv, as the likes screen.
        assertEquals("我的收藏", ((TextView) phone.find("comm_top_title_tv")).getText().toString());
        assertEquals(1, rows(phone, "activity_my_like_rv"));
        phone.click("my_fav_adapter_root_rl").waitForNetwork();
        ArticleModel opened = phone.top(ArticleDetailActivity.class).getIntent().getParcelableExtra("ARTICLE");
        assertEquals(105, opened.getId());
    }

    @Test
    public void myCommentsListAndOpenTheArticleFetchedFirst() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950001003");
        Map<String, Object> comment = new HashMap<>();
        comment.put("memberId", me.getId());
        comment.put("content", "候鸟真美");
        api.postComment(112, comment).blockingFirst();
        myTab(phone);
        assertEquals("1", ((TextView) phone.find("my_comment_tv")).getText().toString());

        phone.click("my_comment_tv").waitForNetwork();
        phone.top(MyCommentActivity.class);
        assertEquals("候鸟真美", ((TextView) phone.find("refresh_comment_item_tv")).getText().toString());
        assertEquals("航拍：冬日湖畔的候鸟", ((TextView) phone.find("refresh_comment_item_title_tv")).getText().toString());
        RecyclerView list = (RecyclerView) phone.find("activity_my_comment_rv");
        // The first row is as wide as the list.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());   // rows span the list

        phone.click("comm_article_ll").waitForNetwork();
        ArticleDetailActivity detail = phone.top(ArticleDetailActivity.class);
        // Opened from a comment, the detail screen gets NEED_REQUEST_URL and fetches the article,
        // whose description is then shown.
        assertTrue(detail.getIntent().getBooleanExtra("NEED_REQUEST_URL", false));
        assertEquals("数千只候鸟在湖畔越冬。", ((TextView) phone.find("article_video_desc_tv")).getText().toString());
    }

    @Test
    public void emptyListRetriesToItsRows() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950001004");
        myTab(phone);
        phone.click("my_like_tv").waitForNetwork();
        // With no likes, the list shows the refresh_error_root_rl view. A like added through the
        // API then makes the tap reload to 1 row.
        phone.find("refresh_error_root_rl");

        api.addLike(103, me.getId()).blockingFirst();
        phone.click("refresh_error_root_rl").waitForNetwork();
        assertEquals(1, rows(phone, "activity_my_like_rv"));
        phone.find("my_like_adapter_rootrl");
    }

    @Test
    public void offlineListShowsTheErrorStateAndRetriesOnceOnline() {
        Phone phone = new Phone();
        UserInfo me = Phone.signIn("13950001005");
        api.addFavorite(104, me.getId()).blockingFirst();
        myTab(phone);
        // Robolectric's ShadowConnectivityManager lets the test set the active network. The
        // current NetworkInfo is kept so the finally block can put it back after nulling it to
        // simulate no connection.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        try {
            phone.click("my_collect_tv").waitForNetwork();
            phone.top(MyFavActivity.class);
            phone.find("refresh_error_root_rl");
        } finally {
            network.setActiveNetworkInfo(online);
        }
        // Back online, the retry tap loads the one favourite added before the tab opened.
        phone.click("refresh_error_root_rl").waitForNetwork();
        assertEquals(1, rows(phone, "activity_my_like_rv"));
    }
}
