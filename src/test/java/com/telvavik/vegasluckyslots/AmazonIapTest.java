/*
 * Runs the game under Robolectric as if the Amazon Appstore had installed it, against the
 * PurchasingService stub, and checks the Amazon purchase path end to end. An unpaid buy fails with
 * its toast. A paid buy reaches the game as BuyStatus(true), stores the sandbox user and leaves no
 * receipt unfulfilled. A purchase paid before the game ran is fulfilled once the game comes up.
 */
package com.telvavik.vegasluckyslots;

import static com.telvavik.vegasluckyslots.GameRun.idle;
import static com.telvavik.vegasluckyslots.GameRun.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.device.iap.PurchasingService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AmazonIapTest {
    @Before
    public void installedByTheAmazonAppstore() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before each test's GameRun.start, so the game starts with this installer package
        // name already in place.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
    }

    private static String amazonUserId() {
        // Walks private fields by reflection: IabUtil's static amazonHelper, then its iapState,
        // then amazonUserId. Renaming any of them breaks this at run time, not at compile time.
        Object helper = ReflectionHelpers.getStaticField(IabUtil.class, "amazonHelper");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(helper, "iapState"), "amazonUserId");
    }

    @Test
    public void unpaidPurchaseFailsWithToast() {
        GameRun.buyingFails(GameRun.start().get());
    }

    @Test
    public void paidPurchaseIsReportedAndFulfilled() {
        GameRun.start();
        // The stub's flag pays only the next purchase call and then resets itself.
        PurchasingService.payNextPurchase();

        JniBridgeCtrl.jniBuyItem("coins_100");
        // The stub posts its answers to the main looper, so nothing reaches a listener before
        // idle().
        idle();

        assertEquals(List.of("BuyStatus(true)"), received());
        assertEquals("sandbox-user", amazonUserId());
        // The stub drops a receipt only on notifyFulfillment with FULFILLED, so an empty
        // collection means the game reported it fulfilled.
        assertTrue(PurchasingService.unfulfilledReceipts().isEmpty());
    }

    @Test
    public void resumeGetsTheUserAndFulfilsWhatWasLeft() {
        // paid while the game was not running to hear of it
        PurchasingService.registerListener(RuntimeEnvironment.getApplication(), null);
        // The null listener is checked only when each posted answer runs, so this purchase's
        // answer reaches nobody and its receipt stays unfulfilled.
        PurchasingService.payNextPurchase();
        PurchasingService.purchase("coins_500");
        idle();
        assertEquals(1, PurchasingService.unfulfilledReceipts().size());

        // GameRun.start idles the main looper, so the answers to whatever the game asked for at
        // start have arrived before the asserts.
        GameRun.start();

        assertEquals("sandbox-user", amazonUserId());
        assertTrue(PurchasingService.unfulfilledReceipts().isEmpty());
    }
}
