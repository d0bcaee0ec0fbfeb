/*
 * Helpers for Android 8 and later that register a quiet, low-importance notification channel and
 * return a builder bound to it, plus a pass-through for starting a foreground service. @TargetApi
 * only silences lint, so callers must check Build.VERSION.SDK_INT themselves.
 */
package app.compat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationCompat2 {

    public static final String NOTIFICATION_CHANNEL_ID = "Notification";

    public static Notification.Builder getNotificationBuilder(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_NONE;
        // The channel is built with IMPORTANCE_NONE, but the next line raises it to IMPORTANCE_MIN
        // before registration, so MIN is the value the manager receives.
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, importance);
        mChannel.setImportance( NotificationManager.IMPORTANCE_MIN);
        // Configure the notification channel.
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        mChannel.setBypassDnd(false);
        // A null sound and null audio attributes make the channel silent; together with lights and
        // vibration off, posts stay unobtrusive.
        mChannel.setSound(null, null);
        // This runs on every builder request, and the platform accepts repeat registration of the
        // same channel ID.
        mNotificationManager.createNotificationChannel(mChannel);
        return new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

}
