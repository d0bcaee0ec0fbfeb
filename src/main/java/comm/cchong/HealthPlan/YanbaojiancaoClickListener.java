/*
 * Click handler that opens VisionTrainExericeActivity by passing the fragment's host activity and
 * that class to NV.startActivity.
 */
package comm.cchong.HealthPlan;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;

/**
 * 视力训练：眼保健操
 */
public class YanbaojiancaoClickListener implements View.OnClickListener {

	/**
	 * Only its host activity is used, and it is read at each click.
	 */
	final HealthPlanFragment2 fragment;

	public YanbaojiancaoClickListener(HealthPlanFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(fragment.getActivity(), VisionTrainExericeActivity.class);
	}
}
