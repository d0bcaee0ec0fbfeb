/*
 * Callback of the invitation request started by URILauncherActivity: either way the launcher moves
 * on to another screen, the pedometer on success and the main page on failure.
 */
package comm.cchong.Common.ExActivity;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.MainActivity;

import app.media.upload.BaseApiRequest;

/**
 * 计步好友邀请：查到邀请人后进入计步器，失败时回到首页
 */
public class PedometerInviteCallback implements BaseApiRequest.Callback {

	final URILauncherActivity activity;

	public PedometerInviteCallback(URILauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
		// The reply's content is not read; its arrival alone decides the way.
		NV.startActivity(activity, PedometerActivity.class);
	}

	@Override
	public void operationExecutedFailed(BaseApiRequest request, Exception e) {
		// Any failure, network or server, falls back to the main page instead of leaving the
		// launcher open.
		NV.startActivity(activity, MainActivity.class);
	}
}
