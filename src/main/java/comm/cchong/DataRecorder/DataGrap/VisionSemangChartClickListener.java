/*
 * On any click, starts VisionSemangHistoryActivity through NV.startActivity from the
 * DataGrapActivity held since construction; the view passed to onClick is unused.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.vision.VisionSemangHistoryActivity;

/**
 * 图表点击：打开该项的历史记录
 */
public class VisionSemangChartClickListener implements View.OnClickListener {

	final DataGrapActivity activity;

	public VisionSemangChartClickListener(DataGrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(activity, VisionSemangHistoryActivity.class);
	}
}
