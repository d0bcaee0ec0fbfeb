/*
 * Click handler that opens the StepCounter history chart through
 * HistoryBarChartActivity.openHistoryBarActivity_StepCounter, passing the LoseWeightExeHistory
 * screen it was built with.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class StepCounterClickListener implements View.OnClickListener {

	final LoseWeightExeHistory activity;

	public StepCounterClickListener(LoseWeightExeHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryBarChartActivity.openHistoryBarActivity_StepCounter(activity);
	}
}
