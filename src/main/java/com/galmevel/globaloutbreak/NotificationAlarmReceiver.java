/*
 * Turns the alarm broadcast set up by NotificationAlarm into a status-bar notification. It reads
 * the text and type from the extras, looks up the icon by name, and adds lights, vibration and
 * auto-cancel. Tapping the notification opens the app's launch activity. The notification is
 * posted under the alarm type as its id, and any exception is logged rather than thrown.
 */
package com.galmevel.globaloutbreak;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

public class NotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the alarm action is handled, and any other action returns without showing anything.
        if ( !intent.getAction().equals("com.galmevel.globaloutbreak.NotificationAlarmReceiver") ) {
            return;
        }

        try {
            Bundle b = intent.getExtras();
            String tickerText = b.getString("alarm_ticker");
            String contentTitle = b.getString("alarm_title");
            String contentText = b.getString("alarm_message");
            // Bundle.getInt gives 0 when the key is absent, so such a broadcast posts under id 0.
            int alarmType = b.getInt("alarm_uid");

            Resources myRes = context.getResources();
            // getIdentifier returns 0 when no drawable of that name exists.
            int drawableResId = myRes.getIdentifier("drawable/ic_stat_go", null, context.getPackageName());

            long when = System.currentTimeMillis();
            
            Notification notification = new Notification(drawableResId, tickerText, when);
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            
            //AUTOMATIC CANCEL.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            launchIntent.setPackage( null );
            // Request code 0 and no flags, so every notification shares one content PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity( context, 0, launchIntent, 0 );            
            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

            // A new Notification's number starts at 0, so this sets it to 1.
            notification.number += 1;

            NotificationManager nm =  (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
            // Notifying with an id already shown replaces that notification.
            nm.notify( alarmType, notification );

        }    
        catch(Exception e) {
            // A broadcast with no extras leaves b null, and the resulting exception ends up here
            // with nothing shown.
            Log.e("NotificationAlarmReceiver", "Could not show the notification", e);
        }
    }
}
