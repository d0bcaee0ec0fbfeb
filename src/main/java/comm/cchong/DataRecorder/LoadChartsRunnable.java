/*
 * Runs the activity's addCharts2 and then hides its mLoading view, so that view stays visible
 * until addCharts2 returns.
 */
package comm.cchong.DataRecorder;

import android.view.View;

/**
 * 加载图表：添加全部图表后隐藏加载提示
 */
public class LoadChartsRunnable implements Runnable {

	final DataGrapActivity activity;

	public LoadChartsRunnable(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.addCharts2();
		activity.mLoading.setVisibility(View.GONE);
	}
}
