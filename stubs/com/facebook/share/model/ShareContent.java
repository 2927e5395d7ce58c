// Stand-in for the Facebook SDK's ShareContent (Facebook's app is a sign-in host): what a Facebook screen shows,
// kept as the extras of the intent that opens it.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    private final Bundle extras;

    ShareContent(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
