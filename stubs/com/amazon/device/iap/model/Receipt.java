// Stand-in for the Amazon IAP SDK's Receipt (that SDK is served by no registry here).
package com.amazon.device.iap.model;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Unlike the SDK's Receipt, there is no product type, purchase date or getCancelDate() here.
 */
public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final Date cancelDate;

    public Receipt(String receiptId, String sku, Date cancelDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.cancelDate = cancelDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public boolean isCanceled() {
        return cancelDate != null;
    }

    public JSONObject toJSON() {
        return new JSONObject(Map.of("receiptId", receiptId, "sku", sku, "canceled", isCanceled()));
    }
}
