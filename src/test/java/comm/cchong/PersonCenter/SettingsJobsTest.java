/*
 * Exercises the settings screen's export, import and calibration reset, and the measure and Me
 * tabs' extras, against the stub server; each test starts signed out. Background work is waited on
 * by polling loops that mix real sleeps, Robolectric clock advances through TestSupport.passTime
 * and TestSupport.waitForHttp, each capped at a fixed number of rounds. The private helpers find a
 * started intent by class name, look up a weight record by tick, and detect whether a thread of a
 * settings inner class is still running.
 */
package comm.cchong.PersonCenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.health.model.HealthRecord;
import app.storage.CheckupDataAccess;
import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.InviteGiftActivity;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.MainPage.Temai.BannerTemai;
import comm.cchong.Measure.MeasureFixByHandActivity;
import comm.cchong.Measure.VideoHelpActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import stubserver.Store;
import stubserver.StubServer;

import static comm.cchong.PersonCenter.PersonTestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs and the Me tab's extras: backup, calibration removal, weather, help
 * videos, special offers, the official account and inviting friends.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class SettingsJobsTest {
	/**
	 * The application context, taken after logout in setUp; the tests use it for preferences, the
	 * content resolver, the package manager and the clipboard.
	 */
	Application app;

	@Before
	public void setUp() {
		// Each test gets a started stub server and a signed-out user before it touches any screen.
		TestSupport.startServer();
		logout();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Lets requests a test left in flight finish before the next test begins.
		TestSupport.waitForHttp(5000);
	}

	@Test
	public void exportedBackupFileIsImportedBackIntoTheRecords() throws Exception {
		register("13800000081", "secret1", "");
		SettingsActivity s = open(SettingsActivity.class);
		CheckupDataAccess.writeData(s, "weight", "61kg");
		TestSupport.waitForHttp(5000);
		List<HealthRecord> all = CheckupDataAccess.getInstance(s).getTijianItemAll("weight");
		HealthRecord saved = all.get(all.size() - 1); // the newest: the one just saved

		click(s, R.id.export_data);
		Intent share = null;
		// The export runs in the background, so up to 100 rounds of a 100 ms real sleep plus clock
		// and HTTP waits, about 10 s at most, poll until the share chooser has been started.
		for (int i = 0; i < 100 && share == null; i++) {
			sleep(100);
			TestSupport.passTime(100);
			TestSupport.waitForHttp(5000);
			share = shadowOf(s).getNextStartedActivity();
		}
		// The chooser wraps the actual send intent under EXTRA_INTENT, and the backup file's URI
		// rides in that intent's EXTRA_STREAM.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String csv = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The backup is tab-separated: the item name, a tab, the value and another tab must
		// appear, and the record's tick must sit between tabs too.
		assertTrue(csv, csv.contains("weight\t" + saved.getValue() + "\t"));
		assertTrue(csv, csv.contains("\t" + saved.getTick() + "\t"));

		// the record is deleted on the phone, then the backup file is imported
		CheckupDataAccess.getInstance(s).removeTijianItem(saved, "weight");
		// Proves the deletion took effect before the import, so a record found afterwards can only
		// have come from the file.
		assertEquals(null, record(s, saved.getTick()));
		click(s, R.id.import_data);
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		// Answers the file picker as if the user chose the exported file by its file URI.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The import also runs off the main thread; poll up to 100 times until the record with the
		// saved tick is back.
		for (int i = 0; i < 100 && record(s, saved.getTick()) == null; i++) {
			sleep(100);
			TestSupport.passTime(100);
		}
		assertEquals(saved.getValue(), record(s, saved.getTick()).getValue());

		// picked again through a document provider that gives no file path
		CheckupDataAccess.getInstance(s).removeTijianItem(saved, "weight");
		// This content URI has no file path, so the import has to read the data through the
		// content resolver, whose shadow serves it from the backup file.
		Uri doc = Uri.parse("content://backups.example/document/backup.csv");
		shadowOf(app.getContentResolver()).registerInputStream(doc, new FileInputStream(file));
		click(s, R.id.import_data);
		pick = shadowOf(s).getNextStartedActivityForResult().intent;
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
		for (int i = 0; i < 100 && record(s, saved.getTick()) == null; i++) {
			sleep(100);
			TestSupport.passTime(100);
		}
		assertEquals(saved.getValue(), record(s, saved.getTick()).getValue());
		// the import threads have ended
		for (int i = 0; i < 50 && importThreadRuns(); i++) {
			sleep(100);
		}
		assertFalse(importThreadRuns());
	}

	@Test
	public void removingTheCalibrationClearsItAtTheServerAndOnThePhone() {
		register("13800000082", "secret1", "");
		// The hand calibration screen gets an average heart rate of 75 as an int extra.
		MeasureFixByHandActivity fix = open(MeasureFixByHandActivity.class, "average_hr", 75);
		click(fix, R.id.buttonEnter);
		Store.User u = StubServer.store().user("13800000082");
		assertFalse(u.fix.isEmpty());
		// The calibration saved at the server must equal what the phone keeps under cc3.
		assertEquals(u.fix, PreferenceUtils.get(app, "cc3", ""));

		SettingsActivity s = open(SettingsActivity.class);
		click(s, R.id.do_remove_jiaozhun);
		// The removal asks for confirmation, and the dialog's right-hand text view is the confirm
		// action.
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_textview_right));
		TestSupport.waitForHttp(5000);

		// u is not looked up again after the reset; the test relies on the store updating that
		// same User object.
		assertEquals("", u.fix);
		assertEquals("", PreferenceUtils.get(app, "cc3", ""));
		assertEquals(s.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedDistrictShowsTheWeatherAndItsFourDays() {
		MainActivity main = startMain(MainActivity.TAB_INDEX_MEASURE);
		// the district list is read in the background; the picker opens once it is there
		Dialog picker = null;
		// Clicking too early gives no picker, or one without btnSubmit, so the button is clicked
		// again each round, up to 100 rounds with 100 ms sleeps, until the full picker dialog is
		// the latest one.
		for (int i = 0; i < 100 && (picker == null || picker.findViewById(R.id.btnSubmit) == null); i++) {
			TestSupport.click(main.findViewById(R.id.btn_sel_district));
			picker = ShadowDialog.getLatestDialog();
			sleep(100);
		}
		// passTime(0) runs the tasks already due on the main looper before the submit click.
		TestSupport.passTime(0);
		TestSupport.click(picker.findViewById(R.id.btnSubmit));
		TestSupport.waitForHttp(5000);
		// The choice is stored in preferences under district, and the weather request it triggers
		// fills the temperature view.
		assertEquals("东城区", PreferenceUtils.getPreference(app, "district"));
		assertEquals("18℃", ((TextView) main.findViewById(R.id.tv_weather_temp)).getText().toString());

		TestSupport.click(main.findViewById(R.id.ly_weather));
		TestSupport.passTime(100);
		// The weather detail is a fragment added under the tag show_weather; its forecast rows
		// fill in once the forecast request answers, which the loop waits on by watching the third
		// day's date.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("show_weather");
		View v = f.getView();
		for (int i = 0; i < 100 && text(v, R.id.forecast_date_3).isEmpty(); i++) {
			sleep(100);
			TestSupport.passTime(100);
		}
		assertEquals("东城区", text(v, R.id.tv_district));
		assertEquals("晴", text(v, R.id.tv_type));
		assertEquals("10~22℃", text(v, R.id.tv_temperature_range));
		assertEquals("多云", text(v, R.id.forecast_type_1));
		assertEquals("小雨", text(v, R.id.forecast_type_2));
		assertEquals("8~18℃", text(v, R.id.forecast_temperature_range_3));
	}

	@Test
	public void helpButtonOfAMeasureScreenOpensItsVideo() {
		HeartRateMeasureActivity a = open(HeartRateMeasureActivity.class);
		TestSupport.click(a.findViewById(R.id.actionbar_imagebutton_navi));
		// The measure screen's navigation button starts the help screen, and the video address
		// travels in the z5 extra.
		Intent video = started(a, VideoHelpActivity.class.getName());
		assertEquals("http://dl.measure-help.example/video/heartrate.mp4", video.getStringExtra("z5"));

		// the help page's play button starts the video
		VideoHelpActivity help = Robolectric.buildActivity(VideoHelpActivity.class, video).setup().get();
		TestSupport.passTime(0);
		TestSupport.click(help.findViewById(R.id.video_play_btn));
		assertEquals(View.VISIBLE, help.mSuperVideoPlayer.getVisibility());
		assertTrue(help.mSuperVideoPlayer.getSuperVideoView().isPlaying());
	}

	@Test
	public void specialOfferBannerOpensTheOffersShop() {
		MainActivity main = startMain(MainActivity.TAB_INDEX_MEASURE);
		BannerTemai banner = (BannerTemai) main.findViewById(R.id.temai_banner);
		// The banner loads its items over HTTP; poll until all three are in.
		for (int i = 0; i < 100 && banner.mItems.size() < 3; i++) {
			sleep(100);
			TestSupport.passTime(100);
			TestSupport.waitForHttp(5000);
		}
		List<String> links = new ArrayList<String>();
		for (int i = 0; i < banner.mItems.size(); i++) {
			links.add(banner.mItems.get(i).temai_url);
		}
		assertEquals(3, links.size());
		assertEquals("按摩颈枕", banner.mItems.get(1).temai_name);

		// Which item the click opens depends on the banner's current page, so the test only
		// requires the link to be one of the three.
		TestSupport.click(banner);
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertTrue(shop.getDataString(), links.contains(shop.getDataString()));
	}

	@Test
	public void officialAccountNameIsCopiedAndWeChatOpened() {
		MainActivity main = startMain(MainActivity.TAB_INDEX_USER);
		TestSupport.click(main.findViewById(R.id.user_more_wechat));
		TestSupport.passTime(100);
		// The guide fragment is added under the tag addWechat, and its root view holds the go
		// button.
		AddWeChatFragment guide = (AddWeChatFragment) main.getSupportFragmentManager().findFragmentByTag("addWechat");
		TestSupport.click(guide.mRoot.findViewById(R.id.btn_go));

		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The go button copies the account name to the clipboard as well as launching the client,
		// and both are checked here.
		assertEquals("example_official", cm.getText().toString());
		Intent wechat = started(main, "com.tencent.mm.ui.LauncherUI");
		assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
	}

	@Test
	public void invitationSharedToQqCarriesTheUsersInviteCode() {
		register("13800000083", "secret1", "");
		InviteGiftActivity a = open(InviteGiftActivity.class);
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(app.getPackageManager()).installPackage(qq);
		TestSupport.click(a.findViewById(R.id.dialog_dau_share_qq_msg));

		Intent share = started(a, "com.tencent.mobileqq.activity.JumpActivity");
		String code = StubServer.store().user("13800000083").inviteCode;
		// The shared text must end with the invite link carrying the code the server holds for
		// this user.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("d.php?i=" + code));
	}

	private MainActivity startMain(int tab) {
		BloodApp.getInstance().initAfterPrivacy();
		Intent intent = new Intent(app, MainActivity.class).putExtra("tabID", tab);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Three rounds of 600 ms on the clock, each followed by an HTTP wait, let requests that
		// start after delays or after earlier answers complete before the test looks at the tab.
		for (int i = 0; i < 3; i++) {
			TestSupport.passTime(600);
			TestSupport.waitForHttp(5000);
		}
		return main;
	}

	/** The screen of that class the activity started, skipping others it started before. */
	private static Intent started(Activity a, String className) {
		// Reads, and so consumes, the started intents in order: those before the match are
		// dropped, and null means none matched. Intents with no component, such as implicit ones,
		// are skipped.
		for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
			if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** The weight record of that tick on the phone, or null. */
	private static HealthRecord record(Context c, String tick) {
		// Scans every weight record in turn and compares ticks as strings.
		for (HealthRecord r : CheckupDataAccess.getInstance(c).getTijianItemAll("weight")) {
			if (tick.equals(r.getTick())) {
				return r;
			}
		}
		return null;
	}

	/** Whether a thread still runs code of the settings screen's inner classes. */
	private static boolean importThreadRuns() {
		for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
			for (StackTraceElement f : frames) {
				// Any frame of a class nested in SettingsActivity counts, since inner and
				// anonymous class names are the outer name plus a dollar sign; the check is not
				// limited to import code.
				if (f.getClassName().startsWith(SettingsActivity.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of throwing, so the polling loops keep going.
			Thread.currentThread().interrupt();
		}
	}
}
