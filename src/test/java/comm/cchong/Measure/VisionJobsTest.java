/*
 * Covers the colour weakness tab and the colour game tab of VisionMeasureActivity. The weakness
 * test answers by click and checks the stored value and the result screen's text. The game tests
 * draw GameDrawrect into an off-screen bitmap so it places its odd cell. They then touch that
 * cell's middle and move the clock past the 60-second round. Stored values are read back through
 * SenseJobsTest.latest, and the setup matches SenseJobsTest's.
 */
package comm.cchong.Measure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Measure.vision.GameDrawrect;
import comm.cchong.Measure.vision.VisionColorGameFragment;
import comm.cchong.Measure.vision.VisionColorGameResultActivity;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.Measure.vision.VisionSeruoFragment;
import comm.cchong.Measure.vision.VisionSeruoResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Colour weakness and the colour game, the last two tabs of the vision screen. */
@RunWith(AppTestRunner.class)
public class VisionJobsTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
	}

	@Test
	public void colourWeaknessAnswerIsSavedAndShown() {
		// tabID 3 opens the colour weakness tab.
		VisionMeasureActivity a = Robolectric.buildActivity(VisionMeasureActivity.class, new Intent().putExtra("tabID", 3)).setup().get();
		TestSupport.passTime(500);
		VisionSeruoFragment f = MeasureJobsTest.fragment(a, VisionSeruoFragment.class);
		// no answer chosen: nothing saved, no result
		TestSupport.click(f.getView().findViewById(R.id.commit));
		// Commit with no answer chosen starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());

		// answer_1 is stored as the not-normal string, and the result screen built from the same
		// intent shows the matching not-normal text.
		TestSupport.click(f.getView().findViewById(R.id.answer_1));
		TestSupport.click(f.getView().findViewById(R.id.commit));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VisionSeruoResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(a.getString(R.string.cc_data_disnormal), SenseJobsTest.latest("visonSeruo"));
		VisionSeruoResultActivity r = Robolectric.buildActivity(VisionSeruoResultActivity.class, next).setup().get();
		assertEquals(a.getString(R.string.cc_measure_check_seruo_result_disnormal), ((TextView) r.findViewById(R.id.result_txt)).getText().toString());
	}

	@Test
	public void colourGameCountsTheOddCellsFoundInSixtySeconds() {
		// Built without a tabID; the pager is then moved to page 4 by hand.
		VisionMeasureActivity a = Robolectric.buildActivity(VisionMeasureActivity.class).setup().get();
		a.mViewPager.setCurrentItem(4);
		TestSupport.passTime(500);
		VisionColorGameFragment f = MeasureJobsTest.fragment(a, VisionColorGameFragment.class);
		TestSupport.click(f.getView().findViewById(R.id.startBtn));
		GameDrawrect game = f.mViewGame;
		// Drawing into a 480 by 480 bitmap is what sets specialx..specialxto and
		// specialy..specialyto, so every touch below needs a fresh draw first.
		Bitmap board = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 4; i++) {
			// each drawing puts the odd cell somewhere new; the finger goes to its middle
			game.draw(new Canvas(board));
			float x = (game.specialx + game.specialxto) / 2f;
			float y = (game.specialy + game.specialyto) / 2f;
			long now = SystemClock.uptimeMillis();
			// A single ACTION_DOWN at the cell's midpoint counts as a find.
			game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			TestSupport.passTime(1000);
		}
		// three found cells grow the grid to 3 by 3
		assertEquals(3, game.n);
		// Moving the clock a full minute ends the round and starts the result screen.
		TestSupport.passTime(60000);

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VisionColorGameResultActivity.class.getName(), next.getComponent().getClassName());
		// The four finds are passed on as the score and stored as "4".
		assertEquals(4, next.getIntExtra("value", 0));
		assertEquals("4", SenseJobsTest.latest("visonColorGame"));
		VisionColorGameResultActivity r = Robolectric.buildActivity(VisionColorGameResultActivity.class, next).setup().get();
		// 4 points is below the middle score of 25: 0.8^21 * 50 %
		assertTrue(((TextView) r.findViewById(R.id.result_txt)).getText().toString().contains("4个不同色块，辨色能力超过了0.5%"));
	}

	@Test
	public void colourGameTaskOpensTheGameTabAndANewRoundStartsOnTwoByTwo() {
		// the coin task for the colour game opens the screen with tabID 4
		VisionMeasureActivity a = Robolectric.buildActivity(VisionMeasureActivity.class, new Intent().putExtra("tabID", 4)).setup().get();
		TestSupport.passTime(500);
		assertEquals(4, a.mViewPager.getCurrentItem());
		VisionColorGameFragment f = MeasureJobsTest.fragment(a, VisionColorGameFragment.class);
		GameDrawrect game = f.mViewGame;
		Bitmap board = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		// one odd cell in the first round, two in the second: the grid grows only on the third
		for (int round = 1; round <= 2; round++) {
			TestSupport.click(f.getView().findViewById(R.id.startBtn));
			for (int i = 0; i < round; i++) {
				game.draw(new Canvas(board));
				float x = (game.specialx + game.specialxto) / 2f, y = (game.specialy + game.specialyto) / 2f;
				long now = SystemClock.uptimeMillis();
				game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			}
			if (round == 1) TestSupport.passTime(61000);
		}
		// Two finds in the new round leave the grid at 2, so the grid size reset when the second
		// round started.
		assertEquals(2, game.n);
	}
}
