/*
 * On any click, calls HistoryBarChartActivity.openHistoryBarActivity_XinliKangya with the
 * DataGrapActivity given at construction; the view argument is ignored.
 */
package comm.cchong.DataRecorder;

import android.view.View;

import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;

/**
 * 图表标题点击：打开该项的历史记录
 */
public class XinliKangyaClickListener implements View.OnClickListener {

	final DataGrapActivity activity;

	public XinliKangyaClickListener(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HistoryBarChartActivity.openHistoryBarActivity_XinliKangya(activity);
	}
}
