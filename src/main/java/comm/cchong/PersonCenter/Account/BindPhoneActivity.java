/*
 * Screen that links the current account to a phone number and password. Submit checks both fields,
 * shows a loading dialog and disables the button, then POSTs a "userBind" action with the cached
 * user's name and type. On success the returned user replaces the cached one, its credentials go
 * into preferences, and the activity finishes with RESULT_OK. Skip, and a RESULT_OK from the
 * ACTIVATE_REQ request, also finish with RESULT_OK.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.BaseApiRequest;
import app.network.request.GenericRequest;
import app.common.helper.ValidationUtils;
import app.account3.PushRegIdSync;
import app.net.UserInfo;

@ContentView(id = R.layout.activity_bind_phone)
@URLRegister(url = "cchong://register/bindphone/")
public class BindPhoneActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.bindphone_button_submit)
	public View mSubmit;
	@ViewBinding(id = R.id.bindphone_textedit_phone)
	public EditText mPhoneEdit;

	@ViewBinding(id = R.id.login_edittext_password)
	public EditText mPasswordEdit;

	/**
	 * Defaults to true, so the skip button shows unless the caller passes false under "hw28".
	 */
	@IntentArgs(key = "hw28")
	public boolean mShowSkip = true;

	@ViewBinding(id = R.id.bindphone_button_skip)
	public View mSkipButton;

	public static final int ACTIVATE_REQ = 68;

	/**
	 * Maps the server's JSON: "status", the user under "res", and a message under "msg".
	 */
	public static class BindResponse extends JSONableObject
	{
		@JSONDict(key = "status")
		public String mStatus;

		@JSONDict(key = "res")
		public UserInfo mUsr;

		@JSONDict(key = "msg")
		public String mMsg;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from a child opened with ACTIVATE_REQ is passed up as OK and closes this
		// screen.
		if (requestCode == ACTIVATE_REQ && resultCode == RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		if (mShowSkip) {
			mSkipButton.setVisibility(View.VISIBLE);
		} else {
			mSkipButton.setVisibility(View.GONE);
		}
	}

	@ClickResponder(idStr = "bindphone_button_submit")
	public void onSubmitPhone(View v) {
		final String phone = mPhoneEdit.getText().toString();
		final String password = mPasswordEdit.getText().toString();
		if (!ValidationUtils.isUsernameValid(phone)) {
			showToast(R.string.register_username_err);
			return;
		}
		if (!ValidationUtils.isPasswordValid(password)) {
			showToast(R.string.register_password_err);
			return;
		}

		// The dialog is tagged "loading" so the callbacks can dismiss it by that tag; disabling
		// submit blocks a second request while one is pending.
		showDialog(R.string.loading, "loading");
		mSubmit.setEnabled(false);

		Class<BindResponse> cls = BindResponse.class;
		UserInfo usr = BloodApp.getInstance().getCCUser();
		final String url = "https://www.health-api.example/api/do_v2.php";
		// Key/value pairs alternate: each even index is a field name and the next entry is its
		// value.
		String[] kvs = new String[] {
				"Action",				"userBind",
				"third_username",		usr.Username,
				"third_usertype",		usr.Type,
				"mobile",				phone,
				"password",				password
		};

		GenericRequest up = new GenericRequest(url, cls, kvs, G7HttpMethod.POST, new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				mSubmit.setEnabled(true);
				// A missing result or missing data is handled as a network failure, which also
				// dismisses the dialog and re-enables submit.
				if (result == null || result.getData() == null) {
					operationExecutedFailed(request, null);
					return;
				}

				dismissDialog("loading");

				BindResponse loginRes = (BindResponse) result.getData();

				// Only "success" with a user counts as bound; "failed" shows the server's message;
				// any other status gets the generic error.
				if (loginRes.mStatus.equals("success") && loginRes.mUsr != null) {
					showToast(getString(R.string.bindphone_bind_succ));

					UserInfo u = loginRes.mUsr;
					// The typed password is set on the returned user before it replaces the cached
					// user and is saved.
					u.setPassword(password);
					BloodApp.getInstance().setCCUser(u);

					PushRegIdSync.trySyncMiRegID(getApplicationContext());

					// Preference keys cc1 to cc4 store the username, password, Fix and FixTime of
					// the returned user.
					PreferenceUtils.set(BindPhoneActivity.this.getApplication(), "cc1", u.Username);
					PreferenceUtils.set(BindPhoneActivity.this.getApplication(), "cc2", password);
					PreferenceUtils.set(BindPhoneActivity.this.getApplication(), "cc3", u.Fix);
					PreferenceUtils.set(BindPhoneActivity.this.getApplication(), "cc4", u.FixTime);

					setResult(Activity.RESULT_OK);
					finish();

				} else if (loginRes.mStatus.equals("failed")) {
					// The dialog was already dismissed and submit re-enabled above, so only the
					// message is left to show.
					showToast(loginRes.mMsg);
				} else {
					operationExecutedFailed(request, null);
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				mSubmit.setEnabled(true);
				dismissDialog("loading");
				showToast(R.string.default_network_error);
			}
		});

		up.sendOperation(getScheduler());
	}

	@ClickResponder(idStr = "bindphone_button_skip")
	public void skip(View v) {
		// Skipping returns the same RESULT_OK as a successful bind, so the caller cannot tell the
		// two apart.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
