// Stand-in for the Facebook SDK's ShareDialog (Facebook's app is a sign-in host).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialog<ShareLinkContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, "com.facebook.SHARE", 64207, Sharer.Result::new);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }
}
