/*
 * Base for services that run one job and then re-arm themselves with a one-shot alarm.
 * onStartCommand runs the subclass's doMyJob only when no alarm of this service is pending, and
 * the job calls putAlarm to schedule the next wake-up. The alarm broadcasts to the receiver class
 * the subclass supplies, with the subclass's class name in the "n" extra. The request code and
 * receiver class must stay stable between calls, since both the lookup and the scheduling build
 * the same PendingIntent from them.
 */
package comm.cchong.BloodAssistant.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import comm.cchong.BloodAssistant.R;

import java.util.Random;

public abstract class CChongPollingService extends Service {

    /**
     * Static, so one Handler is shared by every subclass instance.
     */
    public static Handler handler = new Handler();
    public SharedPreferences mPref = null;

    /**
     * Looks up, without creating, a broadcast PendingIntent with the same receiver class and
     * request code. PendingIntent matching ignores extras, so the "n" extra does not tell services
     * apart.
     */
    public boolean alarmExists() {

        Intent intent = new Intent(this, getAlarmReceiverClass());
        intent.putExtra("n", getClass().getName());

        PendingIntent pending = PendingIntent.getBroadcast(this, getRequestCode(), intent,
                PendingIntent.FLAG_NO_CREATE);
        return pending != null;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Lazily opens a private preferences file named after the concrete class, so each subclass
     * gets its own.
     */
    public SharedPreferences getPref() {
        if (mPref == null) {
            mPref = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
        }

        return mPref;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A pending alarm means the next run is already scheduled, so this start is dropped.
        if (!alarmExists()) {
            doMyJob(intent);
        } else {
            stopSelf();
        }

        return START_STICKY;
    }

    public abstract void doMyJob(Intent intent);

    /**
     * Example: seconds = 780 fires between 780000 and 784999 ms from now, because of random jitter
     * of up to 4999 ms seeded with the current time. Does nothing when an alarm already exists, so
     * an earlier schedule is never replaced.
     */
    public void putAlarm(long seconds) {

        if (getResources().getBoolean(R.bool.on_test)) {
            seconds = 60;
        }

        if (!alarmExists()) {

            Intent intent = new Intent(this, getAlarmReceiverClass());
            intent.putExtra("n", getClass().getName());

            PendingIntent appIntent = PendingIntent.getBroadcast(this, getRequestCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            long now = System.currentTimeMillis();
            alarm.set(AlarmManager.RTC_WAKEUP, now + seconds * 1000 + new Random(now).nextInt(5000),
                    appIntent);
        }
    }

    public abstract int getRequestCode();

    public abstract Class<?> getAlarmReceiverClass();
}
