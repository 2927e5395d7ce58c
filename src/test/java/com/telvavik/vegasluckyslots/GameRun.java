package com.telvavik.vegasluckyslots;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the game as the launcher does, and plays the C++ game's side: what it receives is in received(). */
final class GameRun {
    static ActivityController<VegasLuckySlots> start() {
        // calls is static and outlives a test, so it is cleared before each start.
        ShadowJniBridgeCtrl.calls.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start and resume; idle then runs what those
        // posted.
        ActivityController<VegasLuckySlots> game = Robolectric.buildActivity(VegasLuckySlots.class, launcher).setup();
        idle();
        return game;
    }

    static void idle() {
        // Runs only tasks due now on the main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The live list, not a copy: clear() on it wipes the record.
     */
    static List<String> received() {
        return ShadowJniBridgeCtrl.calls;
    }

    /** The game buys, unpaid: it hears BuyStatus(false) and the purchase-failed Toast shows. */
    static void buyingFails(VegasLuckySlots game) {
        JniBridgeCtrl.jniBuyItem("coins_100");
        idle();

        assertEquals(List.of("BuyStatus(false)"), received());
        assertEquals(game.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
    }
}
