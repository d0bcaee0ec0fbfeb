package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 验证码倒计时：每秒显示剩余秒数，到 0 时换回“重发”按钮
 */
public class CountDownRunnable implements Runnable {

	final ActivateActivity40 a;

	public CountDownRunnable(ActivateActivity40 activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.mCountSecs--;
		if (a.mCountSecs > 0) {
			a.mCountDownView.setText(String.format("%d秒", a.mCountSecs));
			a.countDown();
		} else {
			a.mCountDownView.setVisibility(View.GONE);
			a.mResendButton.setVisibility(View.VISIBLE);
		}
	}
}
