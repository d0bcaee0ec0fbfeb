/*
 * Runs the phone-number login screen and also wires optional Sina, WeChat and QQ buttons to
 * sign-in flows inherited from the parent class. Intent extras can prefill the fields, set the
 * title or trigger an automatic login. The login button and each social button first require the
 * terms checkbox to be ticked. The login button then validates the input, shows a progress dialog
 * tagged "login" and calls LoginMe. LoginMe sends the request through the scheduler, and its
 * success callback installs the returned user, stores the credentials and closes the screen.
 * onResume also closes the screen whenever the app already has a signed-in user.
 */
package comm.cchong.PersonCenter.Account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.ToastErrorListener;
import app.media.upload.ServerConfig;
import app.media.upload.BaseApiRequest;
import app.common.helper.ValidationUtils;
import app.common.helper.VendorChecker;
import app.common.helper.ClickNavigator;
import app.coin.task.LoginRequest;
import app.coin.task.LoginResult;
import app.account3.PushRegIdSync;
import app.net.UserInfo;

@URLRegister(url = "cchong://account/login/")
@ContentView(id = R.layout.activity_login_40)
public class CChongLoginActivity40 extends LoginActivity40_V2 {
	@ViewBinding(id = R.id.login_edittext_username)
	public EditText mUsernameEdit;

	@ViewBinding(id = R.id.login_edittext_password)
	public EditText mPasswordEdit;

	@ViewBinding(id = R.id.login_scrollview_bottom)
	public ScrollView mScrollView;

	@ViewBinding(id = R.id.login_button_login)
	public TextView mLoginButton;

	/**
	 * The login button and the Sina, WeChat and QQ buttons do nothing but showTermGuide while this
	 * box is unticked. btn_agree ticks it, and the end of onContinueCreate can force it back to
	 * unticked.
	 */
	@ViewBinding(id = R.id.register_checkbox_terms)
	public CheckBox mCheckbox;

	@ViewBinding(id = R.id.img_top)
	public ImageView img_top;

	@ViewBinding(id = R.id.btn_agree)
	public View btn_agree;

	@ViewBinding(id = R.id.ly_terms)
	public View ly_terms;

	/**
	 * Prefilled into the username field by parseExtras and used, together with mDefPassword, by
	 * the automatic login in onContinueCreate.
	 */
	@IntentArgs(key = "k2")
	public String mDefUsername;

	@IntentArgs(key = "k3")
	public String mDefPassword;

	@IntentArgs(key = "k4")
	public String mDefTitle = "";

	/**
	 * Automatic login runs only when this is true and both mDefUsername and mDefPassword are
	 * non-empty. Otherwise the username field takes focus.
	 */
	@IntentArgs(key = "k4")
	public boolean mAutoLogin;

	/**
	 * When true, the "register" button is not added to the action bar. The in-layout register
	 * button is still wired.
	 */
	@IntentArgs(key = "j8")
	public boolean mForgetPin = false;

	@ViewBinding(id = R.id.more_login_layout)
	public LinearLayout mMoreLoginLayout;

	/**
	 * These hold trimmed copies of the fields, captured on each login click. LoginMe sends them,
	 * and its success callback persists mPassword, so they must be set before LoginMe runs.
	 */
	public String mUserName;
	public String mPassword;

	/**
	 * Shared by both edit fields. When a field gains focus, the scroll view scrolls so that the
	 * field's top offset within its parent becomes the scroll position.
	 */
	public View.OnFocusChangeListener mOnFocusChangedListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				int top = v.getTop();
				mScrollView.smoothScrollTo(0, top);
			}
		}
	};

	/**
	 * Toasts the terms error, then pulses the terms row to 110% for 500 ms and back to 100% for
	 * another 500 ms.
	 */
	private void showTermGuide() {
		showToast(R.string.register_terms_err);
		ly_terms.animate().scaleX(1.1f).scaleY(1.1f).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				ly_terms.animate().scaleX(1).scaleY(1).setDuration(500).start();
			}
		}).start();
	}

	/**
	 * Only the success callback is overridden, so other outcomes follow ToastErrorListener's
	 * inherited behaviour. The callback accepts the login only when status equals "success" and
	 * res is non-null. On any other reply, or on an exception while handling it, it toasts the
	 * message and dismisses the "login" dialog.
	 */
	public void LoginMe() {
		try {
			ToastErrorListener l = new ToastErrorListener(getApplicationContext()) {

				@Override
				public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
					try {
						LoginResult rr = (LoginResult) result.getData();
						if ("success".equals(rr.status) && rr.res != null) {
							UserInfo newUser = rr.res;
							// The returned user is given the password taken from the input before
							// it becomes the app-wide current user.
							newUser.setPassword(mPassword);
							BloodApp.getInstance().setCCUser(newUser);
							// The username, password, Fix and FixTime are saved under keys cc1 to
							// cc4. CuicideConfirmActivity later reads cc2 as the password and
							// clears all four keys.
							PreferenceUtils.set(getApplication(), "cc1", newUser.Username);
							PreferenceUtils.set(getApplication(), "cc2", mPassword);
							PreferenceUtils.set(getApplication(), "cc3", newUser.Fix);
							PreferenceUtils.set(getApplication(), "cc4", newUser.FixTime);
							PushRegIdSync.trySyncMiRegID(getApplicationContext());
							finish();
						} else {
							Toast.makeText(CChongLoginActivity40.this, rr.msg, Toast.LENGTH_LONG).show();
							dismissDialog("login");
						}
					} catch (Exception e) {
						e.printStackTrace();
						dismissDialog("login");
						Toast.makeText(CChongLoginActivity40.this, e.toString(), Toast.LENGTH_LONG).show();
					}
				}
			};

			LoginRequest lr = new LoginRequest(mUserName, mPassword, l);
			// The request is only queued here. The result arrives later through the listener
			// above, and the outer catch only logs failures raised while the request is built or
			// queued.
			getScheduler().sendOperation(lr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@ClickResponder(idStr = "login_textview_findpass")
	public void gotoForgetPass(View v) {
		NV.startActivity(this, FindPasswordActivity.class);
	}

	/**
	 * Passes the raw, untrimmed field text straight to the inherited login, with no terms-checkbox
	 * check and none of the validation done by the login button.
	 */
	public void gotoLoginByCchong() {
		login(0, mUsernameEdit.getText().toString(), mPasswordEdit.getText().toString(), 1);
	}

	public void gotoRegister() {
		// The current field contents are forwarded under k2 and k3, the same keys this screen
		// reads its own defaults from.
		NV.startActivity(CChongLoginActivity40.this, RegisterActivity40.class, "k2", mUsernameEdit.getText().toString(), "k3", mPasswordEdit.getText().toString());
	}

	@ClickResponder(idStr = "register_textview_privacy")
	public void onClickPrivacy(View v) {
		NV.startActivity(this, CommonWebViewActivity40.class, "z5", "http://www.app-host.example/privacy.html", "z666", false, "z6", "隐私政策");
	}

	@ClickResponder(idStr = "register_textview_terms")
	public void onClickTerms(View v) {
		String page;
		// Picks the statement page by language and appends it to the online host. In Chinese the
		// URL becomes onlineHost() + "/statement.htm".
		if (BloodApp.getInstance().isLanguageCN()) {
			page = "/statement.htm";
		} else {
			page = "/statement_en.htm";
		}
		NV.startActivity(
				CChongLoginActivity40.this, CommonWebViewActivity40.class,
				"z5", ServerConfig.getInstance(getApplicationContext()).onlineHost() + page,
				"z666", false,
				"z6", getString(R.string.declaration));

	}

	@Override
	public void parseExtras() {
		super.parseExtras();
		// Only non-empty extras overwrite the fields and the title, so an empty extra leaves the
		// layout defaults in place.
		if (!TextUtils.isEmpty(mDefUsername)) {
			mUsernameEdit.setText(mDefUsername);
		}

		if (!TextUtils.isEmpty(mDefPassword)) {
			mPasswordEdit.setText(mDefPassword);
		}

		if (!TextUtils.isEmpty(mDefTitle)) {
			getCCSupportActionBar().setTitle(mDefTitle);
			setTitle(mDefTitle);
		}
	}

	@Override
	public boolean checkPrerequisite() {
		return super.checkPrerequisite();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Once a current user has a non-empty username, the screen finishes 100 ms after resuming.
		// This also covers returning from an external sign-in flow.
		if(!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 100);
		}
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(getString(R.string.login));

		mUsernameEdit.setOnFocusChangeListener(mOnFocusChangedListener);
		mPasswordEdit.setOnFocusChangeListener(mOnFocusChangedListener);

		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckbox.setChecked(true);
			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs in a fixed order: terms ticked, username non-empty, username
				// passes the mobile check, then password non-empty. Each failure shows one toast
				// and stops there.
				if (!mCheckbox.isChecked()) {
					showTermGuide();
					return;
				}
				mUserName = mUsernameEdit.getText().toString().trim();
				mPassword = mPasswordEdit.getText().toString().trim();
				if (TextUtils.isEmpty(mUserName)) {
					showToast(R.string.login_username_hint);
				} else if (!ValidationUtils.checkMobile(mUsernameEdit.getText().toString().trim())) {
					showToast(R.string.register_username_err);
				} else if (TextUtils.isEmpty(mPassword)) {
					showToast(R.string.login_password_hint);
				} else {
					// Any existing "login" dialog is removed first, so a repeated tap replaces the
					// progress dialog instead of stacking a second one.
					dismissDialog("login");
					showDialog(R.string.loggingin_hint, "login");
					LoginMe();
				}
			}
		});

		ClickNavigator.bindClick(this, R.id.forget_pass, FindPasswordActivity.class);

		// Each social button is optional in the layout, so it is wired only when findViewById
		// finds it.
		View sinaloginView = findViewById(R.id.login_button_sina_login);

		if (sinaloginView != null) {
			sinaloginView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!mCheckbox.isChecked()) {
						showTermGuide();
						return;
					}
					gotoLoginBySina();
				}
			});
		}

		View wechatView = findViewById(R.id.login_button_wechat_login);
		if (wechatView != null) {
			wechatView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!mCheckbox.isChecked()) {
						showTermGuide();
						return;
					}
					gotoLoginByWeChat(CChongLoginActivity40.this);
				}
			});
		}

		View tencentView = findViewById(R.id.login_button_qq_login);

		if (tencentView != null) {
			tencentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!mCheckbox.isChecked()) {
						showTermGuide();
						return;
					}
					gotoLoginByTencent();
				}
			});
		}

		View moreloginView = findViewById(R.id.login_button_show_more_login);

		if (moreloginView != null) {
			moreloginView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Toggles the extra login panel. When the panel is shown, the scroll by its
					// dimension height is posted so that it runs after the scroll view has
					// processed the visibility change.
					if (mMoreLoginLayout.getVisibility() == View.VISIBLE) {
						mMoreLoginLayout.setVisibility(View.GONE);
					} else {
						mMoreLoginLayout.setVisibility(View.VISIBLE);
						final int moreLoginHeight = (int) getResources().getDimension(R.dimen.more_login_height);
						mScrollView.post(new Runnable() {
							@Override
							public void run() {
								mScrollView.smoothScrollBy(0, moreLoginHeight);
							}
						});
					}

				}
			});
		}

		// Auto-login calls the inherited login directly and skips the terms check and the field
		// validation.
		if (mAutoLogin && !TextUtils.isEmpty(mDefUsername) && !TextUtils.isEmpty(mDefPassword)) {
			login(0, mDefUsername, mDefPassword, 1);
		} else {
			mUsernameEdit.setFocusable(true);
			mUsernameEdit.setFocusableInTouchMode(true);
			mUsernameEdit.requestFocus();
		}

		if (!mForgetPin) {
			getCCSupportActionBar().setNaviBtn(getString(R.string.register), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Finishes this screen before opening registration, so backing out of
					// registration does not return here.
					finish();
					gotoRegister();
				}
			});
		}

		// Unlike the social buttons, this view is not null-checked, so the layout must contain
		// btn_goto_register_2.
		findViewById(R.id.btn_goto_register_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				gotoRegister();
			}
		});

		int screen_width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		if (img_top != null) {
			ViewGroup.LayoutParams para = img_top.getLayoutParams();
			para.width = screen_width;
			// The banner is sized full width, with a height of width * 360 / 750 in integer
			// arithmetic. For example, a 1080-pixel width gives 388800 / 750 = 518 pixels.
			para.height = screen_width * 180 * 2 / 750;
			img_top.setLayoutParams(para);
		}

		// Under these two conditions the terms box starts unticked, so the user must tick it
		// before logging in.
		if (VendorChecker.isVendorHuawei(this) || BloodApp.getInstance().isKeyVersionChecking()) {
			mCheckbox.setChecked(false);
		}
	}
}
