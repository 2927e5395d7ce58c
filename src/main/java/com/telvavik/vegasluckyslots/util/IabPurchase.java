/*
 * Parses the signed purchase JSON once into order id, SKU and purchase token, and keeps the raw
 * JSON and signature as given. Invalid JSON throws JSONException from the constructor. An absent
 * key yields an empty string, because optString never returns null.
 */
package com.telvavik.vegasluckyslots.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase JSON that the Play Store signed.
 */
public class IabPurchase {
	private final String mOrderId;
	private final String mSku;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	public IabPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		// The text includes the whole purchase JSON.
		return "PurchaseInfo:" + mOriginalJson;
	}
}
