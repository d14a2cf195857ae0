/*
 * Wraps AlarmManager to keep one repeating wake-up alarm for each receiver class.
 */
package com.galnonia.hindishayari.scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * Sets a daily alarm, first at the next hour:minute to come, that broadcasts to receiver.
     * Scheduling again replaces the earlier alarm.
     */
    public static void scheduleAlarm(Context context, Class<?> receiver, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Example: at 09:30 with hour 7 and minute 0, today's 07:00 has passed, so the first alarm
        // is tomorrow at 07:00; at exactly 07:00:00.000 the test uses <=, so the alarm also moves
        // a day.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The same receiver and request code 0 give a matching PendingIntent, and AlarmManager
        // replaces any alarm set with a matching one; that is how a second call replaces the
        // first.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
