/*
 * Shows vision value history: after the base setup it inflates the shared recorder layout, sets a
 * title joined from two resources and appends one VisionValueDataChartList to the card container.
 */
package comm.cchong.Measure.vision;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.DataGrapList.VisionValueDataChartList;

public class VisionValueHistoryActivity extends CCSupportNetworkActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		this.setContentView(R.layout.activity_data_recorder_list);
		// 以上两行代码是为了导入数据统计列表模版
		this.setTitle(getResources().getString(R.string.cc_measure_vision_tab_2)
				+ getResources().getString(R.string.cc_bodywave_history));
		// The container id must exist in the layout set above; a missing id gives null here and a
		// failure at addView.
		ViewGroup container = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
		LayoutParams vllp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		vllp.gravity = Gravity.CENTER_HORIZONTAL;
		vllp.topMargin = 20;
		VisionValueDataChartList v = new VisionValueDataChartList(this);
		v.setLayoutParams(vllp);
		// Appending at the child count places the chart after any existing children.
		container.addView(v, container.getChildCount());
	}

}
