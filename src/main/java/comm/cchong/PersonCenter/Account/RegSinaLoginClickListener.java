package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 新浪微博登录按钮
 */
public class RegSinaLoginClickListener implements View.OnClickListener {

	final RegisterSelectionActivity a;

	public RegSinaLoginClickListener(RegisterSelectionActivity activity) {
		this.a = activity;
	}

	@Override
	public void onClick(View v) {
		a.gotoLoginBySina();
	}
}
