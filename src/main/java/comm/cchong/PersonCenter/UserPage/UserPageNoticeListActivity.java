/*
 * Hosts one user's following or follower list: it sets the title from the intent and hands user_id
 * and type to the list fragment declared in the layout.
 */
package comm.cchong.PersonCenter.UserPage;

import android.os.Bundle;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_userpage_notice_list)
public class UserPageNoticeListActivity extends CCSupportNetworkActivity {

	@IntentArgs(key = "user_id")
	public String user_id;
	
	@IntentArgs(key = "title")
	public String title;
	
	/**
	 * Defaults to "notice", the following list; the fragment treats any other value as the
	 * follower list.
	 */
	@IntentArgs(key = "type")
	public String type = "notice";
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(title);
		
		String userIdText = "user_id = " + user_id;
		String userCodeText = "UserCode = " + BloodApp.getInstance().getCCUser().UserCode;
		
		// initData must run here, since the fragment reads mUserID and mType when its first load
		// runs, 100 ms after its initView.
		UserPageNoticeListFragment fragment = (UserPageNoticeListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		fragment.initData(user_id,type);
	
	}
	

}
