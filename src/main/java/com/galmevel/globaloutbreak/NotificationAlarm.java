/*
 * Schedules and cancels one-shot alarms that later broadcast notification text to
 * NotificationAlarmReceiver. Both methods build the same explicit intent and pass alarmType as the
 * PendingIntent request code, so cancelling a type matches the alarm posted with that type, and
 * posting a type again replaces its pending alarm.
 */
package com.galmevel.globaloutbreak;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationAlarm {

    private static final String ALARM_ACTION = 
            "com.galmevel.globaloutbreak.NotificationAlarmReceiver";
    
    public static void cancelNotification( Activity appContext, int alarmType){
        final Intent i = new Intent(ALARM_ACTION);
        i.setClass(appContext, NotificationAlarmReceiver.class);
        // Extras play no part in PendingIntent matching, so this bare intent still finds the alarm
        // that postNotification set for the same type.
        final PendingIntent pi = PendingIntent.getBroadcast( appContext, alarmType, i, PendingIntent.FLAG_UPDATE_CURRENT );
        final AlarmManager am = (AlarmManager)( appContext.getSystemService( Context.ALARM_SERVICE ));
        am.cancel(pi);
    }
    
    public static void postNotification(
            Activity appContext, int alarmType, 
            String tickerText, String contentTitle, String contentText, 
            int time /*In Seconds*/ ){
        Intent alarmIntent = new Intent(ALARM_ACTION);
        alarmIntent.setClass(appContext, NotificationAlarmReceiver.class);
        alarmIntent.putExtra("alarm_ticker", tickerText);
        alarmIntent.putExtra("alarm_title", contentTitle);
        alarmIntent.putExtra("alarm_message", contentText);
        // The type is also the notification id the receiver posts under, so each type shows at
        // most one notification.
        alarmIntent.putExtra("alarm_uid", alarmType);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                appContext, alarmType, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT );
        Calendar cal = Calendar.getInstance();
        // Fires time seconds from now, e.g. 3600 fires one hour after the call, waking the device
        // if asleep.
        cal.add(Calendar.SECOND, time );
        AlarmManager am = (AlarmManager)( appContext.getSystemService( Context.ALARM_SERVICE ));
        am.set( AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent );
    }    
}
