/*
 * Hosts the news detail screen. It reads the article id from the "z0" intent extra and passes it
 * to the fragment declared in its layout, which does all of the loading and display.
 */
package comm.cchong.BBS.News;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_news_detail)
public class NewsDetailActivity extends CCSupportNetworkActivity {
	@IntentArgs(key = "z0")
	public int mNewsId;

	public NewsDetailFragment mDetailFragment = null;
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle("");
		mDetailFragment = (NewsDetailFragment) getSupportFragmentManager().findFragmentById(
				R.id.news_detail_fragment);
		mDetailFragment.setNewsId(mNewsId);
	}

}
