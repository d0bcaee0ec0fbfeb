package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 新浪微博登录按钮
 */
public class SinaLoginClickListener implements View.OnClickListener {

	final LoginActivity40_V2 a;

	public SinaLoginClickListener(LoginActivity40_V2 activity) {
		this.a = activity;
	}

	@Override
	public void onClick(View v) {
		a.gotoLoginBySina();
	}
}
