/*
 * Receives Firebase Cloud Messaging pushes and shows those carrying a notification payload as a
 * high-priority local notification that opens HomeActivity. onMessageReceived passes the title and
 * body to setNotif, which builds the notification, registers the "notification_out" channel on
 * Android 8.0 and later, and posts only when POST_NOTIFICATIONS is granted. Data-only messages
 * produce nothing here. While the app is in the background, the system shows notification messages
 * itself without calling this method.
 */
package com.welroro.sisdm.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welroro.sisdm.R;
import com.welroro.sisdm.activity.HomeActivity;

public class FirebaseServices extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Title and body are passed on as received, even if either is null.
        if (message.getNotification() != null) {
            setNotif(message.getNotification().getTitle(), message.getNotification().getBody());
        }
    }

    private void setNotif(String sTitle, String sBody) {
        // Truncated millisecond time gives each message its own id, so pushes stack instead of
        // replacing one another.
        int notification_id = (int) System.currentTimeMillis();

        Intent i = new Intent(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 2 with FLAG_UPDATE_CURRENT reuses and refreshes an existing PendingIntent
        // for the same HomeActivity intent; FLAG_IMMUTABLE is required when targeting Android 12
        // and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notif))
                        .setContentTitle(sTitle)
                        .setContentText(sBody)
                        .setAutoCancel(true)
                        .setSound(ringtoneUri)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setContentIntent(pendingIntent)
                        .setChannelId("notification_out");

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // The channel id is the same one AlarmReceiver uses, so both share its settings, and the
        // importance set at its first creation is kept on later calls.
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

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // without notification permission nothing is shown
            return;
        }
        // Posted through NotificationManagerCompat, which applies the channel on Android 8.0 and
        // later.
        notificationManager.notify(notification_id, builder.build());
    }
}
