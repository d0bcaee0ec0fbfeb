/*
 * Click handler that starts login with the entered account through
 * CChongLoginActivity40_V2.gotoLoginByCChong; the clicked view is not used.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * “登录”按钮：用填写的用户名和密码登录
 */
public class LoginClickListener implements View.OnClickListener {

	final CChongLoginActivity40_V2 activity;

	public LoginClickListener(CChongLoginActivity40_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoLoginByCChong();
	}
}
