/*
 * Shows the activity_lose_weight_fengmi layout in a network-capable base activity and sets its
 * title from the cc_train_weight_fengmijianfei string after the base setup.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_lose_weight_fengmi)
public class LoseWeightTrainFengmiActivity extends CCSupportNetworkActivity {

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_train_weight_fengmijianfei));
    }
}
