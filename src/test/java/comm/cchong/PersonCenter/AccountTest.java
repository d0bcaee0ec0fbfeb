/*
 * Drives the account screens end to end under Robolectric: registration with an SMS code, login,
 * and password change. Each test checks the activity's finishing state, the signed-in user name,
 * the latest toast and what StubServer recorded. Every test starts from a running server and a
 * logged-out app. Shared steps such as register, login, logout, open, type, click and user come
 * from PersonTestSteps. A finishing activity counts as success and one left open as refusal, so
 * the assertions rely on the screens finishing only after the server accepts a request.
 */
package comm.cchong.PersonCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.ModifyPasswordActivity;
import comm.cchong.PersonCenter.Account.RegisterActivity40;
import stubserver.StubServer;

import static comm.cchong.PersonCenter.PersonTestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class AccountTest {

	@Before
	public void setUp() {
		// Starting the server and then logging out gives each test a running StubServer and no
		// signed-in user, whatever the previous test left behind.
		TestSupport.startServer();
		logout();
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		// Registration alone signs the number in: the screen finishes and user() already returns
		// the number before any login.
		RegisterActivity40 reg = register("13800000001", "secret1", "");
		assertTrue(reg.isFinishing());
		assertEquals("13800000001", user());

		logout();
		CChongLoginActivity40 a = login("13800000001", "secret1");
		assertTrue(a.isFinishing());
		assertEquals("13800000001", user());
		// A successful login also stores the number under preference key "cc1" and the password
		// under "cc2", and these checks pin both keys.
		assertEquals("13800000001", PreferenceUtils.get(RuntimeEnvironment.getApplication(), "cc1", ""));
		assertEquals("secret1", PreferenceUtils.get(RuntimeEnvironment.getApplication(), "cc2", ""));
	}

	@Test
	public void registerWithWrongCodeIsRefused() {
		RegisterActivity40 a = open(RegisterActivity40.class);
		type(a, R.id.register_edittext_username, "13800000002");
		click(a, R.id.btn_get_vcode);
		// StubServer.smsCode reads the code issued for this number after the get-code click, so
		// the typed code is chosen to differ from it: if the issued code is 111111 the test types
		// 222222, otherwise it types 111111.
		String code = StubServer.smsCode("13800000002");
		type(a, R.id.register_edittext_checkcode, code.equals("111111") ? "222222" : "111111");
		type(a, R.id.register_edittext_password, "secret1");
		click(a, R.id.register_button_reg);
		// A refused code leaves the screen open and no user signed in, and the server's error text
		// becomes the latest toast.
		assertFalse(a.isFinishing());
		assertEquals("", user());
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordIsRefusedWithItsMessage() {
		register("13800000003", "secret1", "");
		logout();
		// Logging in with a password other than the registered one must keep the screen open and
		// show the server's message as the toast.
		CChongLoginActivity40 a = login("13800000003", "secret2");
		assertFalse(a.isFinishing());
		assertEquals("", user());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginNeedsTermsAndAMobileNumber() {
		CChongLoginActivity40 a = open(CChongLoginActivity40.class);
		// "12345" is not a valid mobile number, but the first click is refused earlier because the
		// terms are unaccepted, so the two toasts show the check order: terms first, then number
		// format.
		type(a, R.id.login_edittext_username, "12345");
		type(a, R.id.login_edittext_password, "secret1");
		click(a, R.id.login_button_login);
		assertEquals(a.getString(R.string.register_terms_err), ShadowToast.getTextOfLatestToast());
		// btn_agree accepts the terms; it is clicked through TestSupport.click on the found view
		// rather than through the id-based helper.
		TestSupport.click(a.findViewById(R.id.btn_agree));
		click(a, R.id.login_button_login);
		assertEquals(a.getString(R.string.register_username_err), ShadowToast.getTextOfLatestToast());
		assertEquals("", user());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		register("13800000004", "secret1", "");
		ModifyPasswordActivity m = open(ModifyPasswordActivity.class);
		type(m, R.id.modifypassword_edittext_psw, "secret1");
		type(m, R.id.modifypassword_edittext_new_psw, "secret9");
		type(m, R.id.modifypassword_edittext_confirm_psw, "secret9");
		click(m, R.id.modifypassword_button_save);
		assertTrue(m.isFinishing());
		// The app's cached user takes the new password as soon as the save succeeds.
		assertEquals("secret9", BloodApp.getInstance().getCCUser().Password);

		logout();
		// After the change the old password is refused and the new one accepted, which shows the
		// server updated its record and not only the local cache.
		assertFalse(login("13800000004", "secret1").isFinishing());
		assertTrue(login("13800000004", "secret9").isFinishing());
		// Passes the registration, password-change and login endpoint names to TestSupport with
		// the text "secret", which begins every password sent in this test.
		TestSupport.assertSentOverHttpsWithout("secret", "userRegister_vcode", "userChangePassword", "userLogin");
	}

	@Test
	public void passwordWithAmpersandOrPlusIsSentWhole() {
		// "&" and "+" change meaning in form-encoded text, so each case first tries the form the
		// server would see if the character were lost (truncated at "&", or "+" read as a space)
		// and expects refusal, then logs in with the whole password and expects success.
		register("13800000006", "secret&1", "");
		assertEquals("13800000006", user());
		logout();
		assertFalse(login("13800000006", "secret").isFinishing());
		assertTrue(login("13800000006", "secret&1").isFinishing());

		logout();
		register("13800000007", "secret+1", "");
		logout();
		// "secret 1" is what "secret+1" becomes once a plus is decoded as a space, so refusing it
		// shows the plus reached the server intact.
		assertFalse(login("13800000007", "secret 1").isFinishing());
		assertTrue(login("13800000007", "secret+1").isFinishing());
	}

	@Test
	public void changePasswordChecksTheOldOneFirst() {
		register("13800000005", "secret1", "");
		ModifyPasswordActivity m = open(ModifyPasswordActivity.class);
		// With a wrong old password the save is refused, and the cached Password keeps the
		// registered value, so the new one is never applied locally.
		type(m, R.id.modifypassword_edittext_psw, "wrong11");
		type(m, R.id.modifypassword_edittext_new_psw, "secret9");
		type(m, R.id.modifypassword_edittext_confirm_psw, "secret9");
		click(m, R.id.modifypassword_button_save);
		assertFalse(m.isFinishing());
		assertEquals("secret1", BloodApp.getInstance().getCCUser().Password);
	}
}
