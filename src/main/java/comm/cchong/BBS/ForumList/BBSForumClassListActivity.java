/*
 * Hosts the forum class list: the ContentView annotation supplies activity_bbs_list as the layout,
 * and onContinueCreate titles the screen with the forum tab string.
 */
package comm.cchong.BBS.ForumList;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_bbs_list)
public class BBSForumClassListActivity extends CCSupportNetworkActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(getString(R.string.tab_bar_forum_forum));
	}

}
