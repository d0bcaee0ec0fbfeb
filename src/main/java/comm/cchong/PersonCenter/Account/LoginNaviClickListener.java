/*
 * Title-bar click handler for RegisterSelectionActivity_V2 that passes the clicked view to
 * onClickLogin, the same call the already-registered handler makes.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 标题栏“登录”按钮：打开登录页
 */
public class LoginNaviClickListener implements View.OnClickListener {

	final RegisterSelectionActivity_V2 activity;

	public LoginNaviClickListener(RegisterSelectionActivity_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClickLogin(v);
	}
}
