/*
 * Displays a screen whose layout is bound by the ContentView annotation; after the base class's
 * onContinueCreate runs, the only added step sets the title from a string resource.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_blood_pressuare_tea)
public class BloodPressTrainTeaActivity extends CCSupportNetworkActivity {

	public boolean mInited = false;

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.blood_press_tea_title));
	}

}
