/*
 * On any click, calls HistoryTwoBarChartActivity.openHistoryBarActivity_BloodPressure with the
 * DataGrapActivity given at construction; the clicked view is not consulted.
 */
package comm.cchong.DataRecorder;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryTwoBarChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class BloodPressureClickListener implements View.OnClickListener {

	final DataGrapActivity activity;

	public BloodPressureClickListener(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryTwoBarChartActivity.openHistoryBarActivity_BloodPressure(activity);
	}
}
