package comm.cchong.PersonCenter.Account;

import android.app.Activity;

/**
 * 手机绑定成功：调用方得到 RESULT_OK，关闭本页
 */
public class VipAcquireRunnable implements Runnable {

	final ActivateActivity40 a;

	public VipAcquireRunnable(ActivateActivity40 activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.setResult(Activity.RESULT_OK);
		a.finish();
	}
}
