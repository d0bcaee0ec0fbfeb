/*
 * Runs a background service that feeds accelerometer readings to a shared motion listener for step
 * counting. It switches between an active state, which registers the listener, and a sleepy state,
 * which unregisters it, schedules a wake-up alarm and releases the wake lock. onCreate gets the
 * sensor manager and sensor before calling setActive, because registration is skipped while the
 * manager is null. A static instance and the static stopMotion flag are shared with other code,
 * and mmActive records whether the listener is registered. On destroy the listener, alarm, wake
 * lock and screen receiver are released.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import comm.cchong.G7Annotation.Service.ServiceRegister;

import app.util.core.AppContext;
import app.pedometer.model.StepCounterManager;
import sensor.gravity.AlarmScheduler;
import sensor.gravity.AccelerometerManager;
import app.core.main.modules.health.pedometer.algorithm.sensor.MotionListener;
import sensor.gravity.WakeLockHelper;

/**
 * 计步器服务
 */
@ServiceRegister(id = "pedometer")
public class PedometerService extends Service
{

	// 主服务实体
	public static PedometerService sInstance;

	/**
	 * Returns a static instance of the service. Note that this may be null
	 * depending on app status.
	 */
	public static PedometerService getInstance()
	{
		// Null before onCreate runs and again after onDestroy clears it.
		return sInstance;
	}

	private void initMotionTracker() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	private void startMotionTrack() {
		initMotionTracker();
		// mm must be set before setActive, since registration passes it as the listener.
		mm = MotionListener.getInstance();
		setActive();
	}

	@Override
	public void onCreate() {
		startMotionTrack();
		registerScreenActionBroadcastReceiver();

		sInstance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// When the step counter manager reports no need to run, the service stops itself but still
		// returns START_STICKY.
		if (!StepCounterManager.sharedInstance(this).needStart(this)) {
			this.stopSelf();
			return START_STICKY;
		}

		if (sInstance == null) {
			sInstance = this;
		}
		// Registers again only when the listener is not registered, for example after a
		// registration that failed.
		if (!mmActive) {
			setActive();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Clears the static reference only if it still points to this instance, so a newer
		// instance is not unset.
		if (sInstance == this) {
			sInstance = null;
		}
		if (mSensorManager != null) {
			pauseMotionTracker();
			mSensorManager = null;
		}

		if (mHeartBeatSetting != null) {
			mHeartBeatSetting.cancelAlarm();
			mHeartBeatSetting = null;
		}
		WakeLockHelper.getInstance().releaseWakeLock();
		unregisterScreenActionBroadcastReceiver();
		unregisterAccListener();
	}

	public BroadcastReceiver mPowerKeyReceiver = null;

	private void registerScreenActionBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mPowerKeyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only screen-off is handled; screen-on is received and ignored. On screen-off the
				// listener is unregistered and registered again with the same rates.
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					unregisterAccListener();
					registerAccListener();
				}
			}
		};
		AppContext.context().registerReceiver(mPowerKeyReceiver, filter);
	}

	private void unregisterScreenActionBroadcastReceiver() {
		try {
			AppContext.context().unregisterReceiver(mPowerKeyReceiver);
		} catch (IllegalArgumentException e) {
			mPowerKeyReceiver = null;
		}
	}

	/**
	 * Maximum report latency in microseconds for batched delivery: 10,000,000 µs is 10 s.
	 */
	public static final int BATCH_DELAY = 10000000;
	public MotionListener mm;
	public SensorManager mSensorManager;
	public Sensor mSensor;
	public AlarmScheduler mHeartBeatSetting = AlarmScheduler.getInstance();
	public volatile boolean mmActive;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void registerAccListener() {
		if (mSensorManager != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// A sampling period of 50000 µs is 50 ms, about 20 readings a second, and events
				// may be held for up to 10 s. If batched registration returns false, unbatched
				// registration is tried, and mmActive holds whichever result came last.
				if (mSensorManager.registerListener(mm, mSensor,
						50000, BATCH_DELAY)) {
					mmActive = true;
				} else {
					mmActive = mSensorManager.registerListener(mm, mSensor,
							50000);
				}
			} else {
				mmActive = mSensorManager.registerListener(mm, mSensor,
						50000);
			}
		}
	}

	public void unregisterAccListener() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mm);
			mmActive = false;
		}
	}

	public void pauseMotionTracker() {
		try {
			// Has no null check, so a null manager throws here; the exception is printed and
			// mmActive keeps its old value.
			mSensorManager.unregisterListener(mm);
			mmActive = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes the motion listener unless motion tracking has been stopped.
	 */
	public void resumeMotionTracker() {
		// stopMotion is static, so setting it on the class blocks registration for any instance.
		if (stopMotion) {
			// 已停止，释放唤醒锁
			WakeLockHelper.getInstance().releaseWakeLock();
		} else {
			registerAccListener();
		}
	}

	public static boolean shouldKeepAlive(Context context) {
		return false;
	}

	public void motionEventInterrupted() {
	}

	/**
	 * 转入活跃状态
	 */
	public void setActive() {
		if (mmActive) {
			return;
		}
		// The wake lock is acquired only when the accelerometer manager asks for a partial wake
		// lock.
		if (AccelerometerManager.getInstance().isPartialWakeLockAcc()) {
			// 申请保持 cpu 一直运转
			WakeLockHelper.getInstance().acquireWakeLock(AppContext.context());
		}
		// Cancels any wake-up alarm left by setSleepy, so an active service is not woken again.
		mHeartBeatSetting.cancelAlarm();
		resumeMotionTracker();
	}

	/**
	 * 转入睡眠状态，暂停监听并设置定时唤醒
	 */
	public void setSleepy() {
		pauseMotionTracker();
		// Cancelling before setting leaves a single pending alarm.
		mHeartBeatSetting.cancelAlarm();
		mHeartBeatSetting.setAlarm();
		WakeLockHelper.getInstance().releaseWakeLock();
	}

	public static boolean stopMotion;
}
