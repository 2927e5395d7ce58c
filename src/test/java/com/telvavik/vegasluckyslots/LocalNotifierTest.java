/*
 * Tests local notifications as the C++ game schedules them. scheduleNotification takes a delay in
 * seconds, a text, a title and a badge, and sets an RTC_WAKEUP alarm. When the alarm fires, a
 * notification opening the game is posted under the badge number as its id. A negative badge posts
 * nothing, and a pause followed by a resume clears all posted notifications and pending alarms.
 * The alarm and notification shadows come from the activity each test starts.
 */
package com.telvavik.vegasluckyslots;

import static com.telvavik.vegasluckyslots.GameRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifierTest {
    private ActivityController<VegasLuckySlots> game;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        game = GameRun.start();
        alarms = shadowOf(game.get().getSystemService(AlarmManager.class));
        notifications = shadowOf(game.get().getSystemService(NotificationManager.class));
    }

    // As the C++ game calls it; the alarm goes off at once
    private ScheduledAlarm scheduleAndFire(int badge) {
        LocalNotifier.scheduleNotification(3600, "Your free coins are ready!", "Collect", badge);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Sends the alarm's PendingIntent at once instead of waiting for its trigger time.
        alarms.fireAlarm(alarm);
        idle();
        return alarm;
    }

    @Test
    public void scheduledAlarmPostsTheNotificationThatOpensTheGame() {
        long before = System.currentTimeMillis();
        ScheduledAlarm alarm = scheduleAndFire(3);

        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger must fall between the clock before and after scheduling, plus 3600 s × 1000
        // = 3,600,000 ms.
        assertTrue(alarm.getTriggerAtMs() >= before + 3600_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600_000);
        // The badge value 3 is the notification's id.
        Notification notification = notifications.getNotification(3);
        assertEquals("Collect", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your free coins are ready!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(VegasLuckySlots.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void negativeBadgePostsNothing() {
        scheduleAndFire(-1);

        assertEquals(0, notifications.size());
    }

    @Test
    public void resumeCancelsNotificationsAndAlarms() {
        scheduleAndFire(3);
        // Never fired, so this alarm is still scheduled when the game resumes.
        LocalNotifier.scheduleNotification(7200, "Daily bonus!", "Spin", 31);

        // Passing through pause to resume is what triggers the clearing.
        game.pause().resume();

        assertEquals(0, notifications.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
