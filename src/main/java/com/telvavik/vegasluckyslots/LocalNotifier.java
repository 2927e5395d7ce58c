/*
 * Schedules and clears local notifications through AlarmManager broadcasts to
 * LocalNotificationReceiver, using one static Activity shared by all methods. scheduleNotification
 * needs setActivity or cancelNotifications to have stored an activity first; otherwise it returns
 * without scheduling anything. Each alarm's PendingIntent uses request code 1000 plus the badge
 * number, so a later call with the same badge replaces the earlier alarm. cancelNotifications
 * rebuilds codes 1000 through 1031 in order to cancel them.
 */
package com.telvavik.vegasluckyslots;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotifier {
	private static Activity activity;

	/**
	 * The cast throws unless the context passed in is an Activity.
	 */
	public static void setActivity(Context activity) {
		LocalNotifier.activity = (Activity) activity;
	}

	public static void scheduleNotification(int timeFromNow, String alertText,
			String alertAction, int badgeNumber) {
		Log.v("LocalNotification", "======scheduleNotification begin"
				+ ", timeFromNow=" + timeFromNow + ", alertText=" + alertText
				+ ", alertAction=" + alertAction + ", badgeNumber="
				+ badgeNumber);

		if (activity == null)
			return;

		AlarmManager alarmManager = (AlarmManager) activity
				.getSystemService(Activity.ALARM_SERVICE);

		Intent intent = new Intent(activity, LocalNotificationReceiver.class);
		intent.putExtra("alertText", alertText);
		intent.putExtra("alertAction", alertAction);
		intent.putExtra("badgeNumber", badgeNumber);

		// With FLAG_UPDATE_CURRENT, a matching request code reuses the existing PendingIntent and
		// replaces its extras, so for example badge 3 always maps to code 1003.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
				1000 + badgeNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// To schedule alarm after specified seconds
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ (timeFromNow * 1000), pendingIntent);
	}

	/**
	 * Also stores the given activity, so that a later scheduleNotification can run.
	 */
	public static void cancelNotifications(Activity activity) {
		LocalNotifier.activity = activity;

		NotificationManager mNotificationManager = (NotificationManager) LocalNotifier.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 清除栏目下的所有Notification，这里只有自己的，所以打算全部清除，调用cancel(通知ID)更好
		mNotificationManager.cancelAll();

		AlarmManager alarmManager = (AlarmManager) LocalNotifier.activity
				.getSystemService(Activity.ALARM_SERVICE);

		Intent intent = new Intent(LocalNotifier.activity,
				LocalNotificationReceiver.class);

		// 32 is max number of local notifications.
		for (int i = 0; i < 32; i++) {
			// PendingIntent matching ignores extras, so this bare intent matches scheduled alarms,
			// but only those with badge numbers 0 to 31; alarms with any other badge stay set.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(LocalNotifier.activity,
					1000 + i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
		}

	}

}
