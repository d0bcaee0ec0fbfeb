/*
 * Drives the hearing test, the visual acuity test, the colour plates, the constitution quiz and
 * breathing by microphone under Robolectric the way a user would. It clicks their views and moves
 * the scheduler clock with TestSupport.passTime, then checks the intent each screen starts and the
 * value CheckupDataAccess stores. Every test builds its activity, waits for it to settle and finds
 * the fragment through MeasureJobsTest.fragment. Some tests read fragment fields directly, such as
 * the direction shown, the plate names or the wake lock, to choose right or wrong answers. The
 * breathing tests install a ShadowAudioRecord source and clear it again before their final
 * assertion.
 */
package comm.cchong.Measure;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

import app.storage.CheckupDataAccess;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateSoundFragment;
import comm.cchong.Measure.listening.ListenMeasureActivity;
import comm.cchong.Measure.listening.ListenMeasureFragment;
import comm.cchong.Measure.listening.ListenMeasureResultActivity;
import comm.cchong.Measure.vision.EyeItem;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.Measure.vision.VisionSemangFragment;
import comm.cchong.Measure.vision.VisionSemangResultActivity;
import comm.cchong.Measure.vision.VisionValueFragment;
import comm.cchong.Measure.vision.VisionValueResultActivity;
import comm.cchong.Measure.zhongyi.ZhongyitizhiActivity;
import comm.cchong.Measure.zhongyi.ZhongyitizhiFragment;
import comm.cchong.Measure.zhongyi.ZhongyitizhiResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hearing, eyes, the constitution quiz and breathing by microphone, as a user runs them. */
@RunWith(AppTestRunner.class)
public class SenseJobsTest {
	/**
	 * Runs before each test: the stub server is started first, then initAfterPrivacy is called on
	 * the app instance so every screen below starts with the app set up.
	 */
	@org.junit.Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
	}

	/**
	 * Reads back the newest stored value of one measurement table; VisionJobsTest reuses it to
	 * check what its screens saved.
	 */
	static String latest(String table) {
		return CheckupDataAccess.getInstance(RuntimeEnvironment.getApplication()).getTijianItemLatest(table).getValue();
	}

	@Test
	public void hearingRangeNeedsAHeadsetAndIsSaved() {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		// Built only after the audio manager reports a wired headset, since the test's premise is
		// that one is needed; the following passTime(500) lets the screen's posted startup work
		// run before the fragment is looked up.
		ListenMeasureActivity a = Robolectric.buildActivity(ListenMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		ListenMeasureFragment f = MeasureJobsTest.fragment(a, ListenMeasureFragment.class);
		// nothing heard with both ears yet: not saved
		TestSupport.click(f.getView().findViewById(R.id.commit));
		// Commit with no answer given starts no result screen, so nothing is saved.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Chooses the both-ears step, plays the current tone, waits 2.5 s for it to finish and
		// answers with button 2, which the next test's comment treats as heard.
		TestSupport.click(f.getView().findViewById(R.id.both_step_txt));
		TestSupport.click(f.getView().findViewById(R.id.buttonPlay));
		TestSupport.passTime(2500);
		TestSupport.click(f.getView().findViewById(R.id.buttonAnswer2));
		// the keys come back when the tone ends; a new frequency is answered after playing it
		TestSupport.passTime(500);
		TextView freq = f.getView().findViewById(R.id.textFrequency);
		// Steps back through the frequencies until the label reads 600Hz; the 40-press bound ends
		// the loop if that label never appears, and the later assertions then fail.
		for (int i = 0; i < 40 && !"600Hz".equals(freq.getText().toString()); i++) {
			TestSupport.click(f.getView().findViewById(R.id.buttonFback));
		}
		TestSupport.click(f.getView().findViewById(R.id.buttonPlay));
		TestSupport.passTime(2500);
		TestSupport.click(f.getView().findViewById(R.id.buttonAnswer2));
		TestSupport.passTime(500);
		TestSupport.click(f.getView().findViewById(R.id.commit));

		// The range runs from the lowest tone heard to the first tone played, 600 and 20000 here,
		// and is stored as "600~20000"; trim removes any padding around the stored text.
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(ListenMeasureResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(600, result.getIntExtra("valueStart", 0));
		assertEquals(20000, result.getIntExtra("valueEnd", 0));
		assertEquals("600~20000", latest("listen").trim());
	}

	@Test
	public void hearingRangeIsOnlyWhatWasHeard() {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		ListenMeasureActivity a = Robolectric.buildActivity(ListenMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		ListenMeasureFragment f = MeasureJobsTest.fragment(a, ListenMeasureFragment.class);
		// heard only the first tone, 20000 Hz: the range shown before any answer is not part of it
		TestSupport.click(f.getView().findViewById(R.id.buttonPlay));
		TestSupport.passTime(2500);
		TestSupport.click(f.getView().findViewById(R.id.buttonAnswer2));
		TestSupport.passTime(500);
		TestSupport.click(f.getView().findViewById(R.id.commit));
		// Only the first tone was heard, so the range starts and ends at 20000.
		assertEquals(20000, shadowOf(a).getNextStartedActivity().getIntExtra("valueStart", 0));
		assertEquals("20000~20000", latest("listen").trim());
	}

	@Test
	public void visualAcuityPassesALevelThenEndsOnMisses() {
		// tabID 1 opens the acuity tab of the vision screen.
		VisionMeasureActivity a = Robolectric.buildActivity(VisionMeasureActivity.class, new Intent().putExtra("tabID", 1)).setup().get();
		TestSupport.passTime(500);
		VisionValueFragment f = MeasureJobsTest.fragment(a, VisionValueFragment.class);
		// mCurRandom is the direction of the symbol shown, used as an index into buttons in the
		// order up, left, down, right. buttons[mCurRandom] is therefore always the right answer,
		// and (mCurRandom + 1) % 4 always a wrong one, for example 3 (right) gives index 0 (up).
		EyeItem eye = f.mCheckImg;
		int[] buttons = {R.id.vision_value2_up, R.id.vision_value2_left, R.id.vision_value2_down, R.id.vision_value2_right};
		// three right answers pass the level shown, four misses on the next one end the test
		int level = eye.mCurLevel;
		for (int i = 0; i < 3; i++) {
			TestSupport.click(f.getView().findViewById(buttons[eye.mCurRandom]));
		}
		// Three right answers raise the level by exactly one.
		assertEquals(level + 1, eye.mCurLevel);
		for (int i = 0; i < 4; i++) {
			TestSupport.click(f.getView().findViewById(buttons[(eye.mCurRandom + 1) % 4]));
		}
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(VisionValueResultActivity.class.getName(), result.getComponent().getClassName());
		// The expected result is the mStrEyeTabXiaoshu entry counted back from the end of
		// mStrEyeTab by the passed level; with 14 entries and a starting level of 2 that is index
		// 14 - 3 = 11. It must match the float extra within 0.001 and the stored string exactly.
		String passed = eye.mStrEyeTabXiaoshu[eye.mStrEyeTab.length - (level + 1)];
		assertEquals(Float.parseFloat(passed), result.getFloatExtra("value", 0), 0.001f);
		assertEquals(passed, latest("visionValue"));
	}

	@Test
	public void colourPlatesScoreTwentyEachAndOnlyAllRightIsNormal() {
		// tabID 2 opens the colour plate tab.
		VisionMeasureActivity a = Robolectric.buildActivity(VisionMeasureActivity.class, new Intent().putExtra("tabID", 2)).setup().get();
		TestSupport.passTime(500);
		VisionSemangFragment f = MeasureJobsTest.fragment(a, VisionSemangFragment.class);
		for (int step = 0; step < 5; step++) {
			// the plate's number (42_2 shows 42); the last plate is skipped
			int number = Integer.parseInt(f.mImageArray[step].split("_")[0]);
			// A two-digit plate such as 42 sets the pickers to 4 and 2; a one-digit plate such as
			// 7 sets them to 0 and 7.
			f.mNumberPickerTen.setValue(number / 10);
			f.mNumberPickerDigit.setValue(number % 10);
			// The first four steps use enter_btn and the fifth uses ignor_btn, so four plates are
			// answered right and one is skipped.
			TestSupport.click(f.getView().findViewById(step < 4 ? R.id.enter_btn : R.id.ignor_btn));
		}
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(VisionSemangResultActivity.class.getName(), result.getComponent().getClassName());
		// Four right plates at 20 points each give 80; anything below all right is stored as the
		// not-normal string.
		assertEquals(80, result.getIntExtra("value", 0));
		assertEquals(a.getString(R.string.cc_data_disnormal), latest("visionSemang"));
	}

	@Test
	public void colourPlateAnsweredWithOnlyItsTensDigitIsWrong() {
		VisionMeasureActivity a = Robolectric.buildActivity(VisionMeasureActivity.class, new Intent().putExtra("tabID", 2)).setup().get();
		TestSupport.passTime(500);
		VisionSemangFragment f = MeasureJobsTest.fragment(a, VisionSemangFragment.class);
		// right collects 20 per one-digit plate, the only plates answered correctly here, so the
		// expected score follows whatever plates mImageArray holds.
		int right = 0;
		for (int step = 0; step < 5; step++) {
			// one-digit plates answered right; two-digit plates with only their tens digit (42 as 04)
			int number = Integer.parseInt(f.mImageArray[step].split("_")[0]);
			f.mNumberPickerTen.setValue(0);
			// A two-digit plate such as 42 is entered as 0 and 4, which reads as 04 and so counts
			// as wrong.
			f.mNumberPickerDigit.setValue(number < 10 ? number : number / 10);
			right += number < 10 ? 20 : 0;
			TestSupport.click(f.getView().findViewById(R.id.enter_btn));
		}
		// A default of -1 keeps a missing extra apart from a real score of 0.
		assertEquals(right, shadowOf(a).getNextStartedActivity().getIntExtra("value", -1));
	}

	@Test
	public void constitutionQuizFindsTheMainType() {
		ZhongyitizhiActivity a = Robolectric.buildActivity(ZhongyitizhiActivity.class).setup().get();
		TestSupport.passTime(500);
		ZhongyitizhiFragment f = MeasureJobsTest.fragment(a, ZhongyitizhiFragment.class);
		ListView list = f.getView().findViewById(R.id.listView);
		// id_btn_1 is the "never" answer and id_btn_5 the "always" answer, per the comment below.
		int[] buttons = {R.id.id_btn_1, R.id.id_btn_5};
		// "always" for the qi-deficiency items (气虚), "never" for the rest
		for (int i = 0; i < 60; i++) {
			// Item numbers are 1-based, so i + 1 is looked up; binarySearch needs the array
			// sorted, which it is.
			boolean qixu = java.util.Arrays.binarySearch(new int[]{1, 17, 21, 32, 44, 45, 47, 48}, i + 1) >= 0;
			TestSupport.click(MeasureJobsTest.row(list, i).findViewById(buttons[qixu ? 1 : 0]));
		}
		TestSupport.passTime(100);
		// The confirm click comes only after a 100 ms pass of the clock that follows the last
		// answer.
		TestSupport.click(f.getView().findViewById(R.id.id_confirm));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhongyitizhiResultActivity.class.getName(), next.getComponent().getClassName());
		// The stored type is checked only after the result screen has been built from the started
		// intent.
		Robolectric.buildActivity(ZhongyitizhiResultActivity.class, next).setup();
		assertEquals("气虚质", latest("zhongyitizhi").trim());

		// balanced answers (the two plain 平和 items "always", the reversed ones "rarely") are 平和 with no leaning
		a = Robolectric.buildActivity(ZhongyitizhiActivity.class).setup().get();
		TestSupport.passTime(500);
		f = MeasureJobsTest.fragment(a, ZhongyitizhiFragment.class);
		list = f.getView().findViewById(R.id.listView);
		for (int i = 0; i < 60; i++) {
			// Items 16 and 43 get id_btn_5 and every other item gets id_btn_2.
			TestSupport.click(MeasureJobsTest.row(list, i).findViewById(i + 1 == 16 || i + 1 == 43 ? R.id.id_btn_5 : R.id.id_btn_2));
		}
		TestSupport.passTime(100);
		TestSupport.click(f.getView().findViewById(R.id.id_confirm));
		ZhongyitizhiResultActivity r = Robolectric.buildActivity(ZhongyitizhiResultActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// mQuizResult maps each type name to a value; 平和质 must hold 2.
		assertEquals(Integer.valueOf(2), r.mQuizResult.get("平和质"));
		assertEquals("平和质", latest("zhongyitizhi").trim());
	}

	@Test
	public void constitutionQuizKeepsTheNextAnswerWhenAnEarlierOneChanges() {
		ZhongyitizhiActivity a = Robolectric.buildActivity(ZhongyitizhiActivity.class).setup().get();
		TestSupport.passTime(500);
		ZhongyitizhiFragment f = MeasureJobsTest.fragment(a, ZhongyitizhiFragment.class);
		ListView list = f.getView().findViewById(R.id.listView);
		// Every question is first answered with id_btn_1, so each score starts at 1.
		for (int i = 0; i < 60; i++) {
			TestSupport.click(MeasureJobsTest.row(list, i).findViewById(R.id.id_btn_1));
		}
		// question 1 opened again and answered anew
		TestSupport.click(MeasureJobsTest.row(list, 0).findViewById(R.id.ly_item));
		TestSupport.click(MeasureJobsTest.row(list, 0).findViewById(R.id.id_btn_3));
		TestSupport.passTime(100);
		TestSupport.click(f.getView().findViewById(R.id.id_confirm));
		// Index 0 now holds 3 while index 1 is still 1, showing that the new answer replaced
		// question 1's score without touching question 2.
		java.util.ArrayList<Integer> scores = shadowOf(a).getNextStartedActivity().getIntegerArrayListExtra("scoreList");
		assertEquals(Integer.valueOf(3), scores.get(0));
		assertEquals(Integer.valueOf(1), scores.get(1));
	}

	@Test
	public void breathRateByMicrophoneIsSavedAndShown() throws Exception {
		// Audio and camera permissions are granted up front so the screen can start recording when
		// the mask is clicked.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		ShadowChoreographer.setPaused(true);
		// breathing 15 times a minute: 100 ms blocks of the microphone, loud while breathing in, on the app's clock
		final long[] clock = {-1, 0};
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
			long now = SystemClock.uptimeMillis();
			clock[0] = clock[0] < 0 ? now : clock[0];
			// Block k is only delivered once uptime reaches first read + k * 100 ms, and reads
			// before that return 0 samples. The fake microphone therefore keeps pace with the
			// app's clock and not with real time.
			if (now < clock[0] + clock[1] * 100) {
				return 0;
			}
			// 15 breaths a minute is 0.25 Hz and block k sits at k / 10 s, so the phase is
			// 2π·0.25·k/10 with a 40-block period. Block 10 gives sin(π/2) = 1, so the amplitude
			// is 3010; block 30 gives sin(3π/2) = -1, clamped to 0, so the amplitude is 10.
			int amp = (int) (10 + 3000 * Math.max(0, Math.sin(2 * Math.PI * 15 / 60 * clock[1]++ / 10.0)));
			for (int i = 0; i < size; i++) {
				// Samples alternate in sign, so each block has its amplitude at a mean of zero.
				buffer[offset + i] = (short) (i % 2 == 0 ? amp : -amp);
			}
			return size;
			}
		});
		BreathRateMeasureActivity a = Robolectric.buildActivity(BreathRateMeasureActivity.class, new Intent().putExtra("tabID", 1)).setup().get();
		TestSupport.passTime(500);
		BreathRateSoundFragment f = MeasureJobsTest.fragment(a, BreathRateSoundFragment.class);
		TestSupport.click(f.getView().findViewById(R.id.phoneMeasureMask));
		Intent result = null;
		// Up to 700 steps of 100 ms, 70 s of app time; the real 10 ms sleep gives other threads
		// time to read between clock steps, and the loop stops at the first started activity.
		for (int t = 0; t < 700 && result == null; t++) {
			Thread.sleep(10);
			TestSupport.passTime(100);
			result = shadowOf(a).getNextStartedActivity();
		}
		ShadowAudioRecord.clearSource();
		// The result screen is matched by its intent action, not by a component class.
		assertEquals("comm.cchong.measure.breatheRate.BreathRateResultActivity", result.getAction());
		assertEquals(15, result.getIntExtra("rate", 0));
		assertEquals("15", latest("breathRate"));
	}

	@Test
	public void breathRateByMicrophoneLetsTheScreenSleepWhenLeft() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		ShadowChoreographer.setPaused(true);
		// a quiet room: the microphone has nothing to hand over yet
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
			// Always 0 samples, so the measurement never finishes and the screen stays in its
			// measuring state.
			return 0;
			}
		});
		ActivityController<BreathRateMeasureActivity> c = Robolectric.buildActivity(BreathRateMeasureActivity.class, new Intent().putExtra("tabID", 1)).setup();
		TestSupport.passTime(500);
		BreathRateSoundFragment f = MeasureJobsTest.fragment(c.get(), BreathRateSoundFragment.class);
		TestSupport.click(f.getView().findViewById(R.id.phoneMeasureMask));
		TestSupport.passTime(1000);
		// The wake lock is taken from the fragment before the activity stops so it can still be
		// checked afterwards.
		PowerManager.WakeLock screenOn = f.mWakeLock;
		assertTrue(screenOn.isHeld());
		// the user leaves mid-test: the screen may turn off again
		c.pause().stop();
		ShadowAudioRecord.clearSource();
		assertFalse(screenOn.isHeld());
	}
}
