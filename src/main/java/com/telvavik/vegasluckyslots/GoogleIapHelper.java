/*
 * Drives Google Play in-app billing for the game. The constructor checks Play services and, if
 * they are usable, builds an IabHelper with the key from JniBridgeCtrl and starts setup. Once
 * setup succeeds, an inventory query runs and every owned purchase it finds is consumed; a
 * purchase started through launchPurchase is also consumed as soon as it finishes. Results reach
 * native code on the GL thread: sendIapString and BuyStatus(true) on success, or BuyStatus(false)
 * plus a message to VegasLuckySlots.mBuyFailedHandler on failure. The purchase and consume
 * listeners share the iapHelper field, and dispose clears it so their late callbacks return early.
 */
package com.telvavik.vegasluckyslots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import com.telvavik.vegasluckyslots.util.IabHelper;
import com.telvavik.vegasluckyslots.util.IabPurchase;
import com.telvavik.vegasluckyslots.util.IabResult;
import com.telvavik.vegasluckyslots.util.Inventory;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GoogleIapHelper {
	private boolean setupDone = false;
	private Activity activity;
	private Context context;

	private IabHelper iapHelper;

	public GoogleIapHelper(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;

		// Only the three listed codes stop setup; any other result code still goes on to create
		// the helper.
		int errorCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this.context);
		// Billing is only set up when Play services are present and usable
		if (errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_INVALID
				|| errorCode == ConnectionResult.SERVICE_DISABLED) {
			// Returning here leaves iapHelper null, so handleActivityResult reports false and
			// dispose skips the helper.
			return;
		}

		iapHelper = new IabHelper(this.context,
				JniBridgeCtrl.getBase64EncodedPublicKey());
		// setupDone stays false until the setup listener reports success.
		startSetup();
	}

	/**
	 * False both before setup has finished and after a failed setup, since only the setup callback
	 * writes this flag.
	 */
	public boolean isSetupDone() {
		return setupDone;
	}

	/**
	 * Hands an activity result to IabHelper so a purchase flow can finish, and returns false when
	 * billing was never created or has been disposed.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (iapHelper == null) {
			return false;
		}

		return iapHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clearing the field after dispose lets the purchase and consume listeners see that the helper
	 * is gone and stop.
	 */
	public void dispose() {
		if (iapHelper != null) {
			iapHelper.dispose();
			iapHelper = null;
		}
	}

	/**
	 * Needs iapHelper to exist, which the constructor ensures by calling this only after its Play
	 * services check.
	 */
	public void startSetup() {
		iapHelper.startSetup(new IabHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					setupDone = true;
					try {
						// The inventory query is chained to a successful setup, so purchases left
						// over from earlier runs are consumed each time setup succeeds.
						iapHelper.queryInventoryAsync(queryInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						// If another async operation is running, the query is skipped and only
						// logged, while setupDone stays true.
						AppLog.logDebug(
								"GoogleIapHelper",
								"Error querying inventory. Another async operation in progress.");
					}

				} else {
					setupDone = false;
				}
			}
		});
	}

	/**
	 * The outcome arrives in purchaseListener. If an async operation is already running, the
	 * request is only logged and no BuyStatus reaches native code.
	 */
	public void launchPurchase(String productIdentifier) {
		try {
			iapHelper.launchPurchaseFlow(activity, productIdentifier, 10001, purchaseListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			AppLog.logDebug(
					"GoogleIapHelper",
					"Error launching purchase flow. Another async operation in progress.");
		}
	}

	/**
	 * Both the purchase path and the inventory path send consume results here.
	 */
	IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(IabPurchase purchase, IabResult result) {
			AppLog.logDebug("GoogleIapHelper", "Consumption finished. Purchase: "
					+ purchase + ", result: " + result);

			// A null helper means dispose has run, so any result that arrives after disposal is
			// dropped.
			if (iapHelper == null)
				return;

			if (result.isSuccess()) {
				// Values are copied into final locals so that the Runnable can capture them.
				final String originalJson = purchase.getOriginalJson();
				final String signature = purchase.getSignature();
				final String sku = purchase.getSku();
				AppLog.logDebug("GoogleIapHelper",
								"mOriginalJson  " + purchase.getOriginalJson()+ ", mSignature " + purchase.getSignature());
				AppLog.logDebug("GoogleIapHelper",
						"Consumption successful. Provisioning.");
				AppLog.logDebug("GoogleIapHelper",
						"===============jni!!!!!!!!!!!!==========Consumption successful1");

				((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// The receipt JSON, signature and SKU go to native code first and the
						// success status second, inside one GL-thread task.
						JniBridgeCtrl.sendIapString(originalJson, signature, sku);
						JniBridgeCtrl.BuyStatus(true);
					}
				});

				AppLog.logDebug("GoogleIapHelper",
						"===============jni!!!!!!!!!!!!==========Consumption successful1");
			} else {
				// handle error
				((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						JniBridgeCtrl.BuyStatus(false);
					}
				});
				// As well as the native failure status, a message is posted to the activity's
				// failure handler.
				Message msg = VegasLuckySlots.mBuyFailedHandler.obtainMessage();
				VegasLuckySlots.mBuyFailedHandler.sendMessage(msg);
				AppLog.logDebug("GoogleIapHelper", "Error while consuming: "
						+ result);
			}
			AppLog.logDebug("GoogleIapHelper", "End consumption flow.");
		}
	};

	IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			AppLog.logDebug("GoogleIapHelper", "Query inventory finished.");

			// When the query fails, nothing is consumed and no status goes to native code.
			if (result.isFailure())
				return;

			AppLog.logDebug("GoogleIapHelper", "Query inventory was successful.");

			// Every owned purchase is consumed, and each successful consume is reported to native
			// code just like a fresh purchase.
			for (IabPurchase purchase : inv.getAllPurchases()) {
				try {
					// A busy-operation exception is ignored without logging, and the loop moves on
					// to the next purchase.
					iapHelper.consumeAsync(purchase, consumeListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
				}
			}

			AppLog.logDebug("GoogleIapHelper",
					"Initial inventory query finished; enabling main UI.");

		}
	};
	private IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {

		@Override
		public void onPurchaseFinished(IabResult result, IabPurchase purchase) {

			if (iapHelper == null)
				return;

			// A failed purchase is reported the same way as a failed consume: BuyStatus(false) on
			// the GL thread and a message to the failure handler.
			if (result.isFailure()) {
				AppLog.logVerbose("GoogleIapHelper", "Error purchasing: " + result);
				((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						JniBridgeCtrl.BuyStatus(false);
					}
				});
				Message msg = VegasLuckySlots.mBuyFailedHandler.obtainMessage();
				VegasLuckySlots.mBuyFailedHandler.sendMessage(msg);
				return;
			}

			AppLog.logDebug("GoogleIapHelper",
					"Purchase is: " + purchase.getOrderId());
			try {
				// Success is reported only after consumption, through consumeListener, and not
				// here.
				iapHelper.consumeAsync(purchase, consumeListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				AppLog.logDebug("GoogleIapHelper", "Error consuming "
						+ purchase.getOrderId() + " Another async operation in progress");
			}
		}
	};
}
