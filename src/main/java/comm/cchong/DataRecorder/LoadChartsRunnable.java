package comm.cchong.DataRecorder;

import android.view.View;

/**
 * 加载图表：添加全部图表后隐藏加载提示
 */
public class LoadChartsRunnable implements Runnable {

	final DataGrapActivity a;

	public LoadChartsRunnable(DataGrapActivity activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.addCharts2();
		a.mLoading.setVisibility(View.GONE);
	}
}
