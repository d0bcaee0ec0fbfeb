/*
 * Checks briefly, on each broadcast, whether the phone is moving. onReceive holds a wake lock,
 * stamps the start time and starts accelerometer sampling, and onSensorChanged then decides within
 * a 300 ms window. A big motion reading, or the app being in the foreground, stops sampling,
 * releases the lock and marks the pedometer service active. If the window passes first, sampling
 * stops, another alarm is scheduled when the service exists, and the lock is released.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;

import app.util.core.AppContext;
import sensor.gravity.AccelerometerManager;
import sensor.gravity.AlarmScheduler;
import sensor.gravity.WakeLockHelper;

/**
 * 判断当前手机是否处于运动状态
 */
public class HeartBeatReceiver extends BroadcastReceiver implements SensorEventListener {

    public SensorManager mSensorManager;
    public Sensor mSensor;

    public HeartBeatReceiver() {
        mSensorManager = (SensorManager) AppContext.context().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度感应器
    }

    /**
     * Wall-clock time of the latest broadcast; the 300 ms window in onSensorChanged is measured
     * from here, so it is set before the listener is registered.
     */
    public long startTime = 0L;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps the CPU awake while samples arrive; both branches of onSensorChanged that
        // unregister the listener also release this lock.
        WakeLockHelper.getInstance().acquireWakeLock(context);
        startTime = System.currentTimeMillis();

        // sampling period in microseconds
        mSensorManager.registerListener(this, mSensor, 50000);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long nowTime = System.currentTimeMillis();

        // A sample inside the window that shows neither big motion nor a foreground app falls
        // through with the listener still registered, so the next sample is checked too; a sample
        // arriving at 350 ms takes the else branch.
        if (nowTime - startTime <= 300) {
            if (AccelerometerManager.isBigMotion(event.values) || !AppContext.isBackground()) {
                mSensorManager.unregisterListener(this);
                WakeLockHelper.getInstance().releaseWakeLock();

                PedometerService service = PedometerService.getInstance();
                if (service != null) {
                    service.setActive();
                }
            }
        } else {
            mSensorManager.unregisterListener(this);
            if (PedometerService.getInstance() != null) {
                AlarmScheduler.getInstance().setAlarm();
            }
            WakeLockHelper.getInstance().releaseWakeLock();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
