/*
 * Click handler that opens VisionExeHistory by passing the fragment's host activity and that class
 * to NV.startActivity.
 */
package comm.cchong.HealthPlan;

import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionExeHistory;

/**
 * 训练分析：打开训练记录
 */
public class FenxiClickListener implements View.OnClickListener {

	/**
	 * Only its host activity is used, and it is read at each click.
	 */
	final HealthPlanFragment2 fragment;

	public FenxiClickListener(HealthPlanFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(fragment.getActivity(), VisionExeHistory.class);
	}
}
