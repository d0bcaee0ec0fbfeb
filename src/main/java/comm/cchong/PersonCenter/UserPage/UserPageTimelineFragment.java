/*
 * Shows one user's timeline posts in a paged list with pull-to-refresh and load-more. initData
 * must run before the first load, because the request is built from mUserName. initView posts that
 * first load 100 ms later. Each load asks for page start/20+1, and a success goes to
 * refreshListView, which either replaces or appends rows and manages a single "no more" footer.
 * The user face, nick name and delete listener live in static fields of UserPageTimelineHolder, so
 * they are shared by every row.
 */
package comm.cchong.PersonCenter.UserPage;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.list.ListState;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.userpage.ItemListRequest;
import app.userpage.TopicItem;
import app.userpage.UserPageTimelineHolder;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle_user_post)
public class UserPageTimelineFragment extends RemoteDataList2Fragment {

	@ViewBinding(id=R.id.refreshable_no_data)
	public View mText;

	@ViewBinding(id=R.id.no_data_text)
	public TextView mNoDataText;

	@ViewBinding(id=R.id.refreshable_listview_progressbar_loading)
	public View mProgress;

	@ViewBinding(id=R.id.input)
	public View mStartPost;

	@ViewBinding(id=R.id.input_img)
	public View mStartPostImg;


	public String  mUserName;
	public String  mNickName;
	public String  mUserface;

	/**
	 * True once the "no more" footer has been added, so that refreshListView adds it at most once
	 * per list; a fresh load clears the footers and resets this flag.
	 */
	public boolean mHasFooter = false;

	private View getFooterView()
	{		
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
	}

	@Override
	public G7BaseAdapter getListAdapter() {

		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(TopicItem.class, UserPageTimelineHolder.class);
		return adapter;
	}

	@Override
	public boolean isLoadMoreEnabled()
	{
		return true;
	}

	@Override
	public boolean isPullRefreshEnabled()
	{
		return true;
	}

	@Override
	public int getBatchSize() {
		return 20;
	}

	@Override
	public BaseApiRequest getLoadDataWebOperation(int start, int batchSize) {

		// Integer division maps the row offset to a 1-based page of 20. For example, start 0 gives
		// page 1, start 20 gives page 2, and start 25 also gives page 2. Both the 20 here and the
		// nums=20 in the query match getBatchSize.
		int page = start / 20 + 1;
		String request_url = "http://www.service.example/api/do_userpage.php?Action=getTimeLineItem&nums=20&username="+ Uri.encode(mUserName) + "&pages=" + page;
		return new ItemListRequest(request_url, getWebOperationCallback(start));
	}

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int start)
	{
		// The base callback is kept only so that failures still reach the base fragment's
		// handling. Successes bypass it and go to refreshListView.
		final BaseApiRequest.Callback cb = super.getWebOperationCallback(start);

		return new ToastErrorListener(getActivity())
		{
			@Override
			public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
				// An offset of zero or less is a fresh load or pull-refresh, so its rows replace
				// the list; any larger offset appends them.
				if (start <= 0)
					refreshListView(false ,result);
				else
					refreshListView(true ,result);
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest operation, Exception e){
				cb.operationExecutedFailed(operation, e);
			}
		};
	}

	public void initData(String userName ,String nickname ,String userface) {
		mUserName = userName;
		mNickName = nickname;
		mUserface = userface;
		// These setters are static, so the values apply to every holder; refreshListView sets the
		// face and nick name again before binding new rows.
		UserPageTimelineHolder.setUserFace(mUserface);
		UserPageTimelineHolder.setNickName(mNickName);
		UserPageTimelineHolder.setUserName(mUserName);
		// After a post is deleted, UserPageActivity is restarted for the same user and this
		// activity is finished, which reloads the whole page.
		UserPageTimelineHolder.mDelSuccess = new UserPageTimelineHolder.DeleteSuccessListener(){
			@Override
			public void onDeleteSuccess() {
				NV.startActivity(getActivity(), UserPageActivity.class, "user_code",mUserName);
				getActivity().finish();
			}
		};

		// Only the logged-in user's own page gets the two start-post controls, both of which open
		// the post editor for forum 1. mUserName must be non-null here.
		if(mUserName.equals(BloodApp.getInstance().getCCUser().Username)){
			mStartPost.setVisibility(View.VISIBLE);

			mStartPost.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.startActivity(getActivity(), BBSStartPostActivity.class, "forum_id",1);
				}
			});

			mStartPostImg.setVisibility(View.VISIBLE);
			mStartPostImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.startActivity(getActivity(), BBSStartPostActivity.class, "forum_id",1);
				}
			});

		}
		else
		{
			mStartPost.setVisibility(View.GONE);
			mStartPostImg.setVisibility(View.GONE);
		}

	}

	@Override
	public void initView(View view) {
		super.initView(view);
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		this.enablePullRefresh(true);
		// Load the page by default
		Handler handler = new Handler(getActivity().getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				// Any exception from the first load is swallowed.
				try {
					loadDataList(false, false);
				} catch (Exception e) {
				}
			}

		}, 100);
	}

	public void refreshListView(boolean bMoreData ,BaseApiRequest.Result result) {

		// A null list becomes an empty one. A status other than "success" returns at once, leaving
		// the rows, progress bar and footer unchanged.
		ItemListRequest.ItemListResult rs = (ItemListRequest.ItemListResult) result.getData();

		UserPageTimelineHolder.setUserFace(mUserface);
		UserPageTimelineHolder.setNickName(mNickName);

		List<TopicItem> items = rs.list != null ? rs.list : new ArrayList<TopicItem>();
		if (!"success".equals(rs.status))
			return;

		if (items == null || items.size() == 0)
		{
			// With no rows held, an empty page shows the no-dynamic text and falls through, so a
			// fresh load still clears the list. With rows already held, an empty page adds the
			// footer, stops load-more and returns without touching the rows.
			if (this.mDataArray.size() == 0) {
				this.mNoDataText.setText(R.string.cc_userpage_no_dynamic);
				this.mText.setVisibility(View.VISIBLE);
			}else{
				this.mAdapter.addFooter(getFooterView());
				mHasFooter = true;
				this.mProgress.setVisibility(View.GONE);
				this.enableLoadMore(false);
				this.mAdapter.notifyDataSetChanged();
				return;
			}
		} else {
			this.mText.setVisibility(View.GONE);
		}

		this.mProgress.setVisibility(View.GONE);

		// 处理数据
		this.preProcessData(items);

		// 插入数据逻辑（追加、更新、删除...）
		if (!bMoreData) {
			this.mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
			mHasFooter = false;
		}

		// 添加Footer
		if(items.size()>0 && items.size()<getBatchSize() && !mHasFooter){
			this.mAdapter.addFooter(getFooterView());
			mHasFooter = true;
		}
		this.mDataArray.addAll(items);
		this.postProcessData(this.mDataArray);
		this.mAdapter.addGroup(items, getListTitle(isLoadMoreEnabled()));
		this.mAdapter.notifyDataSetChanged();

		// Load more
		if (this.mDataArray.size() > 0)
			this.setListStatus(ListState.STATE_IDLE);
		if(isLoadMoreEnabled()) {
			// Only a full page of 20 rows keeps load-more on; any shorter page turns it off.
			if (items.size() < getBatchSize())
				this.enableLoadMore(false);
			else
				this.enableLoadMore(true);
		}

		this.mAdapter.notifyDataSetChanged();
	}

}
