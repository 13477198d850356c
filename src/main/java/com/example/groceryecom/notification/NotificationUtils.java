/*
 * Shows one notification at a time under a single channel and id, so each new push replaces the
 * one before it; clearNotifications removes them.
 */
package com.example.groceryecom.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.groceryecom.R;
import com.example.groceryecom.config.Config;

/**
 * Posts the app's push notifications in the system notification area and clears them.
 */
public class NotificationUtils {

    /**
     * Used both to create the channel and to build the notification, so the two must match or the
     * notification has no channel on Android 8 and later.
     */
    private static final String CHANNEL_ID = "notifications";

    /**
     * Shows title and message as notification Config.NOTIFICATION_ID, which replaces the previous
     * one. A tap starts contentIntent.
     */
    public static void showNotificationMessage(Context context, String title, String message, PendingIntent contentIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating the same channel id again on each call
        // leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.usericon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A fixed id means a second message replaces the first rather than stacking; setAutoCancel
        // above removes it once it is tapped.
        notificationManager.notify(Config.NOTIFICATION_ID, builder.build());
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not just
        // Config.NOTIFICATION_ID.
        notificationManager.cancelAll();
    }
}
