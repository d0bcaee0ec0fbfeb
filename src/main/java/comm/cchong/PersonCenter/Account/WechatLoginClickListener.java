/*
 * Click handler that passes CChongLoginActivity40_V2 to the static
 * LoginActivity40_V2.gotoLoginByWeChat; the clicked view is not used.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 微信登录按钮
 */
public class WechatLoginClickListener implements View.OnClickListener {

	final CChongLoginActivity40_V2 activity;

	public WechatLoginClickListener(CChongLoginActivity40_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity40_V2.gotoLoginByWeChat(activity);
	}
}
