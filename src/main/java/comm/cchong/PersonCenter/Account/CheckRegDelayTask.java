package comm.cchong.PersonCenter.Account;

/**
 * 短信注册：第一次查询注册结果
 */
public class CheckRegDelayTask implements Runnable {

	final RegisterSelectionActivity_V2 a;

	public CheckRegDelayTask(RegisterSelectionActivity_V2 activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.fetchCheckRegResult(0);
	}
}
