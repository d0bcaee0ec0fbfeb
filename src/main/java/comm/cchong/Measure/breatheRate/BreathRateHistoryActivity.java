/*
 * Shows breath rate history by inflating the shared recorder layout, setting a localized title and
 * adding one BreathRateDataChartList to the card container.
 */
package comm.cchong.Measure.breatheRate;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.DataGrapList.BreathRateDataChartList;

public class BreathRateHistoryActivity extends CCSupportNetworkActivity {

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_data_recorder_list);

        // The title comes from a string resource, so it follows the device locale.
        this.setTitle(getResources().getString(R.string.cc_measure_breathrate_history));
        ViewGroup container = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
        LayoutParams vllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vllp.gravity = Gravity.CENTER_HORIZONTAL;
        vllp.topMargin = 20;
        BreathRateDataChartList v = new BreathRateDataChartList(this);
        v.setLayoutParams(vllp);
        // Passing getChildCount() as the index places the chart after every existing child of the
        // container.
        container.addView(v, container.getChildCount());
    }
}
