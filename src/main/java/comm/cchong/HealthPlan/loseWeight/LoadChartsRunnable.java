package comm.cchong.HealthPlan.loseWeight;

/**
 * 加载图表
 */
public class LoadChartsRunnable implements Runnable {

	final LoseWeightExeHistory a;

	public LoadChartsRunnable(LoseWeightExeHistory activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.addCharts2();
	}
}
