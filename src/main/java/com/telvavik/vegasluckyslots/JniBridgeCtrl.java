/*
 * Static bridge between native game code and Android. The native declarations are implemented in
 * the game's native library: Java uses them to push login, purchase, notification and ad results
 * into the game and to read configuration from it. The package-private static methods are entry
 * points that native code calls, mostly passing work on to FacebookPlugin or the billing helper.
 * The Facebook entry points go through mFBPlugin, which must be assigned before native code calls
 * them.
 */
package com.telvavik.vegasluckyslots;

import android.content.Context;
import android.os.Message;
import android.util.Log;

public class JniBridgeCtrl {

    private static String TAG = "JniBridgeCtrl";
    private static Context mContext;

    protected static FacebookPlugin mFBPlugin;

    
    public static native void firebaseSendToken(String token);

    public static native void sendNotifacitonLaunchEvent(String data);
    public static native void sendReciveNotifacitonMessageEvent(String data);

    public static native void facebookLoginStatus(boolean status);

    public static native void facebookSendProfile(String fbName, String fbEmail);

    public static native void setUserData(String fbName, String fbID, String fbToken);

    public static native void facebookLogOutStatus(boolean status);

    public static native void facebookInviteStatus(boolean status);
    public static native void facebookInviteFriendsStatus(boolean status);
    public static native void facebookSendGiftStatus(boolean status);

    public static native void BuyStatus(boolean bBuy);

    public static native void onFBCommunity(String strUrl);

    public static native void displayRewardVideoComplete(boolean videocomplete);

    public static native void sendIapString(String strName,String strSign,String strSignFrom);

    public native static String getAdmobRewardId();
    public native static String getAdmobInterId();
    public native static String getAdmobAppId();
    public static native String getBase64EncodedPublicKey();
    public native static int getAdSwitchFlag();
    public native static int getTime2CoinFull();

    static void jniFbLoginOrInvite(){
        Log.v(TAG,"============" + mFBPlugin.shareImageUrl);
        mFBPlugin.loginOnUiThread();
    }
    static boolean jniGetFacebookStatus(){

        return mFBPlugin.checkLoginStatus();

    }
    static void jniFbLogOut(){
        mFBPlugin.logOutOnUiThread(0);
    }

    /**
     * If the billing helper has finished setup, the purchase starts. Otherwise native code is told
     * the purchase failed, and a message is posted to VegasLuckySlots.mBuyFailedHandler so that
     * handler can react on its own thread.
     */
    static void jniBuyItem(String productId){
        AppLog.logDebug(TAG, "===========buyItem is called from java with productId: " + productId);
        if(IabUtil.isSetupDone()){
            IabUtil.purchase(productId);
        }else {
            BuyStatus(false);
            Message msg = VegasLuckySlots.mBuyFailedHandler.obtainMessage();
            VegasLuckySlots.mBuyFailedHandler.sendMessage(msg);

        }
    }

    static void fbInviteFriends(String strFriendsIds){
        Log.v("####fbSendGift called", strFriendsIds);
        mFBPlugin.sendInvite(strFriendsIds);
    }
    static void fbSendGift(String itemType, String strFriendsIds){

        Log.v("####fbSendGift called", strFriendsIds);
        Log.v("####fbSendGift called", itemType);
        mFBPlugin.sendGift(itemType, strFriendsIds);
    }
    /**
     * Stores the share description and image before checkShareAvailable, because the dialog built
     * later on the UI thread reads them from these static fields.
     */
    static void jniFbShare(String shareImageUrl, String shareDescription) {

        mFBPlugin.shareImageUrl = shareImageUrl;
        mFBPlugin.shareDescription = shareDescription;

        mFBPlugin.checkShareAvailable();
    }

}
