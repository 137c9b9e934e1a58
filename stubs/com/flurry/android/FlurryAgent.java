// Stand-in for the Flurry analytics SDK: a session is logged with its key, and nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended");
    }
}
