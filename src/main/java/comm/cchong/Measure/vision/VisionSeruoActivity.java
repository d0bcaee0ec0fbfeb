/*
 * Hosts the VisionSeruoFragment check, adds an action-bar button that opens VisionBasedActivity,
 * and closes itself once the fragment reports a result.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.ads.ScoreSyncListener;

@ContentView(id = R.layout.activity_vision_seruo_direct)
public class VisionSeruoActivity extends CCSupportNetworkActivity 
{
	public VisionSeruoFragment fragment;
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		setTitle(this.getResources().getString(R.string.cc_measure_vision_tab_4));
        this.getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisionSeruoActivity.this, VisionBasedActivity.class);
				startActivity(intent);
			}
		});
		
		// The fragment comes from the layout. Setting the callback makes it report here instead of
		// opening VisionSeruoResultActivity.
		fragment = (VisionSeruoFragment)
		getSupportFragmentManager().findFragmentById(R.id.fragment);
		fragment.setCb(new ScoreSyncListener() {
			
			@Override
			public void syncResult(int total, int right, String resultraw) {
				// Only the three-argument result ends the screen; the other two callbacks do
				// nothing.
				finish();
			}

			@Override
			public void syncResult(int err, int right, int inco, int total,
					float ll, String resultraw) {
			}
			
			@Override
			public void addScore(int score) {
			}
		});
	}
}
