/*
 * Confirm button of the SMS-registration prompt in RegisterSelectionActivity_V2: it calls sendSms
 * and, unlike SmsConfirmListener, records no usage event.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

/**
 * 短信注册提示：确定后发送注册短信
 */
public class ReSmsConfirmListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity_V2 activity;

	public ReSmsConfirmListener(RegisterSelectionActivity_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendSms();
	}
}
