/*
 * Binds to the Play Store billing service and wraps its version-3 calls. startSetup binds and
 * reports billing support. queryInventoryAsync pages through owned purchases and keeps only those
 * whose signature verifies. launchPurchaseFlow opens the buy screen and stores the request code
 * and listener that handleActivityResult later reads. consumeAsync consumes one purchase by its
 * token. mService is set only in onServiceConnected, so setup must have connected before any other
 * call. Query and consume make their remote calls on the caller's thread and post only the
 * listener call.
 */
package com.telvavik.vegasluckyslots.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Google Play in-app billing (API 3, managed "inapp" items) through the Play Store's billing service.
 * Every purchase is granted only when its signature verifies with the app's public key.
 * Listeners are called on the main thread.
 */
public class IabHelper {
	/**
	 * Non-negative values are the service's own codes. The negative -100x codes come from this
	 * helper, so a listener can tell a local failure from a Play Store answer.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Used by queryInventoryAsync and consumeAsync to deliver their listener calls on the main
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Set only once a buy screen has been launched, and cleared by handleActivityResult or a
	 * failed send. While it is true, checkNotAsync makes query, consume and a second purchase
	 * throw.
	 */
	private boolean mAsyncInProgress = false;
	/**
	 * Request code of the purchase in flight. handleActivityResult ignores results that carry any
	 * other code.
	 */
	private int mRequestCode;
	private PurchaseFinishedListener mPurchaseListener;

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface SetupFinishedListener {
		void onSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(IabResult result, IabPurchase info);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(IabPurchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so the service binding is not tied to whichever
		// activity built the helper.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * The listener is called either synchronously, when bindService fails, or later from
	 * onServiceConnected. Its code is the result of isBillingSupported for version 3 "inapp"
	 * items, where 0 means supported.
	 */
	public void startSetup(final SetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// With mService null, dispose skips unbindService.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onSetupFinished(new IabResult(response, "Checking for in-app billing 3 support"));
				} catch (RemoteException e) {
					listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing"));
				}
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// A false return means onServiceConnected will not run. Setup is reported as unavailable
		// (code 3) right away.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}

	public void dispose() {
		if (mService != null) {
			mContext.unbindService(mServiceConn);
		}
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Each getPurchases page is requested with the previous page's continuation token. Paging
	 * stops when the token is null or empty. For example, a first page carrying token "t" followed
	 * by a page without one makes two remote calls. If a page fails, the inventory still holds
	 * what earlier pages added, and the listener gets the error code.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		checkNotAsync("refresh inventory");
		final Inventory inv = new Inventory();
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
		try {
			String continueToken = null;
			do {
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				int response = owned.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					result = new IabResult(response, "Error refreshing inventory (querying owned items)");
					break;
				}
				// The two lists are paired by index: signature i belongs to purchase data i.
				ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; i < purchaseDataList.size(); i++) {
					// A purchase whose signature does not verify is left out silently and does not
					// change the result code.
					if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
						inv.addPurchase(new IabPurchase(purchaseDataList.get(i), signatureList.get(i)));
					}
				}
				continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continueToken));
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory");
		} catch (JSONException e) {
			// Thrown by the IabPurchase constructor when a purchase string is not valid JSON.
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory");
		}

		final IabResult finalResult = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(finalResult, inv);
			}
		});
	}

	/**
	 * Service errors and send failures reach the listener synchronously on the caller's thread.
	 * Success only opens the buy screen, and the outcome comes later through handleActivityResult.
	 * The caller's onActivityResult must therefore forward the result with this same requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener)
			throws IabAsyncInProgressException {
		checkNotAsync("launchPurchaseFlow");
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the screen starts, so a result that comes back can be matched and
			// routed to this listener.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mAsyncInProgress = true;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// No activity result will follow a failed send, so the busy flag is cleared here.
			mAsyncInProgress = false;
			listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
		} catch (RemoteException e) {
			listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Returns false for another request code, so the caller can pass that result on. Checks run in
	 * order: a non-OK resultCode wins as a user cancel, then the service code, then missing data,
	 * then the signature. For example, RESULT_OK with RESPONSE_CODE 0 and a signature that does
	 * not verify gives -1003 and a null purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) {
			return false;
		}
		mAsyncInProgress = false;

		IabResult result;
		IabPurchase purchase = null;
		// A missing RESPONSE_CODE extra counts as OK. Null data yields -1002, reported as "Problem
		// purchasing item" when resultCode is OK.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled");
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item");
		} else if (purchaseData == null || dataSignature == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
		} else if (!verifyPurchase(purchaseData, dataSignature)) {
			result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
		} else {
			try {
				purchase = new IabPurchase(purchaseData, dataSignature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
			}
		}

		// dispose nulls the listener, so a result that arrives after dispose is dropped.
		if (mPurchaseListener != null) {
			mPurchaseListener.onPurchaseFinished(result, purchase);
		}
		return true;
	}

	/**
	 * The service's response code is passed through unchanged, where 0 means consumed. On a remote
	 * failure the message includes the purchase's full JSON via toString.
	 */
	public void consumeAsync(final IabPurchase purchase, final ConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		checkNotAsync("consume");
		IabResult result;
		try {
			int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
			result = new IabResult(response, "Consuming sku " + purchase.getSku());
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase);
		}

		final IabResult finalResult = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, finalResult);
			}
		});
	}

	/**
	 * Only launchPurchaseFlow sets the flag, so a purchase that is waiting on its buy screen
	 * blocks every other operation.
	 */
	private void checkNotAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation is in progress.");
		}
	}

	// SHA1withRSA over the purchase JSON, with the app's X.509 public key
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is decoded on every call. Any failure below returns false rather than
			// throwing, so a purchase is never accepted unverified.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// getBytes uses the platform default charset, which is UTF-8 on Android. These bytes
			// must match the ones the Play Store signed.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}
}
