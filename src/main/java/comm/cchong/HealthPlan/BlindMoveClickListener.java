/*
 * Click handler that opens VisionTrainBlindMoveActivity by passing the fragment's host activity
 * and that class to NV.startActivity.
 */
package comm.cchong.HealthPlan;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;

/**
 * 视力训练：盲点移动
 */
public class BlindMoveClickListener implements View.OnClickListener {

	/**
	 * Only its host activity is used, and it is read at each click.
	 */
	final HealthPlanFragment2 fragment;

	public BlindMoveClickListener(HealthPlanFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(fragment.getActivity(), VisionTrainBlindMoveActivity.class);
	}
}
