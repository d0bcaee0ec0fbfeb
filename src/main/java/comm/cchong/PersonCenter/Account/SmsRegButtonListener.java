/*
 * Buttons of the code-not-received dialog in ActivateActivity40: index 0 leaves for SMS
 * registration, and any other index calls onResendCode with a null view.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;
import android.content.Intent;

import comm.cchong.G7Annotation.Navigator.NV;

/**
 * “未收到验证码”：右键（0）短信注册，左键（1）重发验证码
 */
public class SmsRegButtonListener implements DialogInterface.OnClickListener {

	final ActivateActivity40 activity;

	public SmsRegButtonListener(ActivateActivity40 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// This screen finishes first, and then RegisterSelectionActivity is started with the
			// key c4 and ACTION_SMS_REG. The clear-top and single-top flags reuse an existing
			// instance of it in the task instead of stacking a new one.
			activity.finish();
			NV.startActivityWithFlags(activity, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, RegisterSelectionActivity.class,
					"c4", RegisterSelectionActivity.ACTION_SMS_REG);
		} else {
			activity.onResendCode(null);
		}
	}
}
