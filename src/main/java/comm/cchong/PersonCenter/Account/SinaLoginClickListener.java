/*
 * Click handler that calls gotoLoginBySina on LoginActivity40_V2; the clicked view is not used.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 新浪微博登录按钮
 */
public class SinaLoginClickListener implements View.OnClickListener {

	final LoginActivity40_V2 activity;

	public SinaLoginClickListener(LoginActivity40_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoLoginBySina();
	}
}
