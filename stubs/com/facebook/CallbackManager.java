// Stand-in for the Facebook SDK's CallbackManager (Facebook's app and servers are a sign-in host): hands the answer
// of a Facebook screen to the callback registered for its request code; a later registration replaces an earlier.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class CallbackManager {
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
        return callback != null;
    }

    /** A screen's answer: an "error" extra is onError, RESULT_OK onSuccess, anything else onCancel. */
    public static <RESULT> void answer(FacebookCallback<RESULT> callback, int resultCode, Intent data,
            Supplier<RESULT> result) {
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(result.get());
        } else {
            callback.onCancel();
        }
    }
}
