/*
 * Click handler for the already-registered result in RegisterSelectionActivity_V2; it passes the
 * clicked view to onClickLogin.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 短信注册结果“已注册”：去登录
 */
public class DuplicateRegisterClickListener implements View.OnClickListener {

	final RegisterSelectionActivity_V2 activity;

	public DuplicateRegisterClickListener(RegisterSelectionActivity_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClickLogin(v);
	}
}
