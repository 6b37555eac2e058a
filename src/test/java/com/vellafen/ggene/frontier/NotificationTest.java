/*
 * Checks UnityActivity's local notifications under Robolectric through the shadowed notification
 * and alarm managers. It covers a notification shown at once, notifications scheduled as alarms
 * that show their own text when they fire, and clearing both kinds. Each notification must carry
 * the Frontier title, the given text and the app icon, and a tap must open UnityActivity.
 */
package com.vellafen.ggene.frontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

// Local notifications, now and scheduled, and cancelling them.
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    ActivityController<UnityActivity> controller;
    UnityActivity activity;
    ShadowNotificationManager notifications;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        activity = controller.get();
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    static void assertShows(Notification n, String text) {
        assertEquals("Frontier", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.app_icon, n.icon);
        // The tap target is read from the pending intent's saved intent.
        assertEquals(UnityActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationNowShowsLabelAndText() {
        // The first argument does not show up, because the title stays Frontier.
        activity.sendNotificationLocal("ignored", "Your energy is full", 0);
        assertEquals(1, notifications.size());
        assertShows(notifications.getAllNotifications().get(0), "Your energy is full");
    }

    @Test
    public void scheduledNotificationsShowTheirOwnTextWhenTheAlarmFires() {
        // The delay is in seconds, so 60 gives a trigger at now plus 60000 ms, checked with 5
        // seconds of slack for the time the calls take.
        long now = Calendar.getInstance().getTimeInMillis();
        activity.sendNotificationLocalAlarm("ignored", "first", 60);
        activity.sendNotificationLocalAlarm("ignored", "second", 3600);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(now + 60_000, scheduled.get(0).triggerAtTime, 5_000);
        assertEquals(now + 3_600_000, scheduled.get(1).triggerAtTime, 5_000);
        // Scheduling alone posts nothing until an alarm fires.
        assertEquals(0, notifications.size());

        alarms.fireAlarm(scheduled.get(0));
        // The fired alarm's broadcast is delivered on the main looper, so the looper must be idled
        // before the notification exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        // Only the fired alarm shows, with its own text, so each alarm keeps the text it was
        // scheduled with.
        assertShows(notifications.getAllNotifications().get(0), "first");
    }

    @Test
    public void alarmsOutliveLeavingTheGameAndCancelAllOrReturningClearsThem() {
        activity.sendNotificationLocal("ignored", "shown", 0);
        activity.sendNotificationLocalAlarm("ignored", "later", 60);
        // Cancelling all removes shown notifications and pending alarms alike.
        activity.canselNotificationLocalAll();
        assertEquals(0, notifications.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        controller.pause();
        activity.sendNotificationLocal("ignored", "shown", 0);
        activity.sendNotificationLocalAlarm("ignored", "later", 60);
        controller.stop();
        // Pausing and stopping the game leaves both in place.
        assertEquals(1, notifications.size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Coming back to the game clears both, as cancelling all does.
        controller.restart();
        assertEquals(0, notifications.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
