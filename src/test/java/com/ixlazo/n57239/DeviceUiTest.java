/*
 * Checks the ui device URLs end to end: hiding the splash screen and the push prompt it brings,
 * the activity indicator, the advertisement and the page menu. Push state lives in PushManager and
 * in the activity's private preferences, so the push tests set PushManager to the opposite state
 * first.
 */
package com.ixlazo.n57239;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class DeviceUiTest extends AppHarness {

    /**
     * Hides the splash screen, answers the push prompt with the given dialog button, and returns
     * the answer stored in the preferences, "true" or "false" in these tests.
     */
    private String answerPushPrompt(int button) {
        go("device://ui/hideSplashScreen");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splashscreen).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(PROCESSED, lastUrl());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(button).performClick();
        // Idling the main looper lets the work from the click finish before the preference is
        // read.
        ShadowLooper.idleMainLooper();
        return activity.getPreferences(HomeActivity.MODE_PRIVATE).getString(HomeActivity.PREFERENCE_PUSH_ENABLED, null);
    }

    @Test
    public void hideSplashScreenAsksForPushAndOkEnablesIt() {
        PushManager.disablePush();
        assertEquals("true", answerPushPrompt(DialogInterface.BUTTON_POSITIVE));
        assertTrue(PushManager.isPushEnabled());
    }

    @Test
    public void noThanksDisablesPush() {
        PushManager.enablePush();
        assertEquals("false", answerPushPrompt(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(PushManager.isPushEnabled());
    }

    @Test
    public void aRememberedAnswerIsAppliedWithoutAsking() {
        PushManager.disablePush();
        // A stored "true" is expected to be applied with no dialog, even though push starts
        // disabled.
        activity.getPreferences(HomeActivity.MODE_PRIVATE).edit().putString(HomeActivity.PREFERENCE_PUSH_ENABLED, "true").commit();
        go("device://ui/hideSplashScreen");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(PushManager.isPushEnabled());
    }

    @Test
    public void pushOffInTheOptionsDisablesPush() {
        // Push turned off in the application options is expected to win over the enabled state and
        // to skip the prompt.
        PushManager.enablePush();
        ((IxlazoApp) RuntimeEnvironment.getApplication()).options.pushServiceEnabled = false;
        go("device://ui/hideSplashScreen");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(PushManager.isPushEnabled());
    }

    @Test
    public void activityIndicatorShowsAndHides() {
        go("device://ui/showActivityIndicator");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        go("device://ui/hideActivityIndicator");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void advertisementSlidesInAndHides() {
        View adView = activity.findViewById(R.id.adview);
        go(device("ui/showAdvertisement", "{\"unitId\":\"unit-1\"}"));
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The first animation recorded on the ad view is expected to be the slide-in.
        assertTrue(shadowOf(adView).getAnimations().get(0) instanceof TranslateAnimation);
        go("device://ui/hideAdvertisement");
        assertEquals(View.INVISIBLE, adView.getVisibility());
        assertEquals(PROCESSED, lastUrl());
    }

    @Test
    public void menuItemsAreListedAndAChosenOneRunsItsUrl() {
        go(device("ui/setMenuItems", "{\"items\":[{\"label\":\"Home\",\"url\":\"javascript:home()\"},{\"label\":\"News\",\"url\":\"javascript:news()\"}]}"));
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onPrepareOptionsMenu(menu));
        assertEquals(2, menu.size());
        assertEquals("Home", menu.getItem(0).getTitle());
        assertEquals("News", menu.getItem(1).getTitle());

        // Choosing "News" is expected to load PROCESSED followed by that item's URL without its
        // "javascript:" prefix.
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals(PROCESSED + "news()", lastUrl());
    }
}
