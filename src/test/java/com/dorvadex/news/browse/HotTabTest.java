/*
 * Opens the hot tab, checks that its first page holds 10 rows, and checks that tapping a row opens
 * the article whose stored title matches that row's title.
 */
package com.dorvadex.news.browse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvadex.news.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HotTabTest {

    @Test
    public void theHotListShowsItsFirstPageAndARowOpensItsArticle() {
        Phone phone = Browse.main();
        phone.click("main_tab_hot").waitForNetwork();
        assertEquals(10, ((RecyclerView) phone.find("fragment_hot_list_rv")).getAdapter().getItemCount());

        // Index 1 picks the second row for both the title and the click, so both refer to the same
        // article.
        String title = ((TextView) phone.find("refresh_item_title_tv", 1)).getText().toString();
        phone.click("refresh_layout_rootll", 1);
        assertEquals(title, Phone.server().store().findArticle(Browse.openedArticle(phone)).title);
    }
}
