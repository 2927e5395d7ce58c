/*
 * Connects the game to Amazon in-app purchasing. The constructor registers an AmazonIapListener
 * that shares one IapState with the activity, so PurchasingService responses reach that listener.
 * Purchase and restore calls here only send requests, and their results arrive later through the
 * listener.
 */
package com.telvavik.vegasluckyslots;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.iap.PurchasingService;

public class AmazonIapHelper {

    private Activity activity;
    private Context context;
    private IapState iapState;

    /**
     * Tag used for logging.
     */
    private static final String TAG = "AmazonIapHelper";

    public AmazonIapHelper(Context context, Activity activity) {

        this.context = context;
        this.activity = activity;
        iapState = new IapState(this.activity);

        PurchasingService.registerListener(this.context, new AmazonIapListener(iapState, this.activity));

        AppLog.logInfo(TAG, "onCreate: sandbox mode is:" + PurchasingService.IS_SANDBOX_MODE);
    }

    public void purchaseItem(String item) {
        AppLog.logDebug(TAG,"onBuyOrangeClick: requestId ("
                + PurchasingService.purchase(item).toString()
                + ")");
    }

    public void restorePurchases() {
        PurchasingService.getUserData();
        // Passing false asks only for purchase updates since the last sync, not the full purchase
        // history.
        PurchasingService.getPurchaseUpdates(false);
    }

    public void onPause() {
    }
}
