/*
 * Checks that a launcher start with Google Play sets up the Facebook plugin and Google billing,
 * and that without Play buying fails with the toast.
 */
package com.telvavik.vegasluckyslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.vending.billing.GooglePlayDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VegasLuckySlotsTest {
    @Test
    public void launcherStartsTheGameWithFacebookAndBilling() {
        // Without this setup, the second test's device has no Play services.
        GooglePlayDevice.setUp();
        VegasLuckySlots game = GameRun.start().get();

        assertTrue(game.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertNotNull(JniBridgeCtrl.mFBPlugin);
        // Read by reflection from a private static field, so renaming it breaks this test.
        assertEquals("google", ReflectionHelpers.getStaticField(IabUtil.class, "storeName"));
        assertTrue(IabUtil.isSetupDone());
    }

    @Test
    public void withoutPlayServicesBuyingFailsWithItsToast() {
        // No GooglePlayDevice.setUp here, so no billing service is bound.
        GameRun.buyingFails(GameRun.start().get());
    }
}
