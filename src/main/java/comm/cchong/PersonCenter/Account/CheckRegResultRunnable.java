package comm.cchong.PersonCenter.Account;

/**
 * 短信注册：第一次查询注册结果
 */
public class CheckRegResultRunnable implements Runnable {

	final RegisterSelectionActivity a;

	public CheckRegResultRunnable(RegisterSelectionActivity activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.fetchCheckRegResult(0);
	}
}
