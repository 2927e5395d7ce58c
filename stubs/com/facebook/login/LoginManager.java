// Stand-in for the Facebook SDK's LoginManager (Facebook's app and servers are a sign-in host): login opens
// Facebook's screen for result with the permissions asked. Its answer names the user (id, name, email), the token
// and the permissions granted, and optionally when the token expires ("expires", in epoch milliseconds).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> CallbackManager.answer(callback, resultCode, data, () -> {
            AccessToken accessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("id"),
                    new HashSet<>(data.getStringArrayListExtra("permissions")),
                    new Date(data.getLongExtra("expires", Long.MAX_VALUE)));
            GraphRequest.USERS.put(accessToken.getToken(), data.getExtras());
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.fetchProfileForCurrentAccessToken();
            return new LoginResult(accessToken);
        }));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
