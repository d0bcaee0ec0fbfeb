/*
 * Shows temperature history by inflating the shared recorder layout and adding one
 * TemperatureDataChartList, centered with a top gap, to its card container.
 */
package comm.cchong.DataRecorder.HistoryActivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.DataGrapList.TemperatureDataChartList;

public class TemperatureHistoryActivity extends CCSupportNetworkActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		this.setContentView(R.layout.activity_data_recorder_list);
		// Hard-coded text rather than a string resource, so the title stays the same in every
		// locale.
		this.setTitle("体温历史数据");
		ViewGroup container = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
		LayoutParams vllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vllp.gravity = Gravity.CENTER_HORIZONTAL;
        // The margin is in pixels, so the 20-pixel gap looks smaller on denser screens.
        vllp.topMargin = 20;
        TemperatureDataChartList v = new TemperatureDataChartList(this);
        v.setLayoutParams(vllp);
        container.addView(v, container.getChildCount());
		
	}

}
