/*
 * Checks the health-plan hub, the 30-day level picker and several vision trainings under
 * Robolectric. setUp starts the stub server and runs the app's post-privacy setup before each
 * test. runToResult builds a screen from an intent and advances time one second at a time until
 * the screen starts VisionTrainResultActivity; it returns that intent so tests can read coin_type
 * and coin_num. The lifecycle tests pause and stop a controller, let time pass, then restart and
 * resume it to check what the screen shows or plays on return.
 */
package comm.cchong.HealthPlan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import app.storage.CheckupDataAccess;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.HealthPlan.workout.WorkoutPlanListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health plans as a user runs them: the hub opens a training, the 30-day picker opens a level, and
 * each training that runs to its end writes its row and hands its coins to the result screen.
 */
@RunWith(AppTestRunner.class)
public class TrainingJobsTest {
	/**
	 * The Robolectric application, set again before each test and used to build intents and read
	 * today's rows.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
	}

	/** Runs the screen until it opens the result screen; returns that intent. */
	private Intent runToResult(Class<? extends Activity> clz, Intent intent, long maxMs) {
		// Nothing is tapped here: time alone must carry the screen to its result.
		Activity a = Robolectric.buildActivity(clz, intent).setup().get();
		// One-second steps, so 200000 ms allows 200 rounds.
		for (long t = 0; t < maxMs; t += 1000) {
			TestSupport.passTime(1000);
			// Each started intent is taken off the queue, and intents for other screens are
			// skipped.
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(VisionTrainResultActivity.class.getName())) {
				return next;
			}
		}
		// Reached only when no result screen opened within maxMs.
		throw new AssertionError(clz.getSimpleName() + " did not finish in " + maxMs + " ms");
	}

	@Test
	public void hubOpensTheTrainingTapped() {
		Activity hub = Robolectric.buildActivity(HealthPlanActivity.class).setup().get();
		// random_move starts the random-ball training directly, while weight_plan_abs starts a
		// level screen that carries the ABS level type under z4.
		TestSupport.click(hub.findViewById(R.id.random_move));
		assertEquals(VisionTrainRandomBallActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		TestSupport.click(hub.findViewById(R.id.weight_plan_abs));
		Intent level = shadowOf(hub).getNextStartedActivity();
		assertEquals(WorkoutLevelActivity.LEVEL_TYPE_ABS, level.getStringExtra("z4"));
	}

	@Test
	public void levelPickerOpensTheDayListOfALevel() {
		Activity picker = Robolectric.buildActivity(WorkoutLevelActivity.class,
				new Intent(app, WorkoutLevelActivity.class).putExtra("z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT)).setup().get();
		// The tap goes to the parent of wk_level_2, the view that takes the click; the started
		// list intent must carry 2 under z0.
		TestSupport.click(((android.view.View) picker.findViewById(R.id.wk_level_2).getParent()));
		Intent list = shadowOf(picker).getNextStartedActivity();
		assertEquals(WorkoutPlanListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("z0", 0));

		// the day's exercises show under the day circles
		Activity days = Robolectric.buildActivity(WorkoutPlanListActivity.class, list).setup().get();
		// Half a second lets the list fill before its first child is read.
		TestSupport.passTime(500);
		android.view.View first = ((android.widget.ListView) days.findViewById(R.id.listView)).getChildAt(0);
		// The first row must give null from TestSupport.unreachable, have a visible area on screen
		// and a non-empty title.
		assertNull(TestSupport.unreachable(first));
		assertTrue(first.getGlobalVisibleRect(new android.graphics.Rect()));
		assertTrue(((android.widget.TextView) first.findViewById(R.id.cell_title)).getText().length() > 0);
	}

	@Test
	public void visionTrainingWritesItsRowAndOffersCoins() {
		// The random-ball training must write visionTrain4 and hand 2 coins of type visionCoin4 to
		// the result screen.
		Intent result = runToResult(VisionTrainRandomBallActivity.class, new Intent(app, VisionTrainRandomBallActivity.class), 200000);
		assertTrue(CheckupDataAccess.hasDataByToday(app, "visionTrain4"));
		assertEquals("visionCoin4", result.getStringExtra("coin_type"));
		assertEquals(2, result.getIntExtra("coin_num", 0));
	}

	@Test
	public void visionTrainingLeftMidwayCountsDownAgainOnReturn() {
		ActivityController<VisionTrainRandomBallActivity> c = Robolectric.buildActivity(VisionTrainRandomBallActivity.class).setup();
		// Leaving once the ball moves, then coming back: one second after the return, cc_time_dao
		// must read 2, so a countdown is running again.
		TestSupport.passTime(20000); // the countdown is over: the ball moves
		c.pause().stop(); // the home button
		TestSupport.passTime(5000);
		c.restart().resume();
		TestSupport.passTime(1000);
		assertEquals("2", ((android.widget.TextView) c.get().findViewById(R.id.cc_time_dao)).getText().toString());
	}

	@Test
	public void eyeCloseTrainingCuesAgainAfterTheUserReturns() {
		ActivityController<VisionTrainCloseTwoEyeActivity> c = Robolectric.buildActivity(VisionTrainCloseTwoEyeActivity.class).setup();
		TestSupport.passTime(6200); // training runs: a close cue is on its way
		c.pause().stop(); // the home button
		TestSupport.passTime(5000);
		c.restart().resume();
		// Played sounds are cleared after the return, so only cues played afterwards count; within
		// 20000 ms either the cc_bi or the cc_bi_en beep must play.
		ShadowSoundPool sounds = shadowOf(c.get().soundPool);
		sounds.clearPlayed();
		TestSupport.passTime(20000);
		assertTrue(sounds.wasResourcePlayed(R.raw.cc_bi) || sounds.wasResourcePlayed(R.raw.cc_bi_en));
	}



}
