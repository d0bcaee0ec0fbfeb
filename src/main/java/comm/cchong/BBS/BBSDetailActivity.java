/*
 * Screen for one forum topic that hands its content to a BBSDetailFragment declared in the layout.
 * On creation it sets the title, finds that fragment and passes it the topic and review IDs taken
 * from the intent. It forwards every activity result to the same fragment. getTopicInfo requests
 * the topic's content and, when the response carries data, stores the topic item and has the
 * fragment refresh from that result.
 */
package comm.cchong.BBS;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

import app.forum.TopicDetailResponse;
import app.forum.TopicListResult;
import app.forum2.NewsContentRequest;
import app.media.upload.BaseApiRequest;

@ContentView(id = R.layout.activity_bbs_detail)
public class BBSDetailActivity extends CCSupportNetworkActivity {

	@IntentArgs(key = "topic_id")
	public int mTopicId;
	@IntentArgs(key = "hx2")
	public int mReviewId;

	public TopicListResult.TopicItem mTopicInfo;

	public BBSDetailFragment mDetailFragment = null;

	private void getTopicInfo() {
		// The callback dereferences mDetailFragment, so the request must be sent only after
		// onContinueCreate has looked the fragment up.
		NewsContentRequest operation = new NewsContentRequest(mTopicId, false, 0, 1, new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedFailed(BaseApiRequest req, Exception ex) {
				setActionFunctions(false);
			}

			@Override
			public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result result) {
				// A response without data takes the same path as a failure.
				if (result.getData() != null)
				{
					TopicDetailResponse topicDetailResposne = (TopicDetailResponse)result.getData();
					mTopicInfo = topicDetailResposne.result.topic;
					mDetailFragment.refreshListView(false, result);
					setActionFunctions(true);
				}else
				{
					setActionFunctions(false);
				}
			}
		});

		getScheduler().sendOperation(operation);
	}

	private void getOverflowList(){
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mDetailFragment is set in onContinueCreate; a result arriving before that would throw
		// here.
		mDetailFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onContinueCreate(Bundle bundle) {
		super.onContinueCreate(bundle);

		//Add activity title
		setTitle(getString(R.string.tab_bar_forum_forum));

		//get view
		FragmentManager fragmentManager = getSupportFragmentManager();
		mDetailFragment = (BBSDetailFragment)fragmentManager.findFragmentById(R.id.list_fragment);
		mDetailFragment.setTopicId(mTopicId);
		mDetailFragment.setmReviewId(mReviewId);

	}

	private void setActionFunctions(boolean boolEnable)
	{
	}

	public boolean isTopicFavored()
	{
		return false;
	}

}
