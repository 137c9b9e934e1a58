/*
 * Application class that loads settings.properties from the assets at start to fill Options, and
 * passes a user id to the push service as its alias.
 */
package com.ixlazo.n57239;

import android.app.Application;
import android.util.Log;

import com.urbanairship.push.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IxlazoApp extends Application {
    private static final String SETTINGS_FILENAME = "settings.properties";
    private static final String PUSH_SERVICE_ENABLED_KEY = "push_service_enabled";

    public static class Options {
        public boolean pushServiceEnabled = false;
    }

    /**
     * Public and mutable, so the value read in onCreate can be changed later, as DeviceUiTest
     * does.
     */
    public Options options = new Options();

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            InputStream in = getAssets().open(SETTINGS_FILENAME);
            Properties properties = new Properties();
            properties.load(in);
            in.close();

            // Only "true", in any case, enables push; a missing key gives null and so false, and a
            // missing or unreadable file leaves the default false.
            options.pushServiceEnabled = Boolean.parseBoolean(properties.getProperty(PUSH_SERVICE_ENABLED_KEY));
        }
        catch (IOException e) {
            Log.e("settings", "Error while reading push options from settings", e);
        }
    }

    public void setCurrentUserId(String userId) {
        PushManager.setAlias(userId);
    }
}
