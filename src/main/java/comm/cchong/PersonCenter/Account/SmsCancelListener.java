/*
 * Cancel button of RegisterSelectionActivity's SMS-registration prompt: it only dismisses the
 * dialog, so sendSms is not called.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

/**
 * 短信注册提示：取消时关闭提示，不发送短信
 */
public class SmsCancelListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity activity;

	public SmsCancelListener(RegisterSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
