/*
 * Asks the server for help media for a screen type and, on success, makes a control open it. Both
 * helpers build a HelpRequest with a callback and send it through the activity's scheduler. A
 * failure is ignored, so the control is never set up. When tapped, the control prefers a Kuaishou
 * link and falls back to an in-app video player.
 */
package app.help;

import android.text.TextUtils;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;
import app.common.helper.AppInstallUtils;

public class HelpRequest extends GetRequest {
	/**
	 * This value is appended to the query without URL encoding.
	 */
	public String mType;
	
	public HelpRequest(BaseApiRequest.Callback cb, String type) {
		super(cb);
		mType = type;
	}

	/**
	 * Adds a video icon button to the activity's action bar, but only after the server answers
	 * with status "success".
	 */
	static public void initTitleHelpBtn(final CCSupportNetworkActivity activity, final String type, final String title) {
		HelpRequest req = new HelpRequest(new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedFailed(BaseApiRequest req, Exception error) {}

			@Override
			public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result result) {
				final HelpResult data = (HelpResult)result.getData();
				if(data!=null&& "success".equals(data.status)){
					activity.getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(data!=null && data.date!=null){
								if(!TextUtils.isEmpty(data.date.kuai_work)){
									// The kuai_work value is passed twice, as both of
									// openKuaishouLink's string arguments.
									AppInstallUtils.openKuaishouLink(activity, data.date.kuai_work, data.date.kuai_work);
								}else if(!TextUtils.isEmpty(data.date.video_url)){
									// Opens the video player with the URL and a title made from
									// the screen title plus a help-video suffix.
									NV.startActivity(activity, VideoHelpActivity.class,
											"z5", data.date.video_url,
											"z6", title+" - 使用帮助视频"
											);
								}
							}
						}
					});
				}
			}
		}, type);
		// The reply arrives later through the callback; until then the action bar has no help
		// button.
		activity.getScheduler().sendOperation(req);
	}
	
	/**
	 * Works like initTitleHelpBtn, but attaches the click listener to a button the caller supplies
	 * instead of the action bar.
	 */
	static public void initHelpBtn(final CCSupportNetworkActivity activity, final String type, final View btn, final String title) {
		HelpRequest req = new HelpRequest(new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedFailed(BaseApiRequest req, Exception error) {}

			@Override
			public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result result) {
				final HelpResult data = (HelpResult)result.getData();
				if("success".equals(data.status)){
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Without a "res" payload the tap does nothing, even though the
							// listener is attached.
							if(data.date==null) return;
							if(!TextUtils.isEmpty(data.date.kuai_work)){
								AppInstallUtils.openKuaishouLink(activity, data.date.kuai_work, data.date.kuai_work);
							}else if(!TextUtils.isEmpty(data.date.video_url)){
								NV.startActivity(activity, VideoHelpActivity.class,
										"z5", data.date.video_url,
										"z6", title+" - 使用帮助视频"
										);
							}
						}
					});
				}
			}
		}, type);
		activity.getScheduler().sendOperation(req);
	}
	
	@Override
	public String buildUrlQuery() {
		return "https://www.health-app.example/api/do_help.php?Action=getHelpData&type="+mType;
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new HelpResult();
	}
	
}
