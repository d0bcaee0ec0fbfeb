package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.network.operations.RegCheckOperation;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Dialog.SmsRegDialogFragment;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.G7Annotation.Utils.StringUtils;

import app.common.helper.DeviceInfo;
import app.common.helper.FileLogger;
import app.common.helper.UsageInfoUploader;
import app.handler.ContextHandler;
import app.net.UserInfo;

/**
 * 快速注册页面
 * */
@ContentView(id = R.layout.activity_register_selection)
@URLRegister(url = "cchong://register/select/")
public class RegisterSelectionActivity extends LoginActivity40_V2 {
	/**
	 * When non-empty, the c000 extra overrides the main text, and an_from is ignored.
	 */
	@IntentArgs(key = "c000")
	private String mTitle;
	@ViewBinding(id = R.id.register_selection_textview_subtitle)
	private TextView mSubTitileView;
	/**
	 * If c001 is true, the secondary subtitle view is hidden.
	 */
	@IntentArgs(key = "c001")
	private boolean mHideSubtitle = false;
	private ContextHandler mHandler = null;

	/**
	 * A new intent triggers sendSms only when its c4 extra equals this value.
	 */
	public final static String ACTION_SMS_REG = "comm.cchong.Common.Activities.Account.RegisterSelectionActivity.ACTION_SMS_REG";

	/**
	 * While this is true, fetchCheckRegResult sends no further check requests.
	 */
	boolean mIsRegFinished;

	final static String DIALOG_TAG_SMSREG = "sms";

	public final static String KEY_SMS_REGISTER_RECEIVER_NUMBER = "smsnumber";

	final static int MAX_TRY = 3;

	/**
	 * Token of the last SMS, set in sendSms and reused by every check request.
	 */
	private String mRegToken;
	/**
	 * Reads the number stored under smsnumber, falling back to the sms_register_receiver string
	 * until updateSMSRegisterReceiverNumber saves one.
	 */
	public static String getSMSRegisterReceiverNumber(Context context) {
		String def = context.getString(R.string.sms_register_receiver);
		return PreferenceUtils.get(context, KEY_SMS_REGISTER_RECEIVER_NUMBER, def);
	}
	// 更新短信平台号码
	public static void updateSMSRegisterReceiverNumber(String number, Context context) {
		PreferenceUtils.set(context, KEY_SMS_REGISTER_RECEIVER_NUMBER, number);
	}

	@IntentArgs(key = "an_from")
	private String mFromSrc;

	/**
	 * Runs RegVipAcquireRunnable with the registered user's info after 200 ms, on a new handler
	 * rather than the check handler.
	 */
	protected void aquireVip(UserInfo info) {
		ContextHandler handler = new ContextHandler(this);
		handler.postDelayed((new RegVipAcquireRunnable(this, info)), 200);
	}

	@Override
	public boolean checkPrerequisite() {
		// The static check from RegisterSelectionActivity_V2 runs first. If it fails, the
		// superclass check is skipped and false is returned.
		if (!RegisterSelectionActivity_V2.preCheckPrerequisiteForActivity(this)) {
			return false;
		}
		return super.checkPrerequisite();
	}

	/**
	 * Repeats the waiting step: the waiting dialog shows again and another check is scheduled 5 s
	 * later.
	 */
	protected void continueWaiting() {
		startCheckRegResult();
	}

	/**
	 * 短信注册处理
	 * */
	protected void fetchCheckRegResult(final int tryCount) {
		// The receiver number is read again for each check, so a number saved after the SMS was
		// sent is used from the next check on.
		if (!mIsRegFinished) {
			getScheduler().sendOperation(new RegCheckOperation(mRegToken, getSMSRegisterReceiverNumber(this), new RegCheckCallback(this, tryCount)));
		}
	}

	protected ContextHandler getHandler() {
		if (mHandler == null) {
			mHandler = new ContextHandler(this);
		}

		return mHandler;
	}

	protected String getRegSmsContent(String token) {
		return "reg://" + token;
	}

	protected String getRegToken() {
		// Because the token hashes the device id, one device always produces the same token, no
		// matter how many times the SMS is sent.
		return StringUtils.md5(DeviceInfo.getInstance(getApplicationContext()).getDeviceId());
	}

	protected void gotoForgetPass() {
		NV.startActivity(this, FindPasswordActivity.class);
	}

	protected void gotoLogin(String username, String password, boolean automatically) {
		// This screen closes first, then CChongLoginActivity40 opens with k2 and k3 prefilled and
		// k4 set to true.
		finish();
		NV.startActivity(this, CChongLoginActivity40.class, "k2", username, "k3", password, "k4", true);
	}

	@Override
	public void onActivityResult(int req, int res, Intent data) {
		// Only request code 21 with RESULT_OK closes this screen with RESULT_OK. Other results go
		// to the superclass.
		if (req == 21 && res == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else
			super.onActivityResult(req, res, data);
	}

	@ClickResponder(idStr = "register_selection_button_login")
	protected void onClickLogin(View button) {
		finish();
		NV.startActivity(this, CChongLoginActivity40.class);

		UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_LoginDirectly");
	}

	@ClickResponder(idStr = "register_selection_button_normal")
	protected void onClickNormalRegister(View button) {
		finish();
		NV.startActivity(this, RegisterActivity40.class);

		UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_CellphoneReg");
	}

	@ClickResponder(idStr = "register_selection_button_sms")
	protected void onClickSmsRegister(View button) {

		// Preinstalled builds first show a dialog warning about SMS charges, and
		// SmsConfirmListener and SmsCancelListener handle the answer. The SMSReg usage event is
		// uploaded here only on the direct path.
		if (getResources().getBoolean(R.bool.is_preinstalled)) {
			new AlertDialog.Builder(this).setTitle("注册提示").setMessage("欢迎通过短信注册体检宝账户，短信注册会产生短信费用，短信费请咨询当地运营商，是否继续注册？")
					.setPositiveButton("确定", new SmsConfirmListener(this)).setNegativeButton("取消", new SmsCancelListener(this)).setCancelable(false).show();
		} else {
			sendSms();

			UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_SMSReg");
		}
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(R.string.register_selection_activity_title);

		TextView subtitle = (TextView) findViewById(R.id.register_selection_textview_main);
		// The main text is chosen in this order: c000, then an_from, then a default. For example,
		// an_from "StartAskActivity" shows problem_saved, while an unknown or empty source shows
		// reg_before_ask.
		if (!TextUtils.isEmpty(mTitle)) {
			subtitle.setText(mTitle);
		} else {
			if (!TextUtils.isEmpty(mFromSrc)) {
				if (mFromSrc.equals("SearchResultActivity") || mFromSrc.equals("DiseaseSearchResultActivity"))
					subtitle.setText(R.string.register_selection_problem_saved);
				else if (mFromSrc.equals("MediaCenterNewsDetailActivity") || mFromSrc.equals("MediaCenterNewsCommentActivity"))
					subtitle.setText(R.string.register_selection_modify_nick);
				else if (mFromSrc.equals("StartAskActivity"))
					subtitle.setText(R.string.register_selection_problem_saved);
				else if (mFromSrc.equals("ClinicDoctorHomeActivity") || mFromSrc.equals("DoctorPhoneAskPayActivity"))
					subtitle.setText(R.string.register_selection_login_before_ask);
				else
					subtitle.setText(R.string.register_selection_reg_before_ask);
			} else {
				subtitle.setText(R.string.register_selection_reg_before_ask);
			}
		}

		if (mHideSubtitle) {
			mSubTitileView.setVisibility(View.GONE);
		}

		// ONLY FOR SMS:
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			findViewById(R.id.register_selection_button_sms).setVisibility(View.GONE);
			findViewById(R.id.register_selection_textview_subtitle).setVisibility(View.GONE);
		}

		// SINA
		View sinaloginbutton = findViewById(R.id.login_button_sina_login);
		// Each third-party button is optional in the layout, so it is wired only when found, using
		// the registration-screen listeners.
		if (sinaloginbutton != null) {
			sinaloginbutton.setOnClickListener(new RegSinaLoginClickListener(this));
		}
		// weixin
		View weixinlginbutton = findViewById(R.id.login_button_wechat_login);
		if (weixinlginbutton != null) {
			weixinlginbutton.setOnClickListener(new RegWechatLoginClickListener(this));
		}
		// qq
		View qqlginbutton = findViewById(R.id.login_button_qq_login);
		if (qqlginbutton != null) {
			qqlginbutton.setOnClickListener(new RegQqLoginClickListener(this));
		}

		UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_arrival");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A null intent, a missing c4 extra or any other value is ignored. A matching intent sends
		// a new SMS and starts another wait.
		if (intent != null && ACTION_SMS_REG.equals(intent.getStringExtra("c4"))) {
			sendSms();
		}
	}

	protected void onSmsRegisterDuplicated() {
		UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_register_exists");
		AlertDialogFragment dialog = new AlertDialogFragment().setTitle(getString(R.string.register_selection_sms_duplicated))
				.setMessage(getString(R.string.register_selection_sms_duplicated_hint)).setButtons(getString(R.string.forget_pass), getString(R.string.register_selection_goto_login))
				.setCanCancel(false).setOnButtonClickListener(new SmsDuplicatedListener(this));

		showDialog(dialog, "");
	}

	protected void onSmsRegisterFail() {
		UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_register_failed");
		AlertDialogFragment dialog = new AlertDialogFragment().setTitle(getString(R.string.register_selection_sms_failed)).setMessage(getString(R.string.register_selection_sms_failed_hint))
				.setButtons(getString(R.string.register_selection_continue_waiting), getString(R.string.register_selection_goto_reg)).setCanCancel(false)
				.setOnButtonClickListener(new SmsFailListener(this));

		showDialog(dialog, "");
	}

	protected void onSmsRegisterOk(UserInfo info) {
		UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_register_success");
		AlertDialogFragment dialog = new AlertDialogFragment().setTitle(getString(R.string.register_selection_sms_ok)).setButtons(getString(R.string.go_on)).setCanCancel(false)
				.setOnButtonClickListener(new SmsOkListener(this, info));

		showDialog(dialog, "");
	}

	/**
	 * 发送一个短信
	 */
	protected void sendSms() {
		FileLogger.logFlurry("SMSRegister");
		String number = getSMSRegisterReceiverNumber(this);
		// The token is stored before sending so every later check asks about this message.
		mRegToken = getRegToken();

		SmsManager sm = SmsManager.getDefault();
		// No sent or delivery intents are passed, so this method learns nothing about the SMS
		// itself. Success is known only from the later check requests.
		sm.sendTextMessage(number, null, getRegSmsContent(mRegToken), null, null);

		startCheckRegResult();
	}

	protected void startCheckRegResult() {
		// The waiting dialog goes under DIALOG_TAG_SMSREG. The first check is posted 5000 ms later
		// on the reused handler from getHandler.
		showDialog(new SmsRegDialogFragment(), DIALOG_TAG_SMSREG);

		getHandler().postDelayed(new CheckRegResultRunnable(this), 5000);
	}
}
