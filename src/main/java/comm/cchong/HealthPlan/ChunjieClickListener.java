/*
 * Click handler that forwards each click, with the clicked view, to the fragment's gotoShareApp.
 */
package comm.cchong.HealthPlan;

import android.view.View;

/**
 * 分享本应用
 */
public class ChunjieClickListener implements View.OnClickListener {

	final HealthPlanFragment2 fragment;

	public ChunjieClickListener(HealthPlanFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.gotoShareApp(v);
	}
}
