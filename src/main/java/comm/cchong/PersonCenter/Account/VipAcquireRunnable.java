/*
 * After phone binding succeeds in ActivateActivity40, sets RESULT_OK and then finishes; setResult
 * comes before finish so that the caller receives it.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;

/**
 * 手机绑定成功：调用方得到 RESULT_OK，关闭本页
 */
public class VipAcquireRunnable implements Runnable {

	final ActivateActivity40 activity;

	public VipAcquireRunnable(ActivateActivity40 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
