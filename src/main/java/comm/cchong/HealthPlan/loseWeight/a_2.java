package comm.cchong.HealthPlan.loseWeight;

/**
 * 加载图表
 */
public class a_2 implements Runnable {

	final LoseWeightExeHistory a;

	public a_2(LoseWeightExeHistory activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.addCharts2();
	}
}
