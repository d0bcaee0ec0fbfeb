/*
 * Click handler for the registration-failed result in RegisterSelectionActivity_V2; it only calls
 * the activity's continueWaiting.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 短信注册结果“失败”：继续等待结果
 */
public class FailRetryClickListener implements View.OnClickListener {

	final RegisterSelectionActivity_V2 activity;

	public FailRetryClickListener(RegisterSelectionActivity_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.continueWaiting();
	}
}
