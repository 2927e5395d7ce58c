/*
 * Main game activity. On creation it sets up a main-thread toast handler, hands itself to
 * LocalNotifier, the Facebook plugin and IabUtil, and picks the billing store from the app's
 * installer. On each resume it calls LocalNotifier.cancelNotifications and IabUtil.queryPurchases.
 * Activity results go to both the Facebook plugin and IabUtil, and IabUtil is disposed before the
 * activity is torn down.
 */
package com.telvavik.vegasluckyslots;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class VegasLuckySlots extends Cocos2dxActivity {
	public static boolean DEBUG_MODE = false;

	/**
	 * Static so that code outside the activity can post to it from any thread. Any message shows
	 * the same short toast on the main looper, and the message's contents are ignored.
	 */
	public static Handler mBuyFailedHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBuyFailedHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(VegasLuckySlots.this, R.string.buy_failed, Toast.LENGTH_SHORT).show();
			}
		};

		LocalNotifier.setActivity(this);
		JniBridgeCtrl.mFBPlugin = new FacebookPlugin(this);

		// Installed by the Amazon Appstore: buy through Amazon, else through Google Play
		String installer = getPackageManager().getInstallerPackageName(getPackageName());
		// getInstallerPackageName gives null for a sideloaded install. Calling equals on the
		// literal then returns false rather than throwing, so that case falls to "google".
		IabUtil.init(this, this, "com.amazon.venezia".equals(installer) ? "amazon" : "google");
	}

	/**
	 * Creates a random UUID on the first call and stores it under "uuid" in private preferences.
	 * Later calls return that same value until the app's data is cleared. apply() writes in the
	 * background, but the new value is returned at once.
	 */
	public String jniGetUUID() {
		SharedPreferences prefs = getSharedPreferences("VegasLuckySlots", MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalNotifier.cancelNotifications(this);
		IabUtil.queryPurchases();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JniBridgeCtrl.mFBPlugin.onActivityResult(requestCode, resultCode, data);
		IabUtil.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Billing is released before super.onDestroy, while the activity is still valid.
		IabUtil.dispose();
		super.onDestroy();
	}
}
