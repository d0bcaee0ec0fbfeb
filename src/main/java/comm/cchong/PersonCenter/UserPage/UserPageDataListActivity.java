/*
 * Hosts UserPageDataListFragment, sets the title to the data-tab string, and hands the fragment
 * the "username" intent argument.
 */
package comm.cchong.PersonCenter.UserPage;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_family_data_list)
public class UserPageDataListActivity extends CCSupportNetworkActivity {

	@IntentArgs(key = "username")
	public String mUserName = "";
	
	public UserPageDataListFragment fragment = null;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getString(R.string.cc_user_page_tab_2));
        
        // The fragment comes from this activity's layout. initData only stores the name; the
        // fragment uses it when it checks access in onResume.
        fragment = ((UserPageDataListFragment) getSupportFragmentManager().findFragmentById(R.id.list_detail_fragment));
        fragment.initData(mUserName);
    }
}
