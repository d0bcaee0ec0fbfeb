/*
 * Shows the failed-measurement screen; its re-measure button just goes back to the previous
 * screen.
 */
package comm.cchong.Measure.heartrate;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

public class HeartRateFailedActivity extends CCSupportNetworkActivity {
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_failed);
        setTitle(getResources().getString(R.string.cc_measure_failed));

        findViewById(R.id.btn_remeasure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back rather than starting a new activity returns the user to whichever
                // screen opened this one.
                onBackPressed();
            }
        });
    }
}
