/*
 * On any click, starts StatureHistoryActivity through NV.startActivity from the DataGrapActivity
 * held since construction; the view passed to onClick is unused.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.DataRecorder.HistoryActivity.StatureHistoryActivity;

/**
 * 图表点击：打开该项的历史记录
 */
public class StatureChartClickListener implements View.OnClickListener {

	final DataGrapActivity activity;

	public StatureChartClickListener(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(activity, StatureHistoryActivity.class);
	}
}
