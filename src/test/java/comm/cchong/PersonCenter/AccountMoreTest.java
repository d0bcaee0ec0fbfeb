/*
 * Exercises account and profile screens against StubServer through the PersonTestSteps helpers
 * register, login, logout, open, type and click. It covers password recovery, invite codes, the
 * BMI and body-fat calculators, avatar upload with height and weight pickers, unit and language
 * settings, the message centre, register selection and the older user page. Effects on the server
 * are read from StubServer.store(), and local ones from CheckupDataAccess. The static helpers at
 * the end find fragments, dialog views by their text and picker wheels, and run screens started
 * for a result.
 */
package comm.cchong.PersonCenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import app.storage.CheckupDataAccess;
import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.WelcomeActivity;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.FatRateCalActivity;
import comm.cchong.PersonCenter.Account.FindPasswordActivity;
import comm.cchong.PersonCenter.Account.RegisterActivity40;
import comm.cchong.PersonCenter.Account.RegisterSelectionActivity;
import comm.cchong.PersonCenter.Account.RegisterSelectionActivity_V2;
import comm.cchong.PersonCenter.AskQuestion.ProblemLimitActivity;
import comm.cchong.PersonCenter.Family.FamilyProfileEditActivity40;
import comm.cchong.PersonCenter.MyMsg.MsgListFragment;
import comm.cchong.PersonCenter.MyMsg.UserMsgActivity;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import stubserver.Store;
import stubserver.StubServer;

import static comm.cchong.PersonCenter.PersonTestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TextToastShadow is installed for every test in the class.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class AccountMoreTest {

	/**
	 * Each test starts the stub server and then logs out, so it begins as a guest whatever the
	 * previous test left behind.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
		logout();
	}

	@Test
	public void forgottenPasswordIsTextedAndLogsIn() {
		register("13800000101", "secret1", "");
		logout();
		FindPasswordActivity f = open(FindPasswordActivity.class);
		type(f, R.id.findpass_edittext_phone, "13800000101");
		click(f, R.id.findpass_button_submit);
		assertEquals(f.getString(R.string.pass_link_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());

		String texted = StubServer.smsCode("13800000101");
		assertFalse(login("13800000101", "secret1").isFinishing());
		assertTrue(login("13800000101", texted).isFinishing());
	}

	@Test
	public void inviteCodeFromTheClipboardRewardsTheInviter() {
		register("13800000102", "secret1", "");
		Store.User inviter = StubServer.store().user("13800000102");
		// The inviter's balance is read before the new account exists, so the later check measures
		// only the reward.
		int before = StubServer.store().balance("13800000102");
		logout();

		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setPrimaryClip(ClipData.newPlainText("invite", inviter.inviteCode));
		RegisterActivity40 a = open(RegisterActivity40.class);
		assertEquals(inviter.inviteCode, ((TextView) a.findViewById(R.id.register_edittext_invite_code)).getText().toString());
		type(a, R.id.register_edittext_username, "13800000103");
		click(a, R.id.btn_get_vcode);
		// The verification code is read from the stub server's SMS record after btn_get_vcode asks
		// for it.
		type(a, R.id.register_edittext_checkcode, StubServer.smsCode("13800000103"));
		type(a, R.id.register_edittext_password, "secret1");
		click(a, R.id.btn_agree);
		click(a, R.id.register_button_reg);

		assertTrue(a.isFinishing());
		assertEquals("13800000102", StubServer.store().user("13800000103").invitedBy);
		assertTrue(StubServer.store().balance("13800000102") > before);
	}

	@Test
	public void bmiIsComputedFromHeightAndWeight() {
		register("13800000104", "secret1", "");
		BmiCalActivity a = open(BmiCalActivity.class);
		// 81 kg at 1.80 m gives 81 / 3.24 = 25.0; passTime lets the galleries settle on the values
		// before the save.
		a.mHeightGallery.setCurrentValue(180);
		a.mWeightGallery.setCurrentValue(81);
		TestSupport.passTime(500);
		click(a, R.id.activity_ehr_fillprofile_p1_btn_male);
		click(a, R.id.modifypassword_button_save);

		assertEquals("25.0", ((TextView) a.findViewById(R.id.bmi_info)).getText().toString());
		String today = CheckupDataAccess.getCurrentDate();
		assertEquals("25.0", CheckupDataAccess.getInstance(a).getTijianItemByDay(today, "bmi").getValue());
		// The sex chosen on this screen is also sent to the server.
		assertEquals("male", StubServer.store().user("13800000104").sex);
	}

	@Test
	public void bmiOfAnEarlierDayIsStoredOnThatDay() {
		register("13800000114", "secret1", "");
		// The date passed as extra h12 decides the day the value is stored under, not today.
		BmiCalActivity a = open(BmiCalActivity.class, "h12", "2020-03-05");
		a.mHeightGallery.setCurrentValue(180);
		a.mWeightGallery.setCurrentValue(81);
		TestSupport.passTime(500);
		click(a, R.id.modifypassword_button_save);

		assertEquals("25.0", CheckupDataAccess.getInstance(a).getTijianItemByDay("2020-03-05", "bmi").getValue());
	}

	@Test
	public void bodyFatIsComputedFromWaistAndWeight() {
		register("13800000105", "secret1", "");
		FatRateCalActivity a = open(FatRateCalActivity.class);
		a.mWaistGallery.setCurrentValue(80);
		a.mWeightGallery.setCurrentValue(65);
		TestSupport.passTime(500);
		click(a, R.id.activity_ehr_fillprofile_p1_btn_male);
		click(a, R.id.calac_btn);

		// male, waist 80 cm, weight 65 kg: (80*0.74 - 65*0.082 - 44.74) / 65 = 14 %
		assertEquals("14%", ((TextView) a.findViewById(R.id.bmi_info)).getText().toString());
		String today = CheckupDataAccess.getCurrentDate();
		// The intermediate values are 59.2 - 5.33 - 44.74 = 9.13, and 9.13 / 65 ≈ 0.140; the shown
		// text carries a percent sign, while the stored value is the bare "14".
		assertEquals("14", CheckupDataAccess.getInstance(a).getTijianItemByDay(today, "fatPercent").getValue());
	}

	@Test
	public void avatarIsUploadedAndHeightAndWeightPicked() throws Exception {
		register("13800000106", "secret1", "");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AddDetailInfoActivity a = open(AddDetailInfoActivity.class);
		// The image row opens a dialog whose album entry starts a pick activity for a result. A
		// copy of an app drawable in a temp file is then returned as the picked file's URI.
		click(a, R.id.ly_image);
		tapDialogText(a.getString(R.string.select_from_album));
		File pic = File.createTempFile("pick", ".png");
		Files.copy(Paths.get("src/main/res/drawable-nodpi/band_banner_1.png"), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// The crop screen and then the confirm screen are each run by answer and their results
		// handed back in turn.
		answer(a, R.id.crop_save);
		answer(a, R.id.confirm);
		Store.User u = StubServer.store().user("13800000106");
		// The upload runs asynchronously, so the server user's photo is polled up to 100 times
		// with a short sleep and an HTTP wait until it is no longer empty.
		for (int i = 0; i < 100 && u.photo.isEmpty(); i++) {
			Thread.sleep(100);
			TestSupport.waitForHttp(1000);
		}
		assertTrue(StubServer.store().uploads.containsKey(u.photo));
		assertEquals(u.photo, BloodApp.getInstance().getCCUser().Photo);

		click(a, R.id.ly_height);
		// Wheel index 179 shows 180cm and 71 shows 72kg, so the index is one below the value
		// picked.
		pickWheel(179);
		click(a, R.id.ly_weight);
		pickWheel(71);
		assertEquals("180cm", ((TextView) a.findViewById(R.id.value_height)).getText().toString());
		click(a, R.id.modifypassword_button_save);
		String today = CheckupDataAccess.getCurrentDate();
		assertEquals("180cm", CheckupDataAccess.getInstance(a).getTijianItemByDay(today, "stature").getValue());
		assertEquals("72kg", CheckupDataAccess.getInstance(a).getTijianItemByDay(today, "weight").getValue());

		// weighed later on another phone: reopened, the profile takes the server's newer weight over today's stored one
		CheckupDataAccess.writeDataWithExtra_OnlyServer(a, "weight", "70.5kg", "type:hand;");
		TestSupport.waitForHttp(5000);
		assertEquals("70kg", ((TextView) open(AddDetailInfoActivity.class).findViewById(R.id.value_weight)).getText().toString());
	}

	@Test
	public void chosenUnitsShowInTheCalculator() {
		register("13800000107", "secret1", "");
		SettingsActivity s = open(SettingsActivity.class);
		// That settings row opens the unit dialog, where unit_inch switches the app to US units.
		click(s, R.id.settings_checked_text_view_tip_push);
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.unit_inch));
		assertTrue(BloodApp.getInstance().isUSUnit());

		BmiCalActivity a = open(BmiCalActivity.class);
		// The galleries label their units in brackets once US units are on.
		assertEquals("(in)", unit(a.mHeightGallery));
		assertEquals("(lb)", unit(a.mWeightGallery));
	}

	@Test
	public void chosenLanguageRestartsTheAppAndChangesItsTexts() {
		register("13800000108", "secret1", "");
		// Before the change, the empty notification list shows the app's no_content string.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_content), notificationsEmptyText());

		SettingsActivity s = open(SettingsActivity.class);
		click(s, R.id.settings_text_change_language);
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lang_cn));
		// Choosing Chinese saves zh-rCN under "lang", finishes settings and starts WelcomeActivity
		// afresh.
		assertEquals("zh-rCN", PreferenceUtils.get(s, "lang", ""));
		assertTrue(s.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		assertEquals("暂时没有通知哦", notificationsEmptyText());
	}

	@Test
	public void messageCentreListsANotificationAndOpensIt() {
		register("13800000109", "secret1", "");
		logout();
		register("13800000110", "secret1", "");
		// The second user adds the first as family with relation 妈妈; the first user then logs in
		// and should have been sent one notification.
		FamilyProfileEditActivity40 e = open(FamilyProfileEditActivity40.class);
		type(e, R.id.edit_mobile, "13800000109");
		type(e, R.id.edit_relation, "妈妈");
		click(e, R.id.button_save);
		logout();
		login("13800000109", "secret1");

		UserMsgActivity m = open(UserMsgActivity.class);
		MsgListFragment f = notifications(m);
		assertEquals(1, f.mDataArray.size());
		// Opening the list marks the message read on the server.
		assertTrue(StubServer.store().msgs.get(0).read);
		assertTrue(((TextView) f.getView().findViewById(R.id.msg_content)).getText().toString().contains("妈妈"));

		// The message's first button opens the history chart screen.
		TestSupport.click(f.getView().findViewById(R.id.btn_1));
		assertEquals(HistoryGrapActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageCentreHighlightsTheTabItOpensOn() {
		register("13800000115", "secret1", "");
		// tabID 0 opens the first page; the current page's tab button is disabled and the others
		// are enabled.
		UserMsgActivity m = open(UserMsgActivity.class, "tabID", 0);
		assertEquals(0, m.mViewPager.getCurrentItem());
		assertFalse(m.mTabButtons[0].isEnabled());
		assertTrue(m.mTabButtons[1].isEnabled());
	}

	@Test
	public void askLimitPageSendsAGuestToRegisterSelection() {
		// setUp left the test logged out, so the ask-limit page finishes at once and sends the
		// guest to register selection.
		ProblemLimitActivity p = Robolectric.buildActivity(ProblemLimitActivity.class).setup().get();
		assertTrue(p.isFinishing());
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(RegisterSelectionActivity.class.getName(), next.getComponent().getClassName());

		RegisterSelectionActivity r = Robolectric.buildActivity(RegisterSelectionActivity.class, next).setup().get();
		click(r, R.id.register_selection_button_normal);
		assertEquals(RegisterActivity40.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smsRegisterResultDialogSurvivesTurningThePhone() {
		// The controller is kept so the activity can be recreated later.
		ActivityController<RegisterSelectionActivity_V2> c = Robolectric.buildActivity(RegisterSelectionActivity_V2.class).setup();
		// The SMS button has no height in the stand-in layout; the screen's SMS intent starts the same sending.
		c.newIntent(new Intent().putExtra("c4", RegisterSelectionActivity_V2.ACTION_SMS_REG));
		for (int i = 0; i < 3; i++) { // the server has no result for three checks: the failure dialog shows
			TestSupport.passTime(5000);
			TestSupport.waitForHttp(5000);
		}
		// After three checks with no result from the server, the alert fragment is present.
		assertNotNull(registerAlert(c.get()));
		c.recreate(); // the phone is turned
		TestSupport.passTime(500);
		// The alert found after recreate lives in the new activity's fragment manager; its login
		// button closes it.
		TestSupport.click(registerAlert(c.get()).getView().findViewById(R.id.dialog_register_alert_btn_wechat_login));
		TestSupport.passTime(500);
		assertNull(registerAlert(c.get()));
	}

	/**
	 * Returns the first RegisterAlertDialogFragment among the activity's support fragments, or
	 * null when there is none.
	 */
	private static Fragment registerAlert(RegisterSelectionActivity_V2 a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof RegisterSelectionActivity_V2.RegisterAlertDialogFragment) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void oldUserPageFollowsAtTheServer() {
		register("13800000111", "secret1", "");
		logout();
		register("13800000112", "secret1", "");
		UserPageDetailActivity p = open(UserPageDetailActivity.class, "username", "13800000111");
		// Following the other user raises the shown follower count from 0 to 1 and records the
		// follow on the server.
		assertEquals("0", ((TextView) p.findViewById(R.id.fun_num)).getText().toString());
		click(p, R.id.btn_add);
		assertTrue(StubServer.store().user("13800000112").following.contains("13800000111"));
		assertEquals("1", ((TextView) p.findViewById(R.id.fun_num)).getText().toString());
	}

	@Test
	public void ownOldUserPageOffersNoFollow() {
		register("13800000114", "secret1", "");
		UserPageDetailActivity p = open(UserPageDetailActivity.class, "username", "13800000114");
		// On one's own page the follow title is not shown.
		assertFalse(p.findViewById(R.id.btn_add_title).isShown());
	}

	@Test
	public void oldUserPageShowsThreeOfFourPicturesEachAThirdOfTheRow() {
		// Only this test calls initAfterPrivacy itself; setUp does not.
		BloodApp.getInstance().initAfterPrivacy();
		register("13800000113", "secret1", "");
		BBSStartPostActivity post = open(BBSStartPostActivity.class, "forum_id", 1, "forum_name", "血压交流");
		type(post, R.id.gendor_bbs_start_post_title_et, "四张血压记录");
		type(post, R.id.gendor_bbs_start_post_content_et, "每天早晚各量一次");
		// The action bar's navigation button sends the post.
		TestSupport.click(post.getCCSupportActionBar().getNaviButton());
		TestSupport.waitForHttp(5000);
		// The single stored topic is given four picture names joined by "|".
		StubServer.store().topics.values().iterator().next().picture = "a.png|b.png|c.png|d.png";

		UserPageDetailActivity p = open(UserPageDetailActivity.class, "username", "13800000113");
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		View row = p.fragment.getView();
		assertTrue(row.findViewById(R.id.userpage_pic_3).isShown());
		// the row's three quarters of the screen are shared by the three pictures shown
		int screen = p.getResources().getDisplayMetrics().widthPixels;
		// Three quarters of the width shared by three pictures is width * 3 / 12; for a 1080-pixel
		// screen that is 3240 / 12 = 270.
		assertEquals(screen * 3 / (4 * 3), row.findViewById(R.id.userpage_pic_1).getLayoutParams().width);
	}

	@Test
	public void ownTopicIsDeletedFromTheOldUserPage() {
		register("13800000115", "secret1", "");
		BBSStartPostActivity post = open(BBSStartPostActivity.class, "forum_id", 1, "forum_name", "血压交流");
		type(post, R.id.gendor_bbs_start_post_title_et, "早上血压偏高");
		type(post, R.id.gendor_bbs_start_post_content_et, "起床后量是一百四");
		TestSupport.click(post.getCCSupportActionBar().getNaviButton());
		TestSupport.waitForHttp(5000);

		UserPageDetailActivity p = open(UserPageDetailActivity.class, "username", "13800000115");
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		// The delete button opens a confirm dialog whose left button confirms.
		TestSupport.click(p.fragment.getView().findViewById(R.id.delete));
		TestSupport.passTime(100);
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_textview_left)); // 确定
		TestSupport.waitForHttp(5000);
		// The server marks the only topic deleted.
		assertTrue(StubServer.store().topics.values().iterator().next().deleted);
		TestSupport.assertSentOverHttpsWithout("secret1", "deleteTopic");
	}

	/**
	 * Reads the trimmed unit label of a value gallery such as "(in)".
	 */
	static String unit(View gallery) {
		return ((TextView) gallery.findViewById(R.id.view_valuegallery_tv_unit)).getText().toString().trim();
	}

	/** The notification tab of the message centre, once its list has loaded. */
	static MsgListFragment notifications(UserMsgActivity m) {
		((android.support.v4.view.ViewPager) m.findViewById(R.id.measure_viewpager)).setCurrentItem(2);
		// Switching to page 2 loads the notification list; the waits let the page build and its
		// HTTP request finish before the fragment is searched for. No such fragment ends the test
		// with an AssertionError.
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		for (Fragment f : m.getSupportFragmentManager().getFragments()) {
			if (f instanceof MsgListFragment) {
				return (MsgListFragment) f;
			}
		}
		throw new AssertionError("no notification tab");
	}

	static String notificationsEmptyText() {
		// Opens a new message centre on each call, so the text reflects the current language.
		MsgListFragment f = notifications(open(UserMsgActivity.class));
		return ((TextView) f.getView().findViewById(R.id.refreshable_no_data)).getText().toString();
	}

	/** Runs the screen the caller started for a result, clicks its button, and hands the result back. */
	static void answer(Activity caller, int button) throws Exception {
		// The intent the caller started for a result is built into a real activity. The given
		// button is clicked, and that activity's result code and intent are handed back to the
		// caller as if it had finished. Class.forName needs the component to name an Activity
		// subclass.
		ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, next.intent).setup().get();
		TestSupport.passTime(500);
		click(a, button);
		shadowOf(caller).receiveResult(next.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		TestSupport.waitForHttp(5000);
	}

	static void tapDialogText(String text) {
		// Finds the dialog view whose full text equals the given text, then climbs to the nearest
		// clickable ancestor, since the label itself may not take clicks.
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		TestSupport.click(v);
		TestSupport.waitForHttp(5000);
	}

	/**
	 * Depth-first search in child order, returning the first TextView whose whole text matches
	 * exactly, or null.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Turns the open picker's wheel to index and confirms. */
	static void pickWheel(int index) {
		// The latest dialog's first visible WheelView is turned to the index, then the picker's
		// submit button is clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		wheel(d.getWindow().getDecorView()).setCurrentItem(index);
		TestSupport.click(d.findViewById(com.bigkoo.pickerview.R.id.btnSubmit));
	}

	/**
	 * Skips wheels that are not VISIBLE and returns the first visible one in depth-first child
	 * order, or null.
	 */
	static WheelView wheel(View v) {
		if (v instanceof WheelView && v.getVisibility() == View.VISIBLE) {
			return (WheelView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WheelView w = wheel(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
