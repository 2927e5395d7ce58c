package com.telvavik.vegasluckyslots;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

/**
 * Keeps the current Amazon user and marketplace, and fulfils the receipts of the game's consumable items
 * once AmazonIapListener has told the game.
 */
public class IapState {
    private Activity activity;
    private String amazonUserId;
    private String amazonMarketplace;

    public IapState(Activity activity) {
        this.activity = activity;
    }

    public void setAmazonUserId(String userId, String marketplace) {
        amazonUserId = userId;
        amazonMarketplace = marketplace;
    }

    public void handleReceipt(Receipt receipt, UserData userData) {
        if (!receipt.isCanceled()) {
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        }
    }
}
