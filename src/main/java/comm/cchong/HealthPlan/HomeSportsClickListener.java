/*
 * Click handler that opens PedometerActivity by passing the fragment's host activity and that
 * class to NV.startActivity.
 */
package comm.cchong.HealthPlan;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;

/**
 * 运动：打开计步器
 */
public class HomeSportsClickListener implements View.OnClickListener {

	/**
	 * Only its host activity is used, and it is read at each click.
	 */
	final HealthPlanFragment2 fragment;

	public HomeSportsClickListener(HealthPlanFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(fragment.getActivity(), PedometerActivity.class);
	}
}
