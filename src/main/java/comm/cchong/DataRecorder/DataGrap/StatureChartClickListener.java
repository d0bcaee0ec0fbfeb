package comm.cchong.DataRecorder.DataGrap;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.DataRecorder.HistoryActivity.StatureHistoryActivity;

/**
 * 图表点击：打开该项的历史记录
 */
public class StatureChartClickListener implements View.OnClickListener {

	final DataGrapActivity a;

	public StatureChartClickListener(DataGrapActivity activity) {
		this.a = activity;
	}

	@Override
	public void onClick(View v) {
		NV.o(a, StatureHistoryActivity.class);
	}
}
