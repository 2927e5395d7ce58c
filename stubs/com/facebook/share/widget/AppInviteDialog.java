// Stand-in for the Facebook SDK's AppInviteDialog (Facebook's app is a sign-in host).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        FacebookDialog.open(activity, "com.facebook.APP_INVITE", 64209, content);
    }
}
