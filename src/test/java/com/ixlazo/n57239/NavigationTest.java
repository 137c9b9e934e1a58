/*
 * Checks how the WebView client routes URLs by scheme and by the current page, how the back key
 * moves through WebView history, and how page alerts and confirms become dialogs.
 */
package com.ixlazo.n57239;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppHarness {
    private static final String INDEX = "file:///android_asset/www/index.html";

    @Test
    public void urlsAreRoutedByTheirKind() {
        webView.loadUrl(INDEX); // the app's page is current, as on a device
        // While the app's own page is current, a tel link is expected to call directly.
        go("tel:5551234");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        assertTrue(go("external://http://example.com/a"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/a", view.getDataString());

        String before = lastUrl();
        // A geo URL is taken, but it starts nothing and loads nothing, so the last URL is
        // unchanged.
        assertTrue(go("geo:0,0?q=here"));
        assertNull(started());
        assertEquals(before, lastUrl());

        assertTrue(go("http://example.com/page"));
        assertEquals("http://example.com/page", lastUrl());
        // Once an outside page is current, the same tel link only opens the dialer.
        go("tel:5551234");
        assertEquals(Intent.ACTION_DIAL, started().getAction());

        // An unknown device category is still taken, and nothing is loaded after it.
        assertTrue(go("device://nothing/here"));
        assertEquals("http://example.com/page", lastUrl());
    }

    @Test
    public void facebookCommentsRedirectGoesBackToTheApp() {
        // The redirect to the Facebook comment window is sent back to the app's index page, with a
        // logged-in toast.
        assertTrue(go("http://www.facebook.com/connect/window_comm.php?x=1"));
        assertEquals(INDEX, lastUrl());
        assertEquals(activity.getString(R.string.logged_in_with_facebook_comments), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromAnOutsidePageReturnsToTheLastAppPage() {
        shadowOf(webView).pushEntryToHistory(INDEX + "#news");
        shadowOf(webView).pushEntryToHistory("http://example.com/");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // From an outside page, back loads the index page itself, without the "#news" fragment of
        // the last app entry, and the activity stays open.
        assertEquals(INDEX, lastUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithinTheAppGoesBackAndOnHomeFinishes() {
        shadowOf(webView).pushEntryToHistory(INDEX);
        shadowOf(webView).pushEntryToHistory(INDEX + "#page");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Between app pages, back uses the WebView's own history once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).pushEntryToHistory(INDEX + "#_=home");
        // At the "#_=home" entry, back finishes the activity instead.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertAndConfirmShowDialogsAndConfirmAnswersThePage() {
        boolean[] confirmed = new boolean[1];
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, INDEX, "Hello", new JsResult(r -> {}));
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The three confirms are answered with OK, with Cancel and by cancelling the dialog; only
        // the first is expected to confirm.
        JsResult[] results = new JsResult[3];
        for (int i = 0; i < 3; i++) {
            results[i] = new JsResult(r -> confirmed[0] = r.getResult());
            shadowOf(webView).getWebChromeClient().onJsConfirm(webView, INDEX, "Sure?", results[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sure?", shadowOf(dialog).getMessage());
            if (i == 2) dialog.cancel();
            else dialog.getButton(i == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(confirmed[0]);
        assertTrue(shadowOf(results[1]).wasCancelled());
        assertTrue(shadowOf(results[2]).wasCancelled());
    }
}
