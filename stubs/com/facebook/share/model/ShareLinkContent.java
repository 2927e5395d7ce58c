// Stand-in for the Facebook SDK's ShareLinkContent (Facebook's app is a sign-in host).
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setContentTitle(String contentTitle) {
            extras.putString("contentTitle", contentTitle);
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            extras.putString("contentDescription", contentDescription);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            // A null Uri throws here, unlike the Facebook SDK builder, which just stores it.
            extras.putString("contentUrl", contentUrl.toString());
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            extras.putString("imageUrl", imageUrl.toString());
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(extras);
        }
    }
}
