/*
 * Pages rows from a web request into a list with pull-to-refresh and load-more. onContinueCreate
 * reads the intent, sets the layout, builds the list and adapter in onContentViewSet, then starts
 * the first load. loadDataList sends the subclass's request for a row offset and batch size, and
 * LoadDataCallback merges each reply into mDataArray and rebuilds the adapter from it. Refresh
 * replaces the rows, load-more appends them, and the size of each reply decides whether load-more
 * stays enabled.
 */
package comm.cchong.Common.BaseActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.AdapterView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.RefreshableListView;
import comm.cchong.G7Annotation.Adapter.GroupedAdapter;

import app.media.upload.BaseApiRequest;
import app.actionbar.StatusListView;
import app.actionbar.StatusListView.ListStatus;
import app.actionbar.RefreshStatusListView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class RefreshableNLoadMoreListActivity<T> extends CCSupportNetworkActivity {

    /**
     * Wraps the list view and its status display; created in onContentViewSet, so loadDataList
     * must not run before that.
     */
    public RefreshStatusListView mCommonListView;

    /**
     * Every row loaded so far; its size is the offset for the next load-more request.
     */
    public ArrayList<T> mDataArray = new ArrayList<T>();

    /**
     * Page size; a reply shorter than this turns load-more off.
     */
    public int getBatchSize() {
        return BATCH_SIZE;
    }

    public GroupedAdapter<T> mAdapter;

    public static final int BATCH_SIZE = 20;

    /**
     * batchIndex is a row offset, not a page number: 0 for the first load or a refresh, and
     * mDataArray.size() for load-more, e.g. 40 after two full pages of 20.
     */
    public abstract BaseApiRequest getLoadDataWebOperation(int batchIndex, int batchSize);

    public abstract GroupedAdapter<T> getListAdapter();

    public abstract int getLayoutResource();

    public Drawable getDividerDrawable() {
        return null;
    }

    public int getDividerHeight() {
        return 0;
    }

    @Override
    public void onContentViewSet() {
        mCommonListView = new RefreshStatusListView(this, new StatusListView.RetryListener() {
            @Override
            public void retryLoadingList() {
                // Retrying from the error state reloads from offset 0 with the full loading
                // status.
                loadDataList(false, false);
            }
        }, new RefreshListViewListener());

        mCommonListView.getListView().setRefreshEnabled(true);
        mCommonListView.getListView().setLoadMoreEnabled(true);

        mCommonListView.getListView().setDivider(getDividerDrawable());
        mCommonListView.getListView().setDividerHeight(getDividerHeight());

        AdapterView.OnItemClickListener clickListener = getOnItemClickListener();
        if (clickListener != null) {
            mCommonListView.getListView().setOnItemClickListener(clickListener);
        }

        AdapterView.OnItemLongClickListener longClickListener = getOnItemLongClickListener();
        if (longClickListener != null) {
            mCommonListView.getListView().setOnItemLongClickListener(longClickListener);
        }

        // The adapter is created once; its rows are later replaced through clear and addGroup.
        mAdapter = getListAdapter();
        mCommonListView.getListView().setAdapter(mAdapter);
    }

    public void preProcessData(List<T> data) {}

    public void postProcessData(List<T> sumData) {}

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
        return null;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // The intent is read first, then the layout is set, the list built and the first load
        // sent; onContentViewSet must precede loadDataList, which uses mCommonListView.
        processIntent(getIntent());

        setContentView(getLayoutResource());
        onContentViewSet();

        loadDataList(false, false);
    }

    public void processIntent(Intent intent) {

    }

    public BaseApiRequest.Callback getWebOperationCallback(int batchIndex) {
        // Any offset above 0 counts as load-more; offset 0 means an initial load or a refresh.
        return new LoadDataCallback(batchIndex > 0);
    }

    public class LoadDataCallback implements BaseApiRequest.Callback {
        public boolean mLoadingMore;

        public LoadDataCallback(boolean loadMore) {
            mLoadingMore = loadMore;
        }

        @Override
        public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            // A failed first load or refresh puts the list into the error state with retry; a
            // failed load-more keeps the rows and shows a toast with the exception text or a
            // generic message.
            if (mLoadingMore == false) {
                mCommonListView.setStatus(ListStatus.ERROR, R.string.listview_load_data_failed_and_retry);
            } else {
                if (ex == null) {
                    showToast(R.string.listview_load_data_failed);
                } else {
                    showToast(ex.toString());
                }
            }
            // Both completion calls run so whichever indicator is active stops.
            mCommonListView.getListView().onRefreshComplete();
            mCommonListView.getListView().onLoadMoreComplete();
        }

        @Override
        public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result r) {
            // Unchecked cast, so the result must be a List<T>; an empty list works, but a null one
            // throws once it is used below.
            List<T> data = (List<T>) r.getData();

            // preProcessData sees only the new batch; postProcessData below sees the whole merged
            // list.
            preProcessData(data);

            // A refresh replaces the rows; load-more appends to them.
            if (mLoadingMore == false) {
                mDataArray.clear();
            }

            mDataArray.addAll(data);
            postProcessData(mDataArray);

            // The adapter is rebuilt from scratch as one group, with an empty title, holding every
            // row.
            mAdapter.clear();
            mAdapter.addGroup("", mDataArray);

            if (mDataArray.size() > 0) {
                mCommonListView.setStatus(ListStatus.IDLE);
            } else {
                mCommonListView.setStatus(ListStatus.EMPTY, R.string.no_content);
            }

            // With a batch size of 20, a reply of 13 rows turns load-more off; a reply of 20 keeps
            // it on, even if the next page turns out empty.
            if (data.size() < getBatchSize()) {
                mCommonListView.getListView().setLoadMoreEnabled(false);
            } else {
                mCommonListView.getListView().setLoadMoreEnabled(true);
            }

            if (mLoadingMore == false) {
                mCommonListView.getListView().onRefreshComplete();
            } else {
                mCommonListView.getListView().onLoadMoreComplete();
            }

            mCommonListView.getListView().requestLayout();
        }
    }

    public void loadDataList(boolean bLoadMore, boolean bReloadall) {

        int batchIndex = 0;
        // Load-more uses the current row count as offset and leaves the status alone, so the list
        // keeps showing its rows.
        if (bLoadMore) {
            batchIndex = mDataArray.size();
        } else {
            // Initial and retry loads show the full loading status; a pull refresh shows the
            // refreshing label instead.
            if (bReloadall == false) {
                mCommonListView.setStatus(ListStatus.LOADING);
            } else {
                mCommonListView.setStatus(ListStatus.REFRESH, R.string.pull_to_refresh_refreshing_label);
            }
        }

        getScheduler().sendOperation(getLoadDataWebOperation(batchIndex, getBatchSize()));
    }

    /**
     * Pulling down reloads from offset 0 in refresh mode; reaching the end loads the next offset.
     */
    class RefreshListViewListener implements RefreshableListView.ListViewListener {
        @Override
        public void onRefresh() {
            loadDataList(false, true);
        }

        @Override
        public void onLoadMore() {
            loadDataList(true, false);
        }
    }
}
