/*
 * Launches HomeActivity under Robolectric and treats each whitespace-separated URL in the urls
 * system property as a link the page followed, by passing it to the WebView's client. After each
 * URL it runs pending main-looper work. It then prints the WebView's last loaded URL, the next
 * started activity's intent if there is one, and the message of any alert dialog newer than the
 * last one printed. It asserts nothing, so a run only reports what happened.
 */
package com.ixlazo.n57239;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app in Robolectric and plays the page's device:// URLs:
 * mvn -q test -Dtest=StartApp -Durls="device://... device://..."
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // The URL is printed after create() alone, so it shows what onCreate loaded before any
        // later lifecycle step.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        System.out.println("started, WebView loaded " + shadowWebView.getLastLoadedUrl());
        controller.start().resume().visible();

        AlertDialog lastDialog = null;
        // An unset or blank property becomes "", which splits to one empty string that the next
        // line skips; " a  b " trims and splits to just a and b.
        for (String url : System.getProperty("urls", "").trim().split("\\s+")) {
            if (url.isEmpty()) continue;
            // The boolean that shouldOverrideUrlLoading returns is ignored; only its side effects
            // are reported below.
            shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
            ShadowLooper.idleMainLooper();
            System.out.println(url);
            System.out.println("  WebView: " + shadowWebView.getLastLoadedUrl());
            // Only one queued intent is taken per URL, so a second activity started by the same
            // URL is printed under the next URL instead.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) System.out.println("  started: " + intent.toUri(0));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // getLatestAlertDialog keeps returning the same dialog until a newer one appears, so
            // the comparison stops one dialog being printed again for every later URL.
            if (dialog != null && dialog != lastDialog) {
                System.out.println("  dialog: " + shadowOf(dialog).getMessage());
                lastDialog = dialog;
            }
        }
    }
}
