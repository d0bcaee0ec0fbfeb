/*
 * Hosts the heart-rate zone calculator screen: the layout comes from the ContentView annotation,
 * and the only extra step is setting the title.
 */
package comm.cchong.HealthPlan;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id=R.layout.activity_hr_calc)
public class HRCalActivity extends CCSupportNetworkActivity{
	@Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.hr_zone_title);
    }
}
