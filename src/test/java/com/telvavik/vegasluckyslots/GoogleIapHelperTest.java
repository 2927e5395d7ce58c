/*
 * Checks Google Play purchases against a PlayStoreBillingService that GooglePlayDevice.setUp binds
 * in @Before. A buy makes the game start an IntentSender with request code 10001. The test sends
 * it and returns the buy screen's intent, which holds the purchase data and signature. The test
 * then hands that intent back through callOnActivityResult. owned() lists what the store still
 * holds, so an empty list means the purchase was consumed.
 */
package com.telvavik.vegasluckyslots;

import static com.telvavik.vegasluckyslots.GameRun.idle;
import static com.telvavik.vegasluckyslots.GameRun.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.GooglePlayDevice;
import com.android.vending.billing.PlayStoreBillingService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleIapHelperTest {
    private PlayStoreBillingService store;

    @Before
    public void setUp() {
        store = GooglePlayDevice.setUp();
    }

    // The game buys, paid by the test's own call: the Play Store's buy screen answers the intent it was opened with
    private Intent paidBuyScreen(Activity game) throws Exception {
        store.payNextPurchase();
        JniBridgeCtrl.jniBuyItem("coins_100");
        ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
        // 10001 is the request code the test must reuse when it answers through
        // callOnActivityResult.
        assertEquals(10001, request.requestCode);
        request.send();
        // Sending the request starts the buy screen, and the test reads that start from the
        // application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<String> owned() throws Exception {
        // API version 3, in-app items, no continuation token.
        return store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    @Test
    public void unpaidPurchaseFailsWithToast() {
        GameRun.buyingFails(GameRun.start().get());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        VegasLuckySlots game = GameRun.start().get();

        Intent screen = paidBuyScreen(game);
        shadowOf(game).callOnActivityResult(10001, Activity.RESULT_OK, screen);
        idle();

        String json = screen.getStringExtra("INAPP_PURCHASE_DATA");
        // The game hears the raw purchase JSON, its signature and the SKU, and only then
        // BuyStatus(true).
        assertEquals(List.of("sendIapString(" + json + ", " + screen.getStringExtra("INAPP_DATA_SIGNATURE")
                + ", coins_100)", "BuyStatus(true)"), received());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void purchaseLeftUnconsumedIsReportedAtNextStart() throws Exception {
        ActivityController<VegasLuckySlots> first = GameRun.start();
        store.payNextPurchase();
        JniBridgeCtrl.jniBuyItem("coins_500");
        // The activity is destroyed with no result delivered, so the paid purchase stays owned and
        // unconsumed.
        first.pause().stop().destroy();
        assertEquals(1, owned().size());

        // A fresh start is expected to find the owned purchase, report it in the same two calls as
        // a direct buy, and consume it.
        GameRun.start();

        assertEquals(2, received().size());
        assertTrue(received().get(0).startsWith("sendIapString("));
        assertTrue(received().get(0).endsWith(", coins_500)"));
        assertEquals("BuyStatus(true)", received().get(1));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void purchaseWhoseSignatureFailsIsNotGranted() throws Exception {
        VegasLuckySlots game = GameRun.start().get();

        Intent screen = paidBuyScreen(game);
        // The purchase data now names another SKU while the signature stays the same, so the check
        // fails and the game only hears BuyStatus(false).
        screen.putExtra("INAPP_PURCHASE_DATA", screen.getStringExtra("INAPP_PURCHASE_DATA").replace("coins_100", "coins_9999"));
        shadowOf(game).callOnActivityResult(10001, Activity.RESULT_OK, screen);
        idle();

        assertEquals(List.of("BuyStatus(false)"), received());
    }
}
