/*
 * Covers the rest of the measure screens in Robolectric. These are the blood-pressure device tab,
 * the eye chart, the autism and stress quizzes, the disease-library button, the menu's step
 * counts, the help pages and the failure page of a heart-rate run with no frames. Each test builds
 * its activity, advances the clock with TestSupport.passTime and drives views. It then checks the
 * next started intent, stored checkup values or view state. setUp only starts the stub server and
 * runs initAfterPrivacy, and the camera tests grant permission and pause the choreographer
 * themselves.
 */
package comm.cchong.Measure;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowView;

import com.fennonex.cardioface.HeartRateFragment;
import com.fennonex.cardioface.WidgetHeartrateFaceFragment;

import app.pedometer.model.StepCounterManager;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.MainPage.IndexFragment;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureBTFixActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureDeviceMeasureFragment2;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateFailedActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.vision.EyeTable;
import comm.cchong.Measure.vision.VisionBasedActivity;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.Measure.vision.VisionTableFragment;
import comm.cchong.Measure.xinli.XinliCommenListFragment;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibizhengFragment;
import comm.cchong.Measure.xinli.XinliZibizhengResultActivity;
import comm.cchong.pedometer.SensorListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device, chart, quiz, menu and failure jobs of the measure part. */
@RunWith(AppTestRunner.class)
public class MoreJobsTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
	}

	@Test
	public void bloodPressureDeviceTabOpensTheDeviceScreenAndTheCoinTasks() {
		BloodPressureMeasureActivity a = Robolectric.buildActivity(BloodPressureMeasureActivity.class,
				new Intent().putExtra("tabID", 1)).setup().get();
		TestSupport.passTime(500);
		BloodPressureDeviceMeasureFragment2 f = MeasureJobsTest.fragment(a, BloodPressureDeviceMeasureFragment2.class);
		// mBuyView leads to the coin-task list; getNextStartedActivity removes the intent it
		// returns, so the next click is checked against a fresh intent.
		TestSupport.click(f.mBuyView);
		assertEquals(MyTaskActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		TestSupport.click(f.mStartView);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BloodPressureBTFixActivity.class.getName(), next.getComponent().getClassName());
		// no Bluetooth code: the screen waits with its animation; the button stops and restarts it
		BloodPressureBTFixActivity bt = Robolectric.buildActivity(BloodPressureBTFixActivity.class, next).setup().get();
		assertEquals(a.getString(R.string.cc_measure_bloodpress_title), bt.getTitle().toString());
		// One click on the stop button turns its label into the re_measurement string.
		TestSupport.click(bt.btn_stop_measure);
		assertEquals(a.getString(R.string.re_measurement), bt.btn_stop_measure.getText().toString());
	}

	@Test
	public void eyeChartDrawsEveryRow() {
		VisionMeasureActivity a = Robolectric.buildActivity(VisionMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		EyeTable table = MeasureJobsTest.fragment(a, VisionTableFragment.class).mEyeTable;
		// The chart is drawn once on a 480x800 bitmap before the checks; then every index of
		// dimens must have a non-empty row in randomEyes, and contentHeight must be above zero.
		table.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		for (int i = 0; i < table.dimens.length; i++) {
			assertFalse("row " + i, table.randomEyes.get(i).isEmpty());
		}
		assertTrue(table.contentHeight > 0);
	}

	@Test
	public void autismQuizCountsTheTicksMatchingTheKey() {
		XinliMeasureActivity a = Robolectric.buildActivity(XinliMeasureActivity.class, new Intent().putExtra("tabID", 2)).setup().get();
		TestSupport.passTime(500);
		XinliZibizhengFragment f = MeasureJobsTest.fragment(a, XinliZibizhengFragment.class);
		ListView list = f.mListView;
		// nothing ticked matches the 26 items keyed 0; ticking two items keyed 1 gives 28
		TestSupport.clickItem(list, 1);
		TestSupport.clickItem(list, 3);
		TestSupport.click(f.mSubmit);

		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(XinliZibizhengResultActivity.class.getName(), result.getComponent().getClassName());
		// With 28 the stored level is cc_data_disnormal and the result page shows the
		// cc_measure_xinli_zibi_result_31 text.
		assertEquals(28, result.getIntExtra("value", 0));
		assertEquals(a.getString(R.string.cc_data_disnormal), SenseJobsTest.latest("xinliZibi"));
		XinliZibizhengResultActivity r = Robolectric.buildActivity(XinliZibizhengResultActivity.class, result).setup().get();
		assertEquals(a.getString(R.string.cc_measure_xinli_zibi_result_31), ((TextView) r.findViewById(R.id.result_txt)).getText().toString());
	}

	@Test
	public void stressTestFromTheMoreListShowsItsResult() {
		Context app = RuntimeEnvironment.getApplication();
		// The language preference is set to zh before the list is built; item 0 of that list is
		// expected to open the stress test.
		PreferenceUtils.set(app, "lang", "zh");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Camera permission and a paused choreographer are set here, because setUp leaves them
		// out.
		ShadowChoreographer.setPaused(true);
		XinliMeasureActivity a = Robolectric.buildActivity(XinliMeasureActivity.class, new Intent().putExtra("tabID", 3)).setup().get();
		TestSupport.passTime(500);
		XinliCommenListFragment list = MeasureJobsTest.fragment(a, XinliCommenListFragment.class);
		TestSupport.clickItem(list.mListView, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(XinliKangyaDirectMeasureActivity.class.getName(), next.getComponent().getClassName());

		XinliKangyaDirectMeasureActivity m = Robolectric.buildActivity(XinliKangyaDirectMeasureActivity.class, next).setup().get();
		TestSupport.passTime(500);
		WidgetHeartrateFaceFragment f = m.fragment;
		// "a little stress" (base 80), then the face on the front camera for 30 s
		TestSupport.click(f.mKeyGroup.getChildAt(1));
		TestSupport.click(f.getView().findViewById(R.id.yalizhishu_show_result));
		// 32 s of frames at 72 a minute outlast the 30 s run; the front camera is fed through the
		// fragment's mCamera like the finger tests.
		MeasureJobsTest.feedCamera(f.mCamera, 72, 32);
		TestSupport.passTime(1000);

		Intent result = shadowOf(m).getNextStartedActivity();
		assertEquals("comm.cchong.measure.xinli.XinliKangyaResultActivity", result.getAction());
		int score = result.getIntExtra("value", 0);
		// the base of the answer, 80, plus what a calm pulse adds
		assertTrue(String.valueOf(score), score >= 80 && score <= 95);
		// The measuring screen stays open after it starts the result page.
		assertFalse(m.isFinishing());
	}

	@Test
	public void stressTestWithNoPulseReadStoresNoScore() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowChoreographer.setPaused(true);
		XinliKangyaDirectMeasureActivity m = Robolectric.buildActivity(XinliKangyaDirectMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		WidgetHeartrateFaceFragment f = m.fragment;
		TestSupport.click(f.mKeyGroup.getChildAt(1));
		TestSupport.click(f.getView().findViewById(R.id.yalizhishu_show_result));
		// the 30 s run passes with no frame from the camera
		for (int i = 0; i < 32; i++) {
			TestSupport.passTime(1000);
		}

		// With no frames, the tip view shows kanya_failed, nothing is stored under xinliKangya,
		// and the screen is not closed.
		assertEquals(m.getString(R.string.kanya_failed), f.mModeTipsView.getText().toString());
		assertTrue(app.storage.CheckupDataAccess.getInstance(m).getTijianItemAll("xinliKangya").isEmpty());
		assertFalse(m.isFinishing());
	}

	@Test
	public void selfDiagnosisButtonsOpenTheirPages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.passTime(500);
		TestSupport.click(main.findViewById(R.id.measure_btn_disease));
		Intent next = shadowOf(main).getNextStartedActivity();
		// The web page activity gets its address as z5 and its title as z6.
		assertEquals(CommonWebViewActivity40.class.getName(), next.getComponent().getClassName());
		assertEquals("http://health-portal.example/Disease/getCommonDiseases", next.getStringExtra("z5"));
		assertEquals("疾病库", next.getStringExtra("z6"));
	}

	@Test
	public void menuShowsTodaysStepsDistanceAndCalories() {
		// the sensor listener's count is process-wide; start as a fresh process would
		SensorListener.steps = 0;
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		// The step-counter sensor is added before the service starts, so it exists when the
		// service looks for it.
		Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(stepSensor);
		// startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(SensorListener.class).create().startCommand(0, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.passTime(500);
		// the first total of the day is the baseline
		for (int total : new int[]{1200, 1500}) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor)
					.setValues(new float[]{total}).setTimestamp(System.nanoTime()).build());
		}
		TestSupport.passTime(1500);
		IndexFragment home = (IndexFragment) main.mFragmentMenusMeasure;
		// The measure menu fragment is taken from page 0 of the home pager's adapter.
		MeasureMenuFragment menu = (MeasureMenuFragment) home.mViewPager.getAdapter().instantiateItem(home.mViewPager, 0);
		// 1500 - 1200 = 300 steps today; below, 300 × 0.68 = 204 m, and the calories come from
		// StepCounterManager for the same 300.
		assertEquals(300, menu.mStepNum.getNumber());
		// 170 cm default height: 0.68 m a step
		assertEquals(204, menu.mDistanceNum.getNumber());
		assertEquals(StepCounterManager.sharedInstance().getCalories(300, main), menu.mCalariesNum.getNumber());
	}

	@Test
	public void helpPagesExplainTheMeasuringPlayTheVideoAndLeadOn() {
		HeartRateMeasureActivity hr = Robolectric.buildActivity(HeartRateMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		// The navigation button starts the help-text screen, and that intent is used to build it.
		TestSupport.click(hr.findViewById(R.id.actionbar_button_navi));
		HeartRateBasedActivity based = Robolectric.buildActivity(HeartRateBasedActivity.class,
				shadowOf(hr).getNextStartedActivity()).setup().get();
		// The help screen's visible text must contain the cc_heart_rate_based_text string.
		assertTrue(ShadowView.innerText(based.getWindow().getDecorView()).contains(hr.getString(R.string.cc_heart_rate_based_text)));
		// its video button opens the help video, whose play button starts it
		TestSupport.click(hr.findViewById(R.id.actionbar_imagebutton_navi));
		VideoHelpActivity video = Robolectric.buildActivity(VideoHelpActivity.class,
				shadowOf(hr).getNextStartedActivity()).setup().get();
		TestSupport.passTime(100);
		TestSupport.click(video.mVideoPlayBtn);
		assertTrue(video.mSuperVideoPlayer.getSuperVideoView().isPlaying());

		// the vision page leads on to the focus training, or back to the test
		VisionMeasureActivity eyes = Robolectric.buildActivity(VisionMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		TestSupport.click(eyes.findViewById(R.id.actionbar_button_navi));
		VisionBasedActivity vision = Robolectric.buildActivity(VisionBasedActivity.class,
				shadowOf(eyes).getNextStartedActivity()).setup().get();
		TestSupport.passTime(100);
		// goto_doex starts the focus training, and goto_test then closes the vision help screen.
		TestSupport.click(vision.findViewById(R.id.goto_doex));
		assertEquals(VisionTrainFocusActivity.class.getName(), shadowOf(vision).getNextStartedActivity().getComponent().getClassName());
		TestSupport.click(vision.findViewById(R.id.goto_test));
		assertTrue(vision.isFinishing());
	}

	@Test
	public void noFingerOnTheLensEndsOnTheFailurePage() {
		// The camera permission and flash are granted here, because setUp does not grant them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ShadowChoreographer.setPaused(true);
		HeartRateMeasureActivity a = Robolectric.buildActivity(HeartRateMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		HeartRateFragment hr = MeasureJobsTest.fragment(a, HeartRateFragment.class);
		TestSupport.click(hr.getView().findViewById(R.id.cc_time_dao));
		TestSupport.passTime(100);
		TestSupport.click(hr.getView().findViewById(R.id.phoneMeasureMask));
		// the 60 s run passes with no frames from a covered lens
		for (int i = 0; i < 62; i++) {
			TestSupport.passTime(1000);
		}
		Intent failed = shadowOf(a).getNextStartedActivity();
		// The failure page is started by its action name, not by a component class.
		assertEquals("comm.cchong.measure.heartrate.HeartRateFailedActivity", failed.getAction());

		HeartRateFailedActivity f = Robolectric.buildActivity(HeartRateFailedActivity.class, failed).setup().get();
		TestSupport.passTime(100);
		assertEquals(a.getString(R.string.cc_measure_failed), f.getTitle().toString());
		// The failure page's remeasure button closes it.
		TestSupport.click(f.findViewById(R.id.btn_remeasure));
		assertTrue(f.isFinishing());
	}
}
