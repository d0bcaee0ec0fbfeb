/*
 * Click handler that calls gotoLoginByTencent on LoginActivity40_V2 and ignores the clicked view.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * QQ 登录按钮
 */
public class QqLoginClickListener implements View.OnClickListener {

	final LoginActivity40_V2 activity;

	public QqLoginClickListener(LoginActivity40_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoLoginByTencent();
	}
}
