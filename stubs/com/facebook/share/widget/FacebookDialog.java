// Stand-in for the Facebook SDK's dialogs (Facebook's app is a sign-in host): a dialog opens Facebook's screen for
// result under a request code of its own, with its content as the intent's extras, and answers its callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

import java.util.function.Supplier;

abstract class FacebookDialog<CONTENT extends ShareContent, RESULT> {
    private final Activity activity;
    private final String action;
    private final int requestCode;
    private final Supplier<RESULT> result;

    FacebookDialog(Activity activity, String action, int requestCode, Supplier<RESULT> result) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
        this.result = result;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode,
                (resultCode, data) -> CallbackManager.answer(callback, resultCode, data, result));
    }

    public void show(CONTENT content) {
        open(activity, action, requestCode, content);
    }

    static void open(Activity activity, String action, int requestCode, ShareContent content) {
        activity.startActivityForResult(new Intent(action).putExtras(content.getExtras()), requestCode);
    }
}
