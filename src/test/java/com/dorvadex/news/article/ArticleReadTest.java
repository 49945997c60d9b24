/*
 * Tests how ArticleDetailActivity shows an article according to its kind. A normal article loads a
 * page for that article and the signed-in member into the WebView, and fills related articles, the
 * first comment, the comment count and the bottom bar. A video article hides the WebView and plays
 * its URL in the registered player. An outer-link article loads only that link. The last test cuts
 * the network through the ConnectivityManager shadow to bring up the error view, then restores it
 * and retries.
 */
package com.dorvadex.news.article;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.browse.AboutTabTest;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.UserInfo;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static com.dorvadex.news.article.ArticleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleReadTest {

    /**
     * The Timers shadow records pauseTimers and resumeTimers calls. This lets the test check that
     * leaving the article does not leave the process-wide WebView timers paused.
     */
    @Test
    @Config(shadows = AboutTabTest.Timers.class)
    public void memberReadsThePageRelatedArticlesFirstCommentsCountsAndGetsTheBottomBar() {
        Phone phone = new Phone();
        UserInfo reader = Phone.signIn("13930000001");
        // Added before opening, so this comment is shown first and is included in the count the
        // screen displays.
        store().addComment(reader.getId(), 101, "写得不错", null);

        openFromHot(phone, CITY_RAIL);

        WebView page = (WebView) phone.find("article_detail_html");
        // The loaded URL carries article id 101 and the signed-in member's id as a query
        // parameter.
        assertEquals("https://m.newsly.example/#/article-details/101?memberId=" + reader.getId(),
                shadowOf(page).getLastLoadedUrl());
        ListView related = (ListView) phone.find("activity_article_simlar_rv");
        assertTrue(related.getCount() > 0);
        assertEquals("写得不错", text(phone, "comment_desc_tv"));
        assertEquals(store().getComments(101).size(), number(phone, "comment_tv"));
        assertEquals(View.VISIBLE, phone.find("article_bottom_ll").getVisibility());
        phone.back();
        assertFalse(AboutTabTest.Timers.paused);   // leaving pauses no other page's scripts
    }

    @Test
    public void videoArticlePlaysItsUrlInThePlayerUnderItsDescription() {
        String url = Phone.server().baseUrl() + "video/birds.mp4";
        // Robolectric's MediaPlayer shadow needs media info registered for a data source before it
        // can prepare and play it; here it is 60 seconds long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Phone phone = new Phone();

        openFromHot(phone, BIRDS_VIDEO);

        NiceVideoPlayer player = (NiceVideoPlayer) phone.find("article_video_player");
        assertEquals("数千只候鸟在湖畔越冬。", text(phone, "article_video_desc_tv"));
        assertEquals(View.GONE, phone.top().findViewById(R.id.article_detail_html).getVisibility());
        assertEquals(player, NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer());
        // The player's MediaPlayer is read by reflection from its field named mediaPlayer, to
        // check the data source and that it is playing.
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        assertEquals(DataSource.toDataSource(url), shadowOf(media).getDataSource());
        assertTrue(media.isPlaying());
    }

    @Test
    public void outerLinkArticleLoadsThatLinkWithoutTheArticleParts() {
        // An article with only an outer link set, passed straight into the intent without going
        // through the home screen.
        ArticleModel banner = new ArticleModel();
        banner.setOuterLink(Phone.server().baseUrl() + "img/ad_1.png");
        Phone phone = new Phone().start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailActivity.EXTRA_ARTICLE, banner)).waitForNetwork();

        WebView page = (WebView) phone.find("article_detail_html");
        assertEquals(banner.getOuterLink(), shadowOf(page).getLastLoadedUrl());
        // The middle section that holds the article-only parts stays hidden.
        assertEquals(View.GONE, phone.top().findViewById(R.id.mid_article_ll).getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorViewAndATapRetries() {
        Phone phone = new Phone();
        // The connected NetworkInfo is kept so it can be restored for the retry.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).waitForNetwork();
        phone.click("main_tab_hot").waitForNetwork();

        // With no active network the app sees no connection, so opening the article must show
        // error_layout.
        shadowOf(network).setActiveNetworkInfo(null);
        phone.click(CITY_RAIL).waitForNetwork();
        assertEquals(View.VISIBLE, phone.find("error_layout").getVisibility());

        shadowOf(network).setActiveNetworkInfo(connected);
        // Tapping the error view retries the load. Success hides the view and fills the related
        // list and the comment button.
        phone.click("error_layout").waitForNetwork();
        assertEquals(View.GONE, phone.top().findViewById(R.id.error_layout).getVisibility());
        assertTrue(((ListView) phone.find("activity_article_simlar_rv")).getCount() > 0);
        assertEquals(View.VISIBLE, phone.find("article_send_comment_btn").getVisibility());
    }
}
