/*
 * Holds verified purchases by SKU in insertion order. A later purchase with the same SKU replaces
 * the earlier one in its original position, and getAllPurchases returns a fresh list.
 */
package com.telvavik.vegasluckyslots.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases that the user owns, by SKU.
 */
public class Inventory {
	private final Map<String, IabPurchase> mPurchaseMap = new LinkedHashMap<String, IabPurchase>();

	void addPurchase(IabPurchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	public List<IabPurchase> getAllPurchases() {
		return new ArrayList<IabPurchase>(mPurchaseMap.values());
	}
}
