/*
 * Adds a RequestManager that is created on first use and destroyed with the activity, plus toast
 * helpers that show the exception's text or, when there is no exception, a given message or the
 * default network error text.
 */
package comm.cchong.Common.BaseActivity;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.URLRegister;

import app.media.upload.RequestManager;

@URLRegister
public abstract class CCSupportNetworkActivity extends CCSupportActivity {
	public RequestManager scheduler;

	public RequestManager getScheduler() {
		if (scheduler == null) {
			scheduler = new RequestManager(this);
		}
		return scheduler;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A manager exists to destroy only if getScheduler was called at some point.
		if (scheduler != null) {
			scheduler.destroy();
		}
	}

	public void showExceptionToast(Exception e) {
		showExceptionToast(e, getString(R.string.default_network_error));
	}

	public void showExceptionToast(Exception e, String message) {
		if (e == null) {
			showToast(message);
		} else {
			showToast(e.toString());
		}
	}
}
