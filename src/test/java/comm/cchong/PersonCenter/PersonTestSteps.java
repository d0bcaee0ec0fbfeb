/*
 * Drives the person-centre flows through real screens under Robolectric so the tests can share
 * them. open builds and shows an activity, type and click act on its views, and register and login
 * chain these into full sign-up and sign-in. Every open and click then waits for pending HTTP, so
 * the stub server has answered before the caller asserts. logout resets the signed-in state
 * directly rather than through a screen.
 */
package comm.cchong.PersonCenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.RegisterActivity40;
import stubserver.StubServer;

import app.net.UserInfo;

/**
 * The person-centre steps the tests share, done through the screens as a user would.
 */
public class PersonTestSteps {

	/**
	 * Extras come as key, value pairs: an Integer goes in as an int extra and any other value as
	 * its String.valueOf, so open(X, "z0", 2) puts int 2 under "z0". A trailing key with no value
	 * is skipped by the i + 1 bound.
	 */
	public static <T extends Activity> T open(Class<T> cls, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) v);
			} else {
				intent.putExtra((String) extras[i], String.valueOf(v));
			}
		}
		// setup() takes the activity through create, start and resume before the wait for its
		// first requests.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		TestSupport.waitForHttp(5000);
		return c.get();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		TestSupport.click(a.findViewById(id));
		TestSupport.waitForHttp(5000);
	}

	/** Registers a mobile number with the code the stand-in server texted; returns the screen. */
	public static RegisterActivity40 register(String mobile, String password, String inviteCode) {
		RegisterActivity40 a = open(RegisterActivity40.class);
		type(a, R.id.register_edittext_username, mobile);
		// The code is requested first so the stub server has one for this number when smsCode
		// reads it.
		click(a, R.id.btn_get_vcode);
		type(a, R.id.register_edittext_checkcode, StubServer.smsCode(mobile));
		type(a, R.id.register_edittext_password, password);
		type(a, R.id.register_edittext_invite_code, inviteCode);
		((CheckBox) a.findViewById(R.id.register_checkbox_terms)).setChecked(true);
		click(a, R.id.register_button_reg);
		return a;
	}

	public static CChongLoginActivity40 login(String mobile, String password) {
		CChongLoginActivity40 a = open(CChongLoginActivity40.class);
		type(a, R.id.login_edittext_username, mobile);
		type(a, R.id.login_edittext_password, password);
		((CheckBox) a.findViewById(R.id.register_checkbox_terms)).setChecked(true);
		click(a, R.id.login_button_login);
		return a;
	}

	/** What the settings screen's log-out button does. */
	public static void logout() {
		// Replaces the current user with a blank UserInfo and clears the cc1 and cc2 preferences,
		// so each test can start signed out.
		BloodApp.getInstance().setCCUser(new UserInfo());
		PreferenceUtils.set(RuntimeEnvironment.getApplication(), "cc1", "");
		PreferenceUtils.set(RuntimeEnvironment.getApplication(), "cc2", "");
	}

	public static String user() {
		return BloodApp.getInstance().getCCUser().Username;
	}
}
