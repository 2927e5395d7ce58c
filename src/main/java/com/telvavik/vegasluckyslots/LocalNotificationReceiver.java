/*
 * Turns a broadcast into a status bar notification. The alertAction extra becomes the title and
 * alertText the body, and tapping the notification brings VegasLuckySlots to the front. The
 * badgeNumber extra serves as the notification id, so posting again with the same number replaces
 * the earlier notification, and a missing extra means nothing is posted.
 */
package com.telvavik.vegasluckyslots;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

        String alertText = intent.getStringExtra("alertText");
        String alertAction = intent.getStringExtra("alertAction");
        // -1 marks a missing extra. The final check skips posting for any negative value.
        int badgeNumber = intent.getIntExtra("badgeNumber", -1);

        Log.v("LocalNotificationReceiver", "======scheduleNotification begin, alertText=" + alertText + ", alertAction=" + alertAction + ", badgeNumber=" + badgeNumber);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;


        Notification notification = new Notification(R.mipmap.ic_launcher, alertAction,
            System.currentTimeMillis());

        Intent notificationIntent = new Intent(context, VegasLuckySlots.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running VegasLuckySlots instead of stacking a new
        // instance on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // The window uses the local hour and is inclusive: 7:00 through 22:59 qualifies, and 23:00
        // through 6:59 does not.
        if(hour <= 22 && hour >= 7) {
            notification.defaults |= Notification.DEFAULT_SOUND;

            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }


        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(alertAction)
                .setContentText(alertText)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false);
        // The posted notification is the one the builder produces from the settings above.
        notification = builder.getNotification();

        if(badgeNumber >= 0){
            notificationManager.notify(badgeNumber, notification);
        }




    }
}
