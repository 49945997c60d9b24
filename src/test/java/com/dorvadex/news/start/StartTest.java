/*
 * Drives the start from launch to the main screen: the splash countdown and its image link, the
 * optional and forced update dialogs with a download that succeeds, is cancelled or fails, the
 * one-time guide, the main tabs and the path an invalid token takes to login. Tests share the
 * server Store, so those that change its version, splash link or download URL put the old value
 * back in a finally block. splashShown polls the countdown text, making each test wait only until
 * the splash has really loaded before it taps or counts.
 */
package com.dorvadex.news.start;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.Phone;
import com.dorvadex.news.R;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.login.GuideActivity;
import com.dorvadex.news.login.LoginActivity;
import com.dorvadex.news.login.SplashActivity;
import com.dorvadex.news.main.AboutFragment;
import com.dorvadex.news.main.HomeFragment;
import com.dorvadex.news.main.HotFragment;
import com.dorvadex.news.main.MyFragment;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.server.Store;
import com.dorvadex.news.util.StorageUtil;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.prefs.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher (splash, update, guide) to the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the phone until the splash image has loaded and the countdown shows on its skip area. */
    private static Phone splashShown(Phone phone) {
        // Polls at most 40 times, every 0.1 s, for about 4 s in all, until the countdown has text.
        for (int i = 0; i < 40 && counting(phone).isEmpty(); i++) phone.waitFor(0.1);
        assertFalse("countdown shown", counting(phone).isEmpty());
        return phone;
    }

    private static String counting(Phone phone) {
        List<View> count = phone.findAll("splash_count_tv");
        // Gives an empty string while the countdown view does not exist yet, so the poll can start
        // before the splash has drawn.
        return count.isEmpty() ? "" : ((TextView) count.get(0)).getText().toString();
    }

    /** Runs a start while the server offers another version; the shared server's version is restored after. */
    private static void withVersion(String version, boolean force, Runnable start) {
        // Keeps the version and its force flag so finally can restore both.
        Store store = Phone.server().store();
        String was = store.getVersion().version;
        boolean wasForced = store.getVersion().forceUpdate;
        store.setVersion(version, force);
        try {
            start.run();
        } finally {
            store.setVersion(was, wasForced);
        }
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void splashCountsDownThenOpensMainWhoseBottomBarShowsEachTab() {
        Phone phone = splashShown(Phone.launch());
        String first = counting(phone);
        // The countdown starts at one to three seconds, e.g. 3s.
        assertTrue(first, first.matches("[1-3]s"));
        phone.waitFor(1.2);
        // One digit plus s compares in numeric order as a string, so after 1.2 s e.g. 2s is less
        // than 3s.
        assertTrue(counting(phone).compareTo(first) < 0);
        // 3.5 s more runs out the countdown, and main is then on top.
        phone.waitFor(3.5);
        MainActivity main = phone.top(MainActivity.class);
        ViewPager pager = (ViewPager) phone.find("main_vp");
        String[] tabs = {"main_tab_home", "main_tab_my", "main_tab_hot", "main_tab_about"};
        List<Class<?>> pages = Arrays.asList(HomeFragment.class, MyFragment.class, HotFragment.class, AboutFragment.class);
        // Tabs are visited in the order 2, 1, 3, 0, so each tap moves the pager to a page
        // different from the one before.
        for (int tab : new int[]{2, 1, 3, 0}) {
            phone.click(tabs[tab]).waitForNetwork();
            assertEquals(tab, pager.getCurrentItem());
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                // the shown page is the one told it is visible (BaseFragment's hooks)
                assertEquals(page.getClass().getSimpleName(), pages.indexOf(page.getClass()) == tab, page.getUserVisibleHint());
            }
        }
        // Back on tab 0, the home page shows its channel grid.
        phone.find("home_channels_gv");
    }

    @Test
    public void skipOpensMainAtOnce() {
        Phone phone = splashShown(Phone.launch());
        // Skip opens main at once; after a further 4 s main is still on top, so the countdown's
        // end changes nothing.
        phone.click("splash_skip_rl");
        phone.top(MainActivity.class);
        phone.waitFor(4);
        phone.top(MainActivity.class);
    }

    @Test
    public void splashImageOpensItsArticleAndLeavingItOpensMain() {
        Phone phone = splashShown(Phone.launch());
        // The splash image opens article 101 with SplashActivity as its source, and leaving that
        // article lands on main rather than on the splash.
        phone.click("splash_view");
        ArticleDetailActivity detail = phone.top(ArticleDetailActivity.class);
        assertEquals(101, ((ArticleModel) detail.getIntent().getParcelableExtra("ARTICLE")).getId());
        assertEquals("SplashActivity", detail.getIntent().getStringExtra("ARTICLE_SOURCE"));
        phone.waitForNetwork();
        phone.back();
        phone.top(MainActivity.class);
    }

    @Test
    public void aSplashImageWithoutALinkTakesNoTapAndTheCountdownGoesOn() {
        Store.Image splash = Phone.server().store().getSplash();
        String href = splash.href;
        // With an empty link the image takes no tap, yet the countdown still ends on main; finally
        // restores the shared link.
        splash.href = "";
        try {
            Phone phone = splashShown(Phone.launch());
            phone.click("splash_view").top(SplashActivity.class);
            phone.waitFor(3.5).top(MainActivity.class);
        } finally {
            splash.href = href;
        }
    }

    @Test
    public void optionalUpdateAsksAndNotNowGoesOnToTheSplashImage() {
        // An optional update shows its dialog as a second window over the splash; tapping the
        // other button closes it and the splash carries on.
        withVersion("2.0.0", false, () -> {
            Phone phone = Phone.launch().waitForNetwork();
            assertEquals(2, phone.windows().size());
            assertEquals("应用更新", text(phone, "comm_dialog_title"));
            assertEquals("立即更新", text(phone, "comm_dialog_right_btn"));
            phone.click("暂不更新");
            assertEquals(1, phone.windows().size());
            splashShown(phone).click("splash_skip_rl").top(MainActivity.class);
        });
    }

    @Test
    public void updateNowDownloadsIntoTheDownloadFolderAndAnUnsignedApkIsNotInstalled() {
        // The download is saved in the download folder under the package name, an underscore and
        // the version.
        File apk = new File(StorageUtil.getDownloadDir(), RuntimeEnvironment.getApplication().getPackageName() + "_2.0.1");
        withVersion("2.0.1", false, () -> {
            Phone phone = Phone.launch().waitForNetwork();
            phone.newToasts();
            phone.click("立即更新");
            // The progress dialog offers only cancel and hides its left button.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertEquals("取消", ((TextView) progress.findViewById(R.id.comm_dialog_right_btn)).getText().toString());
            assertEquals(View.GONE, progress.findViewById(R.id.comm_dialog_left_btn).getVisibility());
            // Polls up to 5 s until the dialog closes, by which time progress reads 100 and the
            // file holds 32 KiB (32768 bytes).
            for (int i = 0; i < 50 && progress.isShowing(); i++) phone.waitFor(0.1);
            assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
            assertEquals(32 * 1024, apk.length());
            // The only toast is download_error and outside() stays empty: the unsigned file is not
            // installed, and the start carries on.
            assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.download_error)), phone.newToasts());
            assertTrue(phone.outside().isEmpty());
            splashShown(phone).click("splash_skip_rl").top(MainActivity.class);
        });
    }

    @Test
    public void cancelStopsTheDownloadAndTheStartGoesOnOnce() {
        withVersion("2.0.2", false, () -> {
            Phone phone = Phone.launch().waitForNetwork();
            phone.newToasts();
            phone.find("立即更新").performClick();
            // 取消 while the download runs: its end then changes nothing
            ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_right_btn).performClick();
            // After cancelling, the start reaches main once with no toasts, and a single back
            // leaves no activity, so only one main was ever opened.
            splashShown(phone.waitForNetwork()).waitFor(3.5).top(MainActivity.class);
            assertEquals(Arrays.asList(), phone.newToasts());
            phone.back();
            assertEquals(null, phone.top());
        });
    }

    @Test
    public void aFailedDownloadSavesNothingSaysSoAndTheStartGoesOn() {
        // Changes the shared Version object's URL directly, restoring it after each round.
        Store.Version offered = Phone.server().store().getVersion();
        String url = offered.url;
        // Each round adds one download_error, so the first phone expects one toast and the second
        // expects two.
        List<String> toasts = new ArrayList<>();   // this test's, as each new phone sees them
        // the server answers 404, then no server answers at all
        for (String failing : new String[]{"apk/missing", "http://127.0.0.1:1/news.apk"}) {
            offered.url = failing;
            try {
                // The forced flag starts the download without asking; either failure keeps no file
                // and the start goes on to the splash.
                withVersion("2.0.3", true, () -> {
                    Phone phone = Phone.launch();
                    splashShown(phone.waitForNetwork());
                    toasts.add(RuntimeEnvironment.getApplication().getString(R.string.download_error));
                    assertEquals(toasts, phone.newToasts());
                    assertFalse(new File(StorageUtil.getDownloadDir(), RuntimeEnvironment.getApplication().getPackageName() + "_2.0.3").exists());
                });
            } finally {
                offered.url = url;
            }
        }
    }

    @Test
    public void forcedUpdateShowsOnlyTheProgressDialogAndDownloadsAtOnce() {
        withVersion("3.0.0", true, () -> {
            Phone phone = Phone.launch();
            // Polls up to 50 times at 0.05 s, 2.5 s in all, for the forced dialog to appear.
            for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) phone.waitFor(0.05);
            Dialog forced = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, forced.findViewById(R.id.comm_buttons_layout).getVisibility());
            assertEquals(View.VISIBLE, forced.findViewById(R.id.progressBar).getVisibility());
            // no buttons; the download ends it: an unsigned APK shows download_error and the start goes on
            splashShown(phone.waitForNetwork());
            assertFalse(forced.isShowing());
            assertTrue(phone.newToasts().contains(RuntimeEnvironment.getApplication().getString(R.string.download_error)));
            assertTrue(phone.outside().isEmpty());
        });
    }

    @Test
    public void guideShowsOnceBetweenSplashAndMainItsPagesFollowTheCircles() {
        Phone phone = Phone.launch();
        // Set after launch but before skip, which is when the guide is chosen over main.
        SettingsStore.setShowGuide(true); // this version's first start
        splashShown(phone).click("splash_skip_rl");
        phone.top(GuideActivity.class);
        ViewPager pager = (ViewPager) phone.find("guide_vp");
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(phone.findAll("guide_start_btn").isEmpty());
        View circles = ((ViewGroup) phone.find("guide_magic_indicator")).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A tap at the indicator's right edge hits the last circle, moving the three-page pager to
        // page 2.
        float x = circles.getWidth() - 1, y = circles.getHeight() / 2f;
        circles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        circles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        phone.waitFor(0.5);
        assertEquals(2, pager.getCurrentItem());
        // The start button appears only on the last page; it opens main and clears the guide flag.
        phone.click("guide_start_btn").top(MainActivity.class);
        assertFalse(SettingsStore.isShowGuide());
    }

    @Test
    public void notLoggedInTapAndInvalidTokenOpenLoginOverMainUntilMainIsGone() {
        // The saved member carries an expired token, so the first request that needs a member
        // fails.
        UserInfo user = Phone.signIn("13900000001");
        user.setToken("expired");
        UserManager.getInstance().saveUserInfo(user);
        Phone phone = splashShown(Phone.launch());
        // the My page (beside Home) asks for the member on resume: 10007
        phone.click("splash_skip_rl").waitForNetwork().top(LoginActivity.class);
        // Clears the saved member so the later My-page tap sees a guest.
        UserManager.getInstance().saveUserInfo(new UserInfo());
        phone.back().top(MainActivity.class);
        // With no member, tapping the name on the My page also opens login.
        phone.click("main_tab_my").click("my_userName_tv").top(LoginActivity.class);
        // Two backs close login and main, leaving no activity at all.
        phone.back().back();
        assertEquals(null, phone.top());
        Application app = RuntimeEnvironment.getApplication();
        // Once main is gone, no receiver for the not-logged-in action is still registered.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction(AppConfig.ACTION_NOT_LOGIN));
        }
    }
}
