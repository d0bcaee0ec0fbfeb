/*
 * Drives training screens to their end under Robolectric and checks the row each one writes for
 * today, plus the coin type and count it passes to the result screen. setUp starts the stub
 * server, runs the app's post-privacy setup and gives every shadow media player a one-second
 * length, so steps that wait on a sound can finish. playToResult is the shared loop: in
 * five-second steps it taps the pause mask when it shows, advances time and looks for a started
 * VisionTrainResultActivity. play wraps that loop for screens built with no extras. Several tests
 * pause and stop a controller midway, then restart and resume it, to check the training still ends
 * after the user leaves and comes back.
 */
package comm.cchong.HealthPlan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import app.storage.CheckupDataAccess;
import app.workout.plan.WorkoutPlan;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainShuiqianActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.HealthPlan.workout.ABSExeActivity;
import comm.cchong.HealthPlan.workout.ArmExeActivity;
import comm.cchong.HealthPlan.workout.SevenHIITActivity;
import comm.cchong.HealthPlan.workout.WorkoutDayActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.HealthPlan.workout.WorkoutPlanListActivity;
import comm.cchong.PersonCenter.PersonTestSteps;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other trainings run to their end as a user plays them (tapping the pause mask to go on to the
 * next move): each writes its row and opens the result screen with its coins.
 */
@RunWith(AppTestRunner.class)
public class MoreTrainingsTest {
	/**
	 * The Robolectric application, set again before each test; it is the context for the intents
	 * built here and for reading today's rows and preferences.
	 */
	private Application app;

	/**
	 * Runs before each test, so every screen below is built after the stub server is up and the
	 * app's post-privacy setup has run.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		// the phone plays the app's sound files (about a second each)
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Plays the screen, tapping its pause mask whenever it waits there, until it opens the result screen. */
	private Intent playToResult(Activity a, long maxMs) {
		// Time moves in 5000 ms steps, so a run gets maxMs / 5000 rounds; for example, 300000 ms
		// gives 60 rounds before the AssertionError.
		for (long t = 0; t < maxMs; t += 5000) {
			// The mask can be null on a screen without one, or hidden while a move plays; only a
			// visible mask is tapped.
			View pause = a.findViewById(R.id.xx_pause_mask);
			if (pause != null && pause.getVisibility() == View.VISIBLE) {
				TestSupport.click(pause);
			}
			// Time passes after the tap, so the screen has moved on before the started activity is
			// checked.
			TestSupport.passTime(5000);
			// getNextStartedActivity takes the intent off the queue, so an intent for any other
			// screen is dropped and the loop goes on.
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(VisionTrainResultActivity.class.getName())) {
				// The training must close itself when it hands over to the result screen.
				assertTrue(a.isFinishing());
				return next;
			}
		}
		// Reached only when no result screen opened within maxMs.
		throw new AssertionError(a.getClass().getSimpleName() + " did not finish in " + maxMs + " ms");
	}

	/**
	 * The screen is built with its default intent, with no extras, and played with the given
	 * limit.
	 */
	private Intent play(Class<? extends Activity> clz, long maxMs) {
		return playToResult(Robolectric.buildActivity(clz).setup().get(), maxMs);
	}

	@Test
	public void challengeDayPlayedToItsEndMovesTheLevelOn() {
		// Opens the HIIT day list, with the level type under z4 and 1 under z0, and taps play; the
		// intent that the tap starts is the day screen, which is played with a 300000 ms limit.
		Activity list = Robolectric.buildActivity(WorkoutPlanListActivity.class, new Intent(app, WorkoutPlanListActivity.class)
				.putExtra("z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT).putExtra("z0", 1)).setup().get();
		TestSupport.click(list.findViewById(R.id.btn_play));
		Intent day = shadowOf(list).getNextStartedActivity();
		Intent result = playToResult(Robolectric.buildActivity(WorkoutDayActivity.class, day).setup().get(), 300000);

		// Index 0 of WorkoutPlan's HIIT tables names the first day's row and coin; after the day,
		// the preference keyed LEVEL_TYPE_HIIT + "_0" must read 1.
		assertTrue(CheckupDataAccess.hasDataByToday(app, WorkoutPlan.sTrainTable_HIIT[0]));
		assertEquals(WorkoutPlan.sCoinTable_HIIT[0], result.getStringExtra("coin_type"));
		assertEquals(5, result.getIntExtra("coin_num", 0));
		assertEquals(Integer.valueOf(1), PreferenceUtils.get(app, WorkoutLevelActivity.LEVEL_TYPE_HIIT + "_0", 0));

		// signed in, the result screen books the coins it shows
		PersonTestSteps.register("13800000171", "secret1", "");
		// The balance is read first, so the check below tests a rise of 5 whatever the account
		// held before.
		int before = StubServer.store().balance("13800000171");
		Activity shown = Robolectric.buildActivity(VisionTrainResultActivity.class, result).setup().get();
		// waitForHttp lets the screen's requests finish before its coin count is read.
		TestSupport.waitForHttp(5000);
		assertEquals("5", ((TextView) shown.findViewById(R.id.coin_num)).getText().toString());
		// Tapping coin_gain books the coins, so the server balance must rise by the 5 shown.
		TestSupport.click(shown.findViewById(R.id.coin_gain));
		TestSupport.waitForHttp(5000);
		assertEquals(before + 5, StubServer.store().balance("13800000171"));
	}

	@Test
	public void fixedRoutineWritesItsRowAndOffersCoins() {
		// A 700000 ms limit gives the fixed routine up to 140 five-second rounds.
		Intent result = play(SevenHIITActivity.class, 700000);
		assertTrue(CheckupDataAccess.hasDataByToday(app, "sevenMinitesTrain"));
		assertEquals("sevenMinitesCoin", result.getStringExtra("coin_type"));
		assertEquals(10, result.getIntExtra("coin_num", 0));
	}

	@Test
	public void armWorkoutResultShowsTheArmWorkoutName() {
		// Besides the coin type, the result intent must carry the arm-workout string as
		// train_name.
		Intent result = play(ArmExeActivity.class, 700000);
		assertEquals("workoutArmCoin", result.getStringExtra("coin_type"));
		assertEquals(app.getString(R.string.arm_workout), result.getStringExtra("train_name"));
	}

	@Test
	public void aFinishedMoveWaitsOnThePauseMaskWithoutTheCountdown() {
		// playToResult is not used here: time passes in one-second steps, up to 60, until the
		// pause mask shows; then the ready mask must be gone.
		Activity a = Robolectric.buildActivity(ABSExeActivity.class).setup().get();
		View pause = a.findViewById(R.id.xx_pause_mask);
		for (int t = 0; t < 60 && pause.getVisibility() != View.VISIBLE; t++) {
			TestSupport.passTime(1000);
		}
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.xx_ready_mask).getVisibility());
	}

	@Test
	public void earTrainingWritesItsRowAndOffersCoins() {
		// With step 3, the expected row and coin names end in 3, and the coin count is 2.
		Intent i = new Intent(app, ListenTrainExericeActivity.class).putExtra("step", 3);
		Intent result = playToResult(Robolectric.buildActivity(ListenTrainExericeActivity.class, i).setup().get(), 60000);
		assertTrue(CheckupDataAccess.hasDataByToday(app, "listenTrain3"));
		assertEquals("listenCoin3", result.getStringExtra("coin_type"));
		assertEquals(2, result.getIntExtra("coin_num", 0));
	}

	@Test
	public void bothWeightLossTrainingsWriteTheirRows() {
		LoseWeightTrainExericeActivity moves = Robolectric.buildActivity(LoseWeightTrainExericeActivity.class).setup().get();
		TestSupport.passTime(3500); // the countdown is over: the moves play
		// mNext and mPre each move mTitleID by one, so stepping forward and then back lands on the
		// same move; the same instance then plays on to its end.
		int move = moves.mTitleID;
		TestSupport.click(moves.mNext);
		assertEquals(move + 1, moves.mTitleID);
		TestSupport.click(moves.mPre);
		assertEquals(move, moves.mTitleID);
		Intent quick = playToResult(moves, 60000);
		assertTrue(CheckupDataAccess.hasDataByToday(app, "weightTrain1"));
		assertEquals("weightCoin1", quick.getStringExtra("coin_type"));

		// The bedtime training gets a 600000 ms limit and must offer 3 coins.
		Intent sleep = play(LoseWeightTrainShuiqianActivity.class, 600000);
		assertTrue(CheckupDataAccess.hasDataByToday(app, "weightTrain2"));
		assertEquals("weightCoin2", sleep.getStringExtra("coin_type"));
		assertEquals(3, sleep.getIntExtra("coin_num", 0));
	}

	@Test
	public void eyeExerciseLeftMidwayStillRunsToItsEnd() {
		// The controller is kept so the lifecycle can be driven: pause and stop play the user
		// leaving, and restart and resume play the return.
		ActivityController<VisionTrainExericeActivity> eyes =
				Robolectric.buildActivity(VisionTrainExericeActivity.class).setup();
		TestSupport.passTime(3500); // the countdown is over: the first section's title plays
		eyes.pause().stop(); // the home button
		TestSupport.passTime(5000);
		eyes.restart().resume();
		// After the return, the screen must still reach the result within 120000 ms and write
		// visionTrain1.
		Intent result = playToResult(eyes.get(), 120000);
		assertTrue(CheckupDataAccess.hasDataByToday(app, "visionTrain1"));
		assertEquals("visionCoin1", result.getStringExtra("coin_type"));
	}

	@Test
	public void earTrainingGoesOnAfterTheHomeButtonAndLetsTheScreenSleep() {
		Intent i = new Intent(app, ListenTrainExericeActivity.class).putExtra("step", 1);
		ActivityController<ListenTrainExericeActivity> c = Robolectric.buildActivity(ListenTrainExericeActivity.class, i).setup();
		TestSupport.passTime(2500); // the countdown is over: the audio plays
		c.pause().stop();
		TestSupport.passTime(1000); // the home button: the app is in the background a while
		c.restart().resume();
		// The latest wake lock is read after resume, so it is the one in use on return; it must be
		// released once the screen is destroyed.
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		playToResult(c.get(), 60000);
		// Destroy is driven after the result so that the wake-lock check follows the screen's
		// teardown.
		c.pause().stop().destroy();
		assertTrue(CheckupDataAccess.hasDataByToday(app, "listenTrain1"));
		assertFalse(screenOn.isHeld());
	}

	@Test
	public void weightLossMovesGoOnAfterTheHomeButton() {
		// Same leave-and-return pattern as the ear training, for the weight-loss moves: the row
		// must still be written.
		ActivityController<LoseWeightTrainExericeActivity> c = Robolectric.buildActivity(LoseWeightTrainExericeActivity.class).setup();
		TestSupport.passTime(3500); // the countdown is over: the moves play
		c.pause().stop();
		TestSupport.passTime(1000); // the home button: the app is in the background a while
		c.restart().resume();
		playToResult(c.get(), 60000);
		assertTrue(CheckupDataAccess.hasDataByToday(app, "weightTrain1"));
	}

	@Test
	public void bloodPressureExerciseWritesItsRowAndOffersCoins() {
		// 1500000 ms, the longest limit here, allows 300 five-second rounds.
		Intent result = play(BloodPressTrainExericeActivity.class, 1500000);
		assertTrue(CheckupDataAccess.hasDataByToday(app, "bloodPressTrain1"));
		assertEquals("bloodPressureCoin", result.getStringExtra("coin_type"));
		assertEquals(3, result.getIntExtra("coin_num", 0));
	}
}
