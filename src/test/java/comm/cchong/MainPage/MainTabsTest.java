/*
 * Checks MainActivity's bottom tabs and the pagers inside three of its hubs. Each tab's fragment
 * field stays null until that tab is first opened. Opening a tab shows its fragment and hides the
 * one shown before, and returning to a tab reuses the fragment already made. pagesFollowTabs
 * visits each hub's tab buttons in order and checks that the pager moves to the matching page of
 * the expected class. The back key takes two presses to leave, the first one showing a toast.
 */
package comm.cchong.MainPage;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import comm.cchong.BBS.CircleIndexFragment;
import comm.cchong.BBS.ToutiaoIndexFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.MainPage.Coin.CoinFragment;
import comm.cchong.PersonCenter.UserCenterFragment;

import app.image.ImageLoader2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainTabsTest {

	/**
	 * Waits for pending requests so their answers don't arrive during the next test.
	 */
	@After
	public void tearDown() {
		// the screens' requests end in this test, not in the next one
		TestSupport.waitForHttp(5000);
	}

	@Before
	public void setUp() {
		TestSupport.startServer();
		// the image loader is kept for the life of the process; each test has a new application
		ImageLoader2.instance = null;
		// the user agreed to the privacy policy on the welcome screen
		BloodApp.getInstance().initAfterPrivacy();
	}

	/**
	 * A hidden fragment stays added, so being shown needs both isAdded and not isHidden; a tab not
	 * yet opened leaves its field null, which counts as not shown.
	 */
	private static boolean shown(Fragment f) {
		return f != null && f.isAdded() && !f.isHidden();
	}

	/**
	 * The 100 ms let the click's fragment transaction run before the test looks at the fragments.
	 */
	private static void click(MainActivity main, int id) {
		TestSupport.click(main.findViewById(id));
		TestSupport.passTime(100);
	}

	@Test
	public void fiveTabsSwitchAndBackTwiceLeaves() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The 600 ms and the HTTP wait let the home tab's start-up requests and their answers
		// finish.
		TestSupport.passTime(600);
		TestSupport.waitForHttp(5000);

		assertTrue(shown(main.mFragmentMenusMeasure));
		assertTrue(main.mFragmentMenusMeasure instanceof IndexFragment);
		// The selected tab is marked by being disabled.
		assertFalse(main.id_tab_btn_measure.isEnabled());

		click(main, R.id.id_tab_btn_toutiao);
		assertTrue(main.mFragmentToutiao instanceof ToutiaoIndexFragment);
		assertTrue(shown(main.mFragmentToutiao));
		assertFalse(shown(main.mFragmentMenusMeasure));

		click(main, R.id.ly_tab_btn_task);
		assertTrue(main.mFragmentCoin instanceof CoinFragment);
		assertTrue(shown(main.mFragmentCoin));

		click(main, R.id.id_tab_btn_forum);
		assertTrue(main.mFragmentCircle instanceof CircleIndexFragment);
		assertTrue(shown(main.mFragmentCircle));

		click(main, R.id.id_tab_btn_usercenter);
		assertTrue(main.mFragmentUsercenter instanceof UserCenterFragment);
		assertTrue(shown(main.mFragmentUsercenter));
		assertFalse(shown(main.mFragmentCircle));

		// back to the first tab: the fragment made before is shown again, not made twice
		Fragment first = main.mFragmentMenusMeasure;
		click(main, R.id.id_tab_btn_measure);
		assertTrue(shown(first));
		// The same instance as before: returning to the tab doesn't build a second fragment.
		assertEquals(first, main.mFragmentMenusMeasure);

		// The first back press only shows the exit toast and keeps the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.cc_return_exit), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void tabExtraOpensThatTab() {
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
		// The tabID extra opens the coin tab directly, so the measure fragment is never built and
		// stays null.
		intent.putExtra("tabID", MainActivity.TAB_INDEX_TASK);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertNotNull(main.mFragmentCoin);
		assertTrue(shown(main.mFragmentCoin));
		assertEquals(null, main.mFragmentMenusMeasure);
	}

	/**
	 * The tabs array needs at least as many entries as pages. For each index in turn, the shown
	 * page's tab must already be disabled; any other tab is clicked and given 300 ms.
	 * instantiateItem then gives the page at that position, which must be of the expected class
	 * and already added. With the home hub's seven classes, the loop checks positions 0 to 6.
	 */
	private static void pagesFollowTabs(android.support.v4.view.ViewPager pager, android.widget.TextView[] tabs, Class<?>... pages) {
		assertEquals(pages.length, pager.getAdapter().getCount());
		for (int i = 0; i < pages.length; i++) {
			if (i == pager.getCurrentItem()) {
				assertFalse(tabs[i].isEnabled()); // the shown page's tab is marked by taking no tap
			} else {
				TestSupport.click(tabs[i]);
				TestSupport.passTime(300);
			}
			assertEquals(i, pager.getCurrentItem());
			Object page = pager.getAdapter().instantiateItem(pager, i);
			assertTrue(pages[i] + " " + page, pages[i].isInstance(page));
			assertTrue(((Fragment) page).isAdded());
		}
	}

	@Test
	public void homeCoinAndCircleHubsShowThePageOfEachTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.passTime(300);
		IndexFragment home = (IndexFragment) main.mFragmentMenusMeasure;
		pagesFollowTabs(home.mViewPager, home.mTabButtons, comm.cchong.Measure.MeasureMenuFragment.class,
				comm.cchong.HealthPlan.HealthPlanFragment.class, comm.cchong.HealthPlan.workout.WorkoutLevelFragment.class,
				comm.cchong.Common.BaseFragment.X5CpuWebViewFragment.class, comm.cchong.massage.MassageLevelFragment.class,
				comm.cchong.DataRecorder.DataRecorderFragment.class, comm.cchong.massage.liliaoyi.LiliaoyiFragment.class);

		// The coin hub's fragment exists only after its tab is clicked, so the cast comes after
		// the click.
		click(main, R.id.ly_tab_btn_task);
		CoinFragment coins = (CoinFragment) main.mFragmentCoin;
		pagesFollowTabs(coins.mViewPager, coins.mTabButtons, comm.cchong.MainPage.Coin.TaskFragment.class,
				comm.cchong.store.StoreGridFragment.class, comm.cchong.discovery.gift.CoinGiftUserListFragment.class,
				comm.cchong.MainPage.Coin.TopGroupFragment.class, comm.cchong.massage.liliaoyi.LiliaoyiFragment.class);

		click(main, R.id.id_tab_btn_forum);
		TestSupport.passTime(300);
		CircleIndexFragment circle = (CircleIndexFragment) main.mFragmentCircle;
		// X5CpuWebViewFragment appears at both positions 4 and 6: two pages share the class and
		// are told apart only by position.
		pagesFollowTabs(circle.mViewPager, circle.mTabButtons, comm.cchong.BBS.ForumHot.BBSHotFragment.class,
				comm.cchong.discovery.gift.CoinGiftUserListFragment.class, comm.cchong.MainPage.Coin.TopGroupFragment.class,
				comm.cchong.BBS.News.NewsListFragment.class, comm.cchong.Common.BaseFragment.X5CpuWebViewFragment.class,
				comm.cchong.Common.BaseFragment.X5ShortVideoWebViewFragment.class, comm.cchong.Common.BaseFragment.X5CpuWebViewFragment.class);
	}

	@Test
	public void shortVideoPausesWhenTheCircleTabIsLeft() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.passTime(300);
		click(main, R.id.id_tab_btn_forum);
		TestSupport.passTime(300);
		CircleIndexFragment circle = (CircleIndexFragment) main.mFragmentCircle;
		// Index 5 is the X5ShortVideoWebViewFragment page in the list above.
		TestSupport.click(circle.mTabButtons[5]); // 小视频
		TestSupport.passTime(300);
		android.webkit.WebView video = circle.mShortVideoFragment.mX5WebView.getView();
		assertFalse(shadowOf(video).wasOnPauseCalled());
		click(main, R.id.ly_tab_btn_task);
		// Switching to another bottom tab must call onPause on the video web view, which was not
		// paused before.
		assertTrue(shadowOf(video).wasOnPauseCalled());
	}
}
