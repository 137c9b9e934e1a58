package com.ixlazo.n57239;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Starts HomeActivity as its users start it and drives its WebView as the page does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public abstract class AppHarness {
    static final String PROCESSED = "javascript: if (deviceUrlProcessed) { deviceUrlProcessed(); }";

    /** Keeps every URL the WebView was given, as a page sees them one after the other. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    ActivityController<HomeActivity> controller;
    HomeActivity activity;
    WebView webView;

    @Before
    public void startApp() {
        RecordingWebView.loaded.clear();
        controller = Robolectric.buildActivity(HomeActivity.class).create().start().resume().visible();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
    }

    /** Navigates as the page does: the URL goes to the WebView's client. */
    boolean go(String url) {
        boolean taken = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        ShadowLooper.idleMainLooper();
        return taken;
    }

    static String device(String path, String json) {
        return "device://" + path + "/" + Uri.encode(json);
    }

    String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
