/*
 * Runs one tick of the code countdown: it lowers the activity's seconds, shows what remains and
 * calls countDown to schedule the next tick.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 验证码倒计时：每秒显示剩余秒数，到 0 时换回“重发”按钮
 */
public class CountDownRunnable implements Runnable {

	final ActivateActivity40 activity;

	public CountDownRunnable(ActivateActivity40 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mCountSecs--;
		// Each run decrements first, so a count of 3 shows 2, then 1, and then swaps the label for
		// the resend button.
		if (activity.mCountSecs > 0) {
			activity.mCountDownView.setText(String.format("%d秒", activity.mCountSecs));
			activity.countDown();
		} else {
			activity.mCountDownView.setVisibility(View.GONE);
			activity.mResendButton.setVisibility(View.VISIBLE);
		}
	}
}
