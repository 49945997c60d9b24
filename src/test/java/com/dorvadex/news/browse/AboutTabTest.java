package com.dorvadex.news.browse;

import android.view.View;

import com.dorvadex.news.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {

    @After
    public void online() {
        Browse.online(true);
    }

    @Test
    public void theAboutPageLoadsAndPullDownAndRetrySwitchToTheErrorPanelAndBack() {
        Phone phone = Browse.main();
        phone.click("main_tab_about");
        View page = phone.find("about_html_view");
        assertEquals("https://m.newsportal.example/#/about2", shadowOf((android.webkit.WebView) page).getLastLoadedUrl());

        Browse.online(false);
        phone.swipe("refresh_about_fragment", false);
        Browse.assertShown(false, page);
        View error = phone.find("refresh_error_root_rl");
        phone.click("error_net_refresh_iv");
        Browse.assertShown(true, error);

        Browse.online(true);
        phone.click("error_net_refresh_iv");
        Browse.assertShown(true, page);
        Browse.assertShown(false, error);
        phone.swipe("refresh_about_fragment", false);
        Browse.assertShown(true, page);
    }
}
