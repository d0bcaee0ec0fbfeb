/*
 * Runnable that starts the first registration-result check for RegisterSelectionActivity, passing
 * try count 0 so that later retries count from it.
 */
package comm.cchong.PersonCenter.Account;

/**
 * 短信注册：第一次查询注册结果
 */
public class CheckRegResultRunnable implements Runnable {

	final RegisterSelectionActivity activity;

	public CheckRegResultRunnable(RegisterSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fetchCheckRegResult(0);
	}
}
