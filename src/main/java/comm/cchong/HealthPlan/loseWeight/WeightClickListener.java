package comm.cchong.HealthPlan.loseWeight;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class WeightClickListener implements View.OnClickListener {

	final LoseWeightExeHistory a;

	public WeightClickListener(LoseWeightExeHistory activity) {
		this.a = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryBarChartActivity.openHistoryBarActivity_Weight(a);
	}
}
