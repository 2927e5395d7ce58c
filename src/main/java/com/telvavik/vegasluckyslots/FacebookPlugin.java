/*
 * Wraps the Facebook SDK for the Cocos2d-x game: login, profile lookup, link sharing, app invites,
 * and game requests for invites and gifts. SDK callbacks hand their results to native code through
 * JniBridgeCtrl, mostly by queueing a Runnable on the GL surface view so native code runs on the
 * render thread. The constructor must run first, because it sets the static instance, the callback
 * manager and the dialogs that other methods use. The host activity must forward onActivityResult
 * here. A share that needs login is parked in pendingAction and replayed after login succeeds.
 */
package com.telvavik.vegasluckyslots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlugin {

    /**
     * Last constructed plugin. The UI-thread helpers and the static logout go through it, so
     * calling them before construction throws NullPointerException.
     */
    private static FacebookPlugin instance = null;

    /**
     * Shared by the login manager, the share dialog and the game request dialog, so one
     * onActivityResult forward dispatches results for all of them.
     */
    private static CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private static ShareDialog shareDialog;
    private GameRequestDialog gameRequestDialog;
    private Activity activity;
    private static Context appContext;
    /**
     * Share step waiting on login or on dialog availability. runPendingAction consumes it and
     * resets it to NONE.
     */
    private static ShareAction pendingAction = ShareAction.NONE;
    /**
     * Captured on login success so the ProfileTracker, which fires after the asynchronous profile
     * fetch, can send name, id and token together.
     */
    private static String userId = null;
    private static String accessToken = null;
    /**
     * Volatile because SDK callbacks write it on the UI thread and Runnables queued to the GL
     * thread read it.
     */
    private static volatile boolean loggedIn = false;
    /**
     * Set on the UI thread by checkShareAvailable and read by showShareDialog to decide between
     * showing now and deferring.
     */
    private static boolean canShowShareDialog;
    /**
     * Set by JniBridgeCtrl.jniFbShare before a share. showShareDialog calls toString on this field
     * and on shareDescription, so both must be non-null by then.
     */
    public static String shareImageUrl;
    public static String shareDescription;


    private enum ShareAction {
        NONE,
        POST_PHOTO,
        FACEBOOK_SHARE
    }

    public FacebookPlugin(Activity act) {

        activity = act;

        instance = this;

        appContext = activity.getApplicationContext();

        FacebookSdk.sdkInitialize(appContext);

        // Created before any registerCallback call below, since every registration needs it.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
           new FacebookCallback<LoginResult>() {
              @Override
              public void onSuccess(final LoginResult loginResult) {

                  Log.v("FacebookPlugin", "===========onSuccess");
                  loggedIn = true;

                  // The fetch completes asynchronously, so getCurrentProfile may still return null
                  // right after a fresh login. In that case the ProfileTracker below forwards the
                  // user data later instead.
                  Profile.fetchProfileForCurrentAccessToken();
                  Profile profile = Profile.getCurrentProfile();

                  Log.v("FacebookPlugin", "==================setUserData3333");

                  if(profile != null)
                  {
                      Log.v("FacebookPlugin", "==================setUserData888");
                      final String name = profile.getName();

                      Log.v("FacebookPlugin", "==================setUserData999");


                      Log.v("FacebookPlugin", "==================setUserData4444");
                      final String id = loginResult.getAccessToken().getUserId();

                      Log.v("FacebookPlugin", "==================setUserData5555");
                      final String token = loginResult.getAccessToken().getToken();

                      Log.v("FacebookPlugin", "==================setUserData6666");
                      // Native calls are queued on the GL thread so they run with the game loop
                      // rather than on the UI thread.
                      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                          @Override
                          public void run() {
                                Log.v("FacebookPlugin", "==================setUserData1111");

                                JniBridgeCtrl.setUserData(name,
                                                          id,
                                                          token);

                                Log.v("FacebookPlugin", "==================setUserData22222");

                                // Runs after setUserData in the same Runnable, so native code has
                                // the user data before it is told that login succeeded.
                                notifyLoginStatus(loggedIn);
                            }
                        });
                      Log.v("TAG", "==================onSuccess end");
                  }

                  // Stored whether or not a profile was available, which gives the ProfileTracker
                  // the id and token it checks for.
                  userId = loginResult.getAccessToken().getUserId();
                  accessToken = loginResult.getAccessToken().getToken();
                  // Finishes a share that was waiting on the publish-permission login started in
                  // requestShare. With nothing pending it does nothing.
                  runPendingAction();
              }

              @Override
              public void onCancel()
              {
                  // Cancel and error both report failure to native code through
                  // notifyLoginStatus(false).
                  loggedIn = false;
                  notifyLoginStatus(loggedIn);
              }

              @Override
              public void onError(FacebookException exception)
              {
                  Log.v("Facebook", "OnError" + exception.getMessage());
                  exception.printStackTrace();
                  loggedIn = false;
                  notifyLoginStatus(loggedIn);

              }
        });

        // Fires when the current profile changes, such as when the fetch started at login
        // completes. It forwards data only after login success has stored userId and accessToken,
        // so a profile change before any login in this process sends nothing.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {


                Log.v("TAG", "==================ProfileTracker start");

                Profile profileNew = Profile.getCurrentProfile();

                if(profileNew != null) {
                    final String name = profileNew.getName();

                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {

                            if(userId != null && accessToken != null) {
                                Log.v("TAG", "==================setUserDataAAAA");

                                JniBridgeCtrl.setUserData(name, userId, accessToken);

                                Log.v("TAG", "==================setUserDataBBBB");
                                notifyLoginStatus(loggedIn);
                            }
                        }

                    });
                    Log.v("TAG", "==================ProfileTracker end");
                }
            }
        };

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Picks up a token the SDK already holds, so an unexpired saved session counts as logged
        // in without a new login.
        loggedIn = this.checkLoginStatus();

        gameRequestDialog = new GameRequestDialog(activity);
        // Results of invite requests are reported through facebookInviteFriendsStatus. sendInvite
        // and sendGift each register their own callback on this same dialog.
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {
                Log.d("FacebookPlugin", "Canceled");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        JniBridgeCtrl.facebookInviteFriendsStatus(false);
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FacebookPlugin", String.format("Error: %s", error.toString()));
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        JniBridgeCtrl.facebookInviteFriendsStatus(false);
                    }
                });
            }

            public void handleResult(GameRequestDialog.Result result) {

                Log.i("FacebookPlugin", "Game Request Result: " + result.toString());

                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        JniBridgeCtrl.facebookInviteFriendsStatus(true);

                    }
                });
            }
        });


    }

    /**
     * A token counts only if it is present, has a non-null token string and has not expired. When
     * it is valid and a profile is already cached, name, id and token are queued to native code.
     * Updates loggedIn as well as returning it.
     */
    public boolean checkLoginStatus() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        loggedIn = accessToken != null && accessToken.getToken() != null && !accessToken.isExpired();

        if(loggedIn) {

            Log.i("FacebookPlugin", "isLogin() :" + accessToken);

            Profile.fetchProfileForCurrentAccessToken();
            Profile profile = Profile.getCurrentProfile();

            if(profile != null) {
                final String name = profile.getName();
                final String id = accessToken.getUserId();
                final String token = accessToken.getToken();

                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("TAG", "==================setUserData1111");

                        JniBridgeCtrl.setUserData(name,
                                                  id,
                                                  token);

                        Log.v("TAG", "==================setUserData22222");

                    }
                });
            }
        }

        return loggedIn;
    }

    /**
     * Runs loginOrShareApp on the activity's UI thread, where the SDK starts its login screen and
     * dialogs.
     */
    public void loginOnUiThread() {

        instance.activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.loginOrShareApp();
            }
        });
    }

    /**
     * When not logged in, starts a read-permission login whose outcome arrives in the login
     * callback. When logged in, shows an app invite instead, so the same call either logs in or
     * invites.
     */
    public void loginOrShareApp() {

        if (!loggedIn) {

            LoginManager.getInstance()
                    .logInWithReadPermissions(this.activity, Arrays.asList("public_profile", "user_friends", "email"));

        }
        else {
            instance.activity.runOnUiThread(new Runnable() {
                public void run() {
                    String strCurLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                    instance.sendAppInvite(strCurLink, FacebookPlugin.shareImageUrl);
                }
            });
        }
    }

    public static void logOutOnUiThread(int provider) {
        instance.activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.logOut();
            }
        });
    }

    /**
     * Re-reading the token after logOut is what clears loggedIn. Native code receives the re-read
     * value, so false means the logout took effect.
     */
    public void logOut() {
        Log.i("FacebookPlugin", "Logout");
        LoginManager.getInstance().logOut();

        loggedIn = this.checkLoginStatus();

        Log.i("FacebookPlugin", "Logout status =  " + loggedIn);

        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                JniBridgeCtrl.facebookLogOutStatus(loggedIn);
            }
        });
    }

    /**
     * Works out on the UI thread whether the link share dialog can show, then requests a
     * FACEBOOK_SHARE action with that answer.
     */
    public void checkShareAvailable(){

    instance.activity.runOnUiThread(new Runnable() {
       public void run() {

           canShowShareDialog = ShareDialog.canShow(ShareLinkContent.class);
           requestShare(ShareAction.FACEBOOK_SHARE, canShowShareDialog);
       }
    });
}

    /**
     * Builds the link content from the static shareDescription and shareImageUrl. If the dialog
     * cannot show, the action is parked again so a later login success retries it.
     */
    public void showShareDialog(){
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle("Slot Casino")
                .setContentDescription(shareDescription.toString())
                .setContentUrl(Uri.parse("https://fb.example/app-invite"))
                .setImageUrl(Uri.parse(shareImageUrl.toString()))
                .build();


        if (canShowShareDialog) {
            shareDialog.show(linkContent);
        } else {
            pendingAction = ShareAction.FACEBOOK_SHARE;
        }
    }

    /**
     * True only when a current token exists and its granted permissions include the given one.
     */
    private boolean hasPermission(String permission) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(permission);
    }

    /**
     * If canShow is true, the share runs now. If canShow is false but publish_actions is already
     * granted, it also runs now. Otherwise a publish login starts and pendingAction stays
     * FACEBOOK_SHARE until login success calls runPendingAction.
     */
    private void requestShare(ShareAction action, boolean canShow) {

        FacebookPlugin.pendingAction = action;

        if (canShow){
            runPendingAction();
        }
        else {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && hasPermission("publish_actions")) {
                runPendingAction();
            } else {
                LoginManager.getInstance()
                        .logInWithPublishPermissions(this.activity, Arrays.asList("publish_actions"));
            }
        }

    }

    private void runPendingAction() {

        // Reads and clears the field before dispatching, so each parked action runs once;
        // showShareDialog may set it again if the dialog still cannot show.
        ShareAction pendingAction = FacebookPlugin.pendingAction;
        FacebookPlugin.pendingAction = ShareAction.NONE;

        switch (pendingAction){
            case NONE:
                break;

            case POST_PHOTO:
                break;

            case FACEBOOK_SHARE:
                showShareDialog();
                break;
        }
    }

    /**
     * Share outcomes are only logged; nothing is sent to native code.
     */
    private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            Log.d("ShareFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("ShareFacebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            handleResult(result);
        }

        public void handleResult(Sharer.Result result) {
            Log.d("ShareFacebook", "Success!");

        }
    };

    /**
     * Does nothing when the app invite dialog cannot be shown.
     */
    public void sendAppInvite(String strAppLink, String strImagUrl)
    {
        if (AppInviteDialog.canShow()) {

            strAppLink = "https://fb.example/app-invite";
            strImagUrl = "http://203.0.113.10/SlotNewRes/SlotDolphin/fbinvite/fb_invite.jpg";
            Log.v("FacebookPlugin", "==========strImagUrl   === " + strImagUrl);
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(strAppLink)
                    .setPreviewImageUrl(strImagUrl)
                    .build();
            AppInviteDialog.show(instance.activity, content);
        }
    }

    /**
     * Reports the login result to native code on the GL thread. On success it also starts the
     * Graph request for the user's name and email.
     */
    public static void notifyLoginStatus(boolean status) {
        if(status) {
            //login succeeded
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    JniBridgeCtrl.facebookLoginStatus(true);
                }
            });

            requestProfile();

        }
        else{
            //login failed

            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    JniBridgeCtrl.facebookLoginStatus(false);
                }
            });

        }
    }

    /**
     * Asks the Graph API for the current user with the current token. In the callback, email is
     * read with optString and may be absent, while a missing name throws JSONException, which is
     * only logged.
     */
    private static void requestProfile(){
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("LoginActivity", response.toString());

                        // A null object means no user data came back, so nothing is reported to
                        // native code.
                        if (object == null) {
                            return;
                        }

                        // Get facebook data from login
                        try {
                            String email = object.optString("email");
                            String name = object.getString("name");

                            JniBridgeCtrl.facebookSendProfile(name, email);
                        }
                        catch (JSONException e) {
                            Log.v("FacebookPlugin", "error while parse facebook response", e);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Must be called from the activity's onActivityResult. The callback manager routes the result
     * to whichever login, share or game request callback is registered on it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * strFriendsIds is a comma-separated id list, so "11,22" gives two recipients. Trailing empty
     * strings are dropped, so only an all-comma string such as ",," yields zero elements and skips
     * the dialog; an empty string yields one empty recipient. A null list throws.
     */
    public void sendInvite(String strFriendsIds) {
        // Content of the request:
        String[] recipients = strFriendsIds.split(",");

        if(recipients.length > 0) {
            final String message = "Come and join " + appContext.getString(R.string.app_name) + " with lots of fun and massive bonuses NOW!";
            final List<String> requestRecipients = Arrays.asList(recipients);
            // The activity must be a VegasLuckySlots, or the cast throws ClassCastException.
            final String udid = ((VegasLuckySlots) instance.activity).jniGetUUID();
            // The request data is JSON holding the device udid and actionType INVITE; sendGift
            // sends SEND plus an itemType instead.
            JSONObject obj = new JSONObject();
            try {
                obj.put("udid", udid);
                obj.put("actionType", "INVITE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String data = obj.toString();
            final String title = "Game Invitation";
            // The dialog is built and shown on the UI thread, using the final locals captured
            // here.
            instance.activity.runOnUiThread(new Runnable() {
                public void run() {
                    final GameRequestContent gameRequestContent = new GameRequestContent.Builder()
                            .setTitle(title)
                            .setMessage(message)
                            .setData(data) //optional
                            .setRecipients(requestRecipients)
                            .build();
                    gameRequestDialog.show(gameRequestContent);
                }
            });
        }

        // Registered on each call and routes this dialog's results to facebookInviteFriendsStatus.
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {
                Log.d("FacebookPlugin", "Canceled");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        JniBridgeCtrl.facebookInviteFriendsStatus(false);
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FacebookPlugin", String.format("Error: %s", error.toString()));
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        JniBridgeCtrl.facebookInviteFriendsStatus(false);
                    }
                });
            }

            public void handleResult(GameRequestDialog.Result result) {

                Log.i("FacebookPlugin", "Game Request Result: " + result.toString());

                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        JniBridgeCtrl.facebookInviteFriendsStatus(true);

                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as sendInvite, but the JSON data carries actionType SEND plus
     * itemType, and results go to facebookSendGiftStatus.
     */
    public void sendGift(String itemType, String strFriendsIds){
        // Content of the request:
        String[] recipients = strFriendsIds.split(",");
        if(recipients.length > 0) {

            final String message = "I sent you a gift in " + appContext.getString(R.string.app_name) + " , please get into game and receive it!";
            final List<String> requestRecipients = Arrays.asList(recipients);
            final String udid = ((VegasLuckySlots) instance.activity).jniGetUUID();
            JSONObject obj = new JSONObject();

            try {
                obj.put("udid", udid);
                obj.put("actionType", "SEND");
                obj.put("itemType", itemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String data = obj.toString();
            final String title = "A Friend’s Gift";
            instance.activity.runOnUiThread(new Runnable() {
                public void run() {
                    final GameRequestContent gameRequestContent = new GameRequestContent.Builder()
                            .setTitle(title)
                            .setMessage(message)
                            .setData(data)
                            .setRecipients(requestRecipients)
                            .build();
                    gameRequestDialog.show(gameRequestContent);
                }
            });
        }
        // Registered on each call, so results of the gift request are reported through
        // facebookSendGiftStatus.
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {
                Log.d("###", "Canceled");
                Log.d("FacebookPlugin", "facebookSendGiftStatus Canceled");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        Log.d("FacebookPlugin", "facebookSendGiftStatus Canceled");

                        JniBridgeCtrl.facebookSendGiftStatus(false);
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FacebookPlugin", String.format("Error: %s", error.toString()));
                Log.d("###", "facebookSendGiftStatus onError");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        Log.d("###", "facebookSendGiftStatus onError");
                        JniBridgeCtrl.facebookSendGiftStatus(false);
                    }
                });
            }

            public void handleResult(GameRequestDialog.Result result) {

                Log.i("FacebookPlugin", "Game Request Result: " + result.toString());
                Log.d("###", "facebookSendGiftStatus success");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        Log.d("###", "facebookSendGiftStatus success");
                        JniBridgeCtrl.facebookSendGiftStatus(true);
                    }
                });
            }
        });
    }


}
