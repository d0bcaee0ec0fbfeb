/*
 * Turns raw accelerometer samples into recorded steps. Each sample is first checked for a gap that
 * marks a sleeping CPU, then smoothed by the filter, and the smoothed axes and norm feed the step
 * detector. The detector calls back onStep for each step it finds. One shared instance is created
 * lazily through getInstance.
 */
package app.core.main.modules.health.pedometer.algorithm.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.pedometer.model.StepCounterManager;
import app.pedometer.sensor.CpuStateMonitor;
import app.pedometer.sensor.step.AccelerometerFilter;
import app.pedometer.sensor.step.StepCounter;
import app.pedometer.sensor.step.StepDetector;
import app.pedometer.sensor.step.StepPeak;
import app.util.core.AppContext;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;

/**
 * 加速度计监听：PedometerService 注册的唯一监听者。每个加速度样本先经 AccelerometerFilter 滤波，
 * 再交给 StepDetector 找波峰；每识别出一步，记到 StepCounterManager.addRecordStep。
 */
public class MotionListener implements SensorEventListener, StepCounter.StepListener {

	public static MotionListener sInstance;

	public static synchronized MotionListener getInstance() {
		if (sInstance == null) {
			sInstance = new MotionListener();
		}
		return sInstance;
	}

	public AccelerometerFilter mFilter = new AccelerometerFilter();
	public StepDetector mStepDetector = new StepDetector();
	public CpuStateMonitor mCpuStateMonitor = new CpuStateMonitor();

	/**
	 * Registering here routes every detected step to onStep; without it steps would be found but
	 * never recorded.
	 */
	public MotionListener() {
		mStepDetector.setStepListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A null sensor is let through and treated as an accelerometer sample.
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}

		// 两次事件间隔超过 1 秒：CPU 曾休眠，通知服务
		mCpuStateMonitor.pushData(event);
		if (mCpuStateMonitor.isCPUOff() && PedometerService.getInstance() != null) {
			PedometerService.getInstance().motionEventInterrupted();
		}

		// Event timestamps are in nanoseconds, so dividing by 1,000,000 gives milliseconds:
		// 2,500,000,000 ns becomes 2500 ms.
		long time = event.timestamp / 1000000L;
		// Must run before the detector call, which reads the values this filter has just computed.
		mFilter.filter(time, event.values[0], event.values[1], event.values[2]);
		mStepDetector.onAccelerometerChanged(time, mFilter.getCurrentX(), mFilter.getCurrentY(),
				mFilter.getCurrentZ(), (float) mFilter.getNorm());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onStep(StepPeak peak, int stepCount) {
		// Each callback adds one step record, whatever peak or count is passed in.
		StepCounterManager.sharedInstance(AppContext.context()).addRecordStep(AppContext.context());
	}
}
