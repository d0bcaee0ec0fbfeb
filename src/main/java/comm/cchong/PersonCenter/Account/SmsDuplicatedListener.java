/*
 * Buttons of the already-registered dialog: index 0 calls gotoForgetPass, and any other index
 * calls gotoLogin with no username or password and false.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

/**
 * 短信注册结果“已注册”：右键（0）找回密码，左键（1）去登录
 */
public class SmsDuplicatedListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity activity;

	public SmsDuplicatedListener(RegisterSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.gotoForgetPass();
		} else {
			activity.gotoLogin(null, null, false);
		}
	}
}
