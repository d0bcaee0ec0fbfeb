/*
 * Click handler that opens VisionTrainUpDownBallActivity by passing the fragment's host activity
 * and that class to NV.startActivity.
 */
package comm.cchong.HealthPlan;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;

/**
 * 视力训练：上下转眼
 */
public class UpDownClickListener implements View.OnClickListener {

	/**
	 * Only its host activity is used, and it is read at each click.
	 */
	final HealthPlanFragment2 fragment;

	public UpDownClickListener(HealthPlanFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(fragment.getActivity(), VisionTrainUpDownBallActivity.class);
	}
}
