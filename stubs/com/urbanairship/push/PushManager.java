// Stand-in for the Urban Airship push service: it keeps the registration state and the
// alias on this device and sends nothing.
package com.urbanairship.push;

public final class PushManager {
    private static boolean sPushEnabled = false;
    private static String sAlias;

    public static void enablePush() {
        sPushEnabled = true;
    }

    public static void disablePush() {
        sPushEnabled = false;
    }

    public static void setAlias(String alias) {
        sAlias = alias;
    }

    public static boolean isPushEnabled() {
        return sPushEnabled;
    }

    public static String getAlias() {
        return sAlias;
    }
}
