/*
 * Uses the same layout and fragment as the direct variant, but asks the fragment to show its
 * result. It also adds a title help button keyed "listen" and a video button in the action bar.
 * That button's target depends on the user type: a video help activity for RPC users, otherwise a
 * web view page.
 */
package comm.cchong.Measure.listening;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;

import app.help.HelpRequest;

@ContentView(id = R.layout.activity_measure_listening)
public class ListenMeasureActivity extends CCSupportNetworkActivity {
	public ListenMeasureFragment fragment;

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.cc_measure_listen_title));

		fragment = (ListenMeasureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Turned on here and never in ListenDirectMeasureActivity, so only this entry point shows
		// the fragment's result.
		fragment.setMbShowResult(true);

		HelpRequest.initTitleHelpBtn(this, "listen", getString(R.string.cc_measure_listen_title));

		this.getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// RPC users get the video player with the URL under extra z5 and the title plus a
				// help suffix under z6. Others get CommonWebViewActivity40 with z666 set to true
				// and the page URL under z5.
				if (BloodApp.getInstance().isRPCUser()) {
					NV.startActivity(ListenMeasureActivity.this, VideoHelpActivity.class, "z5",
							"http://dl.videohost.example/video/listen.mp4",
							"z6", getTitle() + " - 使用帮助视频");
				}else{
					NV.startActivity(ListenMeasureActivity.this, CommonWebViewActivity40.class, "z666", true, "z5", "http://www.helppage.example/video/hearing_help_en.php");

				}
			}
		});
	}
}
