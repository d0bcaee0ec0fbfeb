/*
 * Confirm button of RegisterSelectionActivity's SMS-registration prompt; it sends the SMS and
 * records a usage event.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

import app.common.helper.UsageInfoUploader;

/**
 * 短信注册提示：确定后发送注册短信
 */
public class SmsConfirmListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity activity;

	public SmsConfirmListener(RegisterSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendSms();

		// The usage event, tagged RegisterSelection_SMSReg, is uploaded only after sendSms
		// returns.
		UsageInfoUploader.uploadUsageInfo(activity, "RegisterSelection_SMSReg");
	}
}
