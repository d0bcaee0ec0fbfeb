/*
 * Screen opened by the colour game's navigation button. It offers two actions: one returns to the
 * previous screen through the normal back behaviour, and the other opens VisionTrainFocusActivity
 * on top.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;

public class VisionBasedActivity extends CCSupportNetworkActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_vision_based);

		setTitle(getResources().getString(R.string.cc_cardio_base_shuoming));

		findViewById(R.id.goto_test).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入体检
				onBackPressed();
			}
		});
		
		findViewById(R.id.goto_doex).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisionBasedActivity.this, VisionTrainFocusActivity.class);
				startActivity(intent);
			}
		});
	}
}
