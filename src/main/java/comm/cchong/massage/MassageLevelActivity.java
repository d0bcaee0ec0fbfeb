/*
 * Screen whose layout comes from the ContentView annotation; after the base class continues
 * creation it only sets the title.
 */
package comm.cchong.massage;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_massage_level)
public class MassageLevelActivity extends CCSupportNetworkActivity {
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle("推拿按摩");
	}	
}
