/*
 * On any click, starts BreathRateHistoryActivity through NV.startActivity from the
 * DataGrapActivity kept since construction; the view passed to onClick is unused.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.breatheRate.BreathRateHistoryActivity;

/**
 * 图表点击：打开该项的历史记录
 */
public class BreathRateChartClickListener implements View.OnClickListener {

	final DataGrapActivity activity;

	public BreathRateChartClickListener(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(activity, BreathRateHistoryActivity.class);
	}
}
