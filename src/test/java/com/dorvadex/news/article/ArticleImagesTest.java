/*
 * Tests the picture gallery opened from an article page. pageWithPictures finishes the WebView's
 * load and checks that the app then loaded a javascript: URL. It then calls the page's
 * imagelistner bridge with readImageUrl once per picture, and openImage stands for a tap on a
 * picture. Four reported URLs with one repeated give a three-picture gallery opened at the tapped
 * picture. A tap on an on-sale article that was not bought opens nothing.
 */
package com.dorvadex.news.article;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.main.detail.ViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static com.dorvadex.news.article.ArticleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleImagesTest {

    /** The page finishes loading, the app injects its picture script, and the page reports its pictures as the script does. */
    private static void pageWithPictures(Phone phone, String... urls) {
        phone.finishPage();
        assertTrue(shadowOf((WebView) phone.find("article_detail_html")).getLastLoadedUrl().startsWith("javascript:"));
        for (String url : urls) phone.callPage("imagelistner", "readImageUrl", url);
    }

    /**
     * Builds a leftward drag by hand. It presses at 90% of the width, makes ten moves each 8%
     * further left with 10 ms of main-looper time between them, ending at 0.9 - 0.08 * 10 = 10%,
     * and lifts at 10%. A second of idle time follows so the pager settles.
     */
    private static void swipeLeft(Phone phone, View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    view.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        phone.settle();
    }

    @Test
    public void tappingAPictureOpensTheGalleryAtItAndSwipingShowsTheNext() {
        Phone phone = new Phone();
        openFromHot(phone, CITY_RAIL);
        String base = Phone.server().baseUrl() + "img/";
        // p2 is reported twice, yet the gallery must show three pictures, so repeated URLs count
        // once.
        pageWithPictures(phone, base + "p1.png", base + "p2.png", base + "p2.png", base + "p3.png");

        phone.callPage("imagelistner", "openImage", base + "p2.png");

        phone.top(ViewPagerActivity.class);
        ViewPager pager = (ViewPager) phone.find("view_pager_vp");
        assertEquals(3, pager.getAdapter().getCount());
        // The tapped picture, p2, is the second of three distinct ones, so the label reads 2/3.
        // One swipe moves to item 2, labelled 3/3.
        assertEquals("2/3", text(phone, "view_pager_index_tv"));
        swipeLeft(phone, pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", text(phone, "view_pager_index_tv"));
    }

    @Test
    public void pictureOfAnOnSaleArticleNotBoughtOpensNothing() {
        Phone phone = new Phone();
        phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).waitForNetwork();
        phone.click("home_elite_iv", 3).waitForNetwork();   // the fourth pick: 123, on sale
        String picture = Phone.server().baseUrl() + "img/p1.png";
        pageWithPictures(phone, picture);

        phone.callPage("imagelistner", "openImage", picture);

        // The picture tap opens no gallery; the article screen stays on top.
        phone.top(ArticleDetailActivity.class);
    }
}
