package comm.cchong.pedometer;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Calendar;

import app.pedometer.model.StepCounterManager;
import app.util.core.DateUtils;
import comm.cchong.BloodAssistant.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background step counting: SensorListener registers on the hardware step counter; its running
 * total becomes today's steps (the first reading of a day is the baseline), kept in the day file.
 */
@RunWith(AppTestRunner.class)
public class StepSensorTest {

	@Before
	public void freshManager() {
		// the sensor listener's count is process-wide; each test starts as a fresh process would
		SensorListener.steps = 0;
	}

	/** Feeds the step counter's running total the way the hardware reports it. */
	static void feedSteps(ShadowSensorManager sensors, Sensor stepSensor, int total) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(stepSensor).setValues(new float[]{total})
				.setTimestamp(System.nanoTime()).build());
	}

	@Test
	public void stepCounterTotalBecomesTodaysSteps() {
		Application app = RuntimeEnvironment.getApplication();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sm);
		Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(stepSensor);
		assertTrue(SensorListener.isHasRegisterSensor(app));

		SensorListener service = Robolectric.buildService(SensorListener.class).create().startCommand(0, 1).get();
		assertTrue(sensors.hasListener(service));

		feedSteps(sensors, stepSensor, 1000);
		feedSteps(sensors, stepSensor, 1250);

		StepCounterManager mgr = StepCounterManager.sharedInstance(app);
		assertEquals(250, mgr.getCurrentStep());
		assertEquals(250, mgr.getDataToday().getStep());
		mgr.saveData();
		assertEquals(250, mgr.mManager.getDailySteps(DateUtils.getServerStrYMD(Calendar.getInstance())).getStep());
	}

	@Test
	public void counterRestartKeepsTodaysCountGoing() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(stepSensor);
		Robolectric.buildService(SensorListener.class).create().startCommand(0, 1);

		feedSteps(sensors, stepSensor, 5000);
		feedSteps(sensors, stepSensor, 5800);
		// the phone rebooted: the hardware total starts again from a small number
		feedSteps(sensors, stepSensor, 50);
		assertEquals(801, StepCounterManager.sharedInstance(app).getCurrentStep());
	}

	@Test
	public void countAfterRebootSurvivesAProcessRestart() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(stepSensor);
		Robolectric.buildService(SensorListener.class).create().startCommand(0, 1);

		feedSteps(sensors, stepSensor, 5000);
		feedSteps(sensors, stepSensor, 5200);
		// the phone rebooted and has counted 220 since, more than today's 200 but below the baseline
		feedSteps(sensors, stepSensor, 220);
		assertEquals(220, StepCounterManager.sharedInstance(app).getCurrentStep());
		// the app's process is killed and comes back with the next reading
		StepCounterManager.sInstance = null;
		feedSteps(sensors, stepSensor, 240);
		assertEquals(240, StepCounterManager.sharedInstance(app).getCurrentStep());
	}
}
