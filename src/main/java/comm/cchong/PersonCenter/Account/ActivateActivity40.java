/*
 * Runs a verification-code screen for the phone number passed in the intent. mType selects one of
 * two flows: 1 uses the VIP phone-binding endpoints, and any other value uses account activation.
 * On creation, type 0 requests a code at once, while other types only start the countdown. The
 * resend button is hidden while the countdown shows. Countdown ticks are posted as
 * CountDownRunnable objects on one lazily created ContextHandler. Submitting posts the typed code
 * and hands the ActivateResponse to DataListAdapter, and tapping resend asks in a dialog whether
 * to switch to SMS registration instead.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

import app.common.helper.FileLogger;
import app.handler.ContextHandler;
import app.network.request.GenericRequest;

@ContentView(id = R.layout.activity_activate)
@URLRegister(url = "cchong://account/activate/")
public class ActivateActivity40 extends CCSupportNetworkActivity {
	/**
	 * Extra z1 is sent as the phone or username value. Extra z4 picks the flow: 1 selects the VIP
	 * endpoints and the verify_code key, and anything else selects the activation endpoints and
	 * activation_num.
	 */
	@IntentArgs(key = "z1")
	protected String mPhone;
	/**
	 * Starts at 0. Only 0 makes onContinueCreate send a code immediately.
	 */
	@IntentArgs(key = "z4")
	protected int mType = 0;

	@ViewBinding(id = R.id.activate_button_resend)
	protected View mResendButton;
	@ViewBinding(id = R.id.activate_button_submit, click = "onSubmitCode")
	protected View mSubmit;
	@ViewBinding(id = R.id.activate_textedit_code)
	protected EditText mCodeEdit;
	@ViewBinding(id = R.id.activate_button_countdown)
	protected TextView mCountDownView;

	public static final int RESULT_SMS_REG = 2;

	/**
	 * Length of the countdown in seconds. showCountDown resets mCountSecs to this value every time
	 * it runs.
	 */
	private static final int MAX_COUNTDOWN = 60;
	int mCountSecs;

	/**
	 * Tag of the please-wait dialog shown while the code is being submitted.
	 */
	static final String DIALOG_SUBMIT = "s";

	private ContextHandler mHandler = null;

	/**
	 * Schedules a CountDownRunnable 1000 ms later on the handler from getSafeHandler, so every
	 * tick goes through the same handler instance.
	 */
	final void countDown() {
		getSafeHandler().postDelayed(new CountDownRunnable(this), 1000);
	}

	/**
	 * Waits 200 ms before running VipAcquireRunnable, using a new ContextHandler rather than the
	 * countdown handler.
	 */
	protected void aquireVip() {
		ContextHandler handler = new ContextHandler(this);
		handler.postDelayed((new VipAcquireRunnable(this)), 200);
	}

	/**
	 * The array alternates keys and values. For example, type 1 gives {phone, mPhone, verify_code,
	 * typed code}, and type 0 gives {username, mPhone, activation_num, typed code}.
	 */
	protected String[] getActivateCodeRequestParams() {
		return mType == 1 ? new String[] { "phone", mPhone, "verify_code", mCodeEdit.getText().toString() }
				: new String[] { "username", mPhone, "activation_num", mCodeEdit.getText().toString() };
	}

	protected String getActivateCodeRequestURL() {
		return mType == 1 ? "/api/vip/confirm_verify_code/" : "/api/accounts/activate/";
	}

	protected String getRequireActivateCodeRequestURL() {
		return mType == 1 ? "/api/vip/bind_phone/" : "/api/accounts/send_activate_code/";
	}

	/**
	 * Creates the handler on first use and returns the same one afterwards.
	 */
	protected ContextHandler getSafeHandler() {
		if (mHandler == null) {
			mHandler = new ContextHandler(this);
		}

		return mHandler;
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(R.string.activate_title);

		if (mType == 0) {
			onResendCode(null);
		} else {
			showCountDown();
		}
	}

	@ClickResponder(idStr = "activate_button_resend")
	protected void onResendCode(View view) {
		// A null view marks an internal call, which sends the code, restarts the countdown and
		// logs an event. A real tap instead opens a dialog offering SMS registration or a resend,
		// and SmsRegButtonListener handles the choice.
		if (view == null) {
			sendCode();
			showCountDown();
			FileLogger.logFlurry("ResendVerifyCode");
		} else {
			showDialog(new AlertDialogFragment().setTitle("未收到验证码").setMessage("如果您还没有收到验证码，是否尝试短信快捷注册").setButtons("短信注册", "重发验证码")
					.setOnButtonClickListener(new SmsRegButtonListener(this)), "");
		}
	}

	protected void onSubmitCode(View v) {
		// An empty code stops here with a toast, before any dialog or request. Otherwise the
		// submit button is disabled so repeated taps cannot start a second request while this one
		// runs.
		if (mCodeEdit.getText().toString().length() == 0) {
			this.showToast(R.string.activate_empty_code);
			return;
		}
		showDialog(R.string.please_wait, DIALOG_SUBMIT);
		mSubmit.setEnabled(false);

		GenericRequest req = new GenericRequest(this.getActivateCodeRequestURL(), ActivateResponse.class, getActivateCodeRequestParams(), G7HttpMethod.POST,
				new DataListAdapter(this));
		req.sendOperation(this.getScheduler());
	}

	protected void sendCode() {
		// Both flows send only the number, under the key phone. Only the URL changes with mType.
		GenericRequest req = new GenericRequest(this.getRequireActivateCodeRequestURL(), ActivateResponse.class, new String[] { "phone", mPhone }, G7HttpMethod.POST, new SendCodeCallback(
				this));
		req.sendOperation(this.getScheduler());
	}

	protected void showCountDown() {
		mResendButton.setVisibility(View.GONE);
		mCountDownView.setVisibility(View.VISIBLE);

		// For example, the text starts at "60秒", and countDown schedules the first tick one second
		// later.
		mCountSecs = MAX_COUNTDOWN;

		mCountDownView.setText(String.format("%d秒", mCountSecs));

		countDown();
	}
}
