/*
 * Exercises the error and empty state views of the hot list, a channel page and the search
 * results, either by going offline or by searching for a word no title contains. It then taps the
 * state view before and after removing the cause. The @After method restores the network even when
 * a test stops while offline.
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

import static org.junit.Assert.assertEquals;

/**
 * The lists' empty (2) and error (3) states: a failed first load shows the error view, an empty first
 * page the empty view; tapping either asks for page 1 again.
 */
@RunWith(RobolectricTestRunner.class)
public class StatesTest {

    @After
    public void online() {
        Browse.online(true);
    }

    @Test
    public void aFailedHotListShowsTheErrorViewWhoseTapRetries() {
        Phone phone = Browse.main();
        Browse.online(false);
        phone.click("main_tab_hot").waitForNetwork();
        PullToRefreshLayout layout = (PullToRefreshLayout) phone.find("fragment_hot_list_pla");
        Browse.assertShown(true, layout.getStateView(3));
        // A retry while still offline leaves the error view up.
        phone.click("refresh_error_root_rl").waitForNetwork();
        Browse.assertShown(true, layout.getStateView(3));

        Browse.online(true);
        phone.click("refresh_error_root_rl").waitForNetwork();
        Browse.assertShown(false, layout.getStateView(3));
        assertEquals(10, ((RecyclerView) phone.find("fragment_hot_list_rv")).getAdapter().getItemCount());
    }

    @Test
    public void aFailedChannelPageShowsTheErrorViewWhoseTapRetries() {
        Phone phone = Browse.main();
        Browse.online(false);
        phone.click("要闻").waitForNetwork();
        Browse.assertShown(true, phone.find("refresh_error_root_rl"));
        Browse.online(true);
        phone.click("refresh_error_root_rl").waitForNetwork();
        // The expected row count is the number of store articles with channelId 1, so the retried
        // page must show all of them at once.
        assertEquals(Phone.server().store().getArticles().stream().filter(a -> a.channelId == 1).count(),
                ((RecyclerView) phone.find("fragment_cha_list_rv")).getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithoutResultsShowsTheEmptyViewWhoseTapSearchesAgain() {
        Phone phone = Browse.main();
        phone.click("comm_top_search_iv").waitForNetwork();
        phone.type("et_search", "无此标题\n").waitForNetwork();
        PullToRefreshLayout layout = (PullToRefreshLayout) phone.find("activity_search_article_prl");
        Browse.assertShown(true, layout.getStateView(2));

        // Adding the searched word to article 126's title makes the retried search find exactly
        // that one article. finally restores the title even if the wait throws.
        Store.Article article = Phone.server().store().findArticle(126);
        String title = article.title;
        article.title = title + "无此标题";
        try {
            // The empty view is tapped through the refresh_error_root_rl id, the same root id the
            // error state uses.
            phone.click("refresh_error_root_rl").waitForNetwork();
        } finally {
            article.title = title;
        }
        Browse.assertShown(false, layout.getStateView(2));
        assertEquals(1, ((AdapterView<?>) phone.find("search_artivles_lv")).getCount());
    }
}
