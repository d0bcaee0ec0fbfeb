/*
 * Click handler that opens LoseWeightTrainExericeActivity by passing the fragment's host activity
 * and that class to NV.startActivity.
 */
package comm.cchong.HealthPlan;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;

/**
 * 快速减肥操
 */
public class KuaisujianfeiClickListener implements View.OnClickListener {

	/**
	 * Only its host activity is used, and it is read at each click.
	 */
	final HealthPlanFragment2 fragment;

	public KuaisujianfeiClickListener(HealthPlanFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(fragment.getActivity(), LoseWeightTrainExericeActivity.class);
	}
}
