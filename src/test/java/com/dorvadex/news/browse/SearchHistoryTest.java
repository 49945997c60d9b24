/*
 * Types a run of search words into the search screen, then checks the history saved in
 * SettingsStore, the history entries shown as the unsubmitted text changes, and the clear action
 * emptying both the list and the store.
 */
package com.dorvadex.news.browse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvadex.news.Phone;
import com.dorvadex.news.main.search.SearchActivity;
import com.dorvadex.news.util.prefs.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The saved search words: at most five, the oldest dropped, a repeat moved last, trimmed, blanks skipped. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void theHistoryKeepsTheLastFiveDistinctWordsAndShowsThoseContainingTheText() {
        Phone phone = new Phone().start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).waitForNetwork();
        // Traced: a1, b2, then a1 again moves a1 last, giving b2 a1. " c3 " is saved trimmed as
        // c3, and the blank entry is skipped. d4, e5 and f6 bring the count to six, so the oldest,
        // b2, is dropped, leaving a1 c3 d4 e5 f6.
        for (String word : new String[]{"a1", "b2", "a1", " c3 ", "   ", "d4", "e5", "f6"}) {
            phone.type("et_search", word + "\n").waitForNetwork();
        }
        assertEquals(Arrays.asList("a1", "c3", "d4", "e5", "f6"), SettingsStore.getSearchHistory().getList());
        // After a submitted search the history panel is hidden.
        Browse.assertShown(false, phone.top().findViewById(com.dorvadex.news.R.id.search_histroy_sv));

        // Typing without a newline only filters: empty text shows every saved word, "3" shows just
        // c3, and "x" shows none, in which case the clear button is hidden as well.
        phone.type("et_search", "");
        assertEquals(Arrays.asList("a1", "c3", "d4", "e5", "f6"), shown(phone));
        phone.type("et_search", "3");
        assertEquals(Arrays.asList("c3"), shown(phone));
        phone.type("et_search", "x");
        assertEquals(Arrays.asList(), shown(phone));
        Browse.assertShown(false, phone.find("search_histroy_sv").findViewById(com.dorvadex.news.R.id.tv_clear));

        phone.type("et_search", "");
        phone.click("tv_clear");
        assertEquals(Arrays.asList(), shown(phone));
        assertEquals(0, SettingsStore.getSearchHistory().getList().size());
    }

    /**
     * Collects the texts of the history rows in the order they are found.
     */
    private static List<String> shown(Phone phone) {
        List<String> words = new ArrayList<>();
        for (View item : phone.findAll("search_list_item_tv")) words.add(((TextView) item).getText().toString());
        return words;
    }
}
