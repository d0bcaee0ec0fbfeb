/*
 * Covers the pedometer through the app's own screens and services under Robolectric. Most tests
 * start the step-counting service on a fake step-counter sensor and feed it running totals; the
 * first total of a day is the baseline, so 1000 then 1250 is 250 steps today. setUp starts the
 * server, initialises the app and signs out, so every test that needs an account registers its own
 * mobile. The test that changes the default time zone relies on the @After method to put it back.
 */
package comm.cchong.pedometer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Calendar;
import java.util.TimeZone;

import app.common.helper.PreferenceKeys;
import app.pedometer.model.StepCounterManager;
import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush.StepCounterLocalPushService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerDownloadService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerSemiHour.PedometerSemiHourService;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.BroadcastReceiver.AlarmReceiver;
import comm.cchong.Common.Widget.AppWidget.PedometerWidget;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import stubserver.StubServer;

import static comm.cchong.PersonCenter.PersonTestSteps.logout;
import static comm.cchong.PersonCenter.PersonTestSteps.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pedometer as a user meets it: today's counted steps on the pedometer screen and their coins
 * claimed from the server; the half-hour keep-alive restarting the counter; the home widget
 * button starting it; and the local push, which stays off while the pedometer is not kept alive.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class PedometerScreenTest {
	private Application app;
	private TimeZone zone;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		zone = TimeZone.getDefault();
		// The listener's step count is a static field that would carry over from the previous
		// test, so it is reset before anything reads it.
		SensorListener.steps = 0;
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		// Each test begins signed out; a test that claims coins registers a fresh mobile number,
		// so balances from other tests don't mix.
		logout();
	}

	@After
	public void restoreZone() {
		// uploads still queued would write today's steps into the next test's records
		TestSupport.waitForHttp(5000);
		// Puts back the zone that halfHourServiceRestartsTheCounterAndComesBack replaces, so later
		// tests see the real default.
		TimeZone.setDefault(zone);
	}

	/** 250 steps today through the step sensor, as the start command's steps step does. */
	private ShadowSensorManager sensors;
	/**
	 * Set by walk() and reused when a test feeds more totals to the same sensor and listener.
	 */
	private Sensor stepSensor;

	/**
	 * Registers the sensor before starting SensorListener, because the service can only listen to
	 * a sensor the manager already has.
	 */
	private void walk() {
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(stepSensor);
		Robolectric.buildService(SensorListener.class).create().startCommand(0, 1);
		StepSensorTest.feedSteps(sensors, stepSensor, 1000);
		StepSensorTest.feedSteps(sensors, stepSensor, 1250);
	}

	/** The page of the day pager that shows today. */
	private View todayPage(PedometerActivity a) {
		// The pager holds several day pages as children at once, so the page is picked by its date
		// label reading the localised "today" string rather than by position.
		ViewPager pager = (ViewPager) a.findViewById(R.id.step_counter_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView date = (TextView) pager.getChildAt(i).findViewById(R.id.pedometer_textview_date);
			if (date != null && a.getString(R.string.general_today).equals(date.getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		// Fails the test outright when no page is labelled today, instead of returning null and
		// failing later on a lookup.
		throw new AssertionError("no page shows today");
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void todaysStepsShowAndTheirCoinsAreClaimedOnce() {
		register("13800000082", "secret1", "");
		int before = StubServer.store().balance("13800000082");
		walk();
		org.robolectric.android.controller.ActivityController<PedometerActivity> c = Robolectric.buildActivity(PedometerActivity.class,
				new Intent(app, PedometerActivity.class).putExtra("att", false)).setup();
		PedometerActivity a = c.get();
		// Lets the screen's requests on opening finish before the page is read.
		TestSupport.waitForHttp(3000);
		View today = todayPage(a);
		assertEquals("250", text(today, R.id.pedometer_textview_step));
		// 250 steps show as 2 coins, the whole hundreds of today's count.
		assertEquals("2", text(today, R.id.pedometer_textview_gold));

		TestSupport.click(today.findViewById(R.id.pedometer_tv_take_gold));
		TestSupport.waitForHttp(5000);
		// the server gives one coin per 100 steps
		assertEquals(before + 2, StubServer.store().balance("13800000082"));
		// Once the claim for all 250 steps succeeds, none are left unclaimed, so today's page
		// shows 0.
		assertEquals("0", text(today, R.id.pedometer_textview_step));
		// Runs the activity through to destroy so it doesn't stay alive into the next test.
		c.pause().stop().destroy();
	}

	@Test
	public void stepsWalkedWhileClaimingStayUnclaimed() {
		register("13800000083", "secret1", "");
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(stepSensor);
		Robolectric.buildService(SensorListener.class).create().startCommand(0, 1);
		StepSensorTest.feedSteps(sensors, stepSensor, 1000);
		// Baseline 1000, then 1150: 150 unclaimed steps when the claim is sent.
		StepSensorTest.feedSteps(sensors, stepSensor, 1150);
		org.robolectric.android.controller.ActivityController<PedometerActivity> c = Robolectric.buildActivity(PedometerActivity.class,
				new Intent(app, PedometerActivity.class).putExtra("att", false)).setup();
		PedometerActivity a = c.get();
		TestSupport.waitForHttp(3000);
		View today = todayPage(a);
		TestSupport.click(today.findViewById(R.id.pedometer_tv_take_gold));
		// 100 more steps are counted before the server answers the claim of 150
		StepSensorTest.feedSteps(sensors, stepSensor, 1250);
		// Delivered synchronously, so the screen's receiver updates the page before the assertion,
		// while the claim is still waiting on the server.
		LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("STEP_COUNTER_STEPS_CHANGED"));
		assertEquals("250", text(today, R.id.pedometer_textview_step));
		TestSupport.waitForHttp(5000);
		// After the answer only the 150 claimed steps are taken off: 250 - 150 = 100 remain.
		assertEquals("100", text(today, R.id.pedometer_textview_step));
		c.pause().stop().destroy();
	}

	@Test
	public void settingsTakeGenderHeightAndWeight() {
		PedometerActivity a = Robolectric.buildActivity(PedometerActivity.class,
				new Intent(app, PedometerActivity.class).putExtra("att", false)).setup().get();
		// Lets the screen finish its posted work before the settings button is clicked, and again
		// so the dialog is showing before it is looked up.
		TestSupport.passTime(100);
		TestSupport.click(a.findViewById(R.id.stepcounter_btn_setting));
		TestSupport.passTime(100);
		android.app.Dialog settings = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// choosing 女 puts the height and weight on a woman's defaults
		TestSupport.click(settings.findViewById(R.id.dialog_stepcounter_userinfo_radio_button_female));
		TestSupport.click(settings.findViewById(R.id.dialog_stepcounter_userinfo_button_ok));
		// Female is stored as gender 2; height 160 and weight 50 are the values the female choice
		// puts in.
		assertEquals(2, StepCounterManager.sharedInstance().getGender(a));
		assertEquals(Integer.valueOf(160), PreferenceUtils.getFrom(a, StepCounterManager.STEP_COUNTER_PREF_NAME,
				PreferenceKeys.KEY_STEP_COUNTER_HEIGHT, 0));
		assertEquals(Integer.valueOf(50), PreferenceUtils.getFrom(a, StepCounterManager.STEP_COUNTER_PREF_NAME,
				PreferenceKeys.KEY_STEP_COUNTER_WEIGHT, 0));
	}

	@Test
	public void halfHourServiceRestartsTheCounterAndComesBack() {
		// a zone where it is now midday, past the 6 o'clock start
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// For example at 03 UTC the offset is +9 and the zone becomes "GMT+09:00"; at 20 UTC it is
		// -8, "GMT-08:00". The offset stays within -11 to +12, which the GMT format accepts.
		int offset = 12 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));

		PedometerSemiHourService s = Robolectric.buildService(PedometerSemiHourService.class).create().startCommand(0, 1).get();
		assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The next alarm must fall within half an hour plus five seconds of now.
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 1805 * 1000L);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// Firing the alarm's saved intent through the receiver must start the half-hour service
		// again, which keeps the cycle going.
		new AlarmReceiver().onReceive(app, fired);
		assertEquals(PedometerSemiHourService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void widgetButtonStartsTheCounter() {
		new PedometerWidget().onReceive(app, new Intent(PedometerWidget.PEDOMETER_WIDGET_RUN));
		assertEquals(SensorListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void downloadLeftUnfinishedByAKilledProcessStartsAgain() {
		// A status left at Downloading, as a killed process would leave it, must not stop
		// downloadApp from starting the service again.
		PreferenceUtils.set(app, PedometerDownloadService.APP_DOWNLOAD_STATUS, PedometerDownloadService.DownloadStatus.Downloading);
		PedometerDownloadService.downloadApp(app);
		assertEquals(PedometerDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// a second request while this service runs the download doesn't send it again
		PedometerDownloadService s = Robolectric.buildService(PedometerDownloadService.class).create().startCommand(0, 1).get();
		PreferenceUtils.set(app, PedometerDownloadService.APP_DOWNLOAD_STATUS, PedometerDownloadService.DownloadStatus.Downloading);
		s.onStartCommand(null, 0, 2);
		// The second start finds the download already running and queues no second task.
		assertEquals(1, s.mWebOperationScheduler.mAsyncTaskIds.size());
	}

	@Test
	public void localPushStaysOffWhileThePedometerIsNotKeptAlive() {
		Robolectric.buildService(StepCounterLocalPushService.class).create().startCommand(0, 1);
		// Without the keep-alive the push service schedules no alarm at all.
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

		new comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush.AlarmReceiver().onReceive(app,
				new Intent(StepCounterLocalPushService.ACTION_STEP_COUNTER_PUSH));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
