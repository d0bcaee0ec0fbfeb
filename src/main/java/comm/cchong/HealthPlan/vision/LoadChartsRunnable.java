package comm.cchong.HealthPlan.vision;

/**
 * 加载图表
 */
public class a_2 implements Runnable {

	final VisionExeHistory a;

	public a_2(VisionExeHistory activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.addCharts2();
	}
}
