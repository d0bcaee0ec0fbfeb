/*
 * Wraps a call to addCharts2 on the held VisionExeHistory as a Runnable task.
 */
package comm.cchong.HealthPlan.vision;

/**
 * 加载图表
 */
public class LoadChartsRunnable implements Runnable {

	final VisionExeHistory activity;

	public LoadChartsRunnable(VisionExeHistory activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.addCharts2();
	}
}
