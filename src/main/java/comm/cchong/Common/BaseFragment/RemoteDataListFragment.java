/*
 * Older generic form of the paged remote list. loadDataList requests one batch at an offset equal
 * to the rows already held, and the inner callback merges the result straight into mDataArray and
 * the grouped adapter. A first load clears both before adding; a load-more appends. Load-more is
 * enabled only after a full batch. There is no local cache and no waiting for scrolling to stop.
 */
package comm.cchong.Common.BaseFragment;

import android.view.View;
import android.widget.AdapterView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Adapter.GroupedAdapter;

import app.media.upload.BaseApiRequest;
import app.list.ListRequestListener;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程列表相关fragment
 * 
 */
@Deprecated
public abstract class RemoteDataListFragment<T> extends RefreshableListFragment implements ListRequestListener {

	/**
	 * Page size asked of the server; a batch at least this large turns load-more on.
	 */
	public static final int BATCH_SIZE = 20;

	/**
	 * Every item loaded so far; its size is the offset for the next page.
	 */
	public ArrayList<T> mDataArray = new ArrayList<T>();
	public GroupedAdapter<T> mAdapter;
	/**
	 * Guards onStart so the automatic first load happens once.
	 */
	public boolean mDataInited = false;

	public int getBatchSize(){
		return RemoteDataListFragment.BATCH_SIZE;
	}

	public void forceReload() {
		this.loadDataList(false, false); // loadMore=false, offset = 0
	}

	public abstract GroupedAdapter getListAdapter();

	public abstract BaseApiRequest getLoadDataWebOperation(int offset, int batchSize);

    public AdapterView.OnItemClickListener getOnItemClickListener(){
        return null;
    };
    
    public AdapterView.OnItemLongClickListener getOnItemLongClickListener(){
        return null;
    };

	/**
	 * 网络请求回调
	 */
	public BaseApiRequest.Callback getWebOperationCallback(final int offset) {
		// An offset above 0 marks the response as a load-more to append; 0 means replace.
		return new RemoteDataListCallback(offset > 0);
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);

		setOnRequestDataListener(this);
		// Load-more stays off until the callback sees a full batch.
		enableLoadMore(false);
		enablePullRefresh(isPullRefreshEnabled());
        
        AdapterView.OnItemClickListener listener = getOnItemClickListener();
        if(listener != null){
            getListView().setOnItemClickListener(listener);
        }
        
        AdapterView.OnItemLongClickListener listener2 = getOnItemLongClickListener();
        if(listener2 != null){
            getListView().setOnItemLongClickListener(listener2);
        }

		mAdapter = getListAdapter();
		getListView().setAdapter(mAdapter);
	}

	public boolean isPullRefreshEnabled() {
		return true;
	}

	public boolean isLoadMoreEnabled() {
		return true;
	}

	public String getListTitle(boolean loadMore) {
		return "";
	}

	public void loadDataList(boolean loadMore, boolean isManualRefresh) {
		int offset = 0;
		if (loadMore) {
			// With 60 items held and batch size 20, the next request asks for 20 items at offset
			// 60.
			offset = mDataArray.size();
		} else {
			if (!isManualRefresh) {
				// A manual pull-to-refresh shows the refreshing label instead of the full loading
				// state.
				setListStatus(ListState.STATE_LOADING);
			} else {
			    setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
			}
		}

		getScheduler().sendOperation(getLoadDataWebOperation(offset, getBatchSize()));
	}

	@Override
	public void onRequestReload() {
		loadDataList(false, false); // loadMore=false, offset = 0
	}

	@Override
	public void onRequestRefresh() {
		loadDataList(false, true); // loadMore=false, offset = 0
	}

	@Override
	public void onRequestLoadMore() {
		loadDataList(true, false); // loadMore=true, offset=实际数据个数
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!mDataInited) {
			mDataInited = true;

			loadDataList(false, false);
		}
	}

	public void preProcessData(List<T> data) {
		// template method, override me
	}

	public void postProcessData(List<T> dataArray) {
		// template method, override me
	}

	public class RemoteDataListCallback implements BaseApiRequest.Callback {

		public boolean mLoadingMore;

		public RemoteDataListCallback(boolean loadingMore) {
			mLoadingMore = loadingMore;
		}

		@Override
		public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
			// A missing result or payload is treated as a failed request.
			if (result == null || result.getData() == null)
			{
				operationExecutedFailed(request, null);
				return;
			}

			List<T> data = (List<T>) result.getData();

			preProcessData(data);

			// A first load drops earlier rows from both the list and the adapter, so they never
			// mix with the new page.
			if (!mLoadingMore){
				mDataArray.clear();
				mAdapter.clear();
			}

			mDataArray.addAll(data);

			postProcessData(mDataArray);

			// Only the new batch is added as a group, so the adapter's groups follow the order of
			// the loaded pages.
			mAdapter.addGroup(getListTitle(isLoadMoreEnabled()), data);

			// The empty state depends on all rows held, so an empty load-more batch leaves earlier
			// rows shown as idle.
			if (mDataArray.size() > 0) {
				setListStatus(ListState.STATE_IDLE);
			} else {
				setListStatus(ListState.STATE_EMPTY, R.string.no_content);
			}

			// A short batch, such as 7 items against 20, means no more pages, so load-more turns
			// off.
			enableLoadMore(isLoadMoreEnabled() && data.size() >= getBatchSize());
			getListView().requestLayout();
		}

		@Override
		public void operationExecutedFailed(BaseApiRequest request, Exception exception) {
			// A failed first load shows the retry error; a failed load-more keeps the rows and
			// shows a toast.
			if (!mLoadingMore) {
				setListStatus(ListState.STATE_ERROR, R.string.listview_load_data_failed_and_retry);
			} else {
				setListStatus(ListState.STATE_IDLE);
				if (exception == null) {
					showToast(R.string.default_network_error);
				} else {
					showToast(exception.toString());
				}
			}
		}

	}
}
