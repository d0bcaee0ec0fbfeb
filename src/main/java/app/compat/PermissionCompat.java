/*
 * Thin wrappers around Android 6 (API 23) APIs for runtime permission requests and Doze-tolerant
 * alarms. Callers must guard the SDK level.
 */
package app.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionCompat {

    public static void requestPermission(Activity activity, String[] permissions) {
        // The request code is fixed at 42, so the activity's onRequestPermissionsResult must match
        // on 42.
        activity.requestPermissions(permissions, 42);
    }

    public static void setAlarmWhileIdle(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
    }

}
