/*
 * Runs the massage screens under Robolectric with a controlled clock. The catalogue opens a plan
 * screen, the plan's play button starts the workout player, and the player is driven through its
 * timed phases to the result screen. Each intent is taken from the activity's started queue, or
 * from the application's when the activity has none, and the next screen is built from that
 * intent. The physiotherapy guide and item pages, and the health-plan hub's massage buttons, are
 * checked the same way.
 */
package comm.cchong.massage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.massage.MassagePlan;
import app.storage.CheckupDataAccess;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.HealthPlan.HealthPlanActivity;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.massage.liliaoyi.LiliaoItemActivity;
import comm.cchong.massage.liliaoyi.LiliaoyiFragment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Massage: the catalogue opens a plan, the plan lists its actions and starts the timed player,
 * which counts a ready phase then the action's time; the physiotherapy guide opens an item's page.
 */
@RunWith(AppTestRunner.class)
public class MassageTest {

	/**
	 * Falls back to the application's queue for screens started through the application context
	 * rather than through the activity.
	 */
	private static Intent started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void catalogueOpensAPlanThatStartsThePlayer() {
		Activity level = Robolectric.buildActivity(MassageLevelActivity.class).setup().get();
		TestSupport.passTime(100);
		ListView common = (ListView) level.findViewById(R.id.listView_massage);
		// A list's children are only its visible rows, so adapter position 1 maps to child 1 minus
		// the first visible position, which is child 1 when the list is at its top.
		TestSupport.click(common.getChildAt(1 - common.getFirstVisiblePosition()));
		Intent plan = started(level);
		assertEquals(MassagePlanActivity.class.getName(), plan.getComponent().getClassName());

		MassagePlanActivity p = Robolectric.buildActivity(MassagePlanActivity.class, plan).setup().get();
		// The plan screen's title comes from tuina_name at its mPlanID.
		assertEquals(p.getResources().getStringArray(R.array.tuina_name)[p.mPlanID], p.getTitle().toString());
		assertTrue(p.mListView.getAdapter().getCount() > 0);
		TestSupport.click(p.mBtnPlay);
		Intent player = started(p);
		assertEquals(MassageWorkoutActivity.class.getName(), player.getComponent().getClassName());
		// The player receives the plan id under z0.
		assertEquals(p.mPlanID, player.getIntExtra("z0", -1));
	}

	@Test
	public void playerCountsReadyThenPlay() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MassageWorkoutActivity.class).putExtra("z0", 3);
		MassageWorkoutActivity a = Robolectric.buildActivity(MassageWorkoutActivity.class, intent).setup().get();
		// For plan 3 the ready count shows 9 after 1.5 s. After 11 s more, 12.5 s in all, the play
		// mask is up and the play count reads 119: a ready phase of about 10 s, then a play count
		// starting near 120.
		TestSupport.passTime(1500);
		assertEquals(View.VISIBLE, a.mMaskReady.getVisibility());
		assertEquals("9", a.mTimerReady.getText().toString());
		TestSupport.passTime(11000);
		assertEquals(View.VISIBLE, a.mMaskPlay.getVisibility());
		assertEquals("119", a.mTimerPlay.getText().toString());
	}

	@Test
	public void playerMovesThroughTheActionsAndFinishesThePlan() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MassageWorkoutActivity.class).putExtra("z0", 3);
		MassageWorkoutActivity a = Robolectric.buildActivity(MassageWorkoutActivity.class, intent).setup().get();
		// 11 s of ready, 121 s of play and 0.5 s more take plan 3 through its first action; the
		// cover flow has then moved to the second action, titled by tuina_action_name index 50.
		TestSupport.passTime(11000 + 121000 + 500);
		assertEquals(a.getResources().getStringArray(R.array.tuina_action_name)[50], ((MassageWorkoutActivity.MassageItem) a.mCoverFlow.getSelectedItem()).title);
		// after each action the player waits on its pause mask; a tap plays the next one (ready 5 s, play 60 s)
		for (int level = 1; level < 5; level++) {
			assertEquals(level, a.mCoverFlow.getSelectedItemPosition());
			assertEquals(View.VISIBLE, a.mMaskPause.getVisibility());
			TestSupport.click(a.mMaskPause);
			TestSupport.passTime(1000 + 6000 + 61000 + 500);
		}
		// After the last action, 1.5 s more lets the player open the result screen with the plan's
		// coin type, record today's training and finish.
		TestSupport.passTime(1500);
		Intent result = started(a);
		assertEquals(VisionTrainResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(MassagePlan.sCoinTable[3], result.getStringExtra("coin_type"));
		assertTrue(CheckupDataAccess.hasDataByToday(a, MassagePlan.sTrainTable[3]));
		assertTrue(a.isFinishing());
	}

	@Test
	public void physiotherapyGuideOpensAnItemPage() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LiliaoyiFragment guide = new LiliaoyiFragment();
		// The guide is hosted in a bare FragmentActivity, and commitNow attaches it at once so its
		// list views exist before the click.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
		TestSupport.passTime(100);
		ListView first = guide.mListViews.get(0);
		// Position 2 of the first list, turned into a child index as in the catalogue test; the
		// item page's title must then be the third liliaoyi_bingzheng_name entry.
		TestSupport.click(first.getChildAt(2 - first.getFirstVisiblePosition()));
		Intent item = started(host);
		assertEquals(LiliaoItemActivity.class.getName(), item.getComponent().getClassName());

		Activity page = Robolectric.buildActivity(LiliaoItemActivity.class, item).setup().get();
		assertEquals(page.getResources().getStringArray(R.array.liliaoyi_bingzheng_name)[2], page.getTitle().toString());
	}

	@Test
	public void stomachPainGuideTurnsThroughItsOwnPictures() {
		// Item 1 of the Liliao_Changjian type: its banner must cycle only its own liliao_weitong
		// pictures, never the liliao_ganmao ones.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiliaoItemActivity.class)
				.putExtra("type", LiliaoItemActivity.Liliao_Changjian).putExtra("z0", 1);
		Activity page = Robolectric.buildActivity(LiliaoItemActivity.class, intent).setup().get();
		ViewGroup pager = (ViewGroup) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0);
		List<Integer> shown = new ArrayList<Integer>();
		// Three samples 2 s apart record each pager child's drawable resource, so pictures shown
		// after automatic turns are caught too.
		for (int turn = 0; turn < 3; turn++) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				shown.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
			}
			TestSupport.passTime(2000);
		}
		assertTrue(shown.contains(R.raw.liliao_weitong_2) && shown.contains(R.raw.liliao_weitong_3));
		assertFalse(shown.contains(R.raw.liliao_ganmao_2) || shown.contains(R.raw.liliao_ganmao_3));
	}

	private static void massageButtons(View v, List<TextView> found) {
		// Walks the whole view tree depth first and collects each TextView whose id's resource
		// entry name ends in _tuina; views without an id are skipped, since they have no entry
		// name.
		if (v instanceof TextView && v.getId() != View.NO_ID && v.getResources().getResourceEntryName(v.getId()).endsWith("_tuina")) {
			found.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				massageButtons(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	@Test
	public void eachHubMassageButtonOpensThePlanOfItsName() {
		Activity hub = Robolectric.buildActivity(HealthPlanActivity.class).setup().get();
		List<TextView> buttons = new ArrayList<TextView>();
		massageButtons(hub.getWindow().getDecorView(), buttons);
		// The hub is expected to hold 43 such buttons.
		assertEquals(43, buttons.size());
		for (TextView button : buttons) {
			TestSupport.click(button);
			Intent intent = started(hub);
			assertEquals(MassageWorkoutActivity.class.getName(), intent.getComponent().getClassName());
			// Only create() is run before the title check, and each player is finished before the
			// next button is tried.
			MassageWorkoutActivity player = Robolectric.buildActivity(MassageWorkoutActivity.class, intent).create().get();
			assertEquals(button.getText().toString(), player.getTitle().toString());
			player.finish();
		}
	}
}
