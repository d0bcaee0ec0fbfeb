/*
 * Runnable that starts the first registration-result check for RegisterSelectionActivity_V2, with
 * a try count of 0.
 */
package comm.cchong.PersonCenter.Account;

/**
 * 短信注册：第一次查询注册结果
 */
public class CheckRegDelayTask implements Runnable {

	final RegisterSelectionActivity_V2 activity;

	public CheckRegDelayTask(RegisterSelectionActivity_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fetchCheckRegResult(0);
	}
}
