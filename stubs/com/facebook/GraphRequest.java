// Stand-in for the Facebook SDK's GraphRequest (Facebook's servers are a sign-in host): the Graph API's "me" answers,
// on the main thread, the fields asked for of the user that a token was given to at login; with no network, no object.
package com.facebook;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    /** The users that Facebook's login gave tokens to, by token: their id, name and email. */
    public static final Map<String, Bundle> USERS = new HashMap<>();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // A token not in USERS throws here, unlike the SDK, which answers the callback with an
        // error response.
        Bundle user = USERS.get(accessToken.getToken());
        Map<String, Object> fields = new HashMap<>();
        for (String field : parameters.getString("fields", "id,name,email").split(",")) {
            if (user.containsKey(field)) {
                fields.put(field, user.getString(field));
            }
        }
        ConnectivityManager network = FacebookSdk.getApplicationContext().getSystemService(ConnectivityManager.class);
        JSONObject object = network.getActiveNetworkInfo() != null ? new JSONObject(fields) : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse(object)));
    }
}
