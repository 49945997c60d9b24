/*
 * Tests the main screen's About tab, whose WebView loads a fixed page. Browse.online flips the
 * ConnectivityManager shadow between connected and disconnected. Pull-to-refresh and the error
 * panel's retry button switch between the page and the error panel, and reloads are counted on the
 * WebView shadow. The Timers shadow keeps pauseTimers and resumeTimers calls in a static flag,
 * which ArticleReadTest also reads.
 */
package com.dorvadex.news.browse;

import android.view.View;
import android.webkit.WebView;

import com.dorvadex.news.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {

    /**
     * Runs after every test, including a failed one, so a test that went offline hands the next
     * test a connected network.
     */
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
        // An offline pull-down hides the page, and a retry tap while still offline shows the error
        // panel.
        phone.swipe("refresh_about_fragment", false);
        Browse.assertShown(false, page);
        View error = phone.find("refresh_error_root_rl");
        phone.click("error_net_refresh_iv");
        Browse.assertShown(true, error);

        Browse.online(true);
        phone.click("error_net_refresh_iv");
        Browse.assertShown(true, page);
        Browse.assertShown(false, error);
        // The successful retry reloaded the page once; the next pull-down adds a second reload.
        assertEquals(1, shadowOf((WebView) page).getReloadInvocations());
        phone.swipe("refresh_about_fragment", false);
        Browse.assertShown(true, page);
        assertEquals(2, shadowOf((WebView) page).getReloadInvocations());
    }

    @Test
    @Config(shadows = Timers.class)
    public void leavingTheAboutTabDestroysItsPageAndTheNextOnesTimersRun() {
        Phone phone = Browse.main();
        phone.click("main_tab_about");
        WebView page = (WebView) phone.find("about_html_view");
        phone.click("main_tab_home");
        // Leaving the tab destroys its WebView. Returning builds a new one, and the timers must
        // not be left paused.
        assertTrue(shadowOf(page).wasDestroyCalled());
        phone.click("main_tab_about");
        assertNotSame(page, phone.find("about_html_view"));
        assertFalse(Timers.paused);
    }

    /** Web view timers are process-wide: this shadow keeps whether they are paused. */
    @Implements(WebView.class)
    public static class Timers extends ShadowWebView {
        public static boolean paused;

        /**
         * Replaces the WebView call with one that only records the paused state in the static
         * flag.
         */
        @Implementation
        protected void pauseTimers() {
            paused = true;
        }

        @Implementation
        protected void resumeTimers() {
            paused = false;
        }
    }
}
