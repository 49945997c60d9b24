/*
 * Robolectric tests of the home tab: the banner pager turning on a timer and by tapping its
 * indicator circles, banner, elite and channel taps opening their screens, pull-down refresh of
 * the banners, channels and elites, the offline error panel's retry, and a refresh after the
 * server failed a pull. Each test starts from Browse.main() and drives the views through Phone,
 * advancing the main looper so that timed and network work can finish. The @After method puts the
 * network back online, so a test that fails while offline does not leave the next test offline.
 */
package com.dorvadex.news.browse;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvadex.news.Phone;
import com.dorvadex.news.main.channel.ChannelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Runs after each test, even one whose assertion failed while Browse.online(false) was in
     * force.
     */
    @After
    public void online() {
        Browse.online(true);
    }

    @Test
    public void bannersTurnWithTheirCirclesAndBannersElitesAndChannelsOpenTheirScreens() {
        Phone phone = Browse.main();
        ViewPager banners = (ViewPager) phone.find("home_banner_vp");
        View circles = ((ViewGroup) phone.find("home_banner_indicator")).getChildAt(0);
        // These counts hold the rest of the test together: item 2 below is the third and last
        // banner, and elite index 1 is the second of four.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(8, ((AdapterView<?>) phone.find("home_channels_gv")).getCount());
        assertEquals(4, phone.findAll("home_elite_iv").size());

        // Idling the main looper for five seconds lets the banner's timer turn the pager once,
        // from page 0 to page 1; the indicator's private currentIndex has to follow it.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(1, banners.getCurrentItem());
        assertEquals(1, (int) ReflectionHelpers.getField(circles, "currentIndex"));

        // circleX is reached by reflection and gives the x of circle 2. A down and an up at that
        // x, at half the indicator's height, make a tap on the third circle.
        float x = ReflectionHelpers.callInstanceMethod(circles, "circleX", ClassParameter.from(float.class, 2f));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            circles.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, circles.getHeight() / 2f, 0));
        }
        // One more second of idling lets the pager scroll to the page that was tapped.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(2, banners.getCurrentItem());
        // The banner page is found by its layout position, not by its child index, because a
        // ViewPager's children are not kept in page order.
        shownPage(banners).performClick();
        // settle lets the click's navigation run before openedArticle reads which article was
        // opened.
        phone.settle();
        assertEquals(112, Browse.openedArticle(phone));   // the third ad's href

        phone.click("home_elite_iv", 1);
        assertEquals(109, Browse.openedArticle(phone));

        // A getLongExtra default of 0 makes a missing CHANNEL_ID fail the assertion instead of
        // passing unnoticed.
        phone.click("视频");
        assertEquals(4, phone.top(ChannelActivity.class).getIntent().getLongExtra("CHANNEL_ID", 0));
    }

    @Test
    public void pullingDownReloadsAllThreeAndOfflineTheErrorPanelsRetryReloads() {
        Phone phone = Browse.main();
        ViewPager banners = (ViewPager) phone.find("home_banner_vp");
        AdapterView<?> channels = (AdapterView<?>) phone.find("home_channels_gv");
        AdapterView<?> elites = (AdapterView<?>) phone.find("home_elits_gv");
        // The first objects of the banner list (read from the adapter's images field), the
        // channels and the elites are kept, so that assertNotSame proves a reload put in new
        // objects rather than leaving the old ones.
        Object banner = ((List<?>) ReflectionHelpers.getField(banners.getAdapter(), "images")).get(0);
        Object channel = channels.getItemAtPosition(0);
        Object elite = elites.getItemAtPosition(0);

        // swipe with false is a pull down, the reload from the start; PagingTest uses true for a
        // pull up.
        phone.swipe("refresh_home_fragment", false).waitForNetwork();
        assertNotSame(banner, ((List<?>) ReflectionHelpers.getField(banners.getAdapter(), "images")).get(0));
        assertNotSame(channel, channels.getItemAtPosition(0));
        assertNotSame(elite, elites.getItemAtPosition(0));
        // After the reload there are still 8 channels, so the new items replaced the old ones
        // instead of being added to them.
        assertEquals(8, channels.getCount());

        Browse.online(false);
        phone.swipe("refresh_home_fragment", false);
        Browse.assertShown(false, channels);
        // While still offline, the retry tap leaves the error panel up, so its root can be found
        // here.
        phone.click("error_net_refresh_iv");
        View error = phone.find("refresh_error_root_rl");
        // The channel is read again after the offline attempts, so the final check compares
        // against what was shown just before the online retry.
        channel = channels.getItemAtPosition(0);

        Browse.online(true);
        phone.click("error_net_refresh_iv").waitForNetwork();
        Browse.assertShown(false, error);
        Browse.assertShown(true, channels);
        assertNotSame(channel, channels.getItemAtPosition(0));
    }

    @Test
    public void aPullDownTheServerFailsEndsSoTheNextPullDownReloads() {
        Phone phone = Browse.main();
        ViewPager banners = (ViewPager) phone.find("home_banner_vp");
        // finally brings the server back up even if waiting on the failed pull throws.
        Phone.server().setDown(true);
        try {
            phone.swipe("refresh_home_fragment", false).waitForNetwork();
        } finally {
            Phone.server().setDown(false);
        }
        // The banner is captured after the failed pull. The next pull must replace it, which it
        // would not do if the failed pull had left the refresh unfinished.
        Object banner = ((List<?>) ReflectionHelpers.getField(banners.getAdapter(), "images")).get(0);
        phone.swipe("refresh_home_fragment", false).waitForNetwork();
        assertNotSame(banner, ((List<?>) ReflectionHelpers.getField(banners.getAdapter(), "images")).get(0));
    }

    /**
     * Scans the pager's attached children and reads ViewPager.LayoutParams' non-public position
     * field by reflection. It returns the child whose position equals the current item, and throws
     * AssertionError if no attached child has that position.
     */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == pager.getCurrentItem()) return page;
        }
        throw new AssertionError("no banner page shown");
    }
}
