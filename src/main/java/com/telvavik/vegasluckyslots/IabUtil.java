/*
 * Routes the game's billing calls to the store chosen at init, which is kept in the static
 * storeName alongside one helper per store. init must run before the other methods, because each
 * of them calls storeName.equals. Google calls go to GoogleIapHelper and Amazon calls to
 * AmazonIapHelper; for Amazon, setup and activity results are always reported as true.
 */
package com.telvavik.vegasluckyslots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabUtil  {
	private static GoogleIapHelper googleHelper;
	private static AmazonIapHelper amazonHelper;
	private static String storeName;
	
	/**
	 * Any store string other than google or amazon leaves storeName and both helpers unset.
	 */
	static void init(Context context, Activity activity, String store) {
		if (store.equals("google")) {
			googleHelper = new GoogleIapHelper(context, activity);
			storeName = "google";
		} else if (store.equals("amazon")) {
			storeName = "amazon";
			amazonHelper = new AmazonIapHelper(context, activity);
		}
	}
	
	static boolean isSetupDone() {
		// Any other store name falls through to the Google helper.
		if (storeName.equals("google")) {
			return googleHelper.isSetupDone();
		} else if (storeName.equals("amazon")) {
			return true;
		}
		return googleHelper.isSetupDone();
	}
	
    static void purchase(String productId) {

        if (storeName.equals("google")) {
        	googleHelper.launchPurchase(productId);
        } else if (storeName.equals("amazon")) {
            amazonHelper.purchaseItem(productId);
        }

    }
    
    /**
     * Only the Amazon store restores purchases here; Google leftovers are consumed during setup
     * instead.
     */
    static void queryPurchases() {

        if (storeName.equals("google")) {
        } else if (storeName.equals("amazon")) {
            amazonHelper.restorePurchases();
        }

    }
    
    static boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (storeName.equals("google")) {
			return googleHelper.handleActivityResult(requestCode, resultCode, data);
		} else if (storeName.equals("amazon")) {
			return true;
		}
		return googleHelper.handleActivityResult(requestCode, resultCode, data);
	}
    
    static void checkStore() {

        if (storeName.equals("google")) {
        } else if (storeName.equals("amazon")) {
        }

    }
    
    static void dispose() {

        if (storeName.equals("google")) {
    		googleHelper.dispose();
        } else if (storeName.equals("amazon")) {
            // For Amazon, this calls onPause on the helper rather than disposing of it.
            amazonHelper.onPause();
        }

    }
}
