/*
 * Click handler that calls gotoLoginBySina on RegisterSelectionActivity and ignores the clicked
 * view, as SinaLoginClickListener does for LoginActivity40_V2.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 新浪微博登录按钮
 */
public class RegSinaLoginClickListener implements View.OnClickListener {

	final RegisterSelectionActivity activity;

	public RegSinaLoginClickListener(RegisterSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoLoginBySina();
	}
}
