// Stand-in for the Facebook sign-in SDK, which is not rebuilt here: it signs nobody in.
package com.facebook.android;

import android.content.Intent;

public class Facebook {
    public Facebook(String appId) {
    }

    /** Would finish a sign-in started by this SDK; none is ever started, so nobody is signed in. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
