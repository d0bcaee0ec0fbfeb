/*
 * Schedules a single wakeup broadcast to HeartBeatReceiver a fixed interval ahead. The constructor
 * builds one PendingIntent whose action is the package name followed by TIMER_ALARM. Both setAlarm
 * and cancelAlarm use that same intent, so a new setAlarm replaces a pending alarm and cancelAlarm
 * removes it. Each call to setAlarm fires only once.
 */
package sensor.gravity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.util.core.AppContext;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.HeartBeatReceiver;

public class AlarmScheduler {
    public static final long TIME_INTERVAL = 7000; // 7 seconds
    
    public static AlarmScheduler sInstance = null;

    public static AlarmScheduler getInstance()
    {
        if (sInstance == null) {
            sInstance = new AlarmScheduler(); 
        }
        return sInstance;
    }

    public String mAlarmName = null;
    public PendingIntent pendingIntent = null;
    public AlarmManager manager = null;
    public long startTime = 0;
    
    public AlarmScheduler()
    {
        mAlarmName = AppContext.context().getPackageName() + "TIMER_ALARM";
        Context comp = AppContext.context();
        Intent intent = new Intent(comp, HeartBeatReceiver.class);
        intent.setAction(mAlarmName);
        startTime = System.currentTimeMillis();
        pendingIntent = PendingIntent.getBroadcast(comp, 0, intent, 0);
        manager = (AlarmManager)(AppContext.context().getSystemService(Context.ALARM_SERVICE));
    }

    public void cancelAlarm()
    {
        manager.cancel(pendingIntent);
    }

    /**
     * Set a one-shot wakeup alarm that fires TIME_INTERVAL from now.
     */
    public void setAlarm()
    {
        // A startTime of 1000 gives a trigger at 8000 ms; RTC_WAKEUP wakes the device at that
        // wall-clock time.
        startTime = System.currentTimeMillis();
        long calendar = startTime;
        calendar += TIME_INTERVAL;
        manager.set(AlarmManager.RTC_WAKEUP, calendar, pendingIntent);
    }
}
