package comm.cchong.DataRecorder.MPChart;

import android.view.View;

/**
 * 加载图表：添加计步图表后隐藏加载提示
 */
public class ChartInitRunnable implements Runnable {

	final StepCounterHistoryGrapActivity a;

	public ChartInitRunnable(StepCounterHistoryGrapActivity activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.addCharts2();
		a.mLoading.setVisibility(View.GONE);
	}
}
