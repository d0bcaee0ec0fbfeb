/*
 * Shows a paged list of gift users, fetched 20 at a time through PagedGiftListRequest and drawn
 * with GiftUserViewHolder. loadDataList picks the start offset and list state, then sends the
 * request built by getLoadDataWebOperation. That request carries the callback from
 * getWebOperationCallback, which passes successes to refreshListView and failures to the base
 * class callback. refreshListView either replaces or extends mDataArray and the adapter together,
 * adds a single footer when a short page arrives, and sets the empty/idle state and load-more
 * flag. Each onResume schedules a fresh first-page load.
 */
package comm.cchong.discovery.gift;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.gift.GiftListResult;
import app.gift.GiftUserViewHolder;
import app.gift.PagedGiftListRequest;
import app.list.ListState;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class CoinGiftUserListFragment extends RemoteDataList2Fragment {
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public View mProgress;
    @ViewBinding(id = R.id.refreshable_no_data)
    public TextView mText;
    public boolean noHeader = true;
    /**
     * Set once a footer has been added and left true afterwards in this class, so at most one
     * footer is ever attached.
     */
    public boolean mHasFooter = false;

    /*
    *获取底部的一个View布局
     */
    private View getFooterView() {
        // Inflated without a parent view; the adapter receives it as a list footer.
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }

    private void reloadData() {
        // The load is posted to the main looper 10 ms later, so it runs on the UI thread after
        // onResume has returned.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A first-page load that is not a refresh, so the list shows the loading
                    // state; any exception it throws is dropped here.
                    loadDataList(false, false);
                } catch (Exception e) {
                }
            }
        }, 10);
    }

    /**
     * Holds the offset of the request most recently built by getLoadDataWebOperation.
     */
    public int mStartNum = 0;
    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        adapter.setHolderForObject(GiftListResult.GiftUserItem.class, GiftUserViewHolder.class);
        return adapter;
    }

    @Override
    public BaseApiRequest getLoadDataWebOperation(int startNum, int batch) {
        mStartNum = startNum;
        // Only the start offset and the wrapping callback reach the request; the batch argument is
        // not passed on.
        BaseApiRequest op = new PagedGiftListRequest(startNum, getWebOperationCallback(startNum));
        return op;
    }


    @Override
    public BaseApiRequest.Callback getWebOperationCallback(final int startNum) {
        // The base class callback is kept so that failures still go through its handling.
        final BaseApiRequest.Callback listener = super.getWebOperationCallback(startNum);

        BaseApiRequest.Callback online = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest sender, BaseApiRequest.Result result) {
                // An offset of zero or less means a first page, which replaces the list; a later
                // offset such as 20 appends.
                if (startNum <= 0)
                    refreshListView(false, result);
                else
                    refreshListView(true, result);
            }
            @Override
            public void operationExecutedFailed(BaseApiRequest sender, Exception e) {
                listener.operationExecutedFailed(sender, e);
            }
        };


        return online;
    }


    public String mUserCodeStr = "";
    /**
     * Stores the user code on the fragment; the request built above does not receive it.
     */
    public void initData(String userCode) {
        mUserCodeStr = userCode;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // No dividers, and a white selector so pressed rows don't change colour.
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(Color.WHITE));
        enablePullRefresh(true);
    }

    @Override
    public void loadDataList(boolean loadMore, boolean isRefresh) {
        int startNum = 0; //默认起始点
        if (loadMore) {
            // Loading more continues from the current count: with 40 items held, the next request
            // starts at 40.
            startNum = mDataArray.size();
        } else if (!isRefresh) {
            setListStatus(ListState.STATE_LOADING);
        } else {
            // A pull refresh shows the refreshing label and always starts again from offset 0.
            setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
            startNum = 0;
        }

        BaseApiRequest op = getLoadDataWebOperation(startNum, getBatchSize());
        getScheduler().sendOperation(op);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public int getBatchSize() {
        return 20;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    public void refreshListView(boolean loadMore, BaseApiRequest.Result result) {
        // The result data is cast to GiftListResult, and a null results list is treated as an
        // empty page.
        GiftListResult _result = (GiftListResult) result.getData();
        List<GiftListResult.GiftUserItem> array = _result.results;
        if (array == null) {
            array = new ArrayList();
        }
        try {
            /*接收到的数据<Batch的情况下，添加FootView 加入底部注脚*/
            if (array.size() > 0 && array.size() < getBatchSize()&&!mHasFooter) {
                mAdapter.addFooter(getFooterView());
                mHasFooter = true;
            }

            preProcessData(array);
            // On a first page, old items are cleared from both the data array and the adapter
            // before the new page is added, keeping the two in step.
            if (!loadMore) {
                mDataArray.clear();
                mAdapter.clearItems();
            }
            mDataArray.addAll(array);
            postProcessData(mDataArray); //对数据后续处理
            // The adapter receives only the new page as a group, so repeated appends build up the
            // same items as mDataArray.
            mAdapter.addGroup(array, getListTitle(isLoadMoreEnabled()));
            mAdapter.notifyDataSetChanged();

            /*根据mDataArray的size选择列表的状态：有数据或无内容*/
            if (mDataArray.size() > 0) {
                setListStatus(ListState.STATE_IDLE);
            } else {
                setListStatus(ListState.STATE_EMPTY, R.string.no_content);
            }
            /*如果可以加载更多，且接收的数目不少于每批请求数，则可以继续加载更多*/
            boolean enableLoadMore = isLoadMoreEnabled() && array.size() >= getBatchSize();

            enableLoadMore(enableLoadMore);
            if (isLoadMoreEnabled()) {
                if (array.size() < getBatchSize()) {
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure while updating is printed, and the list keeps whatever partial update
            // was made.
            e.printStackTrace();
        }

    }
}
