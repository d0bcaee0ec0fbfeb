/*
 * Click handler that passes RegisterSelectionActivity_V2 to the static
 * LoginActivity40_V2.gotoLoginByWeChat, the same call the other WeChat buttons make with their own
 * screens.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 微信登录按钮
 */
public class WeChatLoginClickListener implements View.OnClickListener {

	final RegisterSelectionActivity_V2 activity;

	public WeChatLoginClickListener(RegisterSelectionActivity_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity40_V2.gotoLoginByWeChat(activity);
	}
}
