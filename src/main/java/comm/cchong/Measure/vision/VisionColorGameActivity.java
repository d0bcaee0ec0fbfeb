/*
 * Hosts the colour game fragment declared in its layout and adds a navigation button that opens
 * VisionBasedActivity. It also turns off the fragment's result screen, so a finished round closes
 * this activity instead.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id=R.layout.activity_vision_color_game)
public class VisionColorGameActivity extends CCSupportActivity {
	
	public VisionColorGameFragment fragment;

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_vision_tab_5));
		
		getCCSupportActionBar().setNaviBtn(
				getResources().getString(R.string.cc_cardio_base_shuoming),
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(VisionColorGameActivity.this, VisionBasedActivity.class);
				startActivity(intent);
				
				
			}
			
		});
		
		// Looked up only after the base creation step, and the cast assumes the layout's fragment
		// with this id is a VisionColorGameFragment.
		fragment = (VisionColorGameFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		fragment.setMbShowResult(false);
		
	}
	

}
