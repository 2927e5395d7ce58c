/*
 * Starts the game on a simulated Google Play device and prints whether the Facebook plugin and
 * Play billing came up, and what the engine received.
 */
package com.telvavik.vegasluckyslots;

import com.android.vending.billing.GooglePlayDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts Vegas Lucky Slots under Robolectric on a device with Google Play: mvn -B test -Dtest=StartGame */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        // Runs before the start, so Play services and the billing service exist when the game
        // comes up.
        GooglePlayDevice.setUp();
        VegasLuckySlots game = GameRun.start().get();
        System.out.println(game.getString(R.string.app_name) + " came up: " + game.getComponentName().getClassName()
                + ", Facebook plugin " + (JniBridgeCtrl.mFBPlugin != null ? "set" : "missing")
                + ", Google Play billing " + (IabUtil.isSetupDone() ? "set up" : "not set up"));
        System.out.println("the game's engine received: " + GameRun.received());
    }
}
