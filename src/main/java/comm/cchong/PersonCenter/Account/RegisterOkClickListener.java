package comm.cchong.PersonCenter.Account;

import android.view.View;

import app.net.UserInfo;

/**
 * 短信注册结果“成功”：继续，用新账户登录
 */
public class RegisterOkClickListener implements View.OnClickListener {

	final RegisterSelectionActivity_V2 a;
	final UserInfo acct;

	public RegisterOkClickListener(RegisterSelectionActivity_V2 activity, UserInfo acct) {
		this.a = activity;
		this.acct = acct;
	}

	@Override
	public void onClick(View v) {
		a.aquireVip(acct);
	}
}
