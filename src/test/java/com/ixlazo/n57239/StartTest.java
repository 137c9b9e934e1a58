/*
 * Checks the app's start-up path under Robolectric: the application class, the page loaded during
 * creation, which views show once the activity is visible, and the analytics session calls. The
 * Flurry stub only writes log lines under the FlurryAgent tag, so the test reads the newest such
 * line after resume and again after stop to see that each session call happened.
 */
package com.ixlazo.n57239;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsSplashLoadsIndexAndRunsAnalyticsSession() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IxlazoApp);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        // Checked after create() alone, so the page must be loaded in onCreate and not in a later
        // lifecycle step.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());

        controller.start().resume().visible();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashscreen).getVisibility());
        // Exactly INVISIBLE is required here; GONE would fail this assertion.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // assertNotEquals lets these two views be either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.adview).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // The stub logs the key it was given, so this checks both that a session started and which
        // key the app passed.
        assertEquals("session started with key YOUR_FLURRY_API_KEY", lastAnalyticsLog());

        controller.pause().stop();
        assertEquals("session ended", lastAnalyticsLog());
    }

    private static String lastAnalyticsLog() {
        // The list holds every entry under the tag in the order logged, so the last one is the
        // newest call; with no entries, get(-1) throws IndexOutOfBoundsException.
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
        return logs.get(logs.size() - 1).msg;
    }
}
