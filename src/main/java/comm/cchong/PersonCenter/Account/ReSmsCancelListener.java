/*
 * Cancel button of the SMS-registration prompt in RegisterSelectionActivity_V2: it only dismisses
 * the dialog, so no SMS is sent and nothing else changes.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

/**
 * 短信注册提示：取消时关闭提示，不发送短信
 */
public class ReSmsCancelListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity_V2 activity;

	public ReSmsCancelListener(RegisterSelectionActivity_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
