/*
 * Checks the search screen: eight hot words with rank colours, a submitted search that lists
 * results and opens one, the word coming back from history as text is typed, and the same history
 * being reached and cleared from the hot tab's search button. A second test checks the search
 * box's text size in pixels at xhdpi, where one sp is two pixels, both by default and when set
 * through the search_text_size attribute.
 */
package com.dorvadex.news.browse;

import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.main.search.SearchActivity;
import com.dorvadex.news.main.search.views.SearchView;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.util.click.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchShowsHotWordsSearchesListsAndOpensResultsAndRemembersTheWord() {
        Phone phone = Browse.main();
        phone.click("comm_top_search_iv").waitForNetwork();
        phone.top(SearchActivity.class);
        AdapterView<?> hot = (AdapterView<?>) phone.find("search_hot_lv");
        assertEquals(8, hot.getCount());
        // The first three ranks each have their own colour and the fourth row uses the normal
        // colour.
        int[] colours = {R.color.search_first, R.color.search_two, R.color.search_third, R.color.search_normal};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(phone.top().getResources().getColor(colours[i]), ((TextView) phone.find("search_num_tv", i)).getCurrentTextColor());
        }

        phone.type("et_search", "城市\n").waitForNetwork();
        Browse.assertShown(false, hot);
        AdapterView<?> results = (AdapterView<?>) phone.find("search_artivles_lv");
        assertEquals(3, results.getCount());
        ArticleModel first = (ArticleModel) results.getItemAtPosition(0);
        assertTrue(first.getTitle().contains("城市"));
        phone.click("search_article_title_tv", 0);
        assertEquals(first.getId(), Browse.openedArticle(phone));

        // Without a newline, "市" only filters the history, which now holds the word searched
        // above.
        phone.type("et_search", "市");
        assertEquals("城市", ((TextView) phone.find("search_list_item_tv")).getText().toString());
        phone.type("et_search", "");
        Browse.assertShown(true, hot);
        phone.click("search_back");

        phone.click("main_tab_hot").waitForNetwork();
        // Zeroing the static lastClickTime by reflection, instead of waiting as other tests do
        // with waitFor(1.1), keeps the next search-button click from being counted as too soon
        // after the earlier one.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        phone.click("comm_top_search_iv").waitForNetwork();
        phone.type("et_search", "城");
        assertEquals("城市", ((TextView) phone.find("search_list_item_tv")).getText().toString());
        phone.click("tv_clear");
        assertEquals(0, phone.findAll("search_list_item_tv").size());
        phone.click("search_back");
        phone.top(MainActivity.class);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theSearchBoxTextHasTheSizeTheLayoutGivesIt() {
        Phone phone = Browse.main();
        phone.click("comm_top_search_iv").waitForNetwork();
        // 14sp at a density of 2 gives 28 pixels.
        assertEquals(28f, ((TextView) phone.find("et_search")).getTextSize(), 0.01f);   // 14sp by default
        // A SearchView built with a search_text_size of 16sp shows 32-pixel text at the same
        // density.
        SearchView sized = new SearchView(phone.top(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.search_text_size, "16sp").build());
        assertEquals(32f, ((TextView) sized.findViewById(R.id.et_search)).getTextSize(), 0.01f);
    }
}
