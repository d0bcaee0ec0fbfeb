/*
 * Runs measuring screens end to end in Robolectric: heart rate by camera, lung capacity by
 * microphone, the depression quiz, and blood pressure and oxygen entered by hand. Each test builds
 * the activity, lets time pass with TestSupport.passTime, finds its fragment and drives its views.
 * It then reads the intent the activity started next and the value saved in the checkup database.
 * fragment and feedCamera are also used by the other measure test classes. setUp grants camera and
 * microphone before any activity is built.
 */
package comm.cchong.Measure;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.storage.CheckupDataAccess;
import com.fennonex.cardioface.HeartRateFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Measure.bloodpressure.BloodPressureHandMeasureFragment;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureResultActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartrateResultActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheFragment;
import comm.cchong.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheResultActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureHandFragment;
import comm.cchong.Measure.oxygen.OxygenResultActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;
import comm.cchong.Measure.xinli.XinliYiyuzhengFragment;
import comm.cchong.PersonCenter.PersonTestSteps;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The measuring jobs as a user runs them from the measure menu. */
@RunWith(AppTestRunner.class)
public class MeasureJobsTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// animations run on the clock, as on a phone (not to their end at the first idle)
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Returns the first fragment in the activity's support fragment manager that is an instance of
	 * type, or null when there is none; child fragments nested inside others are not searched.
	 */
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The row at position of a list as the user sees it: scrolled to and laid out. */
	static View row(ListView list, int position) {
		// setSelection scrolls only on the next layout, so the clock advances before reading.
		// ListView keeps child views only for visible rows, so the child index is the position
		// less the first visible one: position 12 with row 9 at the top is child 3.
		list.setSelection(position);
		TestSupport.passTime(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger on the lens pulsing at bpm for the given seconds, 30 frames a second. */
	static void feedCamera(Camera camera, float bpm, int seconds) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < seconds * 30; i++) {
			// A sine around 140 with amplitude 6: at 72 a minute it repeats every 25 frames, with
			// the chroma pairs held at 200 and 110.
			int y = (int) Math.round(140 - 6 * Math.sin(2 * Math.PI * bpm / 60 * i / 30.0));
			Arrays.fill(frame, 0, size.width * size.height, (byte) y);
			for (int k = size.width * size.height; k + 1 < frame.length; k += 2) {
				frame[k] = (byte) 200;
				frame[k + 1] = (byte) 110;
			}
			shadowOf(camera).invokePreviewCallback(frame);
			TestSupport.passTime(33);
		}
	}

	@Test
	public void heartRateByCameraIsSavedAndShown() {
		HeartRateMeasureActivity a = Robolectric.buildActivity(HeartRateMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		HeartRateFragment f = fragment(a, HeartRateFragment.class);
		// the guide's start button shows the mask that opens the camera
		TestSupport.click(f.getView().findViewById(R.id.cc_time_dao));
		TestSupport.passTime(100);
		TestSupport.click(f.getView().findViewById(R.id.phoneMeasureMask));
		// The camera has to be open right after the mask click, before any clock passes.
		assertNotNull(f.mCamera);
		TestSupport.passTime(100);
		// 62 s at 30 frames a second is 1860 frames, more than the 60 s run needs; the extra
		// second after it lets the result screen start.
		feedCamera(f.mCamera, 72, 62);
		TestSupport.passTime(1000);

		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals("comm.cchong.measure.heartrate.HeartrateResultActivity", result.getAction());
		int rate = result.getIntExtra("rate", 0);
		// A delta of 3 accepts any rate from 72 to 78.
		assertEquals(75, rate, 3);
		assertEquals(String.valueOf(rate), CheckupDataAccess.getInstance(a).getTijianItemLatest("heartRate").getValue());

		// on the result page: the state it was measured in, once confirmed, files the rate with the resting rates
		ShadowChoreographer.setPaused(false);
		HeartrateResultActivity page = Robolectric.buildActivity(HeartrateResultActivity.class, result).setup().get();
		TestSupport.passTime(500);
		TestSupport.click(((ViewGroup) page.findViewById(R.id.heart_rate_sport_list)).getChildAt(0));
		TestSupport.passTime(100);
		// Every AlertDialogFragment on the page gets its left button clicked, which is the
		// confirming choice for the resting-rate filing checked below.
		for (Fragment d : page.getSupportFragmentManager().getFragments()) {
			if (d instanceof AlertDialogFragment) {
				TestSupport.click(((AlertDialogFragment) d).getDialog().findViewById(R.id.dialog_alert_textview_left));
			}
		}
		assertEquals(String.valueOf(rate), CheckupDataAccess.getInstance(a).getTijianItemLatest("heartRateRest").getValue());

		// signed in, its button takes the day's coins, then goes away
		PersonTestSteps.register("13800000091", "secret1", "");
		// The account is created first so the coin button has a signed-in user; the balance is
		// read before the click to show it grows.
		int before = StubServer.store().balance("13800000091");
		TestSupport.click(page.findViewById(R.id.coin_gain));
		TestSupport.waitForHttp(5000);
		assertTrue(StubServer.store().balance("13800000091") > before);
		assertEquals(View.GONE, page.findViewById(R.id.coin_gain).getVisibility());
	}
	@Test
	public void lungCapacityFromOneBlowIsSavedAndShown() throws Exception {
		// 1 s quiet, 3 s blowing (level 70), then quiet: 100 ms blocks of the microphone
		final AtomicInteger block = new AtomicInteger();
		final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// Each read serves one 100 ms block: blocks 10 to 39, that is 1 s to 4 s, get
				// amplitude 3162, about 10^3.5, so 20·log10 gives 70. The rest get 10, which gives
				// 20, and alternating signs keep the wave centred on zero.
				int b = block.getAndIncrement();
				int amp = b >= 10 && b < 40 ? 3162 : 10;
				for (int i = 0; i < size; i++) {
					buffer[offset + i] = (short) (i % 2 == 0 ? amp : -amp);
				}
				// The full size is reported as read, so every read fills the whole request.
				return size;
			}
		};
		// Every AudioRecord the app makes reads from this source until clearSource below.
		ShadowAudioRecord.setSourceProvider(record -> source);
		LungsBreatheMeasureActivity a = Robolectric.buildActivity(LungsBreatheMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		LungsBreatheFragment f = fragment(a, LungsBreatheFragment.class);
		TestSupport.click(f.getView().findViewById(R.id.phoneMeasureMask));
		Intent result = null;
		// Each turn gives 10 ms of real time for work not driven by the looper clock and 200 ms of
		// clock, for at most 10 s of wall time; result stays null if nothing was started.
		for (long end = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
			TestSupport.passTime(200);
			result = shadowOf(a).getNextStartedActivity();
		}
		// The source is cleared so that later tests do not read this scripted microphone.
		ShadowAudioRecord.clearSource();

		assertEquals(LungsBreatheResultActivity.class.getName(), result.getComponent().getClassName());
		// The capacity must be 3120 within 1.
		assertEquals(3120, result.getIntExtra("rate", 0), 1);
		assertEquals(String.valueOf(result.getIntExtra("rate", 0)), CheckupDataAccess.getInstance(a).getTijianItemLatest("lungsBreath").getValue());
	}

	@Test
	public void depressionQuizScoresTheAnswers() {
		XinliMeasureActivity a = Robolectric.buildActivity(XinliMeasureActivity.class,
				new Intent().putExtra("tabID", 1)).setup().get();
		TestSupport.passTime(500);
		XinliYiyuzhengFragment f = fragment(a, XinliYiyuzhengFragment.class);
		ListView list = f.getView().findViewById(R.id.listView);
		// an unanswered quiz is not scored
		TestSupport.click(f.getView().findViewById(R.id.buttonSubmit));
		assertNull(shadowOf(a).getNextStartedActivity());

		// The first item takes choice 3 and every other item choice 1, so with n items the
		// expected score is (n - 1) + 3; 20 items give 22.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TestSupport.click(row(list, i).findViewById(i == 0 ? R.id.quiz_choice_3 : R.id.quiz_choice_1));
		}
		TestSupport.click(f.getView().findViewById(R.id.buttonSubmit));
		Intent result = shadowOf(a).getNextStartedActivity();
		int items = list.getAdapter().getCount();
		assertEquals(items - 1 + 3, result.getIntExtra("value", 0));
		// The level is cc_data_normal when the score, items + 2, is at most 20, and
		// cc_data_disnormal otherwise; with 20 items, 22 gives cc_data_disnormal.
		String level = a.getString(items + 2 <= 20 ? R.string.cc_data_normal : R.string.cc_data_disnormal);
		assertEquals(level, CheckupDataAccess.getInstance(a).getTijianItemLatest("xinliYiyu").getValue());
	}

	@Test
	public void bloodPressureByHandIsSaved() {
		BloodPressureMeasureActivity a = Robolectric.buildActivity(BloodPressureMeasureActivity.class,
				new Intent().putExtra("tabID", 2)).setup().get();
		TestSupport.passTime(500);
		BloodPressureHandMeasureFragment f = fragment(a, BloodPressureHandMeasureFragment.class);
		((Gallery) f.getView().findViewById(R.id.gallary_height)).setSelection(132 - 50);
		((Gallery) f.getView().findViewById(R.id.gallary_weight)).setSelection(86 - 30);
		TestSupport.click(f.getView().findViewById(R.id.buttonEnter));

		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(BloodPressureResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(132, result.getIntExtra("high", 0));
		assertEquals(86, result.getIntExtra("low", 0));
		assertEquals("132/86", CheckupDataAccess.getInstance(a).getTijianItemLatest("bloodPressure").getValue());
	}

	@Test
	public void oxygenByHandIsSaved() {
		OxygenMeasureActivity a = Robolectric.buildActivity(OxygenMeasureActivity.class,
				new Intent().putExtra("tabID", 2)).setup().get();
		TestSupport.passTime(500);
		OxygenMeasureHandFragment f = fragment(a, OxygenMeasureHandFragment.class);
		// the pickers start at 098; the ones digit goes down to 5
		f.mEditor3.setValue(5);
		TestSupport.click(f.getView().findViewById(R.id.buttonEnter));

		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(OxygenResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(95, result.getIntExtra("rate", 0));
		assertEquals("95", CheckupDataAccess.getInstance(a).getTijianItemLatest("oxygen").getValue());
	}
}
