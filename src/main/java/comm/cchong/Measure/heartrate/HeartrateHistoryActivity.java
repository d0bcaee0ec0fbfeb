/*
 * Shows heart rate history: the shared recorder layout is inflated, a localized title set, and one
 * centered HeartRateDataChartList appended to the container held as dataListWrapper.
 */
package comm.cchong.Measure.heartrate;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.DataGrapList.HeartRateDataChartList;

public class HeartrateHistoryActivity extends CCSupportNetworkActivity {

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        this.setContentView(R.layout.activity_data_recorder_list);
        this.setTitle(getResources().getString(R.string.cc_measure_heartrate_history));

        // The cast assumes the found view is a ViewGroup; the id must exist in the layout set just
        // above or the lookup yields null.
        ViewGroup dataListWrapper = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
        LayoutParams vllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vllp.gravity = Gravity.CENTER_HORIZONTAL;
        // Margin values are pixels, so this 20 is not scaled for screen density.
        vllp.topMargin = 20;
        HeartRateDataChartList dataList = new HeartRateDataChartList(this);
        dataList.setLayoutParams(vllp);

        dataListWrapper.addView(dataList, dataListWrapper.getChildCount());
    }

}
