/*
 * Drives the coin screens end to end against StubServer. setUp registers USER in the server's
 * store and gives the app's user the same name and password, so every request the screens send
 * counts for that account. Coins come either from swiping the news web screen until its coin ring
 * fills (readNews, scroll) or from a CoinRequest sent directly (earn). open then shows a screen
 * once its requests have been answered, and the test compares what it shows with the server's
 * store. The helpers texts and shown search the view tree, because list rows and pager pages
 * repeat the same ids.
 */
package comm.cchong.MainPage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.coin.TaskCoins;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.Modules.CoinModule.CoinIncListActivity;
import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.Modules.CoinModule.SetNameDialogActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.BaseActivity.X5CpuWebViewActivity40;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.Coin.InviteCardActivity;
import comm.cchong.MainPage.Coin.InviteFriendFragment;
import comm.cchong.MainPage.Coin.TopGroupFragment;
import comm.cchong.PersonCenter.Share.CChongInviteDialog;

import app.image.ImageLoader2;
import app.coin.task.CoinRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coin jobs against the stand-in server: news read for a coin, the task board, reward video
 * without an ad, the coins-gained dialog, coin history, leaderboard, invite code and card, nickname.
 */
@RunWith(AppTestRunner.class)
public class CoinTest {
	/**
	 * The account every test registers and signs in as; balances, invite codes and nicknames are
	 * read back from the server's store by this key.
	 */
	static final String USER = "13800000501";

	@After
	public void tearDown() {
		// the screens' requests end in this test, not in the next one
		TestSupport.waitForHttp(5000);
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// the image loader is kept for the life of the process; each test has a new application
		ImageLoader2.instance = null;
		BloodApp.getInstance().initAfterPrivacy();
		// getDeclaredMethod with setAccessible reaches Store.register whatever its visibility, so
		// the account exists on the server without going through the registration screens.
		Method register = Store.class.getDeclaredMethod("register", String.class, String.class, String.class);
		register.setAccessible(true);
		register.invoke(StubServer.store(), USER, "pw123456", "");
		// The app's own user gets the same credentials, and setCCUser stores the changed object
		// back so the screens' requests are made as USER.
		UserInfo user = BloodApp.getInstance().getCCUser();
		user.Username = USER;
		user.Password = "pw123456";
		BloodApp.getInstance().setCCUser(user);
	}

	/**
	 * Extras are given to NV.buildIntent as pairs, as in readNews's "z5", url. The order matters:
	 * 300 ms of passed time lets posted start-up work send its requests, the HTTP wait lets the
	 * answers arrive, and a second 300 ms runs the UI updates those answers post.
	 */
	private static <T extends Activity> T open(Class<T> clz, Object... extras) {
		T a = Robolectric.buildActivity(clz, NV.buildIntent(RuntimeEnvironment.getApplication(), clz, extras)).setup().get();
		TestSupport.passTime(300);
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(300);
		return a;
	}

	/**
	 * Depth-first, so rows nested in lists are included; an empty result means no such TextView
	 * yet, which the leaderboard test polls on.
	 */
	static List<String> texts(View v, int id) {
		List<String> out = new ArrayList<String>();
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reading to the end is what claims the article's coin, so a second call on the same screen
	 * tries to claim the same article again.
	 */
	private X5CpuWebViewActivity40 readNews(String url) {
		X5CpuWebViewActivity40 web = open(X5CpuWebViewActivity40.class, "z5", url);
		scroll(web);
		return web;
	}

	/** A coin for a read article, as the news screens ask for it (their 10 s pause is per device, not per test). */
	private static void earn(String article) {
		// The same arguments the news screens send: user, article url, "1", 0 and "yd_news". The
		// success handler is empty because the test reads the balance from the server instead.
		CoinRequest request = new CoinRequest(USER, article, "1", 0, "yd_news", new ToastErrorListener(RuntimeEnvironment.getApplication()) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
			}
		});
		// The answer arrives later, hence the HTTP wait before the balance is read. The assert of
		// exactly 1 means earn expects a balance of 0 and can run only once per test.
		new RequestManager(RuntimeEnvironment.getApplication()).sendOperation(request);
		TestSupport.waitForHttp(5000);
		assertEquals(1, StubServer.store().balance(USER));
	}

	/** Reading: every touch of a swipe moves the coin ring on (ten a swipe); a full ring claims the article's coin. */
	private static void scroll(X5CpuWebViewActivity40 web) {
		// At ten ring steps a swipe, 19 swipes make 190 steps; both news tests rely on one call
		// filling the ring once.
		for (int i = 0; i < 19; i++) {
			TestSupport.swipe(web);
		}
		// The claim goes out after the last swipe; waiting here lets callers read the balance
		// right after scroll returns.
		TestSupport.waitForHttp(5000);
	}

	@Test
	public void readingNewsEarnsOneCoinPerArticleAndShowsTheDialog() {
		X5CpuWebViewActivity40 web = readNews("http://www.news-portal.example/info/infocontentview.php?info_id=1");
		assertEquals(1, StubServer.store().balance(USER));
		// The coins dialog is found under the fragment tag "1", and its added amount must match
		// the single coin on the server.
		Fragment dialog = web.getSupportFragmentManager().findFragmentByTag("1");
		assertTrue(dialog instanceof CoinDialogFragment);
		assertEquals("1", ((TextView) dialog.getView().findViewById(R.id.coin_add_num)).getText().toString());
		assertEquals(1, BloodApp.getInstance().getCCUser().Coin);
		// the same article again: no second coin
		scroll(web);
		assertEquals(1, StubServer.store().balance(USER));
		// The server refuses the repeat, so the balance stays 1 and the refusal shows as a toast,
		// checked by its text.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("已经领取过"));
	}

	@Test
	public void newsCoinLostToTheNetworkIsTakenOnTheNextTry() throws Exception {
		X5CpuWebViewActivity40 web = open(X5CpuWebViewActivity40.class, "z5", "http://www.news-portal.example/info/infocontentview.php?info_id=5");
		// the 10 s pause of the news coin counts from the last article claimed on this device
		TestSupport.passTime(11000);
		// With the server stopped, the claim fails on the network. The finally block restarts it
		// even if scroll throws, so the rest of the test and later tests have a server.
		StubServer.stop();
		try {
			scroll(web);
		} finally {
			StubServer.start();
		}
		assertEquals(0, StubServer.store().balance(USER));
		// reading on claims the same article again, now with the network back
		scroll(web);
		assertEquals(1, StubServer.store().balance(USER));
		assertEquals(1, BloodApp.getInstance().getCCUser().Coin);
	}

	@Test
	public void taskBoardShowsTheLedgerAndVideoWithoutAdGivesNothing() {
		// One earned coin makes the board's total and today's amount both read "1".
		earn("http://www.news-portal.example/info/infocontentview.php?info_id=2");
		MyTaskActivity board = open(MyTaskActivity.class);
		assertEquals("1", text(board, R.id.textview_mytask_tv_coin_num));
		assertEquals("1", text(board, R.id.textview_mytask_today_coin_token));
		// the quick task rows say what their task pays
		assertEquals("+ " + TaskCoins.getCoinValueByTag("fast_check"), text(board, R.id.coin_num_fast_check));
		// no reward video to show: nothing opens and no coin is added
		TestSupport.click(board.findViewById(R.id.coin_pos_kanshipin));
		TestSupport.waitForHttp(5000);
		// A null next activity means the video button started nothing.
		assertNull(shadowOf(board).getNextStartedActivity());
		assertEquals(1, StubServer.store().balance(USER));
		// the coin box opens the history
		TestSupport.click(board.findViewById(R.id.ly_coin_rect));
		assertEquals(CoinIncListActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		// a task's row opens that task
		TestSupport.click(shown(board.getWindow().getDecorView(), R.id.task_item_bkg));
		assertNotNull(shadowOf(board).getNextStartedActivity());
	}

	/** The first view of that id the user sees (of a pager, on its shown page). */
	static View shown(View v, int id) {
		// A match needs the id, isShown and being on the pager's shown page. Children are searched
		// in order and the first match wins; null means nothing of that id is visible.
		if (v.getId() == id && v.isShown() && TestSupport.onShownPage(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void coinDialogShowsTheAmounts() {
		FragmentActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
		// The host activity is built without open because the amounts come from setCoinStatus and
		// not from the network: 5 added, 120 total, 15 today. With false as the last argument, the
		// reward-video button stays hidden.
		CoinDialogFragment dialog = new CoinDialogFragment().setCoinStatus(5, 120, 15, false);
		dialog.show(activity.getSupportFragmentManager(), "coin");
		// Lets the show transaction commit, so getView is no longer null.
		TestSupport.passTime(100);
		View v = dialog.getView();
		assertEquals("5", ((TextView) v.findViewById(R.id.coin_add_num)).getText().toString());
		assertEquals("120", ((TextView) v.findViewById(R.id.coin_total_num)).getText().toString());
		assertEquals("15", ((TextView) v.findViewById(R.id.coin_add_num_today)).getText().toString());
		// no reward video offered when the server says so
		assertEquals(View.GONE, v.findViewById(R.id.show_reward_ad).getVisibility());
	}

	@Test
	public void historyListsTheEarnedCoins() {
		earn("http://www.news-portal.example/info/infocontentview.php?info_id=3");
		CoinIncListActivity history = open(CoinIncListActivity.class);
		assertEquals("1", text(history, R.id.coin_value));
		assertEquals("1", text(history, R.id.coin_value_today));
		View root = history.getWindow().getDecorView();
		assertEquals(1, texts(root, R.id.coin_modify_value).size());
	}

	@Test
	public void leaderboardListsTheEarners() {
		// The earned coin gives the leaderboard at least one earner to list.
		earn("http://www.news-portal.example/info/infocontentview.php?info_id=4");
		InviteGiftActivity invite = open(InviteGiftActivity.class);
		TestSupport.click(invite.mTabButtons[2]);
		TestSupport.passTime(300);
		TopGroupFragment top = null;
		// Picks the last TopGroupFragment the manager holds; the assert below fails if there is
		// none.
		for (Fragment f : invite.getSupportFragmentManager().getFragments()) {
			if (f instanceof TopGroupFragment) {
				top = (TopGroupFragment) f;
			}
		}
		assertNotNull(top);
		// the ranking shown first (invites) has come: its late answer would replace today's
		TestSupport.waitForHttp(5000);
		TestSupport.click(top.top_tab_1);
		// Polls at most 30 times, with 100 ms passed and an HTTP wait each time, until a nickname
		// row appears, so the loop ends once the day's list has arrived.
		for (int i = 0; i < 30 && texts(top.getView(), R.id.nickname).isEmpty(); i++) {
			TestSupport.passTime(100);
			TestSupport.waitForHttp(5000);
		}
		// The selected tab is shown by being disabled.
		assertFalse(top.top_tab_1.isEnabled());
		assertTrue(texts(top.getView(), R.id.nickname).size() >= 1);
	}

	@Test
	public void inviteScreenShowsTheCodeAndItsQrCard() {
		InviteGiftActivity invite = open(InviteGiftActivity.class);
		// The code comes from the server's store and must match the label, the clipboard after
		// copying, and the "z13" extra of the card screen's intent.
		String code = StubServer.store().user(USER).inviteCode;
		assertEquals(code, text(invite, R.id.txt_invite_code));
		TestSupport.click(invite.findViewById(R.id.btn_copy));
		assertEquals(code, ((android.content.ClipboardManager) invite.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
		TestSupport.click(invite.findViewById(R.id.dialog_dau_share_qrcode));
		Intent card = shadowOf(invite).getNextStartedActivity();
		assertEquals(code, card.getStringExtra("z13"));

		InviteCardActivity cardScreen = Robolectric.buildActivity(InviteCardActivity.class, card).setup().get();
		// The card screen writes its QR image under mQrcodeFolderPath, named after the code with
		// ".jpg", and shows it.
		assertTrue(new File(InviteCardActivity.mQrcodeFolderPath + code + ".jpg").exists());
		assertNotNull(cardScreen.mQrcodeImage.getDrawable());
	}

	@Test
	public void inviteFriendsTabSharesTheUsersCode() {
		InviteGiftActivity invite = open(InviteGiftActivity.class);
		// The invite-friends page loads from the server, hence the pass, wait, pass sequence
		// before its button is clicked.
		TestSupport.click(invite.mTabButtons[1]);
		TestSupport.passTime(300);
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(300);
		for (Fragment f : invite.getSupportFragmentManager().getFragments()) {
			if (f instanceof InviteFriendFragment) {
				TestSupport.click(((InviteFriendFragment) f).btn_goto_invite);
			}
		}
		TestSupport.passTime(300);
		// The share dialog is found by the tag "DAUshare"; its QR button must start the card with
		// the server's invite code.
		CChongInviteDialog dialog = (CChongInviteDialog) invite.getSupportFragmentManager().findFragmentByTag("DAUshare");
		TestSupport.click(dialog.getDialog().findViewById(R.id.dialog_dau_share_qrcode));
		assertEquals(StubServer.store().user(USER).inviteCode, shadowOf(invite).getNextStartedActivity().getStringExtra("z13"));
	}

	@Test
	public void nicknameIsCheckedThenSaved() {
		SetNameDialogActivity dialog = open(SetNameDialogActivity.class);
		// A name with "#" is refused for its characters: the dialog stays open and shows the
		// char-type error toast.
		dialog.editText.setText("abc#");
		TestSupport.click(dialog.saveBtn);
		assertFalse(dialog.isFinishing());
		assertEquals(dialog.getString(R.string.dialog_set_name_char_type_error), ShadowToast.getTextOfLatestToast());
		// Seven characters are refused as too long; the toast text is compared with the string
		// resource.
		dialog.editText.setText("一二三四五六七");
		TestSupport.click(dialog.saveBtn);
		assertEquals(dialog.getString(R.string.dialog_set_name_too_long), ShadowToast.getTextOfLatestToast());

		// A name mixing these characters, a space and a digit passes both checks; after the
		// answer, the dialog finishes and both the server and the app's user hold the name.
		dialog.editText.setText("小明 2");
		TestSupport.click(dialog.saveBtn);
		TestSupport.waitForHttp(5000);
		assertTrue(dialog.isFinishing());
		assertEquals("小明 2", StubServer.store().user(USER).nickname);
		assertEquals("小明 2", BloodApp.getInstance().getCCUser().Nickname);
	}
}
