// Stand-in for the Facebook SDK's GameRequestContent (Facebook's app is a sign-in host).
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only title, message, data and recipients as intent extras; the real class has more, such
 * as action type.
 */
public final class GameRequestContent extends ShareContent {
    private GameRequestContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setTitle(String title) {
            extras.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            extras.putString("message", message);
            return this;
        }

        public Builder setData(String data) {
            extras.putString("data", data);
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            extras.putStringArrayList("recipients", new ArrayList<>(recipients));
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(extras);
        }
    }
}
