/*
 * Exercises the launch under a fresh Application per test. It covers the privacy dialog on
 * WelcomeActivity and what each answer does: agreeing initialises the ad SDK, clears the consent
 * prompt and moves on to MainActivity, while refusing finishes the screen. It also checks the
 * device id that is read when phone-state permission is denied. Each test builds WelcomeActivity,
 * lets 100 ms pass for the fragment tagged "privacy" to attach, and clicks its buttons as a finger
 * would.
 */
package comm.cchong.BloodAssistant;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdSdkHelper;
import app.common.helper.DeviceInfo;
import app.lock.AppUsageTracker;
import com.bytedance.sdk.openadsdk.NullSplashAdNative;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.AlertPrivacyDialogFragment;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.MainPage.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch: the Application, the privacy consent on the welcome screen, and the way on to the main screen. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
	@Test
	public void firstLaunchAsksConsentThenGoesToMain() {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, BloodApp.getInstance());
		// getFuck is expected to return the app's package name.
		assertEquals("comm.cchong.BloodAssistant", BloodApp.getInstance().getFuck());
		assertTrue(AppUsageTracker.shouldShowPrivacy(app));

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestSupport.passTime(100);
		Fragment dialog = welcome.getSupportFragmentManager().findFragmentByTag("privacy");
		assertTrue(dialog instanceof AlertPrivacyDialogFragment);
		// Checked on both sides of the click: the ad SDK stays uninitialised until consent is
		// given.
		assertFalse(AdSdkHelper.sInit);

		View agree = dialog.getView().findViewById(R.id.dialog_alert_textview_left);
		TestSupport.click(agree);
		assertTrue(AdSdkHelper.sInit);
		assertFalse(AppUsageTracker.shouldShowPrivacy(app));

		// The welcome screen starts the next activity only after a delay; 2 s of looper time
		// covers it.
		TestSupport.passTime(2000);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void splashLoadWithoutAnAdStillGoesToMain() {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceUtils.set(app, "is_checking", false, "last_checking_version", 20220609);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestSupport.passTime(100);
		// Swapped in after setup but before consent, so the splash load that agreeing starts goes
		// through this loader; 4.5 s of looper time is then given for the screen to move on
		// without an ad.
		welcome.mTTAdNative = new NullSplashAdNative();
		Fragment dialog = welcome.getSupportFragmentManager().findFragmentByTag("privacy");
		TestSupport.click(dialog.getView().findViewById(R.id.dialog_alert_textview_left));
		TestSupport.passTime(4500);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void refusingConsentLeavesTheApp() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestSupport.passTime(100);
		Fragment dialog = welcome.getSupportFragmentManager().findFragmentByTag("privacy");
		TestSupport.click(dialog.getView().findViewById(R.id.dialog_alert_textview_right));
		// Refusing finishes the screen at once, and even after 2 s no next activity has been
		// started.
		assertTrue(welcome.isFinishing());
		TestSupport.passTime(2000);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void deniedPhonePermissionStillGivesADeviceId() {
		Application app = RuntimeEnvironment.getApplication();
		// Denied both to the app and in TelephonyManager's shadow, so the phone-state path is
		// closed either way and ANDROID_ID is left as the source.
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c61d0b84e57");
		// The cached DeviceInfo is cleared so getInstance builds a new one under these settings,
		// and it is restored in finally so later code keeps the earlier instance.
		DeviceInfo before = DeviceInfo.utility;
		DeviceInfo.utility = null;
		try {
			DeviceInfo info = DeviceInfo.getInstance(app);
			assertEquals("3f2a9c61d0b84e57", info.getDeviceId());
			assertFalse(info.installTime.isEmpty());
		} finally {
			DeviceInfo.utility = before;
		}
	}
}
