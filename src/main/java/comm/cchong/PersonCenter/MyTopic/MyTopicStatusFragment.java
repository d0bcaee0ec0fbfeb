/*
 * Pages through the current user's topic status entries from the remote getTopicStatus action, 20
 * per request, with pull to refresh and load more. The base list fragment asks
 * getLoadDataWebOperation for a request at a start offset. The wrapped callback sends the reply to
 * refreshListView, which replaces the rows on a zero offset and appends them otherwise. It also
 * keeps one "no more" footer and switches load more off after a short page.
 */
package comm.cchong.PersonCenter.MyTopic;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.list.ListState;
import app.feedback.PostUrlListRequest;
import app.userpage.ReplyInfo;
import app.userpage.ReplyViewHolder;
import app.net.UserInfo;

import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class MyTopicStatusFragment extends RemoteDataList2Fragment {

    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public View mProgress;

    @ViewBinding(id = R.id.refreshable_no_data)
    public TextView mText;

    /**
     * Records whether the "no more" footer is attached, so appending pages never stacks a second
     * footer. A refresh resets it together with the footers.
     */
    public boolean mHasFooter = false;


    private View getFooterView() {
        LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.cell_bbs_no_more, null);
        return view;
    }

    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // ReplyInfo rows are drawn by ReplyViewHolder.
        adapter.setHolderForObject(ReplyInfo.class, ReplyViewHolder.class);
        return adapter;
    }

    @Override
    public int getBatchSize() {
        return 20;
    }

    @Override
    public BaseApiRequest getLoadDataWebOperation(int start, int size) {

        UserInfo cc_user = BloodApp.getInstance().getCCUser();
        // The server counts pages from 1: offset 0 is page 1, and offset 20 is page 2. The query
        // hard-codes 20 per page to match getBatchSize and ignores the size argument.
        int page = start / 20 + 1;
        // Uri.encode keeps a username containing spaces or reserved characters from splitting the
        // query.
        final String REQ_URL = "http://www.healthapp.example/api/do_active.php?Action=getTopicStatus&nums=20&username=" + Uri.encode(cc_user.Username) + "&pages=" + page;

        return new PostUrlListRequest(REQ_URL, getWebOperationCallback(start));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    public BaseApiRequest.Callback getWebOperationCallback(final int start) {
        // The base callback is kept so that errors still reach the shared failure handling.
        final BaseApiRequest.Callback callback = super.getWebOperationCallback(start);
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                // Offset zero or below means a fresh list; anything above continues the existing
                // one.
                if (start <= 0) { // 刷新列表
                    refreshListView(false, result);
                } else { // load more列表
                    refreshListView(true, result);
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest operation, Exception ex) {
                callback.operationExecutedFailed(operation, ex);
            }
        };

    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        // 设置分割线
        ListView list = this.getListView();
        list.setDividerHeight(0);
        // Transparent selector, so pressing a row shows no highlight.
        list.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        enablePullRefresh(true);
        // 延迟100毫秒加载数据
        Handler handler = new Handler(getActivity().getMainLooper());
        Runnable r = new Runnable() {
            public void run() {
                // Exceptions from the delayed first load are caught and ignored.
                try
                {
                    loadDataList(false, false);
                }
                catch(Exception e)
                {
                }
            }
        };

        handler.postDelayed(r, 100);
    }

    public void refreshListView(boolean append, BaseApiRequest.Result result) {
        PostUrlListRequest.PostUrlListResult local_result = (PostUrlListRequest.PostUrlListResult) result.getData();
        List<?> data = local_result.list;

        // Checked before the status test and before the old rows are cleared, so the message
        // depends on what was already shown as well as the new batch.
        if (mDataArray.size() == 0 && (data == null || data.size() == 0)) {
            mText.setText(this.getString(R.string.cc_userpage_no_dynamic));
            mText.setVisibility(View.VISIBLE);
        } else {
            mText.setVisibility(View.GONE);
        }
        mProgress.setVisibility(View.GONE);
        // On a non-success status only the spinner is hidden; the list and load-more state are
        // left as they were.
        if (!"success".equals(local_result.status)) {
            return;
        }

        if (!append) {
            mAdapter.clearFooters();
            mHasFooter = false;
        }

        // A batch with some rows but fewer than 20 is taken as the end of the data. For example,
        // 12 rows add the footer, but only if it is not already there.
        if (data.size() > 0) {
            if (data.size() < getBatchSize()
                    && !mHasFooter) {
                mAdapter.addFooter(this.getFooterView());
                mHasFooter = true;
            }
        }


        preProcessData(data);

        // A refresh empties both the row store and the adapter so they hold the same rows.
        if (!append) {
            mDataArray.clear();
            mAdapter.clearItems();
        }

        // mDataArray keeps all rows across pages, while the adapter receives this batch as one
        // more group.
        mDataArray.addAll(data);
        postProcessData(mDataArray);

        mAdapter.addGroup(data, this.getListTitle(this.isLoadMoreEnabled()));

        mAdapter.notifyDataSetChanged();
        if (mDataArray.size() > 0) {
            setListStatus(ListState.STATE_IDLE);
        }
        if (this.isLoadMoreEnabled()) {

            // 20 rows leave load more on, and fewer turn it off. An exact multiple of 20 ends with
            // one extra request that returns no rows.
            if (data.size() < getBatchSize()) {
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
        }

        mAdapter.notifyDataSetChanged();
    }
}
