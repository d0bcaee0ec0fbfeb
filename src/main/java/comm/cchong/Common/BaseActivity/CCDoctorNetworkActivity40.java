/*
 * Adds one RequestManager per activity on top of the base activity: it is created on the first
 * getScheduler call and destroyed in onDestroy, but only if it was ever created.
 */
package comm.cchong.Common.BaseActivity;

import comm.cchong.G7Annotation.Navigator.URLRegister;

import app.media.upload.RequestManager;

@URLRegister
public abstract class CCDoctorNetworkActivity40 extends CCDoctorActivity40 {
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
		if (scheduler != null) {
			scheduler.destroy();
		}
	}
}
