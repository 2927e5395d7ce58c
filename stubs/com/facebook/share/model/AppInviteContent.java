// Stand-in for the Facebook SDK's AppInviteContent (Facebook's app is a sign-in host). Its preview image URL is
// content only: nothing fetches it.
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Unlike the SDK's, this extends ShareContent.
 */
public final class AppInviteContent extends ShareContent {
    private AppInviteContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            extras.putString("applinkUrl", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            extras.putString("previewImageUrl", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(extras);
        }
    }
}
