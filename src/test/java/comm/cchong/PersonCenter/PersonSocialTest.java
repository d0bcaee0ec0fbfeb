/*
 * Most tests seed Store directly, sign in as a second user, and walk the screens that user
 * reaches. They assert on fragment data arrays, shown rows and the next started intent. Small
 * helpers keep the steps short: measured adds a data record, loaded advances time and drains HTTP,
 * row finds a view among the laid-out list children, follow builds whatever activity the last
 * click started, and people opens a following or fans list. Because row searches only children
 * already laid out, it throws for any row outside the visible part of a list.
 */
package comm.cchong.PersonCenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.Modules.CoinModule.CoinIncListActivity;
import comm.cchong.BloodAssistant.Modules.CoinModule.CoinIncListFragment;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.DataRecorder.MPChart.WebHistoryBarChatActivity;
import comm.cchong.MainPage.Coin.CoinFragment;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.PersonCenter.Family.FamilyProfileEditActivity40;
import comm.cchong.PersonCenter.Family.FamilyProfileInfoActivity40;
import comm.cchong.PersonCenter.Family.FamilyUserListFragment;
import comm.cchong.PersonCenter.MyTopic.UserTopicActivity;
import comm.cchong.PersonCenter.UserPage.UserPageDataListActivity;
import comm.cchong.PersonCenter.UserPage.UserPageNoticeListActivity;
import comm.cchong.PersonCenter.UserPage.UserPageNoticeListFragment;
import comm.cchong.discovery.UserPageActivity;
import comm.cchong.discovery.gift.CoinGiftUserListFragment;
import comm.cchong.discovery.gift.MarqueeGiftView_redText;
import comm.cchong.store.MakeOrderActivity;
import comm.cchong.store.OrderDetailActivity;
import comm.cchong.store.OrderListActivity;
import comm.cchong.store.StoreAddrEditActivity;
import stubserver.Store;
import stubserver.StubServer;

import app.gift.GiftListResult;
import app.userpage.CommentInfo;
import app.userpage.ReplyInfo;
import app.userpage.UserItem;

import static comm.cchong.PersonCenter.PersonTestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The person centre's social jobs: a family member's data, my forum activity, following and fans,
 * an order's detail, the gift-exchange feed and the coin list, against the stand-in server.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class PersonSocialTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		logout();
	}

	/** The view id in the first shown row of a list that holds it (the adapter may put titles between rows). */
	static View row(ListView list, int id) {
		// Only the list's current children are searched, in display order, so the first child
		// holding the id wins even when earlier children are headers without it.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		// Failing with AssertionError makes a missing row show up as a test failure instead of a
		// null passed on.
		throw new AssertionError("no shown row with that view");
	}

	static <T extends Activity> T follow(Activity from) {
		// Takes the latest intent started by the source activity, resolves the target class from
		// its component, and builds and sets up that activity with the same intent so its extras
		// reach it. The new screen is then given time to load like any list screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		T a = (T) Robolectric.buildActivity(classOf(next), next).setup().get();
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		return a;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent i) {
		try {
			// Class.forName needs the component's full class name; an unknown name becomes an
			// AssertionError, so the unchecked cast is never reached with a bad class.
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Every seeded record shares day 2020-05-06, month 2020-05, time 08:00 and the hand-entry
	 * extra; only user, type, value and tick vary, so tick decides which record is the latest.
	 */
	static void measured(String user, String type, String value, String tick) {
		Store.DataItem d = new Store.DataItem();
		d.user = user;
		d.type = type;
		d.value = value;
		d.extra = "type:hand;";
		d.day = "2020-05-06";
		d.time = "08:00";
		d.tick = tick;
		d.month = "2020-05";
		StubServer.store().dataItems.add(d);
	}

	static void loaded() {
		// 500 ms of simulated time lets posted work run, then up to 5000 ms is allowed for
		// outstanding HTTP requests.
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
	}

	@Test
	public void familyMembersLatestDataShowsFromTheFamilyList() {
		register("13800000061", "secret1", "");
		// The two weights have ticks 86400 seconds apart (1588723200 and 1588809600), and the page
		// must later show 62kg, the value with the later tick.
		measured("13800000061", "weight", "61kg", "1588723200");
		measured("13800000061", "weight", "62kg", "1588809600");
		logout();
		register("13800000062", "secret1", "");

		// not yet family: her data stays hidden, the page offers to add her
		UserPageDataListActivity page = open(UserPageDataListActivity.class, "username", "13800000061");
		// Before the family link exists, the page shows input_disable and hides input_enable.
		assertEquals(View.VISIBLE, page.findViewById(R.id.input_disable).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.input_enable).getVisibility());

		FamilyProfileEditActivity40 e = open(FamilyProfileEditActivity40.class);
		type(e, R.id.edit_mobile, "13800000061");
		type(e, R.id.edit_relation, "妈妈");
		click(e, R.id.button_save);

		FamilyProfileInfoActivity40 list = open(FamilyProfileInfoActivity40.class);
		loaded();
		FamilyUserListFragment f = (FamilyUserListFragment) list.getSupportFragmentManager()
				.findFragmentById(R.id.family_user_list_fragment);
		// btn_data sits inside the member's row; clicking it starts the data page, which follow
		// then builds with that intent's extras.
		TestSupport.click(row(f.getListView(), R.id.btn_data));
		page = follow(list);
		assertEquals("62kg", ((TextView) page.findViewById(R.id.v_weight)).getText().toString());
		// Only the weight box is checked, matching the single data type seeded for this user.
		assertTrue(((CheckBox) page.findViewById(R.id.cbox_weight)).isChecked());
		assertFalse(((CheckBox) page.findViewById(R.id.cbox_bloodpress)).isChecked());

		TestSupport.click(page.findViewById(R.id.ly_weight));
		assertEquals(WebHistoryBarChatActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myForumActivityShowsMyCommentsAndRepliesToMe() {
		// The forum screens are opened only after the app's post-privacy initialisation has run.
		BloodApp.getInstance().initAfterPrivacy();
		register("13800000063", "secret1", "");
		BBSStartPostActivity post = open(BBSStartPostActivity.class, "forum_id", 1, "forum_name", "血压交流");
		type(post, R.id.gendor_bbs_start_post_title_et, "晨起血压偏高");
		type(post, R.id.gendor_bbs_start_post_content_et, "每天早晚各量一次");
		// The post is submitted through the action bar's navigation button, and after HTTP settles
		// the test takes the first topic in the store as the one just posted.
		TestSupport.click(post.getCCSupportActionBar().getNaviButton());
		TestSupport.waitForHttp(5000);
		Store.Topic topic = StubServer.store().topics.values().iterator().next();

		logout();
		register("13800000064", "secret1", "");
		BBSDetailActivity detail = open(BBSDetailActivity.class, "topic_id", topic.id);
		detail.mDetailFragment.mEditContentView.setText("我也是这样");
		// The comment comes from a second user, so it shows as that user's comment and as a reply
		// to the topic's author.
		TestSupport.click(detail.mDetailFragment.mSubmitView);
		TestSupport.waitForHttp(5000);

		UserTopicActivity mine = open(UserTopicActivity.class);
		loaded();
		UserTopicActivity.TopicTabPagerAdapter tabs = (UserTopicActivity.TopicTabPagerAdapter) mine.mViewPager.getAdapter();
		// STR_TAB_1 keys the comments tab and STR_TAB_2 the replies tab in the adapter's fragment
		// map. As the asserts pin, topic_base holds the topic title on the comments tab but the
		// comment text on the replies tab.
		RemoteDataList2Fragment comments = (RemoteDataList2Fragment) tabs.fragments.get(mine.STR_TAB_1);
		assertEquals(1, comments.mDataArray.size());
		assertEquals("我也是这样", ((CommentInfo) comments.mDataArray.get(0)).comment_content);
		assertEquals("晨起血压偏高", ((CommentInfo) comments.mDataArray.get(0)).topic_base);

		logout();
		login("13800000063", "secret1");
		mine = open(UserTopicActivity.class);
		loaded();
		tabs = (UserTopicActivity.TopicTabPagerAdapter) mine.mViewPager.getAdapter();
		RemoteDataList2Fragment replies = (RemoteDataList2Fragment) tabs.fragments.get(mine.STR_TAB_2);
		assertEquals(1, replies.mDataArray.size());
		ReplyInfo reply = (ReplyInfo) replies.mDataArray.get(0);
		assertEquals("13800000064", reply.username);
		assertEquals("我也是这样", reply.topic_base);

		// my page's posts tab lists the topic, and its row opens it
		UserPageActivity page = open(UserPageActivity.class, "user_code", "13800000063");
		// Tab button index 2 selects the posts tab, whose fragment the adapter keeps under
		// STR_TAB_2.
		TestSupport.click(page.mTabButtons[2]);
		loaded();
		TestSupport.click(page.mAdapter.fragments.get(page.STR_TAB_2).getView().findViewById(R.id.list_item));
		assertEquals(BBSDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	static UserPageNoticeListFragment people(String user, String type) {
		// The type extra picks the list: the tests use "notice" for whom the user follows and
		// "fun" for the user's fans; title is given the same value.
		UserPageNoticeListActivity a = open(UserPageNoticeListActivity.class, "user_id", user, "type", type, "title", type);
		loaded();
		return (UserPageNoticeListFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	@Test
	public void followingListAndFansListWithFollowBack() {
		register("13800000065", "secret1", "");
		logout();
		register("13800000066", "secret1", "");
		UserPageActivity p = open(UserPageActivity.class, "user_code", "13800000065");
		click(p, R.id.btn_attention);

		UserPageNoticeListFragment following = people("13800000066", "notice");
		assertEquals(1, following.mDataArray.size());
		assertEquals("13800000065", ((UserItem) following.mDataArray.get(0)).username);

		logout();
		login("13800000065", "secret1");
		UserPageNoticeListFragment fans = people("13800000065", "fun");
		assertEquals(1, fans.mDataArray.size());
		// is_fun is false on the fan's row because the owner does not follow back yet, so the
		// follow-back button is shown.
		assertFalse(((UserItem) fans.mDataArray.get(0)).is_fun);
		View followBack = row(fans.getListView(), R.id.btn_notice);
		assertEquals(View.VISIBLE, followBack.getVisibility());
		TestSupport.click(followBack);
		TestSupport.waitForHttp(5000);
		assertTrue(StubServer.store().user("13800000065").following.contains("13800000066"));
		// After the follow-back request, the server records the follow and the button becomes
		// INVISIBLE rather than GONE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, followBack.getVisibility());
	}

	@Test
	public void aShortFollowingListEndsWithNoMore() {
		register("13800000071", "secret1", "");
		logout();
		register("13800000072", "secret1", "");
		click(open(UserPageActivity.class, "user_code", "13800000071"), R.id.btn_attention);
		// With only one followed user, the no-data footer row is among the shown children and is
		// visible.
		assertTrue(row(people("13800000072", "notice").getListView(), R.id.no_data_text).isShown());
	}

	@Test
	public void postsTabOfSixEndsAfterTheEmptyNextPage() {
		register("13800000073", "secret1", "");
		// Six topics with ids 1 to 6, dated 2020-05-01 to 2020-05-06, are seeded straight into the
		// store with empty picture fields.
		for (int i = 1; i <= 6; i++) {
			Store.Topic t = new Store.Topic();
			t.id = i;
			t.classId = 1;
			t.user = "13800000073";
			t.title = t.content = "第" + i + "帖";
			t.picture = t.pictureFull = "";
			t.date = t.lastDate = "2020-05-0" + i + " 08:00:00";
			StubServer.store().topics.put(i, t);
		}
		UserPageActivity page = open(UserPageActivity.class, "user_code", "13800000073");
		TestSupport.click(page.mTabButtons[2]);
		loaded();
		View posts = page.mAdapter.fragments.get(page.STR_TAB_2).getView();
		// Loading more after the first page fetches an empty page, after which the load-more
		// control hides and the footer text shows bbs_no_more.
		TestSupport.click(posts.findViewById(R.id.footer_load_more));
		loaded();
		assertFalse(posts.findViewById(R.id.footer_load_more).isShown());
		assertEquals(page.getString(R.string.bbs_no_more), ((TextView) posts.findViewById(R.id.footer_text)).getText().toString());
	}

	@Test
	public void orderDetailOpensFromMyOrders() {
		register("13800000067", "secret1", "");
		Store.CoinEntry earned = new Store.CoinEntry();
		earned.user = "13800000067";
		earned.add = 300;
		earned.tag = "tt_reward";
		earned.value = "";
		earned.date = "2020-05-06 08:00:00";
		StubServer.store().coins.add(earned);
		// Paying needs coins and a delivery address, so 300 coins are credited directly and an
		// address is saved before MakeOrderActivity opens.
		StoreAddrEditActivity addr = open(StoreAddrEditActivity.class);
		type(addr, R.id.addr_edittext_name, "张三");
		type(addr, R.id.addr_edittext_phone, "13800000067");
		type(addr, R.id.tv_area_show, "广东省 深圳市 南山区");
		type(addr, R.id.addr_edittext_content, "科技园一路1号");
		click(addr, R.id.btn_confirm);

		// The extra "z0" carries goods id 2 into this screen, while the "z0" of the activity it
		// starts carries the order number, as the next assertion checks.
		MakeOrderActivity pay = open(MakeOrderActivity.class, "z0", 2);
		click(pay, R.id.btn_pay);
		String num = StubServer.store().orders.get(0).num;
		assertEquals(num, shadowOf(pay).getNextStartedActivity().getStringExtra("z0"));
		assertEquals(50, StubServer.store().balance("13800000067"));

		OrderListActivity orders = open(OrderListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listView);
		// Clicking the first order row starts the detail screen, which follow builds from that
		// intent.
		TestSupport.click(list.getChildAt(0));
		OrderDetailActivity detail = follow(orders);
		assertEquals(num, ((TextView) detail.findViewById(R.id.tv_order_num)).getText().toString());
		assertEquals("运动水杯", ((TextView) detail.findViewById(R.id.goods_name)).getText().toString());
		assertEquals("300", ((TextView) detail.findViewById(R.id.goods_pay_price_coin_total)).getText().toString());
		assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_order_addr_name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ly_no_pkg).getVisibility());
	}

	@Test
	public void giftFeedShowsWhoExchangedWhatAndFollowsThem() {
		register("13800000068", "secret1", "");
		Store.Order o = new Store.Order();
		o.num = "202005060800001234";
		o.user = "13800000068";
		o.goodsId = 2;
		o.coinUse = 300;
		// The address is stored as one colon-separated string: name, phone, province, city,
		// district and street.
		o.addr = "张三:13800000068:广东省:深圳市:南山区:科技园一路1号";
		o.date = "2020-05-06 08:00:00";
		StubServer.store().orders.add(o);
		logout();
		register("13800000069", "secret1", "");

		// The order belongs to 13800000068, but the viewer is 13800000069, who must see the
		// exchange in the marquee and the feed and can follow its owner.
		BloodApp.getInstance().initAfterPrivacy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The task tab shows CoinFragment, whose marquee holds one line per exchange; the first
		// line must carry the expected text.
		click(main, R.id.ly_tab_btn_task);
		loaded();
		CoinFragment coins = (CoinFragment) main.mFragmentCoin;
		// the task page's marquee tells the latest exchanges
		MarqueeGiftView_redText marquee = (MarqueeGiftView_redText) coins.getView().findViewById(R.id.marqueeTv);
		assertEquals(View.VISIBLE, marquee.getVisibility());
		assertEquals("兑换了运动水杯", ((TextView) marquee.viewFlipper.getChildAt(0).findViewById(R.id.text)).getText().toString());

		// Page 2 of the coin pager holds the gift feed; the feed fragment is found by type among
		// the child fragments, and the last match is kept.
		coins.mViewPager.setCurrentItem(2);
		loaded();
		CoinGiftUserListFragment feed = null;
		for (Fragment f : coins.getChildFragmentManager().getFragments()) {
			if (f instanceof CoinGiftUserListFragment) {
				feed = (CoinGiftUserListFragment) f;
			}
		}
		assertEquals(1, feed.mDataArray.size());
		GiftListResult.GiftUserItem item = (GiftListResult.GiftUserItem) feed.mDataArray.get(0);
		assertEquals("13800000068", item.user_id);
		assertEquals("兑换了运动水杯", item.description);

		View follow = row(feed.getListView(), R.id.btn_attention);
		assertEquals(View.VISIBLE, follow.getVisibility());
		TestSupport.click(follow);
		TestSupport.waitForHttp(5000);
		assertTrue(StubServer.store().user("13800000069").following.contains("13800000068"));
	}

	@Test
	public void coinListShowsTheLedgerWithRunningSums() {
		register("13800000070", "secret1", "");
		// cc_takeCoin, called with the settings screen, asks the server for a coin award; the
		// ledger is then expected to hold two entries.
		SNSSimpleDialogFragment.cc_takeCoin(open(SettingsActivity.class));
		TestSupport.waitForHttp(5000);

		CoinIncListActivity a = open(CoinIncListActivity.class);
		loaded();
		// The balance of 70 is the running sum that the newest row shows as "50 + 20", and that
		// row's type label is the share_app string.
		assertEquals("70", ((TextView) a.findViewById(R.id.coin_value)).getText().toString());
		CoinIncListFragment f = (CoinIncListFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.coin_inc_list_fragment);
		assertEquals(2, f.mDataArray.size());
		View newest = row(f.getListView(), R.id.coin_value_total);
		assertEquals("50 + 20", ((TextView) newest).getText().toString());
		// The type label sits in the same row as the total, reached through the parent of the
		// total view.
		View item = (View) newest.getParent();
		assertEquals(a.getString(R.string.share_app),
				((TextView) item.findViewById(R.id.coin_modify_type)).getText().toString());
	}
}
