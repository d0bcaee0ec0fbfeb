/*
 * Checks third-party sign-in, logging out, account deletion, following, the user page's tab choice
 * and the daily share coin against the stub server. setUp starts the server and logs out, so each
 * test begins signed out. install puts a client package on the shadow package manager, and user()
 * from PersonTestSteps reads who is signed in after each step.
 */
package comm.cchong.PersonCenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.CuicideConfirmActivity;
import comm.cchong.PersonCenter.Account.ThirdPartyLoginActivity;
import comm.cchong.discovery.UserPageActivity;
import stubserver.Store;
import stubserver.StubServer;

import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;

import static comm.cchong.PersonCenter.PersonTestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class SignInAndUserPageTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		logout();
	}

	/**
	 * Registers a PackageInfo carrying only the package name, which is enough for a lookup by that
	 * name to find it.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void qqSignInRegistersThenLogsInTheSameUser() {
		CChongLoginActivity40 a = open(CChongLoginActivity40.class);
		// The agreement is accepted before the other sign-in options are opened.
		TestSupport.click(a.findViewById(R.id.btn_agree));
		click(a, R.id.login_button_show_more_login);
		TestSupport.click(a.findViewById(R.id.login_button_qq_login));
		assertEquals("", user()); // no QQ client on the phone: nothing is sent

		install("com.tencent.mobileqq");
		click(a, R.id.login_button_qq_login);
		TestSupport.passTime(100);
		TestSupport.waitForHttp(5000);
		String qqUser = user();
		assertTrue(qqUser, qqUser.startsWith("qq"));
		assertEquals("qq", StubServer.store().user(qqUser).type);

		// Signs out and signs in again the same way; the server must match the existing
		// third-party user instead of creating a second one, which the user count of 1 checks.
		logout();
		a = open(CChongLoginActivity40.class);
		TestSupport.click(a.findViewById(R.id.btn_agree));
		click(a, R.id.login_button_show_more_login);
		click(a, R.id.login_button_qq_login);
		TestSupport.passTime(100);
		TestSupport.waitForHttp(5000);
		assertEquals(qqUser, user());
		assertEquals(1, StubServer.store().users.size());
		TestSupport.assertSentOverHttpsWithout(StubServer.store().user(qqUser).password, "userRegister");
	}

	@Test
	public void weiboSignInRegistersTheWeiboUser() {
		// Opens the third-party sign-in screen with int 1 under c0; the assertions below expect
		// this to take the Weibo path, stored at the server with type sina.
		open(ThirdPartyLoginActivity.class, "c0", 1);
		// the sign-in answers, then the register-or-login request goes out and is answered
		for (int i = 0; i < 30 && !user().startsWith("weibo"); i++) {
			TestSupport.passTime(100);
			TestSupport.waitForHttp(5000);
		}
		assertTrue(user(), user().startsWith("weibo"));
		assertEquals("sina", StubServer.store().user(user()).type);
	}

	@Test
	public void logOutThenDeleteAccount() {
		register("13800000051", "secret1", "");
		SettingsActivity s = open(SettingsActivity.class);
		click(s, R.id.user_center_button_logout);
		assertEquals("", user());
		// The logout button is hidden once nobody is signed in, so the same settings screen shows
		// the change at once.
		assertEquals(View.GONE, s.findViewById(R.id.user_center_button_logout).getVisibility());

		login("13800000051", "secret1");
		CuicideConfirmActivity c = open(CuicideConfirmActivity.class);
		// Deleting the account needs the confirmation dialog's right-hand button; afterwards the
		// server has no user under that number, and the phone is signed out with cc2 cleared.
		click(c, R.id.btn_suicide);
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_textview_right));
		TestSupport.waitForHttp(5000);
		assertNull(StubServer.store().user("13800000051"));
		assertEquals("", user());
		assertEquals("", PreferenceUtils.get(RuntimeEnvironment.getApplication(), "cc2", ""));
	}

	@Test
	public void followAUserFromTheirPageAndSeeTheFan() {
		register("13800000052", "secret1", "");
		logout();
		// Registering a second number after logout leaves 13800000053 signed in, so it is the one
		// that follows 13800000052.
		register("13800000053", "secret1", "");
		UserPageActivity p = open(UserPageActivity.class, "user_code", "13800000052");
		click(p, R.id.btn_attention);
		assertTrue(StubServer.store().user("13800000053").following.contains("13800000052"));
		// The fan count on the followed user's page reads 1 as soon as the follow request has
		// answered.
		assertEquals("1", ((android.widget.TextView) p.findViewById(R.id.fun_num)).getText().toString());
	}

	@Test
	public void aTabChosenBeforeTheUserPageLoadsStays() {
		register("13800000055", "secret1", "");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("user_code", "13800000055");
		UserPageActivity p;
		// The page is built and tab 2 is tapped while this thread holds the store's monitor, so
		// the tap comes before the page's info arrives; the pager must still show tab 2
		// afterwards.
		synchronized (StubServer.store()) { // a slow network: the page's info comes after the tap
			p = Robolectric.buildActivity(UserPageActivity.class, i).setup().get();
			TestSupport.click(p.mTabButtons[2]);
			TestSupport.passTime(500);
		}
		TestSupport.waitForHttp(5000);
		assertEquals(2, p.mViewPager.getCurrentItem());
	}

	@Test
	public void sharingEarnsTheShareCoinOncePerDay() {
		register("13800000054", "secret1", "");
		int before = StubServer.store().balance("13800000054");
		SettingsActivity s = open(SettingsActivity.class);
		// what each channel of the share dialogs does after sharing; the server caps it per day
		for (int i = 0; i < 2; i++) {
			// Two claims leave the balance only 20 higher: the per-day cap lets one reward
			// through.
			SNSSimpleDialogFragment.cc_takeCoin(s);
			TestSupport.waitForHttp(5000);
		}
		assertEquals(before + 20, StubServer.store().balance("13800000054"));
	}
}
