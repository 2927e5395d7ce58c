// Stand-in for the Amazon Appstore's billing service (the IAP SDK that the code was written for is served by no
// registry here), a billing host: it answers unpaid. Each request returns a new RequestId and its answer reaches
// the registered listener later, on the main thread. A purchase is paid only when a test's own call to
// payNextPurchase() says so; its receipt then waits for notifyFulfillment.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;
    private static final UserData SANDBOX_USER = new UserData("sandbox-user", "US");
    private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<>();
    private static PurchasingListener listener;
    private static boolean payNext;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void payNextPurchase() {
        payNext = true;
    }

    public static Collection<Receipt> unfulfilledReceipts() {
        return unfulfilled.values();
    }

    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        Receipt receipt = null;
        if (payNext) {
            payNext = false;
            receipt = new Receipt(UUID.randomUUID().toString(), sku, null);
            unfulfilled.put(receipt.getReceiptId(), receipt);
        }
        PurchaseResponse response = new PurchaseResponse(requestId, SANDBOX_USER, receipt,
                receipt != null ? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED);
        answer(l -> l.onPurchaseResponse(response));
        return requestId;
    }

    public static RequestId getUserData() {
        RequestId requestId = new RequestId();
        answer(l -> l.onUserDataResponse(
                new UserDataResponse(SANDBOX_USER, UserDataResponse.RequestStatus.SUCCESSFUL)));
        return requestId;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(SANDBOX_USER,
                new ArrayList<>(unfulfilled.values()), PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, false);
        answer(l -> l.onPurchaseUpdatesResponse(response));
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) {
            unfulfilled.remove(receiptId);
        }
    }

    private static void answer(Consumer<PurchasingListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }
}
