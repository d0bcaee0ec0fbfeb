/*
 * Paged list of forum topics whose mode string decides which request loads each page. Each page
 * request gets a callback that sends the result to refreshListView, which replaces the list for
 * the first page and appends for later ones. That method adds the forum header once and updates
 * the empty text and list state. When a page comes back short of the batch size of 20, it adds a
 * no-more footer and stops load-more. The first load is posted shortly after initView.
 */
package comm.cchong.BBS;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.feedback.UserFeedbackTopicRequest;
import app.feedback.UserTopicRequest;
import app.forum.BbsTopicViewHolder;
import app.forum.ForumListResult;
import app.forum.TopicListResult;
import app.forum2.EssenceListRequest;
import app.forum2.NewPostListRequest;
import app.forum2.NewReplyListRequest;
import app.forum2.PinnedListRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.list.ListState;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_home)
public class BBSHomeTabFragment extends RemoteDataList2Fragment {

	@ViewBinding(id = R.id.post_news_btn)
	public View mPostNewsBtn;
	@ViewBinding(id = R.id.refreshable_no_data)
	public TextView mText;
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	public View mProgress;
	/**
	 * When true, an empty result puts one placeholder item marked isFake into mDataArray instead
	 * of showing the empty state.
	 */
	public boolean mHasTop = false;
	/**
	 * Keeps the forum header to one, because refreshes clear items and footers but never headers.
	 */
	public boolean mHasHeader = false;
	public int mForumID;

	public static String BBS_MODE_jinghua = "bbs_mode_jinghua";
	public static String BBS_MODE_zhiding = "bbs_mode_zhiding";
	public static String BBS_MODE_zuixinhuifu = "bbs_mode_zuixinhuifu";
	public static String BBS_MODE_zuixinfabu = "bbs_mode_zuixinfabu";
	public static String BBS_MODE_feedback = "bbs_mode_feedback";
	public static String BBS_MODE_tiezifabiao = "bbs_mode_tiezifabiao";
	public String mBBSMode;

	/**
	 * Defaults to forum 1 in featured mode until the setters change them.
	 */
	public BBSHomeTabFragment() {
		mForumID = 1;
		mBBSMode = BBS_MODE_jinghua;
	}

	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
	}

	/**
	 * The forum info is read straight away, so a response without results_forum fails here.
	 */
	private View getHeaderView(ForumListResult.ForumInfo topiResultsInfoc) {
		mHasTop = false;
		LinearLayout header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header, null);
		((WebImageView) header.findViewById(R.id.forum_img)).setImageURL(topiResultsInfoc.img, getActivity());
		((TextView) header.findViewById(R.id.forum_name)).setText(topiResultsInfoc.name);
		((TextView) header.findViewById(R.id.forum_topic_num)).setText(topiResultsInfoc.topic_num);
		((TextView) header.findViewById(R.id.forum_abstract)).setText(topiResultsInfoc.class_abstract);
		return header;
	}

	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(TopicListResult.TopicItem.class, BbsTopicViewHolder.class);
		return adapter;
	}

	/**
	 * Modes are tried in order and the first match builds the request; an unknown mode falls back
	 * to a featured request with no forum ID. start goes both to the request and to the callback,
	 * where it decides between replacing and appending.
	 */
	@Override
	public BaseApiRequest getLoadDataWebOperation(int start, int num) {
		// The user is read only by the feedback and tiezifabiao modes.
		final UserInfo userInfo = BloodApp.getInstance().getCCUser();

		if (BBS_MODE_jinghua.equals(mBBSMode)) {
			EssenceListRequest bbsApi = new EssenceListRequest(mForumID, start, getWebOperationCallback(start));
			return bbsApi;
		}

		if (BBS_MODE_zhiding.equals(mBBSMode)) {
			PinnedListRequest bbsApi = new PinnedListRequest(mForumID, start, getWebOperationCallback(start));
			return bbsApi;
		}

		if (BBS_MODE_zuixinhuifu.equals(mBBSMode)) {
			NewReplyListRequest bbsApi = new NewReplyListRequest(mForumID, start, getWebOperationCallback(start));
			return bbsApi;
		}

		if (BBS_MODE_zuixinfabu.equals(mBBSMode)) {
			NewPostListRequest bbsApi = new NewPostListRequest(mForumID, start, getWebOperationCallback(start));
			return bbsApi;
		}

		if (BBS_MODE_feedback.equals(mBBSMode)) {
			UserFeedbackTopicRequest bbsApi = new UserFeedbackTopicRequest(userInfo.Username, start, getWebOperationCallback(start));
			return bbsApi;
		}

		if (BBS_MODE_tiezifabiao.equals(mBBSMode)) {
			UserTopicRequest bbsApi = new UserTopicRequest(userInfo.Username, start, getWebOperationCallback(start));
			return bbsApi;
		}

		EssenceListRequest bbsApi = new EssenceListRequest(start, getWebOperationCallback(start));
		return bbsApi;
	}

	@Override
	public boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	public boolean isLoadMoreEnabled() {
		return true;
	}

	/**
	 * Wraps the base callback: failures go to it unchanged, but successes skip it and go to this
	 * class's refreshListView. Example: start 0 replaces the list, and start 20 appends to it.
	 */
	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int pageIndex) {
		final BaseApiRequest.Callback onwerCallback = super.getWebOperationCallback(pageIndex);


		return new ToastErrorListener(getActivity()) {
			@Override
			public void operationExecutedFailed(BaseApiRequest operation, Exception ex) {
				onwerCallback.operationExecutedFailed(operation, ex);
			}

			@Override
			public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
				if (mBBSMode.equals(BBS_MODE_tiezifabiao)) {
				}

				if (pageIndex <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}
		};

	}

	@Override
	public int getBatchSize() {
		// A page shorter than this is taken as the last one in refreshListView.
		return 20;
	}

	@Override
	public void initView(View rootView) {

		super.initView(rootView);

		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		enablePullRefresh(true);

		setForumID(mForumID);
		// The same check sits in setBBSMode, which may run before the view is bound; that is why
		// it tests mPostNewsBtn for null.
		if (mBBSMode.equals(BBS_MODE_tiezifabiao)) {
			mPostNewsBtn.setVisibility(View.GONE);
		}

		// Loading is posted 100 ms later on the main thread rather than run inline, and any
		// exception from it leaves the list in the empty state so pull-to-refresh can retry.
		Handler hdel = new Handler(getActivity().getMainLooper());
		hdel.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {
					setListStatus(ListState.STATE_EMPTY, R.string.no_content);
				}
			}
		}, 100);

	}

	public void setForumID(int iForumID) {
		mForumID = iForumID;
	}

	public void setBBSMode(String strBBSMode) {
		mBBSMode = strBBSMode;
		if (strBBSMode.equals(BBS_MODE_tiezifabiao)) {
			if (mPostNewsBtn != null) {
				mPostNewsBtn.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void refreshListView(boolean isLoadMore, BaseApiRequest.Result result) {
		TopicListResult discoveryResponse = (TopicListResult) result.getData();
		// 更新界面
		List<TopicListResult.TopicItem> articles = discoveryResponse.results;

		preProcessData(articles);
		// This runs before the clear below, so on a refresh it still counts the old rows: a failed
		// status shows the no-topic text only if the list was already empty.
		if (!"success".equals(discoveryResponse.status) && mDataArray.size() == 0) {
			mProgress.setVisibility(View.GONE);
			mText.setText(this.getString(R.string.bbs_class_no_topic));
			mText.setVisibility(View.VISIBLE);
		} else
			mText.setVisibility(View.GONE);

		if (mHasHeader == false) {
			mHasHeader = true;
			// add header
			mAdapter.addHeader(getHeaderView(discoveryResponse.results_forum));
		}

		// A fresh load clears data, items and footers; the header is kept.
		if (!isLoadMore) {
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}

		mDataArray.addAll(articles);
		postProcessData(mDataArray);

		mAdapter.addGroup(articles, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();

		// The placeholder item is added to mDataArray only, not to the adapter.
		if (mDataArray.size() > 0) {
			setListStatus(ListState.STATE_IDLE);
		} else {
			if (!mHasTop) {
				setListStatus(ListState.STATE_EMPTY, R.string.no_content);
			} else {
				setListStatus(ListState.STATE_IDLE);
				app.forum.TopicListResult.TopicItem t = new app.forum.TopicListResult.TopicItem();
				t.isFake = true;
				ArrayList<app.forum.TopicListResult.TopicItem> newArticles = new ArrayList<app.forum.TopicListResult.TopicItem>();
				newArticles.add(t);
				mDataArray.addAll(newArticles);
			}

		}

		if (isLoadMoreEnabled()) {
			// Example: a full page of 20 keeps load-more on; a page of 7 adds the no-more footer
			// and turns load-more off.
			if (articles.size() < getBatchSize()) {
				mAdapter.addFooter(getFooterView());
				enableLoadMore(false);
			} else {
				enableLoadMore(true);
			}

		}

		// Notified again because the footer may have changed since the first notify.
		mAdapter.notifyDataSetChanged();
	}
}
