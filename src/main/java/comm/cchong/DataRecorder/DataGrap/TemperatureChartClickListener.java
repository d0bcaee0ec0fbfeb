/*
 * On any click, starts TemperatureHistoryActivity through NV.startActivity from the
 * DataGrapActivity held since construction; the view passed to onClick is unused.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.DataRecorder.HistoryActivity.TemperatureHistoryActivity;

/**
 * 图表点击：打开该项的历史记录
 */
public class TemperatureChartClickListener implements View.OnClickListener {

	final DataGrapActivity activity;

	public TemperatureChartClickListener(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(activity, TemperatureHistoryActivity.class);
	}
}
