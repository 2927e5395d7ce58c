package com.telvavik.vegasluckyslots;

import android.app.Activity;
import android.os.Message;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Receives Amazon Appstore purchasing callbacks. Each purchase outcome reaches native code as
 * JniBridgeCtrl.BuyStatus on the GL thread, and every non-successful outcome also posts an empty
 * message to VegasLuckySlots.mBuyFailedHandler.
 */
public class AmazonIapListener implements PurchasingListener {
    private static String TAG = "MyPurchasingListener";
    private final IapState iapState;

    private String userId = null;
    private String marketplace = null;
    private Activity activity;

    public AmazonIapListener(IapState iapState, Activity activity) {
    	this.activity = activity;
        this.iapState = iapState;
        
    }

    /**
     * Product data is only logged here. Unavailable SKUs are not stored or passed on, so nothing
     * in this class blocks buying them.
     */
    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {

        //Creates a variable for the RequestStatus enumeration and gets the status of the request.
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();

        //Based on the status of the response, a message is logged.
        switch (status) {
            case SUCCESSFUL:
                //Created a variable for unavailable SKUs and calls getUnavailableSkus to get a SKUs that
                //are not available.
                Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();

                //Loops through the unavailable SKUs in the set and logs each item.
                for (String s : unavailableSkus) {
                    AppLog.logVerbose(TAG, "Unavailable SKU:" + s);
                }

                //Calls getProductData to get the list PRoduct data.
                final Map<String, Product> productData = productDataResponse.getProductData();

                //Loops through the map of products.
                for (String key : productData.keySet()) {
                    //Creates a variable for product and gets the product data from each product.
                    Product product = productData.get(key);

                    //Fetches the items from the product and logs the items
                    AppLog.logVerbose(TAG, String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", product.getTitle(), product.getProductType(), product.getSku(), product.getPrice(), product.getDescription()));
                }

                break;
            case FAILED:
                AppLog.logVerbose(TAG, "ProductDataRequestStatus: FAILED");
                break;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        //Creates a variable for the RequestStatus enumeration and gets the status of the request as well as an ID.

        final String requestId = purchaseResponse.getRequestId().toString();
        // This local shadows the userId field. The field is only written in onUserDataResponse.
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();

        //Log the details.
        
        AppLog.logDebug(TAG,
                "onPurchaseResponse: requestId (" + requestId
                        + ") userId (" + userId
                        + ") purchaseRequestStatus (" + status + ")");

        // Every status except SUCCESSFUL reports BuyStatus(false) and notifies mBuyFailedHandler,
        // so the game side sees the same failure signal whatever the reason.
        switch (status) {

            case SUCCESSFUL:

                //If the request is successful, obtains a receipt and reports the purchase.
                final Receipt receipt = purchaseResponse.getReceipt();
            	
                AppLog.logDebug(TAG, "===============jni!!!!!!!!!!!!==========Consumption successful1");  
                ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JniBridgeCtrl.BuyStatus(true); 
                    }
                });      
                AppLog.logDebug(TAG, "===============jni!!!!!!!!!!!!==========Consumption successful1");

                // BuyStatus(true) is queued to the GL thread and runs later. Its order relative to
                // the iapState calls below is therefore not fixed, and native code must not rely
                // on the receipt having been handled first.
                iapState.setAmazonUserId(purchaseResponse.getUserData().getUserId(),
                        purchaseResponse.getUserData().getMarketplace());

                AppLog.logDebug(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
               
				// The receipt is paired with this response's user data, not with the stored userId
				// field.
				iapState.handleReceipt(receipt, purchaseResponse.getUserData());
                break;
                
            case ALREADY_PURCHASED:
                //Already purchased, so logs that the item was already purchased and reports a failed purchase.
                AppLog.logDebug(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable." );
            	((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	JniBridgeCtrl.BuyStatus(false);
                    }
                });    
            	// obtainMessage binds the message to this handler, and sendMessage delivers it on
            	// that handler's thread. The message carries no payload, so the handler cannot
            	// tell failure reasons apart.
            	Message msg = VegasLuckySlots.mBuyFailedHandler.obtainMessage();   
            	VegasLuckySlots.mBuyFailedHandler.sendMessage(msg);
                break;

            case INVALID_SKU:
            	AppLog.logDebug(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                Set<String> unavailableSkus = new HashSet<String>();
                unavailableSkus.add(purchaseResponse.getReceipt().getSku());
            	((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	JniBridgeCtrl.BuyStatus(false);
                    }
                });   
            	Message msg1 = VegasLuckySlots.mBuyFailedHandler.obtainMessage();   
            	VegasLuckySlots.mBuyFailedHandler.sendMessage(msg1);
                break;

            case FAILED:
            	((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	JniBridgeCtrl.BuyStatus(false);
                    }
                });
            	Message msg2 = VegasLuckySlots.mBuyFailedHandler.obtainMessage();   
            	VegasLuckySlots.mBuyFailedHandler.sendMessage(msg2);
            	break;

            case NOT_SUPPORTED:
            	AppLog.logDebug(TAG,
                        "onPurchaseResponse: failed so remove purchase request from local storage");
            	((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	JniBridgeCtrl.BuyStatus(false);
                    }
                });
            	Message msg3 = VegasLuckySlots.mBuyFailedHandler.obtainMessage();   
            	VegasLuckySlots.mBuyFailedHandler.sendMessage(msg3);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        // Receipts arrive in pages. Each getPurchaseUpdates(false) call answers back into this
        // same method, so paging continues until hasMore is false. FAILED and NOT_SUPPORTED stop
        // paging without reporting anything.
        switch (purchaseUpdatesResponse.getRequestStatus()) {
            case SUCCESSFUL:
                for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {

                	iapState.handleReceipt(receipt, purchaseUpdatesResponse.getUserData());
                }

                //If a response is returned, calls hasMore to check if there are additional responses.
                if (purchaseUpdatesResponse.hasMore()) {
                    //If hasMore returns true a getPurchaseUpdates request is initiated to send back the next response.
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
                break;
            case NOT_SUPPORTED:
                break;
        }
    }

    /**
     * On success the user ID and marketplace are kept in fields and passed to iapState. On failure
     * iapState receives null for both, so its consumers must accept a missing user.
     */
    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        //Obtain the status of the request.
        final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                //If the request was successful, obtains the user data from the response,
                //including a user ID and user marketplace.
                final UserData userData = userDataResponse.getUserData();

                //Stores the user ID and marketplace.
                userId = userData.getUserId();
                marketplace = userData.getMarketplace();

                iapState.setAmazonUserId(userId, marketplace);
                break;
            //If the user data could not be fetched, no user is passed on.
            case FAILED:
            case NOT_SUPPORTED:
            	iapState.setAmazonUserId(null, null);
            	break;
        }
    }

}
