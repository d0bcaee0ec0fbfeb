/*
 * A static explanation screen, opened from BodyWaveActivity's navigation button, that shows a
 * fixed layout under its own title.
 */
package comm.cchong.Measure;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

public class HeartRateBasedActivity extends CCSupportNetworkActivity {
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate_based);
		setTitle(this.getResources().getString(R.string.cc_cardio_base_yuanli_guangdian));
	}

}
