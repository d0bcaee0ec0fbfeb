package comm.cchong.HealthPlan.vision;

/**
 * 加载图表
 */
public class LoadChartsRunnable implements Runnable {

	final VisionExeHistory a;

	public LoadChartsRunnable(VisionExeHistory activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.addCharts2();
	}
}
