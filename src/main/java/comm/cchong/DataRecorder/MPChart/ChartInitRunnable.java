/*
 * Runs StepCounterHistoryGrapActivity.addCharts2 and only afterwards sets its mLoading view to
 * GONE, so that view disappears once addCharts2 returns.
 */
package comm.cchong.DataRecorder.MPChart;

import android.view.View;

/**
 * 加载图表：添加计步图表后隐藏加载提示
 */
public class ChartInitRunnable implements Runnable {

	final StepCounterHistoryGrapActivity activity;

	public ChartInitRunnable(StepCounterHistoryGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.addCharts2();
		activity.mLoading.setVisibility(View.GONE);
	}
}
