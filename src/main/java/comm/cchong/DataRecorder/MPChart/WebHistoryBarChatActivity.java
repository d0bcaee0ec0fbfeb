/*
 * Holds a web-based bar chart screen. Its title comes from the "d5" extra, and in onContinueCreate
 * it passes the type, type name and username extras to the WebHistoryBarChatFragment in the
 * layout. The cast assumes the layout's list_fragment is that fragment class.
 */
package comm.cchong.DataRecorder.MPChart;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_web_barchart)
public class WebHistoryBarChatActivity extends CCSupportNetworkActivity {

	@IntentArgs(key = "d5")
	public String mTitle;

	@IntentArgs(key = "username")
	public String mUsername;

	@IntentArgs(key = "type")
	public String mType;

	@IntentArgs(key = "type_name")
	public String mTypeName;

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(mTitle);
		WebHistoryBarChatFragment fragment = (WebHistoryBarChatFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		fragment.initData(mType, mTypeName, mUsername);
	}
}
