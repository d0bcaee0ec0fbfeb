package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * QQ 登录按钮
 */
public class RegQqLoginClickListener implements View.OnClickListener {

	final RegisterSelectionActivity a;

	public RegQqLoginClickListener(RegisterSelectionActivity activity) {
		this.a = activity;
	}

	@Override
	public void onClick(View v) {
		a.gotoLoginByTencent();
	}
}
