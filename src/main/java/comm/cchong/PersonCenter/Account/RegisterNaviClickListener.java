/*
 * Title-bar click handler that calls gotoRegister on CChongLoginActivity40_V2; the clicked view is
 * not passed on.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 标题栏“注册”按钮：打开快速注册
 */
public class RegisterNaviClickListener implements View.OnClickListener {

	final CChongLoginActivity40_V2 activity;

	public RegisterNaviClickListener(CChongLoginActivity40_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoRegister();
	}
}
