/*
 * Checks NotificationAlarm on the device: a post sets one RTC_WAKEUP alarm, which when fired shows
 * a notification with the given texts, the app icon and a tap that opens the activity; cancelling
 * removes the alarm, and posting the same type again replaces it.
 */
package com.galmevel.globaloutbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import support.DeviceTest;

public class NotificationAlarmTest extends DeviceTest {

    /**
     * Fires the earliest scheduled alarm by sending its PendingIntent, idles the main looper so
     * the broadcast is handled, and returns the notification posted under the type as its ID.
     */
    private Notification fire(ShadowAlarmManager alarms, int type) throws Exception {
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(activity.getMainLooper()).idle();
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(type);
    }

    @Test
    public void postedAlarmFiresNotificationAndCancelRemovesIt() throws Exception {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Taken before posting, so the expected trigger time is now plus 60 seconds.
        long now = System.currentTimeMillis();
        NotificationAlarm.postNotification(activity, 5, "ticker", "title", "text", 60);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 60 seconds is 60000 ms; the 5000 ms margin covers the time between reading now and
        // setting the alarm.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);
        Notification shown = fire(alarms, 5);
        assertEquals("ticker", shown.tickerText.toString());
        assertEquals("title", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("text", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.belbero.globaloutbreak:drawable/ic_stat_go", activity.getResources().getResourceName(shown.icon));
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling by type must remove the pending alarm, leaving none scheduled.
        NotificationAlarm.cancelNotification(activity, 5);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void postingTheSameTypeReplacesTheAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationAlarm.postNotification(activity, 2, "old", "old", "old", 60);
        // Same type 2 posted twice: only one alarm may stay, and firing it must show the second
        // texts.
        NotificationAlarm.postNotification(activity, 2, "new", "new", "new", 120);

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("new", fire(alarms, 2).tickerText.toString());
    }
}
