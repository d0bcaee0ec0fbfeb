/*
 * Builds its screen from the shared data-recorder list layout, sets a title from a string
 * resource, and appends one XinliZibiDataChartList to the datacard container, centred horizontally
 * below a top margin of 20 pixels, since LayoutParams margins are in pixels.
 */
package comm.cchong.Measure.xinli;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.DataGrapList.XinliZibiDataChartList;

/**
 * 自闭症评测历史记录
 */
public class XinliZibizhengHistoryActivity extends CCSupportNetworkActivity {
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		this.setContentView(R.layout.activity_data_recorder_list);
		this.setTitle(this.getResources().getString(R.string.cc_measure_xinli_zibi_history));

		// The container comes from activity_data_recorder_list, so that layout must define this id
		// as a ViewGroup for the cast and addView to work.
		ViewGroup v = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = 20;
		XinliZibiDataChartList vitaminlist = new XinliZibiDataChartList(this);
		vitaminlist.setLayoutParams(params);
		// Using getChildCount() as the index places the chart after anything the layout already
		// put in the container.
		v.addView(vitaminlist, v.getChildCount());
	}
}
