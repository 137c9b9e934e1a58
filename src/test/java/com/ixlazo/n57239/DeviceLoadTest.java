/*
 * Sends "load" device URLs through the WebView client and checks what the WebView loads, or which
 * intents the activity starts, for pages, videos, audio and calendar events. started() returns the
 * next intent started since the last check, or null when there is none.
 */
package com.ixlazo.n57239;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

public class DeviceLoadTest extends AppHarness {

    @Test
    public void loadUrlInTheWebViewOutsideOrDialing() {
        // Without "external", the page URL is loaded in the WebView, PROCESSED is the last load,
        // and no intent is started.
        assertTrue(go(device("load/url", "{\"url\":\"http://example.com/news\"}")));
        assertTrue(RecordingWebView.loaded.contains("http://example.com/news"));
        assertEquals(PROCESSED, lastUrl());
        assertNull(started());

        go(device("load/url", "{\"url\":\"http://example.com/news\",\"external\":true}"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/news", view.getDataString());

        // With "external", a tel URL becomes a dial intent, and the expected data drops the "//"
        // after "tel:".
        go(device("load/url", "{\"url\":\"tel://5551234\",\"external\":true}"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void loadVideoPicksYouTubeAppMobilePageVimeoOrPlayer() {
        go(device("load/video", "{\"url\":\"ytv://abc\"}"));
        assertEquals("http://m.youtube.com/#/watch?v=abc", started().getDataString());

        ResolveInfo youTube = new ResolveInfo();
        youTube.activityInfo = new ActivityInfo();
        youTube.activityInfo.packageName = "com.google.android.youtube";
        youTube.activityInfo.name = "com.google.android.youtube.WatchActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/v/abc")), youTube);
        go(device("load/video", "{\"url\":\"ytv://abc\"}"));
        Intent app = started();
        assertEquals("http://www.youtube.com/v/abc", app.getDataString());
        assertEquals(youTube.activityInfo.name, app.getComponent().getClassName());

        go(device("load/video", "{\"url\":\"http://vimeo.com/42\"}"));
        Intent vimeo = started();
        assertEquals("http://vimeo.com/42", vimeo.getDataString());
        // Vimeo links are viewed as plain URLs, so no MIME type is set.
        assertNull(vimeo.getType());

        go(device("load/video", "{\"url\":\"http://example.com/a.mp4\"}"));
        Intent video = started();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals(PROCESSED, lastUrl());
    }

    @Test
    public void loadAudioUsesAPlayerElseAPlainView() {
        go(device("load/audio", "{\"url\":\"http://example.com/a.mp3\"}"));
        assertEquals("audio/*", started().getType());

        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter httpOnly = new IntentFilter(Intent.ACTION_VIEW);
        httpOnly.addCategory(Intent.CATEGORY_DEFAULT);
        httpOnly.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, httpOnly);
        go(device("load/audio", "{\"url\":\"http://example.com/a.mp3\"}"));
        Intent view = started();
        assertEquals("http://example.com/a.mp3", view.getDataString());
        assertNull(view.getType());
    }

    @Test
    public void addToCalendarEditsANewEvent() {
        // Times are in milliseconds and pass through unchanged as the beginTime and endTime extras
        // of an edit intent for a new calendar event.
        go(device("load/event/addToCalendar", "{\"name\":\"Party\",\"startTimeMs\":1000,\"endTimeMs\":2000,\"allDay\":true}"));
        Intent event = started();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Party", event.getStringExtra("title"));
        assertEquals(1000L, event.getLongExtra("beginTime", 0));
        assertEquals(2000L, event.getLongExtra("endTime", 0));
        assertTrue(event.getBooleanExtra("allDay", false));
    }
}
