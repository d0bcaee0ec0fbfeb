/*
 * On any click, calls HistoryBarChartActivity.openHistoryBarActivity_Temperature with the
 * DataGrapActivity given at construction; the view argument is ignored.
 */
package comm.cchong.DataRecorder;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class TemperatureClickListener implements View.OnClickListener {

	final DataGrapActivity activity;

	public TemperatureClickListener(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryBarChartActivity.openHistoryBarActivity_Temperature(activity);
	}
}
