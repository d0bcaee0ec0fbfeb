/*
 * Each click calls HistoryTwoBarChartActivity.openHistoryBarActivity_Listen and passes the
 * DataGrapActivity held since construction; the view argument is ignored.
 */
package comm.cchong.DataRecorder;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryTwoBarChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class ListenClickListener implements View.OnClickListener {

	final DataGrapActivity activity;

	public ListenClickListener(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryTwoBarChartActivity.openHistoryBarActivity_Listen(activity);
	}
}
