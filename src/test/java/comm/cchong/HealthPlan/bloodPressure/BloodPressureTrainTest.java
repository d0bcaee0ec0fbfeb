/*
 * Builds two blood-pressure training screens under Robolectric and checks their views through
 * their fields. The video test walks time through the ready countdown into the play phase, opens
 * the video, moves to level 2 of 8 and taps the play mask to pause. The guide test compares row
 * heights before and after a tap, and checks the tea screen's title.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The blood-pressure video training counts a ready phase then a play phase per level, with the
 * video on request; the foot-bath guide opens one section at a time.
 */
@RunWith(AppTestRunner.class)
public class BloodPressureTrainTest {

	@Test
	public void videoTrainingCountsReadyThenPlayAndMovesLevels() {
		BloodPressTrainBTVActivity a = Robolectric.buildActivity(BloodPressTrainBTVActivity.class).setup().get();
		// At 1500 ms the ready mask is up and its timer reads 9.
		TestSupport.passTime(1500);
		assertEquals(View.VISIBLE, a.mMaskReady.getVisibility());
		assertEquals("9", a.mTimerReady.getText().toString());

		// 11000 ms later, 12500 ms in all, the play mask is up and its timer reads 59.
		TestSupport.passTime(11000);
		assertEquals(View.VISIBLE, a.mMaskPlay.getVisibility());
		assertEquals("59", a.mTimerPlay.getText().toString());

		TestSupport.click(a.mVideoPlayBtn);
		assertEquals(View.VISIBLE, a.mSuperVideoPlayer.getVisibility());

		// Moving to the next level sets the title to end in 2/8, closes the video and shows the
		// level-2 text.
		TestSupport.click(a.mBtnNext);
		assertTrue(a.getTitle().toString().endsWith("2/8"));
		assertEquals(View.GONE, a.mSuperVideoPlayer.getVisibility());
		assertEquals(a.getString(R.string.cc_train_bloodpress_btv_2), a.mLevelTextView.getText().toString());

		// Tapping the play mask pauses, so the pause mask shows.
		TestSupport.click(a.mMaskPlay);
		assertEquals(View.VISIBLE, a.mMaskPause.getVisibility());
	}

	@Test
	public void footBathGuideOpensTheSectionTapped() {
		Activity a = Robolectric.buildActivity(BloodPressTrainZhuyuActivity.class).setup().get();
		View first = a.findViewById(R.id.home_row_1);
		View third = a.findViewById(R.id.home_row_3);
		// The first row's height on opening is the open size; after the third row is tapped, it
		// takes that size and the first row shrinks.
		int open = first.getLayoutParams().height;
		TestSupport.click(third);
		assertEquals(open, third.getLayoutParams().height);
		assertTrue(first.getLayoutParams().height < open);

		Activity tea = Robolectric.buildActivity(BloodPressTrainTeaActivity.class).setup().get();
		assertEquals(tea.getString(R.string.blood_press_tea_title), tea.getTitle().toString());
	}
}
