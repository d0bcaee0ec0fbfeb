/*
 * Runnable whose run calls addCharts2 on the LoseWeightExeHistory screen it was built with.
 */
package comm.cchong.HealthPlan.loseWeight;

/**
 * 加载图表
 */
public class LoadChartsRunnable implements Runnable {

	final LoseWeightExeHistory activity;

	public LoadChartsRunnable(LoseWeightExeHistory activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.addCharts2();
	}
}
