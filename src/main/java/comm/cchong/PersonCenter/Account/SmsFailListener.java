package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

/**
 * 短信注册结果“失败”：右键（0）继续等待，左键（1）普通注册
 */
public class SmsFailListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity a;

	public SmsFailListener(RegisterSelectionActivity activity) {
		this.a = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			a.continueWaiting();
		} else {
			a.onClickNormalRegister(null);
		}
	}
}
