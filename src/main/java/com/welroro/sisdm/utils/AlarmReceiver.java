/*
 * Posts an attendance reminder notification when the current time falls within five minutes either
 * side of an hour and minute stored in the "PrefLog" preferences. setReleaseAlarm schedules a
 * repeating RTC_WAKEUP broadcast to this receiver every two minutes, starting at a given time
 * today. Each broadcast runs onReceive, which builds the window from the stored values and calls
 * setNotif when the current time is inside it. cancelAlarm removes the schedule through a
 * PendingIntent built with the same target class and request code 2.
 */
package com.welroro.sisdm.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welroro.sisdm.R;
import com.welroro.sisdm.activity.AlarmActivity;
import com.welroro.sisdm.decoration.CustomToast;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Calendar c = Calendar.getInstance();
        int iJam = c.get(Calendar.HOUR_OF_DAY);
        int iMenit = c.get(Calendar.MINUTE);

        //region === Get Prefferences Jam Menit ===
        SharedPreferences spMob = context.getSharedPreferences("PrefLog", Context.MODE_PRIVATE);
        // 99 is the default when nothing has been stored, and the check further down treats it as
        // "not set".
        int ipJam = spMob.getInt("int_jam", 99);
        int ipMenit = spMob.getInt("int_menit", 99);
        //endregion

        int iMinJam = ipJam;
        // Lower bound is five minutes earlier: stored 08:30 gives 30+55=85, so 85-60=25 at hour 8;
        // stored 08:03 gives 58, under 60, so the hour drops to 7 and the bound is 07:58.
        int iMinMenit = ipMenit + 60 - 5;
        if(iMinMenit >= 60) {
            iMinMenit = iMinMenit - 60;
        } else {
            iMinJam = iMinJam - 1;
        }

        int iMaxJam = ipJam;
        // Upper bound is five minutes later: stored 08:57 gives 62, so the bound is 09:02.
        int iMaxMenit = ipMenit + 5;
        if (iMaxMenit >= 60) {
            iMaxMenit = iMaxMenit - 60;
            iMaxJam = iMaxJam + 1;
        }
        // A window that crosses midnight has the bound hour -1 or 24: the current hour is moved there
        if (iMinJam < 0 && iJam == 23) iJam = -1;
        // Example: stored 23:58 gives bounds 23:53 and 24:03, so at 00:01 the hour becomes 24 and
        // matches the upper bound.
        if (iMaxJam > 23 && iJam == 0) iJam = 24;

        // The window is skipped only when both stored values are still the default 99.
        if ((ipJam != 99) || (ipMenit != 99)) {
            //only first
            if ((iJam == iMinJam) && (iJam == iMaxJam) && (iMenit >= iMinMenit) && (iMenit <= iMaxMenit)){
                // Whole window inside one hour, e.g. stored 08:10 gives 08:05 to 08:15.
                setNotif(context, intent);
            }
            //below to upper
            else if ((iJam == iMinJam) && (iJam < iMaxJam) && (iMenit >= iMinMenit)){
                // Window spans two hours and now is in the earlier one, e.g. stored 08:02 gives
                // 07:57 to 08:07, and 07:59 matches here.
                setNotif(context, intent);
            }
            //upper to below
            else if ((iJam > iMinJam) && (iJam == iMaxJam) && (iMenit <= iMaxMenit)) {
                // Same window, now in the later hour: 08:05 matches because 5 <= 7.
                setNotif(context, intent);
            }
        }
    }

    private void setNotif(Context context, Intent intent) {
        // Truncated millisecond time gives each call a new id, so earlier reminders are not
        // replaced unless two calls land in the same millisecond.
        int notification_id = (int) System.currentTimeMillis();

        Intent i = new Intent(context, AlarmActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_alarm)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alarm))
                        .setContentTitle("Reminder SISDM !!")
                        .setContentText("Waktu absen telah tiba. Absen sekarang juga sebelum terlambat !!")
                        .setAutoCancel(true)
                        .setSound(ringtoneUri)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setContentIntent(pendingIntent)
                        .setChannelId("notification_out");

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // From Android 8.0 the channel's sound, vibration and importance apply instead of the
        // builder's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("notification_out", "n_out", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setChannelId("notification_out");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // without notification permission nothing is shown
            return;
        }
        notificationManager.notify(notification_id, builder.build());
    }

    /**
     * Seconds and milliseconds keep their current values, and a start time already past today
     * fires at once. Scheduling again with the same PendingIntent replaces the previous alarm.
     */
    public void setReleaseAlarm(Context context, int iJam, int iMenit) {

        //region === SET ALARM ===
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, iJam);
        calendar.set(Calendar.MINUTE, iMenit);

        // repeats every 2 minutes
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), 1000 * 60 * 2, pendingIntent);

        CustomToast.makeText(context, "Alarm telah diset, akan berdering sesuai jam yang telah diset", CustomToast.LENGTH_SHORT, 0).show();
        //endregion
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The toast is shown even if no alarm was scheduled.
        alarmManager.cancel(getPendingIntent(context));
        CustomToast.makeText(context, "Alarm telah dinonaktifkan", CustomToast.LENGTH_SHORT, 0).show();
    }

    /**
     * Must stay matching the intent in setReleaseAlarm (same receiver class, request code 2) or
     * cancel finds no alarm.
     */
    private static PendingIntent getPendingIntent(Context context) {
        Intent i = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
