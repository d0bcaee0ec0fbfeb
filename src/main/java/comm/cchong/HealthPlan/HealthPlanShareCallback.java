/*
 * WeiboShare result handler that shows a failure's message as a short toast over the fragment's
 * activity.
 */
package comm.cchong.HealthPlan;

import android.widget.Toast;

import app.share.WeiboShare;

/**
 * 微博分享结果：失败时提示原因
 */
public class HealthPlanShareCallback implements WeiboShare.ShareCallback {

	final HealthPlanFragment2 fragment;

	public HealthPlanShareCallback(HealthPlanFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onWeiboShareFailed(final String msg) {
		// Posting through runOnUiThread lets this be called off the UI thread.
		fragment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Success shows nothing.
	 */
	@Override
	public void onWeiboShareOK() {
	}
}
