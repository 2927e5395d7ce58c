// Stand-in for the Facebook SDK's FacebookSdk (Facebook's app and servers are a sign-in host). Its state lives as
// long as the application that initialized it: a new application starts signed out, with no profile tracked.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FacebookSdk {
    static final List<ProfileTracker> profileTrackers = new ArrayList<>();
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        if (context != applicationContext) {
            applicationContext = context;
            profileTrackers.clear();
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
