/*
 * Opens a news list. The title comes from the "d5" extra, falling back to a string resource when
 * it is empty. The category id comes from "z0" (default 1) and is passed to the list fragment
 * found in the layout.
 */
package comm.cchong.BBS.News;

import android.os.Bundle;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_news_list)
public class NewsListActivity extends CCSupportNetworkActivity {

	@IntentArgs(key = "d5")
	public String mTitle = "";

	@IntentArgs(key = "z0")
	public int mInfoID = 1;
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);


		if (TextUtils.isEmpty(mTitle)) 
			mTitle  = getResources().getString(R.string.cc_health_news);
		setTitle(mTitle);
		NewsListFragment detailFragment = (NewsListFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragment);
		detailFragment.setInfoID(mInfoID);
	}
}
