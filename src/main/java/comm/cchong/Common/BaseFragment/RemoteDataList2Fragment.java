/*
 * Drives a paged list loaded from a remote request. initView wires the listeners and the adapter,
 * loadDataList sends a request for one batch starting at an offset, and the inner callback merges
 * the returned batch into mDataArray and the adapter through refreshListView. A first load
 * replaces the rows, while a load-more appends them at an offset taken from getRealSize of the
 * rows already held. When silenceLoad is true, a first-page result is serialized to a per-class
 * data file and restored at the next initView, so old rows show during the reload. Results that
 * arrive while the list is scrolling are held until scrolling stops.
 */
package comm.cchong.Common.BaseFragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;

import app.media.upload.BaseApiRequest;
import app.handler.ContextHandler;
import app.list.ListRequestListener;
import app.list.ListState;
import app.common.helper.AppFileUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 远程列表相关fragment
 * 
 */
public abstract class RemoteDataList2Fragment extends RefreshableListFragment implements ListRequestListener {

	/**
	 * Page size asked of the server; a returned batch at least this large turns load-more on.
	 */
	public static final int BATCH_SIZE = 20;

	/**
	 * Every row shown so far, across all loaded batches; its real size is the offset for the next
	 * load-more.
	 */
	public ArrayList<Object> mDataArray = new ArrayList<Object>();
	public G7BaseAdapter mAdapter;
	/**
	 * Guards onStart so the automatic first load runs once per fragment instance.
	 */
	public boolean mDataInited = false;
	public ContextHandler mHandler = null;
    /**
     * Last scroll state reported by the list; the callback reads it to choose between refreshing
     * at once and waiting until scrolling stops.
     */
    public int mScrollStatus = ListView.OnScrollListener.SCROLL_STATE_IDLE;
	
	/**
	 * Set once cached rows from restoreListData are on screen; with silenceLoad it keeps a first
	 * load or a failure from covering those rows with the loading or error state.
	 */
	public boolean mDataRestored = false;

	public int getBatchSize(){
		return RemoteDataList2Fragment.BATCH_SIZE;
	}

	public void forceReload() {
		this.loadDataList(false, false); // loadMore=false, offset = 0
	}

	public abstract G7BaseAdapter getListAdapter();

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
		// The offset picks the mode: 0 means a first load that replaces the list, any larger
		// offset means appending.
		return new RemoteDataList2Callback(offset > 0);
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		mHandler = new ContextHandler(getActivity());
		
		setOnRequestDataListener(this);
		// Load-more stays off until refreshListView sees a full batch.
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
		getListView().setOnScrollListener(getDefaultScrollListener());
        
        // Cached rows are shown as idle before onStart triggers the network load, so the list is
        // not blank while it waits.
        if(silenceLoad()){
        	List<?> data = restoreListData();
        	if(data != null){
        		mDataRestored = true;
        		refreshListView(false, data);
        		setListStatus(ListState.STATE_IDLE);
        	}
        }
	}
	
	/**
	 * 列表业务模块，列表是否支持柔性加载 
	 */
	public boolean silenceLoad(){
		return false;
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
			// The next page starts after the rows already held: with 40 rows and batch size 20,
			// the request asks for 20 items at offset 40.
			offset = getRealSize(mDataArray);
		} else {
			if (!isManualRefresh) {
				// Skips the loading state when restored rows are already visible, so the silent
				// reload does not hide them.
				if (!silenceLoad() || !mDataRestored) {
					setListStatus(ListState.STATE_LOADING);
				}
			} else {
			    setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
			}
		}

		getScheduler().sendOperation(getLoadDataWebOperation(offset, getBatchSize()));
	}

    public AbsListView.OnScrollListener getDefaultScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollStatus = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        };
    }
	
	public void refreshListView(final boolean loadingMore, final List data) {
        // Scroll position is captured before the adapter changes, so setSelectionFromTop can put
        // the same row back at the same pixel offset.
        final int firstItemSelection = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        int topY = firstView == null ? 0 : firstView.getTop();
        
        getListView().setAdapter(null);

        preProcessData(data);

        if (!loadingMore) {
            mDataArray.clear();
            mAdapter.clearItems();
        }
        
        mDataArray.addAll(data);
        
        postProcessData(mDataArray);

        // Only the new batch is added as a group; on a first load the adapter was cleared above,
        // so it ends up holding exactly the current data.
        mAdapter.addGroup(data, getListTitle(isLoadMoreEnabled()));
        getListView().setAdapter(mAdapter);
        
        getListView().setSelectionFromTop(firstItemSelection, topY);

        if (mAdapter.getCount() > 0) {
            setListStatus(ListState.STATE_IDLE);
        } else {
            setListStatus(ListState.STATE_EMPTY, R.string.no_content);
        }

        // Load-more is offered only after a full batch: 20 rows with batch size 20 enables it,
        // while 13 rows means the end was reached.
        enableLoadMore(isLoadMoreEnabled() && getRealSize(data) >= getBatchSize());	
	}
	
	public List<?> restoreListData(){
		ObjectInputStream input = null;
		List<Object> objects = new ArrayList<Object>();
		try {
			// The file is named after the runtime class's canonical name, so each subclass keeps
			// its own cache.
			File file = AppFileUtils.getDataFile(getClass().getCanonicalName());
			input = new ObjectInputStream(new FileInputStream(file));
			// Reads objects until the stream ends; the EOFException at the end is the normal exit
			// and returns every object read, while any other failure, such as no file yet, returns
			// null so initView restores nothing.
			while(true){
				Object obj = input.readObject();
				objects.add(obj);
			}
		} catch (EOFException e){
			e.printStackTrace();
			return objects;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Writes each element as a separate object, matching the one-at-a-time read in
	 * restoreListData; an IOException, including a non-serializable element, is ignored.
	 */
	public void saveListData(List<?> list){
		try {
		    File file = AppFileUtils.getDataFile(getClass().getCanonicalName());
			ObjectOutputStream file_out = new ObjectOutputStream(
					new FileOutputStream(file));
			Iterator<?> go = list.iterator();
			while (go.hasNext()) {
				file_out.writeObject(go.next());
			}
			file_out.close();
		} catch (IOException e) {
		}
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
		// The flag is set before loading, so returning to the fragment later does not reload it
		// automatically.
		if (!mDataInited) {
			mDataInited = true;

			loadDataList(false, false);
		}
	}

	public void preProcessData(List<?> data) {
		// template method, override me
	}

	public void postProcessData(List<?> dataArray) {
		// template method, override me
	}

	/**
	 * Size used for the paging offset and the full-batch test; subclasses can override it to count
	 * differently from the raw list size.
	 */
	public int getRealSize(List list) {
		return list.size();
	}

	/**
	 * Carries whether the request was a load-more, so each response is merged in the right mode.
	 */
	public class RemoteDataList2Callback implements BaseApiRequest.Callback {

		public boolean mLoadingMore;

		public RemoteDataList2Callback(boolean loadingMore) {
			mLoadingMore = loadingMore;
		}

		@Override
		public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
			// A missing result or payload is handled exactly like a failed request.
			if (result == null || result.getData() == null)
			{
				operationExecutedFailed(request, null);
				return;
			}

			// Only first-page results are cached, so the cache holds a fresh first page and never
			// a later one.
			if(RemoteDataList2Fragment.this.silenceLoad() && !mLoadingMore){
				RemoteDataList2Fragment.this.saveListData((List<?>) result.getData());
			}
			
			// While the list is moving, a temporary scroll listener waits for the idle state
			// before refreshing.
			if (mScrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                refreshListView(mLoadingMore, (List<?>) result.getData());
            else {
                // 等滚动停止后再刷新列表
                getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        mScrollStatus = scrollState;
                        if (mScrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // The default listener goes back first, so later scroll changes cannot
                            // trigger the same refresh again.
                            getListView().setOnScrollListener(getDefaultScrollListener());
                            // Posting through the handler runs the refresh after the current
                            // scroll callback has returned.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshListView(mLoadingMore, (List<?>) result.getData());
                                }
                            });
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                });
            }
		}

		@Override
		public void operationExecutedFailed(BaseApiRequest request, Exception exception) {
			// The error screen appears only for a first load with no restored rows on screen;
			// otherwise the current rows stay, the list goes idle and a toast reports the failure.
			if (!mLoadingMore && (!RemoteDataList2Fragment.this.silenceLoad() || !mDataRestored)) {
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
