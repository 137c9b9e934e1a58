// Stand-in for the Facebook sign-in SDK, which is not rebuilt here: it keeps the app id
// and signs nobody in.
package com.facebook.android;

import android.content.Intent;

public class Facebook {
    private final String mAppId;

    public Facebook(String appId) {
        mAppId = appId;
    }

    /** Would finish a sign-in started by this SDK; none is ever started, so nobody is signed in. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
