/*
 * Shows weight history: after the base setup it inflates the shared recorder layout, titles the
 * screen with a literal string and appends a WeightDataChartList to the card container.
 */
package comm.cchong.DataRecorder.HistoryActivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.DataGrapList.WeightDataChartList;

public class WeightHistoryActivity extends CCSupportNetworkActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_data_recorder_list);
        
        this.setTitle("体重历史数据");
        
        // VIEW
        ViewGroup container = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
        LayoutParams vllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gravity and margin take effect through LinearLayout.LayoutParams, which a
        // LinearLayout parent reads when placing the chart.
        vllp.gravity = Gravity.CENTER_HORIZONTAL;
        vllp.topMargin = 20;
        WeightDataChartList v = new WeightDataChartList(this);
        v.setLayoutParams(vllp);
        // Appending at the current child count keeps any views declared in the layout ahead of the
        // chart.
        container.addView(v, container.getChildCount());
        
	}
}
