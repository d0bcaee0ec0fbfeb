/*
 * On a click, opens the VisionValue history bar chart through HistoryBarChartActivity.
 */
package comm.cchong.HealthPlan.vision;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class VisionValueClickListener implements View.OnClickListener {

	/**
	 * The held activity is passed to the chart opener on each click.
	 */
	final VisionExeHistory activity;

	public VisionValueClickListener(VisionExeHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryBarChartActivity.openHistoryBarActivity_VisionValue(activity);
	}
}
