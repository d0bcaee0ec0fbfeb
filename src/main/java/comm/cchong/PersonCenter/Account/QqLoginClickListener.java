package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * QQ 登录按钮
 */
public class QqLoginClickListener implements View.OnClickListener {

	final LoginActivity40_V2 a;

	public QqLoginClickListener(LoginActivity40_V2 activity) {
		this.a = activity;
	}

	@Override
	public void onClick(View v) {
		a.gotoLoginByTencent();
	}
}
