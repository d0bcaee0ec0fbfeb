/*
 * Success-result click handler for RegisterSelectionActivity_V2 that passes the account given at
 * construction to aquireVip, whatever view was clicked.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

import app.net.UserInfo;

/**
 * 短信注册结果“成功”：继续，用新账户登录
 */
public class RegisterOkClickListener implements View.OnClickListener {

	final RegisterSelectionActivity_V2 activity;
	final UserInfo acct;

	public RegisterOkClickListener(RegisterSelectionActivity_V2 activity, UserInfo acct) {
		this.activity = activity;
		this.acct = acct;
	}

	@Override
	public void onClick(View v) {
		activity.aquireVip(acct);
	}
}
