/*
 * Shows the band search screen with a fixed title and no behaviour beyond its layout.
 */
package comm.cchong.Measure.heartrate;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

public class HeartRateFindBandActivity extends CCSupportNetworkActivity {
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_find_band);
        setTitle("搜索手环");
    }
}
