/*
 * After SMS registration in RegisterSelectionActivity_V2, this sets RESULT_OK and then calls
 * gotoLogin with the stored Username and Password and true, as RegVipAcquireRunnable does;
 * userInfo must not be null.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;

import app.net.UserInfo;

/**
 * 短信注册成功：用新账户登录，调用方得到 RESULT_OK
 */
public class VipAcquireTask implements Runnable {

	final RegisterSelectionActivity_V2 activity;
	final UserInfo userInfo;

	public VipAcquireTask(RegisterSelectionActivity_V2 activity, UserInfo userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	@Override
	public void run() {
		activity.setResult(Activity.RESULT_OK);
		activity.gotoLogin(userInfo.Username, userInfo.Password, true);
	}
}
