/*
 * Click handler that passes RegisterSelectionActivity to the static
 * LoginActivity40_V2.gotoLoginByWeChat as its activity argument.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 微信登录按钮
 */
public class RegWechatLoginClickListener implements View.OnClickListener {

	final RegisterSelectionActivity activity;

	public RegWechatLoginClickListener(RegisterSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity40_V2.gotoLoginByWeChat(activity);
	}
}
