/*
 * Checks the home-screen widget against the step counter: a fake sensor is fed running totals, the
 * first being the day's baseline, and the widget's text must show the difference. The second test
 * also makes sure that after a step update the rebuilt widget still shows the count and that
 * tapping it opens the pedometer screen.
 */
package comm.cchong.pedometer;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.AppWidget.PedometerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget shows the day's counted steps.
 */
@RunWith(AppTestRunner.class)
public class PedometerWidgetTest {

	@Before
	public void freshManager() {
		// The listener's static count would otherwise carry steps over from an earlier test.
		SensorListener.steps = 0;
	}

	@Test
	public void widgetShowsTodaysSteps() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(stepSensor);
		Robolectric.buildService(SensorListener.class).create().startCommand(0, 1);
		StepSensorTest.feedSteps(sensors, stepSensor, 3000);
		// 3420 - 3000 = 420 steps today.
		StepSensorTest.feedSteps(sensors, stepSensor, 3420);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Placing the widget runs the provider's update, which fills in the count from today's
		// steps.
		int id = widgets.createWidget(PedometerWidget.class, R.layout.widget_pedometer);
		TextView text = (TextView) widgets.getViewFor(id).findViewById(R.id.widget_pedometer_text);
		assertEquals("420", text.getText().toString());
	}

	@Test
	public void countStillOpensThePedometerAfterAStepUpdate() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(stepSensor);
		Robolectric.buildService(SensorListener.class).create().startCommand(0, 1);
		// Only the baseline is fed before the widget is placed, so its first update shows 0.
		StepSensorTest.feedSteps(sensors, stepSensor, 3000);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(PedometerWidget.class, R.layout.widget_pedometer);
		StepSensorTest.feedSteps(sensors, stepSensor, 3420);
		// The change notice goes straight to the provider, whose update must replace the count.
		new PedometerWidget().onReceive(app, new Intent("STEP_COUNTER_STEPS_CHANGED"));
		// the home screen builds the widget again from its last update, as after a rotation
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
		TextView text = (TextView) widgets.getViewFor(id).findViewById(R.id.widget_pedometer_text);
		assertEquals("420", text.getText().toString());
		// Tapping the count must start the pedometer activity.
		text.performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull("tapping the count opens nothing", opened);
		assertEquals(PedometerActivity.class.getName(), opened.getComponent().getClassName());
	}
}
