/*
 * Shows blood pressure history: it inflates the shared recorder layout, titles the screen from a
 * string resource and appends one centered BloodPressureDataChartList to the card container.
 */
package comm.cchong.Measure.bloodpressure;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.DataGrapList.BloodPressureDataChartList;

public class BloodPressureHistoryActivity extends CCSupportNetworkActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		// Inflating first is required, since findViewById on an activity with no content view
		// returns null.
		this.setContentView(R.layout.activity_data_recorder_list);
        this.setTitle(getResources().getString(R.string.cc_measure_bloodpress_history));
        
        // VIEW
        ViewGroup container = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
        LayoutParams vllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vllp.gravity = Gravity.CENTER_HORIZONTAL;
        // A raw pixel value, so the spacing above the chart is not density independent.
        vllp.topMargin = 20;
        BloodPressureDataChartList v = new BloodPressureDataChartList(this);
        v.setLayoutParams(vllp);
        container.addView(v, container.getChildCount());
	}
}
