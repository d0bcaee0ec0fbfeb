/*
 * Shows the list of forum classes with pull-to-refresh. initView styles the list and schedules the
 * first load 100 ms later, getLoadDataWebOperation builds a ForumClassNoNewsRequest, and the
 * callback from getWebOperationCallback hands each successful result to refreshListView, which
 * replaces or appends rows in mDataArray and the adapter. Failures go to the callback of the base
 * class. getListAdapter maps each ForumListResult.ForumInfo row to ForumItemHolder.
 */
package comm.cchong.BBS.ForumList;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.forum.ForumListResult;
import app.bbs.forum.ForumItemHolder;
import app.bbs.forum.ForumClassNoNewsRequest;
import app.forum.TopicListResult;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_list_home)
public class BBSForumClassListFragment extends RemoteDataList2Fragment {

	@Override
	public boolean isLoadMoreEnabled() {
		return true;
	}

	public boolean mHasTop = false;

	/**
	 * Inflates an empty header container and resets mHasTop to false on every call.
	 */
	private LinearLayout getHeaderView(List dataList) {
		mHasTop = false;
		LinearLayout headerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header_container, null);
		return headerView;
	}

	private View getFooterView() {
		View footerInfo = getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
		return footerInfo;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		getListView().setDividerHeight(0);
		getListView().setSelector(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		enablePullRefresh(true);
		// The first load runs on the main looper after 100 ms; any exception it throws is
		// discarded, leaving the list as it was.
		Handler handler = new Handler(getActivity().getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {
				}
			}
		}, 100);
	}

	@Override
	public BaseApiRequest getLoadDataWebOperation(int start, int count) {
		// Only start reaches the callback, where it serves as the page; count is not passed to the
		// request.
		return new ForumClassNoNewsRequest(getWebOperationCallback(start));
	}

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int page) {
        // Kept so that failures get the base class's handling while success is handled here.
        final BaseApiRequest.Callback originalCallback = super.getWebOperationCallback(page);
		ToastErrorListener callback = new ToastErrorListener(this.getActivity()) {

			@Override
			public void operationExecutedSuccess(BaseApiRequest bro, BaseApiRequest.Result obj) {
				// A page of 0 or below is a fresh load that replaces the list; a higher page
				// appends to it.
				if (page <= 0) {
					refreshListView(false, obj);
				} else {
					refreshListView(true, obj);
				}
			}

            @Override
            public void operationExecutedFailed(BaseApiRequest req, Exception ex) {
                originalCallback.operationExecutedFailed(req,ex);
            }
        };
		return callback;
	}

	public void refreshListView(boolean more, BaseApiRequest.Result obj) {
		ForumListResult result = (ForumListResult) obj.getData();
		@SuppressWarnings("unchecked")
		List datalist = result.results;
		preProcessData(datalist);
		LinearLayout headerView = getHeaderView(datalist);
		// mHasHeader ensures the header is added at most once across refreshes.
		if (mHasTop && !mHasHeader) {
			mAdapter.addHeader(headerView);
			mHasHeader = true;
		}
		// A fresh load clears the stored data, the adapter rows and the footers before the new
		// rows go in.
		if (!more) {
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}
		mDataArray.addAll(datalist);
		postProcessData(mDataArray);
		mAdapter.addGroup(datalist, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();

		if (mDataArray.size() > 0) {
			setListStatus(ListState.STATE_IDLE);
		} else {
			if (!mHasTop) {
				setListStatus(ListState.STATE_EMPTY, R.string.no_content);
			} else {
				setListStatus(ListState.STATE_IDLE);
				// A placeholder item flagged isFake goes into mDataArray only; the adapter already
				// received its group above.
				TopicListResult.TopicItem item = new TopicListResult.TopicItem();
				item.isFake = true;
				ArrayList<TopicListResult.TopicItem> default_content = new ArrayList<TopicListResult.TopicItem>();
				default_content.add(item);
				mDataArray.addAll(default_content);
			}
		}
		if (isLoadMoreEnabled()) {
			// The request is not paged and returns every forum at once, so load-more is turned
			// off whatever the batch size.
			enableLoadMore(false);
		}
		mAdapter.notifyDataSetChanged();
	}
	public boolean mHasHeader = false;
	@Override
	public int getBatchSize() {
		return 20;
	}

	@Override
	public boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter mListAdapter = new G7BaseAdapter(getActivity());
		// Rows whose class is ForumListResult.ForumInfo are rendered by ForumItemHolder.
		mListAdapter.setHolderForObject(ForumListResult.ForumInfo.class, ForumItemHolder.class);
		return mListAdapter;
	}
}
