/*
 * Drives paging of the hot list and of the search results by swiping. swipe(list, true) pulls up
 * for the next page and swipe(list, false) pulls down to reload page 1. Three helpers share the
 * pull loops: noMore finds the footer's no-more image, pullUpUntil pulls up until a row count is
 * reached, and pullUpSeesNoMore pulls up until that image is seen shown during a swipe. Each loop
 * stops after 8 tries, so broken paging fails an assertion instead of hanging.
 */
package com.dorvadex.news.browse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Paging as the lists do it through PullToRefreshLayout and NormalFooterView: page 1 first, a pull up
 * asks for the next page while fewer than totalCount are shown, then only the footer's "no more"
 * shows while it closes; a pull down starts again from page 1; offline a pull up only says so, and
 * a pull up the server fails says so too and keeps the shown results.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {

    /**
     * Restores the network after each test, including a test that failed while offline.
     */
    @After
    public void online() {
        Browse.online(true);
    }

    @Test
    public void theHotListPagesByTenUpToTotalCountThenSaysNoMoreAndPullDownStartsAgain() {
        Phone phone = Browse.main();
        phone.click("main_tab_hot").waitForNetwork();
        RecyclerView.Adapter<?> list = ((RecyclerView) phone.find("fragment_hot_list_rv")).getAdapter();
        // total is the size of the store's article list. The hot list's last page ends there, so
        // after the 20-row step the next pulls must reach exactly total.
        int total = Phone.server().store().getArticles().size();
        assertEquals(10, list.getItemCount());
        pullUpUntil(phone, "fragment_hot_list_rv", list::getItemCount, 20);
        pullUpUntil(phone, "fragment_hot_list_rv", list::getItemCount, total);
        View noMore = noMore(phone, "fragment_hot_list_pla");
        assertTrue(pullUpSeesNoMore(phone, "fragment_hot_list_rv", noMore));
        assertFalse(noMore.isShown());   // gone once the footer closed
        assertEquals(total, list.getItemCount());

        // Pull downs are repeated until the list is back to 10 rows. That shows a pull down
        // restarts at page 1 instead of appending to what is shown.
        for (int i = 0; i < 8 && list.getItemCount() != 10; i++) phone.swipe("fragment_hot_list_rv", false).waitForNetwork();
        assertEquals(10, list.getItemCount());

        Browse.online(false);
        // This call drains the toasts shown so far, so only toasts from the offline pull ups are
        // collected below.
        phone.newToasts();
        List<String> toasts = new ArrayList<>();
        for (int i = 0; i < 8 && toasts.isEmpty(); i++) toasts.addAll(phone.swipe("fragment_hot_list_rv", true).newToasts());
        // Exactly one toast, the network error text, and the list keeps its 10 rows.
        assertEquals(List.of(phone.top().getString(R.string.network_error_tips)), toasts);
        assertEquals(10, list.getItemCount());
    }

    @Test
    public void searchResultsOnOnePageSayNoMoreOnAPullUp() {
        Phone phone = Browse.main();
        phone.click("comm_top_search_iv").waitForNetwork();
        // The trailing newline in the typed text submits the search.
        phone.type("et_search", "城市\n").waitForNetwork();
        AdapterView<?> results = (AdapterView<?>) phone.find("search_artivles_lv");
        // Three results fit on one page, so a pull up must show no-more and add no rows.
        assertEquals(3, results.getCount());
        assertTrue(pullUpSeesNoMore(phone, "search_artivles_lv", noMore(phone, "activity_search_article_prl")));
        assertEquals(3, results.getCount());
    }

    @Test
    public void aFailedPullUpKeepsTheSearchResultsAndTheNextPullUpGoesOn() {
        List<Store.Article> articles = Phone.server().store().getArticles();
        // Adding the suffix to every title makes the search match every article, giving more than
        // one page (10, then 20 rows). The outer finally cuts the suffix off again by its length.
        articles.forEach(a -> a.title += "·速览");
        try {
            Phone phone = Browse.main();
            phone.click("comm_top_search_iv").waitForNetwork();
            phone.type("et_search", "速览\n").waitForNetwork();
            AdapterView<?> results = (AdapterView<?>) phone.find("search_artivles_lv");
            assertEquals(10, results.getCount());
            phone.newToasts();
            List<String> toasts = new ArrayList<>();
            Phone.server().setDown(true);
            try {
                // waitForNetwork runs before newToasts, so the toast from a failed response is
                // collected in the same pass.
                for (int i = 0; i < 8 && toasts.isEmpty(); i++) toasts.addAll(phone.swipe("search_artivles_lv", true).waitForNetwork().newToasts());
            } finally {
                Phone.server().setDown(false);
            }
            // The only toast is the HTTP status line of the failed response.
            assertEquals(List.of("HTTP 503 Service Unavailable"), toasts);
            // State view 3, the error view, stays hidden: a failed pull up keeps the shown results
            // instead of switching the list to its error state.
            assertFalse(((PullToRefreshLayout) phone.find("activity_search_article_prl")).getStateView(3).isShown());
            assertEquals(10, results.getCount());
            // With the server back up, the next pull up goes on from 10 rows to 20.
            pullUpUntil(phone, "search_artivles_lv", results::getCount, 20);
        } finally {
            articles.forEach(a -> a.title = a.title.substring(0, a.title.length() - "·速览".length()));
        }
    }

    private static View noMore(Phone phone, String layout) {
        return ((PullToRefreshLayout) phone.find(layout)).getFooterView().getView().findViewById(R.id.normal_no_more_default_iv);
    }

    /**
     * The loop stops as soon as the count reaches expected. The equality check then fails both
     * when the count falls short and when one pull added more than expected.
     */
    private static void pullUpUntil(Phone phone, String list, IntSupplier count, int expected) {
        for (int i = 0; i < 8 && count.getAsInt() < expected; i++) phone.swipe(list, true).waitForNetwork();
        assertEquals(expected, count.getAsInt());
    }

    /**
     * Returns false if none of 8 pull ups showed the image at any point while the swipe ran.
     */
    private static boolean pullUpSeesNoMore(Phone phone, String list, View noMore) {
        boolean seen = false;
        for (int i = 0; i < 8 && !seen; i++) seen = Browse.shownWhile(noMore, () -> phone.swipe(list, true));
        return seen;
    }
}
