/*
 * On a click, opens the VisionSemang history bubble chart through HistoryBubbleChartActivity.
 */
package comm.cchong.HealthPlan.vision;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryBubbleChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class VisionSemangClickListener implements View.OnClickListener {

	/**
	 * The held activity is passed to the chart opener on each click.
	 */
	final VisionExeHistory activity;

	public VisionSemangClickListener(VisionExeHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryBubbleChartActivity.openHistoryBarActivity_VisionSemang(activity);
	}
}
