/*
 * Robolectric start-up check. It confirms that the application Robolectric created is the app's
 * own singleton. It then launches from the launcher activity through Phone and checks that
 * SplashActivity is on top, that its theme's colorPrimary is toolbar_color, and that it shows
 * splash_view.
 */
package com.dorvadex.news;

import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.dorvadex.news.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheSplashInTheAppsOwnApplicationThemeAndResources() {
        // Same object, not merely the same class: the app's static instance must be the
        // application Robolectric runs.
        assertSame(RuntimeEnvironment.getApplication(), NeufApplicaiton.getInstance());

        AppCompatActivity splash = Phone.launch().top(SplashActivity.class);
        TypedValue primary = new TypedValue();
        splash.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        // primary.data holds the resolved ARGB value, compared with the colour resource.
        assertEquals(splash.getResources().getColor(R.color.toolbar_color), primary.data);
        assertTrue(splash.findViewById(R.id.splash_view) != null);
    }
}
