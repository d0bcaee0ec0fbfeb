/*
 * Click handler that opens CommonWebViewActivity40 on the url given at construction, passed to
 * NV.startActivity under the key "z5".
 */
package comm.cchong.HealthPlan;

import android.view.View;

import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Navigator.NV;

/**
 * 消息：在网页中打开商店页
 */
public class MsgClickListener implements View.OnClickListener {

	final HealthPlanFragment2 fragment;
	/**
	 * Fixed for the listener's life, so every click opens the same page.
	 */
	final String url;

	public MsgClickListener(HealthPlanFragment2 fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		NV.startActivity(fragment.getActivity(), CommonWebViewActivity40.class, "z5", url);
	}
}
