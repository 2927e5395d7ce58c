// Stand-in for the Play Store's billing service, a billing host: it answers unpaid. It signs purchases with an
// RSA key pair made when it starts. A purchase is paid only when a test's own call to payNextPurchase() says so:
// then its buy screen answers the signed purchase, which stays owned until it is consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    private static final KeyPair KEYS = makeKeys();
    private final Map<String, String[]> owned = new LinkedHashMap<>(); // purchase token -> {json, signature}
    private final Context context;
    private boolean payNext;

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    public static String publicKey() {
        return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public void payNextPurchase() {
        payNext = true;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always answers 0 regardless of its arguments, unlike the Play Store service, which
        // reports the device's real billing support.
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // Unpaid requests are refused at once with code 1, whereas the Play Store returns a buy
        // intent and the user decides on its screen.
        if (!payNext) {
            answer.putInt("RESPONSE_CODE", 1); // user canceled
            return answer;
        }
        payNext = false;
        String token = UUID.randomUUID().toString();
        String json = new JSONObject(Map.of("orderId", "GPA." + token, "productId", sku, "purchaseToken", token)).toString();
        String signature = sign(json);
        owned.put(token, new String[] {json, signature});
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
    }

    private static String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KEYS.getPrivate());
            signature.update(data.getBytes());
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair makeKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
