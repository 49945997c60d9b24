/*
 * Tests the channel screen, reached from the main screen by tapping a channel title. Tests find
 * the pager of channel pages and the current page's RecyclerView, and compare row counts with the
 * store's articles for that channel. Video tests register media info with ShadowMediaPlayer before
 * playing and check NiceVideoPlayerManager's current player. Likes are read from like_tv through
 * likes(), so every check is relative to the count before the tap. moveArticles puts other
 * channels' articles into the video channel and is undone in a finally block.
 */
package com.dorvadex.news.browse;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.login.LoginActivity;
import com.dorvadex.news.main.channel.ChannelActivity;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.server.Store;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Test
    public void theVideoChannelPlaysInlineLikesCommentsAndShares() {
        Store store = Phone.server().store();
        // The video file URL is the server base URL plus article 112's content. It is registered
        // as 60 seconds long so the shadow MediaPlayer can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Phone.server().baseUrl() + store.findArticle(112).content),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Phone phone = Browse.main();
        phone.click("视频").waitForNetwork();
        ViewPager pages = (ViewPager) phone.find("channel_vp");
        // Tapping the video title opens the pager at page 4, while the paid-picks title sits first
        // among the tab titles.
        assertEquals(4, pages.getCurrentItem());
        assertEquals(0, ((ViewGroup) phone.find("付费精选").getParent()).indexOfChild(phone.find("付费精选")));
        assertEquals(store.getArticles().stream().filter(a -> a.channelId == 4).count(),
                ((RecyclerView) phone.find("fragment_cha_list_rv")).getAdapter().getItemCount());

        // Child 1 of the player view is its TxVideoPlayerController. Clicking it starts playback,
        // and half a second later the cover image is gone.
        TxVideoPlayerController player = (TxVideoPlayerController) ((ViewGroup) phone.find("video_player")).getChildAt(1);
        player.performClick();
        phone.waitFor(0.5);
        assertEquals(View.GONE, player.imageView().getVisibility());   // the cover gives way to the playing video

        // Logged out, like leads to LoginActivity. After signing in, a pull-down reloads the rows
        // with this member's like state.
        phone.click("like_ll");
        phone.top(LoginActivity.class);
        phone.back();
        UserInfo member = Phone.signIn("13920000001");
        phone.swipe("fragment_cha_list_rv", false).waitForNetwork();
        int likes = likes(phone);
        phone.click("like_ll").waitForNetwork();
        assertEquals(likes + 1, likes(phone));
        phone.click("like_ll").waitForNetwork();
        assertEquals(likes, likes(phone));

        phone.click("comment_ll");
        phone.top(ArticleDetailActivity.class);
        // The like is added straight to the store while the article is open. The list shows likes
        // + 1 after back only if it reloaded.
        store.addLike(member.getId(), 112);
        phone.back();
        phone.waitForNetwork();
        assertEquals(likes + 1, likes(phone));   // coming back refreshed the page
        phone.click("video_bottom_ll");
        // openedArticle reads the ARTICLE extra of the detail screen on top, then goes back to the
        // list.
        assertEquals(112, Browse.openedArticle(phone));
        phone.waitForNetwork();

        phone.click("share_ll");
        View panel = phone.find("share_total_ll");
        phone.click("share_wechat_tv");
        Browse.assertShown(false, panel);
        assertTrue(phone.newToasts().contains("未安装微信客户端"));   // the share stand-in's answer
        phone.click("share_ll");
        Browse.assertShown(true, panel);
        // Back while the panel is shown closes only the panel. The next back leaves
        // ChannelActivity for MainActivity.
        phone.back();
        Browse.assertShown(false, panel);
        phone.top(ChannelActivity.class);
        phone.back();
        phone.top(MainActivity.class);
    }

    @Test
    public void thePaidChannelMarksTheOnSaleArticlesTheMemberBought() {
        Phone phone = Browse.main();
        UserInfo member = Phone.signIn("13920000002");
        Store store = Phone.server().store();
        // Pays for article 123, confirms the order through the store's paid notification with its
        // code and sign, then consumes the member's first licence on 123. That makes the article
        // count as bought.
        store.pay(member.getId(), 123, 1, 1);
        Store.Order order = store.getOrders(member.getId()).get(0);
        store.notifyPaid(order.code, "TRADE_SUCCESS", order.sign);
        store.consumeLicence(member.getId(), 123, store.getLicences(member.getId()).get(0).code);

        phone.click("付费精选").waitForNetwork();
        assertEquals(0, ((ViewPager) phone.find("channel_vp")).getCurrentItem());
        // The paid page lists only on-sale articles of channel 8. The tag must appear on exactly
        // one row, the bought article 123, whose title is read from the tag's parent.
        assertEquals(store.getArticles().stream().filter(a -> a.channelId == 8 && a.onSale).count(),
                ((RecyclerView) phone.find("fragment_cha_list_rv")).getAdapter().getItemCount());
        List<String> tagged = new ArrayList<>();
        for (View tag : phone.findAll("refresh_item_tag_tv")) {
            tagged.add(((TextView) ((View) tag.getParent()).findViewById(R.id.refresh_item_title_tv)).getText().toString());
        }
        assertEquals(List.of(store.findArticle(123).title), tagged);

        phone.click("要闻").waitFor(1);   // a tab's title selects its page
        assertEquals(1, ((ViewPager) phone.find("channel_vp")).getCurrentItem());
        assertEquals(store.getArticles().stream().filter(a -> a.channelId == 1).count(),
                ((RecyclerView) phone.find("fragment_cha_list_rv")).getAdapter().getItemCount());
    }

    @Test
    public void likedVideosStayLikedWhenTheListAddsAPageAndShowsThemAgain() {
        Store store = Phone.server().store();
        Runnable moveBack = Browse.moveArticles(Store.VIDEO_CHANNEL, 1L, 2L, 3L);   // 15 videos, so a second page
        try {
            Phone phone = Browse.main();
            UserInfo member = Phone.signIn("13920000003");
            // Every video is liked first, so rows loaded on the second page must also show the
            // liked state.
            store.getArticles().stream().filter(a -> a.channelId == Store.VIDEO_CHANNEL).forEach(a -> store.addLike(member.getId(), a.id));
            phone.click("视频").waitForNetwork();
            RecyclerView list = (RecyclerView) phone.find("fragment_cha_list_rv");
            // Up to twelve upward swipes until all fifteen rows are loaded; the bound stops the
            // loop if the list never grows.
            for (int i = 0; i < 12 && list.getAdapter().getItemCount() < 15; i++) phone.swipe("fragment_cha_list_rv", true).waitForNetwork();
            assertEquals(15, list.getAdapter().getItemCount());
            int likes = likes(phone);
            // Every video was already liked, so this tap is an unlike and the count drops by one.
            phone.click("like_ll").waitForNetwork();
            assertEquals(likes - 1, likes(phone));
        } finally {
            moveBack.run();
        }
    }

    @Test
    public void aMemberWhoSignsInOnTheVideoListLikesWithoutReloadingIt() {
        Phone phone = Browse.main();
        phone.click("视频").waitForNetwork();
        // The member signs in after the login screen is dismissed, without the list reloading. The
        // three taps check like, unlike and like again.
        phone.click("like_ll");
        phone.top(LoginActivity.class);
        phone.back();
        Phone.signIn("13920000004");
        int likes = likes(phone);
        phone.click("like_ll").waitForNetwork();
        assertEquals(likes + 1, likes(phone));
        phone.click("like_ll").waitForNetwork();
        assertEquals(likes, likes(phone));
        phone.click("like_ll").waitForNetwork();   // the unlike left the button working
        assertEquals(likes + 1, likes(phone));
    }

    @Test
    public void aVideoPlayedAfterComingBackFromAnArticleStopsWhenTheListIsLeft() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Phone.server().baseUrl() + Phone.server().store().findArticle(112).content),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Phone phone = Browse.main();
        phone.click("视频").waitForNetwork();
        // Visiting an article and coming back before playing. Leaving the list afterwards must
        // clear the manager's current player.
        phone.click("comment_ll");
        phone.top(ArticleDetailActivity.class);
        phone.back();
        phone.waitForNetwork();
        ((ViewGroup) phone.find("video_player")).getChildAt(1).performClick();
        phone.waitFor(0.5);
        assertNotNull(NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer());
        phone.back();
        phone.top(MainActivity.class);
        assertNull(NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer());
    }

    /**
     * Parses the first like_tv found on screen; text that is not a number would throw
     * NumberFormatException.
     */
    private static int likes(Phone phone) {
        return Integer.parseInt(((TextView) phone.find("like_tv")).getText().toString());
    }
}
