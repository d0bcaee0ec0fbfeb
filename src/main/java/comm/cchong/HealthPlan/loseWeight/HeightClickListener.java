/*
 * Click handler that opens the Height history chart through
 * HistoryBarChartActivity.openHistoryBarActivity_Height, passing the LoseWeightExeHistory screen
 * it was built with.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class HeightClickListener implements View.OnClickListener {

	final LoseWeightExeHistory activity;

	public HeightClickListener(LoseWeightExeHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryBarChartActivity.openHistoryBarActivity_Height(activity);
	}
}
