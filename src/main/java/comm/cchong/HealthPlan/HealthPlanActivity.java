/*
 * Standalone screen for the health plan, showing a HealthPlanFragment declared in its layout under
 * its own title.
 */
package comm.cchong.HealthPlan;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id=R.layout.activity_health_plan)
public class HealthPlanActivity extends CCSupportNetworkActivity {
	@Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.tab_bar_health_plan));
        // The cast requires the fragment in the layout to be a HealthPlanFragment. Its own title
        // is hidden because the activity title already shows it.
        HealthPlanFragment frag = (HealthPlanFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
        frag.hideTitle();
    }
}
