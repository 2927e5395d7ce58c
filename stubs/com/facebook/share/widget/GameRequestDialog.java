// Stand-in for the Facebook SDK's GameRequestDialog (Facebook's app is a sign-in host).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialog<GameRequestContent, GameRequestDialog.Result> {
    public static final class Result {
    }

    public GameRequestDialog(Activity activity) {
        super(activity, "com.facebook.GAME_REQUEST", 64208, Result::new);
    }
}
