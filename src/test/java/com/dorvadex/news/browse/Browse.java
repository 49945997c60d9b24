package com.dorvadex.news.browse;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.server.Store;
import com.dorvadex.news.util.click.ViewUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browse tests' common steps: the main screen, the network switch, the article a screen opened,
 * articles moved between channels.
 */
final class Browse {
    private Browse() {
    }

    /** The main screen (as after the splash), its first tab loaded. */
    static Phone main() {
        // the search icons' fast-click guard keeps the time of the last tap in a static field
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        return new Phone().start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).waitForNetwork();
    }

    /** Switches what NetworkUtils sees: connected, or no connection at all. */
    static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The article the shown ArticleDetailActivity was opened on; goes back to the screen before. */
    static long openedArticle(Phone phone) {
        ArticleModel article = phone.top(ArticleDetailActivity.class).getIntent().getParcelableExtra("ARTICLE");
        phone.back();
        return article.getId();
    }

    /** Whether the view showed at some layout pass while the action ran. */
    static boolean shownWhile(View view, Runnable action) {
        boolean[] seen = {false};
        ViewTreeObserver.OnGlobalLayoutListener watch = () -> seen[0] |= view.isShown();
        view.getViewTreeObserver().addOnGlobalLayoutListener(watch);
        action.run();
        view.getViewTreeObserver().removeOnGlobalLayoutListener(watch);
        return seen[0];
    }

    /** Moves the server's articles of the channels from into channel to; the step returned moves them back. */
    static Runnable moveArticles(long to, Long... from) {
        List<Store.Article> moved = Phone.server().store().getArticles();
        moved.removeIf(a -> !Arrays.asList(from).contains(a.channelId));
        Map<Store.Article, Long> channels = new HashMap<>();
        moved.forEach(a -> channels.put(a, a.channelId));
        moved.forEach(a -> a.channelId = to);
        return () -> channels.forEach((a, channel) -> a.channelId = channel);
    }

    static void assertShown(boolean shown, View view) {
        assertEquals(shown, view.isShown());
    }
}
