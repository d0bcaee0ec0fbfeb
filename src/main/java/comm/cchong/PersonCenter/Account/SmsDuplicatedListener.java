package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

/**
 * 短信注册结果“已注册”：右键（0）找回密码，左键（1）去登录
 */
public class SmsDuplicatedListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity a;

	public SmsDuplicatedListener(RegisterSelectionActivity activity) {
		this.a = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			a.gotoForgetPass();
		} else {
			a.gotoLogin(null, null, false);
		}
	}
}
