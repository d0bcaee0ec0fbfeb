/*
 * Runs a started service that listens to the hardware step counter and keeps an ongoing step
 * notification current. Each start request re-registers the sensor listener, shows or refreshes
 * the notification, and sets an alarm that starts the service again within an hour. Sensor events
 * write the cumulative count into the shared static steps, pass it to StepCounterManager and
 * rebuild the notification. getNotification and isHasRegisterSensor are static, so other code can
 * build the same notification or check for a step counter without a running service. Removing the
 * task from recents schedules a restart half a second later.
 */
package comm.cchong.pedometer;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.BodyWaveActivity;

import app.pedometer.model.StepCounterManager;
import app.compat.PermissionCompat;
import app.compat.TimeUtils;

import java.util.List;

public class SensorListener extends Service implements SensorEventListener {
    /**
     * Both startForeground and NotificationManager.notify use this id, so the two display paths
     * replace the same notification rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 10090;
	public final static long MICROSECONDS_IN_ONE_MINUTE = 60000000;
	/**
	 * Shared static holding the latest step count; the sensor callback writes it, and
	 * getNotification overwrites it from StepCounterManager before drawing.
	 */
	public static int steps;

	/**
	 * Returning null means no client can bind; the service works only through start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    /**
     * Turns off sound and vibration on the channel so that frequent refreshes at high importance
     * do not buzz or ring; callers must check for API 26 themselves, as getNotification does.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context, String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.enableVibration(false);
        channel.setSound(null, null);
        channel.setVibrationPattern(new long[]{0});

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Builds the ongoing step notification from a custom RemoteViews layout with two button
     * targets, a body tap target and the current step count; it creates the channel first on API
     * 26 and above, because a builder tied to a channel id that does not exist cannot be shown
     * there.
     */
    public static Notification getNotification(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        int goal = mSharedPreferences.getInt("goal", 5000);

        // Prefers the manager's count when an instance exists, so the notification can show a
        // value even before this service has received a sensor event.
        if (StepCounterManager.sharedInstance() != null)
            SensorListener.steps = StepCounterManager.sharedInstance().getCurrentStep();

        final String channelID = "tijianbao_pedometer_mobile";
        final String channelName = "\u4f53\u68c0\u5b9d\u8ba1\u6b65\u5668";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createNotificationChannel(context, channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
        }

        NotificationCompat.Builder status =  new NotificationCompat.Builder(context, channelID);
		status.setSmallIcon(R.drawable.icon_app_60_tran);
		status.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app_60));
        status.setDefaults(Notification.DEFAULT_LIGHTS);
        status.setAutoCancel(false);
		status.setTicker(channelName);
		status.setWhen(System.currentTimeMillis());
		status.setOngoing(true);
        status.setVibrate(new long[]{0});
        status.setSound(null);
        status.setLights(0, 0, 0);

        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.cpa_pedometer_no);
        {
            PendingIntent gotCheckIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, BodyWaveActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            contentViews.setOnClickPendingIntent(R.id.btn_goto_check, gotCheckIntent);
        }

        {
            // The action is the current time in milliseconds, so each build yields an intent that
            // does not match the previous one and gets its own PendingIntent carrying the tabID
            // extra of 2.
            PendingIntent gotCoinIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class).putExtra("tabID", 2).setAction(Long.toString(System.currentTimeMillis())),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            contentViews.setOnClickPendingIntent(R.id.btn_gain_coin, gotCoinIntent);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, PedometerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        status.setContent(contentViews);
		status.setContentIntent(contentIntent);
        // Zero and any negative count both display as "0"; only positive counts are shown as
        // numbers.
        if (SensorListener.steps > 0) {
            contentViews.setTextViewText(R.id.step_numbers, "" + SensorListener.steps);
        } else {
            contentViews.setTextViewText(R.id.step_numbers, "0");
        }

        return status.build();
	}

    /**
     * Returns true when the sensor manager lists at least one step counter sensor; a missing
     * manager or any exception gives false instead of failing.
     */
    public static boolean isHasRegisterSensor(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(SENSOR_SERVICE);
            if (sensorManager != null) {
                List<Sensor> listSensorTypeStepCounter = sensorManager.getSensorList(Sensor.TYPE_STEP_COUNTER);
                return (listSensorTypeStepCounter.size() > 0);
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unregisters first so that repeated start requests do not stack duplicate listeners, then
     * registers again; an unregister that throws is printed and registration still goes ahead.
     */
    private void reRegisterSensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        try {
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The overload that takes a maximum report latency exists only from API 19, so older
        // devices register nothing and the app flag stays as it was. The latency is 5 × 60000000 =
        // 300000000 µs, which still fits in an int. The flag records whether registration
        // succeeded.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // batch step events for up to five minutes
            BloodApp.getInstance().mbCountSensorValid = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL, 5 * (int) MICROSECONDS_IN_ONE_MINUTE);
        }
    }

    /**
     * On API 26 and above the service always goes to the foreground and ignores the preference.
     * Below that it posts a plain notification only when the "notification" preference is true,
     * which is the default, and the service is not made foreground.
     */
    private void showNotification() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, getNotification(this));
        } else {
            SharedPreferences mSharedPreferences = this.getSharedPreferences("pedometer", MODE_PRIVATE);
            if (mSharedPreferences.getBoolean("notification", true))
                ((NotificationManager) this
                        .getSystemService(NOTIFICATION_SERVICE)).notify(
                        NOTIFICATION_ID,
                        getNotification(this));
        }
    }
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Unregisters the listener so no sensor callbacks reach a destroyed service; any exception,
	 * such as a null manager, is printed and not rethrown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.unregisterListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs again on every start request, including ones fired by its own alarms, so the
	 * registration, the notification and the next alarm are refreshed each time.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		reRegisterSensor();
		showNotification();

        // The alarm fires at whichever comes first, one hour from now or the time
        // TimeUtils.getTomorrow returns; if that time is 20 minutes away, the service restarts in
        // 20 minutes.
        long triggerTime = Math.min(TimeUtils.getTomorrow(), System.currentTimeMillis() + 1000 * 60 * 60);
        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent startServiceIntent1 = new Intent(this, SensorListener.class);
        // Reusing request code 2 with FLAG_UPDATE_CURRENT keeps one PendingIntent, so each new
        // alarm replaces the earlier one rather than piling up.
        PendingIntent PendingServiceIntent = PendingIntent.getService(getApplicationContext(), 2, startServiceIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionCompat.setAlarmWhileIdle(alarm, AlarmManager.RTC, triggerTime, PendingServiceIntent);
        } else {
            alarm.set(AlarmManager.RTC, triggerTime, PendingServiceIntent);
        }
		// Asks the system to recreate the service after it kills it for memory.
		return START_STICKY;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * TYPE_STEP_COUNTER reports a cumulative count in values[0], so it is stored directly and not
	 * added to the previous value.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
        final float[] values = event.values;
        // Drops readings too large to convert to int, which keeps the cast below from saturating.
        if (values[0] > Integer.MAX_VALUE)
            return;

        SensorListener.steps = (int) values[0];
        String msg = "step = " + steps;

        StepCounterManager.sharedInstance(this).update_to_new_step(this, steps);

        // Rebuilds and reposts the whole notification on every delivered event, which can arrive
        // in batches up to five minutes apart.
        showNotification();
	}

    /**
     * Request code 3 differs from the hourly alarm's 2, so this 500 ms restart does not replace
     * that scheduled alarm.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 500,
                PendingIntent.getService(this, 3, new Intent(this, SensorListener.class), 0));
    }
}
