/*
 * Click handler that calls gotoLoginByTencent on RegisterSelectionActivity; the clicked view is
 * not used.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * QQ 登录按钮
 */
public class RegQqLoginClickListener implements View.OnClickListener {

	final RegisterSelectionActivity activity;

	public RegQqLoginClickListener(RegisterSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoLoginByTencent();
	}
}
