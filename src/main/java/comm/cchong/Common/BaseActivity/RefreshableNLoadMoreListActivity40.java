/*
 * An abstract screen that shows a list fetched in batches, with first load, pull-to-refresh,
 * load-more and a status view for loading, error and empty states. onContentViewSet builds the
 * list view, its listeners and the subclass adapter. onContinueCreate can start the first load.
 * loadDataList works out the offset and sends the subclass's request. LoadDataCallback then
 * replaces or extends mDataArray and redraws the adapter from it. loadDataList and the callback
 * both use mCommonListView, so onContentViewSet must have run first.
 */
package comm.cchong.Common.BaseActivity;

import android.os.Bundle;
import android.widget.AdapterView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.RefreshableListView;
import comm.cchong.G7Annotation.Adapter.GroupedAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.media.upload.BaseApiRequest;
import app.actionbar.StatusListView;
import app.actionbar.RefreshStatusListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(id=R.layout.activity_refreshable_list_40)
@Deprecated
public abstract class RefreshableNLoadMoreListActivity40<T> extends CCSupportNetworkActivity {
	/**
	 * Default page size; the success callback keeps load-more enabled only when a batch returns at
	 * least getBatchSize() items.
	 */
	public final static int BATCH_SIZE = 20;
	
	public RefreshStatusListView mCommonListView;
	/**
	 * Holds every row shown so far; its size is the offset for the next load-more request.
	 */
	public ArrayList<T> mDataArray = new ArrayList<T>();
	
	public GroupedAdapter<T> mAdapter;
	
	/**
	 * The mode comes from the offset: start 0 gives a callback that replaces rows, and start 20
	 * gives one that appends.
	 */
	public BaseApiRequest.Callback getWebOperationCallback(int start) {
		return new LoadDataCallback(start > 0);
	}
	
	public class LoadDataCallback implements BaseApiRequest.Callback {
		public boolean mLoadingMore;
		
		public LoadDataCallback(boolean loadingMore) {
			mLoadingMore = loadingMore;
		}

		@Override
		public void operationExecutedFailed(BaseApiRequest req, Exception reason) {
			// show error view
			if (mLoadingMore == false) {
				mCommonListView.setStatus(StatusListView.ListStatus.ERROR, R.string.listview_load_data_failed_and_retry);
			} else {
				if (reason == null) {
					showToast(R.string.listview_load_data_failed);
				} else {
					showToast(reason.toString());
				}
			}
			
			// stop animation if the action was invoked by a *Refresh call
			mCommonListView.getListView().onRefreshComplete();
			// Both spinners are stopped because the callback does not record which gesture started
			// the request.
			mCommonListView.getListView().onLoadMoreComplete();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result result) {
			// Unchecked cast: the request's result data must be a List of T.
			List<T> data = (List<T>)result.getData();

			// let subclasses adjust the fetched batch
			preProcessData(data);
			
			// A first load or refresh drops old rows in the array, so the
			// result replaces rather than extends them.
			if (mLoadingMore == false) {
				mDataArray.clear();
			}
			
			mDataArray.addAll(data);
			
			// let subclasses adjust the whole list before it is shown
			postProcessData(mDataArray);
			
			// The adapter is rebuilt each time as one untitled group over the whole array, not
			// patched with the new batch.
			mAdapter.clear();
			mAdapter.addGroup("", mDataArray);
			
			if (mDataArray.size() > 0) {
				mCommonListView.setStatus(StatusListView.ListStatus.IDLE);
			} else {
				mCommonListView.setStatus(StatusListView.ListStatus.EMPTY, R.string.no_content);
			}

			// With a batch size of 20, a batch of 20 keeps load-more on and a batch of 13 turns it
			// off, so a short batch ends paging.
			mCommonListView.getListView().setLoadMoreEnabled(isLoadMoreEnabled() && data.size() >= getBatchSize());
			if (mLoadingMore == false) {
				mCommonListView.getListView().onRefreshComplete();
			} else {
				mCommonListView.getListView().onLoadMoreComplete();
			}
			
			mCommonListView.getListView().requestLayout();
		}
	}
	
	public boolean isLoadMoreEnabled() {
		return true;
	}
	public boolean isRefreshEnabled() {
		return true;
	}
	
	public boolean isLoadDataOnCreate() {
		return true;
	}
	public int getBatchSize() {
		return BATCH_SIZE;
	}
	
	public void preProcessData(List<T> data) {
	
	}
	
	// data will be shown, all data were done processing
	public void postProcessData(List<T> data) {
	
	}
	
	public abstract GroupedAdapter<T> getListAdapter();
	
	public abstract BaseApiRequest getLoadDataWebOperation(int start, int batchSize);
	
	public void loadDataList(boolean loadingMore, boolean isRefresh) {
		int start = 0;
		if (loadingMore) {
			// Appending starts after the rows already held, so with 40 rows the next request asks
			// from offset 40; the status is left alone so the list stays visible.
			start = mDataArray.size();
		} else {
			if (!isRefresh) {
				mCommonListView.setStatus(StatusListView.ListStatus.LOADING);
			} else {
				mCommonListView.setStatus(StatusListView.ListStatus.REFRESH, R.string.pull_to_refresh_refreshing_label);
			}
		}
		getScheduler().sendOperation(getLoadDataWebOperation(start, getBatchSize()));
	}
	
	/**
	 * Can be over written by the sub-class to register list item click callback.
	 */
	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}

	public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
		return null;
	}
	
	@Override
	public void onContentViewSet() {
		super.onContentViewSet();
		
		// Retry reloads from offset 0 under the loading status, refresh reloads under the refresh
		// status, and load-more appends.
		mCommonListView = new RefreshStatusListView(this, new StatusListView.RetryListener() {

			@Override
			public void retryLoadingList() {
				loadDataList(false, false);
			}
			
		}, new RefreshableListView.ListViewListener() {

			@Override
			public void onLoadMore() {
				loadDataList(true, false);
			}

			@Override
			public void onRefresh() {
				loadDataList(false, true);
			}
		});

		mCommonListView.getListView().setRefreshEnabled(isRefreshEnabled());
		mCommonListView.getListView().setLoadMoreEnabled(isLoadMoreEnabled());		
		mCommonListView.getListView().setDividerHeight(0);
		
		AdapterView.OnItemClickListener jump2Detail = getOnItemClickListener();
		if (jump2Detail != null) {
			mCommonListView.getListView().setOnItemClickListener(jump2Detail);
		}

		AdapterView.OnItemLongClickListener delete = getOnItemLongClickListener();
		if (delete != null) {
			mCommonListView.getListView().setOnItemLongClickListener(delete);
		}
		
		// The callback writes into mAdapter, so it has to be set here before any load finishes.
		mAdapter = getListAdapter();
		setAdapter(mAdapter);
	}
	
	public void setAdapter(GroupedAdapter<T> adapter) {
		mCommonListView.getListView().setAdapter(adapter);
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		if (isLoadDataOnCreate()) {
			loadDataList(false, false);
		}
	}
}
