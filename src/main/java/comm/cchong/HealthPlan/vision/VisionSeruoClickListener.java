/*
 * On a click, opens the VisionSeruo history bubble chart through HistoryBubbleChartActivity.
 */
package comm.cchong.HealthPlan.vision;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryBubbleChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class VisionSeruoClickListener implements View.OnClickListener {

	/**
	 * The held activity is passed to the chart opener on each click.
	 */
	final VisionExeHistory activity;

	public VisionSeruoClickListener(VisionExeHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryBubbleChartActivity.openHistoryBarActivity_VisionSeruo(activity);
	}
}
