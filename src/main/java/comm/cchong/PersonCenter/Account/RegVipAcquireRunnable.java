/*
 * After SMS registration, this sets RESULT_OK for the caller and then calls gotoLogin with the
 * account's Username and Password and true; info must not be null.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;

import app.net.UserInfo;

/**
 * 短信注册成功：用新账户登录，调用方得到 RESULT_OK
 */
public class RegVipAcquireRunnable implements Runnable {

	final RegisterSelectionActivity activity;
	final UserInfo info;

	public RegVipAcquireRunnable(RegisterSelectionActivity activity, UserInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void run() {
		activity.setResult(Activity.RESULT_OK);
		activity.gotoLogin(info.Username, info.Password, true);
	}
}
