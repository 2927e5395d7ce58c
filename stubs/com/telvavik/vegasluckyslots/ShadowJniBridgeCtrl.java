// Stand-in for the game's native library (the C++ game built with Cocos2d-x), a host: a Robolectric shadow of
// JniBridgeCtrl that answers the native methods the Java side calls. Each call is what the game receives: one
// line such as BuyStatus(true), kept in calls and printed.
package com.telvavik.vegasluckyslots;

import android.text.TextUtils;

import com.android.vending.billing.PlayStoreBillingService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniBridgeCtrl.class)
public class ShadowJniBridgeCtrl {
    public static final List<String> calls = new ArrayList<>();

    private static void receive(String method, Object... args) {
        String call = method + "(" + TextUtils.join(", ", args) + ")";
        calls.add(call);
        System.out.println("game received " + call);
    }

    @Implementation
    protected static void facebookLoginStatus(boolean status) {
        receive("facebookLoginStatus", status);
    }

    @Implementation
    protected static void facebookSendProfile(String fbName, String fbEmail) {
        receive("facebookSendProfile", fbName, fbEmail);
    }

    @Implementation
    protected static void setUserData(String fbName, String fbID, String fbToken) {
        receive("setUserData", fbName, fbID, fbToken);
    }

    @Implementation
    protected static void facebookLogOutStatus(boolean status) {
        receive("facebookLogOutStatus", status);
    }

    @Implementation
    protected static void facebookInviteFriendsStatus(boolean status) {
        receive("facebookInviteFriendsStatus", status);
    }

    @Implementation
    protected static void facebookSendGiftStatus(boolean status) {
        receive("facebookSendGiftStatus", status);
    }

    @Implementation
    protected static void BuyStatus(boolean bBuy) {
        receive("BuyStatus", bBuy);
    }

    @Implementation
    protected static void sendIapString(String strName, String strSign, String strSignFrom) {
        receive("sendIapString", strName, strSign, strSignFrom);
    }

    @Implementation
    protected static String getBase64EncodedPublicKey() {
        return PlayStoreBillingService.publicKey();
    }
}
