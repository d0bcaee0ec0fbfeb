/*
 * Provides a login screen on top of LoginActivity40_V2. It binds the username and password fields
 * and wires the login button, plus the Sina, WeChat and QQ buttons when the layout contains them.
 * Credentials from the intent prefill the fields in parseExtras. If auto-login is requested and
 * both values are present, login starts at once; otherwise the username field gets focus. Unless
 * mForgetPin is set, the action bar's navigation button becomes a green "register" button. A
 * result with request code 33 and RESULT_OK closes this screen and passes OK on to its caller.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;

import app.common.helper.ClickNavigator;
import app.request.RequestCodes;

@ContentView(id = R.layout.activity_login_40_v2)
@URLRegister(url = "cchong://account/login/v2/")
public class CChongLoginActivity40_V2 extends LoginActivity40_V2 {

	@ViewBinding(id = R.id.login_edittext_username)
	protected EditText mUsernameEdit;

	@ViewBinding(id = R.id.login_edittext_password)
	protected EditText mPasswordEdit;

	@ViewBinding(id = R.id.login_button_login)
	protected TextView mLoginButton;

	@ViewBinding(id = R.id.login_scrollview_bottom)
	protected ScrollView mScrollView;

	/**
	 * One listener instance serves both edit fields.
	 */
	private View.OnFocusChangeListener mOnFocusChangedListener = new FocusChangeListener(this);

	/**
	 * Extras k2 and k3 prefill the fields. When k4 is true and both are non-empty,
	 * onContinueCreate calls login with them straight away.
	 */
	@IntentArgs(key = "k2")
	protected String mDefUsername;
	@IntentArgs(key = "k3")
	protected String mDefPassword;
	@IntentArgs(key = "k4")
	protected boolean mAutoLogin;

	/**
	 * When true, the action bar's navigation button is not turned into a register button.
	 */
	@IntentArgs(key = "j8")
	protected boolean mForgetPin = false;

	@ClickResponder(idStr = "login_textview_findpass")
	protected void gotoForgetPass(View button) {
		NV.startActivity(this, FindPasswordActivity.class);
	}

	protected void gotoLoginByCChong() {
		// Sends the current field text through the inherited login, with the same first and last
		// arguments used for auto-login.
		login(0, mUsernameEdit.getText().toString(), mPasswordEdit.getText().toString(), 1);
	}

	protected void gotoRegister() {
		// REQCODE_REGISTER is matched in onActivityResult. The typed username and password prefill
		// the registration screen under k2 and k3.
		NV.startActivityForResult(this, RequestCodes.REQCODE_REGISTER, RegisterSelectionActivity.class, "k2", mUsernameEdit.getText().toString(), "k3", mPasswordEdit.getText().toString());
	}

	@Override
	public void onActivityResult(int req, int res, Intent data) {
		// Only request code 33 with RESULT_OK ends this screen with RESULT_OK. Every other result,
		// including a cancelled one, goes to the superclass.
		if (req == 33 && res == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else
			super.onActivityResult(req, res, data);
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		mUsernameEdit.setOnFocusChangeListener(mOnFocusChangedListener);
		mPasswordEdit.setOnFocusChangeListener(mOnFocusChangedListener);

		mLoginButton.setOnClickListener(new LoginClickListener(this));

		// The forget_pass view opens FindPasswordActivity through ClickNavigator, separately from
		// the login_textview_findpass responder, which opens the same screen.
		ClickNavigator.bindClick(this, R.id.forget_pass, FindPasswordActivity.class);

		View sinaloginbutton = findViewById(R.id.login_button_sina_login);
		// Each third-party login button is optional in the layout, so a listener is attached only
		// when findViewById finds it.
		if (sinaloginbutton != null) {
			sinaloginbutton.setOnClickListener(new SinaLoginClickListener(this));
		}
		// weixin
		View weixinlginbutton = findViewById(R.id.login_button_wechat_login);
		if (weixinlginbutton != null) {
			weixinlginbutton.setOnClickListener(new WechatLoginClickListener(this));
		}
		// qq
		View qqlginbutton = findViewById(R.id.login_button_qq_login);
		if (qqlginbutton != null) {
			qqlginbutton.setOnClickListener(new QqLoginClickListener(this));
		}

		// Auto-login needs the k4 flag and both a non-empty username and a non-empty password. If
		// either value is missing, the user must type it.
		if (mAutoLogin && !TextUtils.isEmpty(mDefUsername) && !TextUtils.isEmpty(mDefPassword)) {
			login(0, mDefUsername, mDefPassword, 1);
		} else {
			// The field is made focusable before requestFocus so the request can succeed.
			mUsernameEdit.setFocusable(true);
			mUsernameEdit.setFocusableInTouchMode(true);
			mUsernameEdit.requestFocus();
		}

		if (!mForgetPin) {
			// 快速注册
			Button button = this.getCCSupportActionBar().getNaviButton();
			button.setText(getString(R.string.register));
			button.setOnClickListener(new RegisterNaviClickListener(this));
			// Clearing the background makes the navigation button show only its green text.
			button.setBackgroundDrawable(null);
			button.setTextAppearance(this, R.style.TextAppearance_Larger_Gray);
			button.setTextColor(this.getResources().getColor(R.color.text_green));
			button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void parseExtras() {
		super.parseExtras();

		// Empty or missing extras leave whatever text the fields already hold.
		if (!TextUtils.isEmpty(mDefUsername)) {
			mUsernameEdit.setText(mDefUsername);
		}
		if (!TextUtils.isEmpty(mDefPassword)) {
			mPasswordEdit.setText(mDefPassword);
		}
	}
}
