package comm.cchong.MainPage;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import app.image.ImageLoader2;
import app.net.UserInfo;
import app.reminder.ReminderManager;

import app.lock.AppUsageTracker;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work MainActivity does on its first resume: ad flags, auto-login, push id and band sync,
 * version check with its upgrade dialog, default reminders and the rate-us dialog.
 */
@RunWith(AppTestRunner.class)
public class StartUpWorkTest {
	static final String USER = "13800000601";
	Application app;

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
		app = RuntimeEnvironment.getApplication();
		BloodApp.getInstance().initAfterPrivacy();
		Method register = Store.class.getDeclaredMethod("register", String.class, String.class, String.class);
		register.setAccessible(true);
		register.invoke(StubServer.store(), USER, "pw123456", "");
	}

	/** Changes a value of the server's seed (gson is the server's own, so through reflection). */
	static void seed(String section, String key, Object value) throws Exception {
		Object seed = Store.class.getField("seed").get(StubServer.store());
		Object part = seed.getClass().getMethod("getAsJsonObject", String.class).invoke(seed, section);
		Class<?> type = value instanceof Boolean ? Boolean.class : String.class;
		part.getClass().getMethod("addProperty", String.class, type).invoke(part, key, value);
	}

	private MainActivity resumeMain() {
		// the tab of the coin hub: the home tab's pages are not what this test is about
		Intent intent = new Intent(app, MainActivity.class).putExtra("tabID", MainActivity.TAB_INDEX_TASK);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		for (int i = 0; i < 3; i++) {
			TestSupport.passTime(600);
			TestSupport.waitForHttp(5000);
		}
		return main;
	}

	private AlertDialogFragment shownAlert(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof AlertDialogFragment && f.isAdded()) {
				return (AlertDialogFragment) f;
			}
		}
		return null;
	}

	@Test
	public void firstResumeLogsInSyncsAndSetsFlags() throws Exception {
		PreferenceUtils.set(app, "cc1", USER);
		PreferenceUtils.set(app, "cc2", "pw123456");
		PreferenceUtils.setTo(app, app.getPackageName(), "bluetooth_address", "AA:BB:CC:DD:EE:01");
		seed("ad_flags", "indexAD", true);
		// known on this device from an earlier launch (the band sync does not wait for the login)
		UserInfo known = BloodApp.getInstance().getCCUser();
		known.Username = USER;
		BloodApp.getInstance().setCCUser(known);

		resumeMain();

		// the auto-login answer brings the day's start-up config
		assertTrue(BloodApp.getInstance().mTemai.today_init);
		assertEquals(USER, BloodApp.getInstance().getCCUser().Username);
		assertTrue(BloodApp.getInstance().mbIndexAD);
		assertFalse(BloodApp.getInstance().mbResultAD);
		// the push id the push service gave on agreeing
		assertFalse(PreferenceUtils.get(app, "regID", "").isEmpty());
		assertEquals(PreferenceUtils.get(app, "regID", ""), StubServer.store().user(USER).regId);
		assertEquals("AA:BB:CC:DD:EE:01", StubServer.store().user(USER).bandAddr);
		// three default reminders, once per version
		assertEquals(3, new ReminderManager(app).getAllReminders().size());
		assertFalse(AppUsageTracker.shouldInitRemind(app));
		// the version on the server is this one: no upgrade
		assertFalse(BloodApp.getInstance().hasNewVersion);
	}

	@Test
	public void forcedVersionShowsUpgradeDialogThatStartsTheDownload() throws Exception {
		seed("version", "latest_version", "5.8.0");
		seed("version", "force_update", true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		MainActivity main = resumeMain();
		assertTrue(BloodApp.getInstance().hasNewVersion);
		assertEquals(android.view.View.VISIBLE, main.mMsgView.getVisibility());
		AlertDialogFragment dialog = shownAlert(main);
		assertNotNull(dialog);
		TestSupport.click(dialog.getDialog().findViewById(R.id.dialog_alert_textview_right));
		Intent service = shadowOf(app).getNextStartedService();
		while (service != null && !service.getComponent().getClassName().equals(UpdateService.class.getName())) {
			service = shadowOf(app).getNextStartedService();
		}
		assertEquals("http://dl.vendorfiles.example/app/latest.apk", service.getStringExtra("url"));
	}

	@Test
	public void rateDialogOnTheThirdLaunchOnly() {
		PreferenceUtils.set(app, "p3", 3);
		MainActivity main = resumeMain();
		AlertDialogFragment rate = shownAlert(main);
		assertNotNull(rate);
		// "rate" opens the market and is remembered
		TestSupport.click(rate.getDialog().findViewById(R.id.dialog_alert_textview_right));
		assertTrue(PreferenceUtils.get(app, "p5", false));
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

		PreferenceUtils.set(app, "p3", 4);
		assertNull(shownAlert(resumeMain()));
	}
}
