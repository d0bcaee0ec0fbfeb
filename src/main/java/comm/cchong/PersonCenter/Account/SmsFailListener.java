/*
 * Buttons of the registration-failed dialog: index 0 calls continueWaiting, and any other index
 * opens normal registration through onClickNormalRegister with a null view.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

/**
 * 短信注册结果“失败”：右键（0）继续等待，左键（1）普通注册
 */
public class SmsFailListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity activity;

	public SmsFailListener(RegisterSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.continueWaiting();
		} else {
			activity.onClickNormalRegister(null);
		}
	}
}
