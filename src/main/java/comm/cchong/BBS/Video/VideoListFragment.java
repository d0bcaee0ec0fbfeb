/*
 * Shows a paged video list that supports pull-to-refresh, fetched for one id. initView posts the
 * first load about 100 ms later. Each page request comes from getLoadDataWebOperation, with a
 * callback that sends successes to refreshListView and failures to the parent's callback. A page
 * at zero or below replaces the list, and any later page is appended. refreshListView keeps
 * mDataArray and the adapter in step, and it turns load-more off with a footer once a page comes
 * back short.
 */
package comm.cchong.BBS.Video;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.forum.TopicListResult;
import app.news.NewsResponse;
import app.video.VideoListRequest;
import app.video.VideoListViewHolder;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_list_home)
public class VideoListFragment extends RemoteDataList2Fragment {
    /**
     * Inflates a new footer on each call, so a refresh that clears footers can add it again.
     */
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }

    private View getHeaderView(List lsTopicTeasers) {
        LinearLayout v = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header_container, null);
        return v;
    }

    /**
     * Id sent with every video list request; it stays 0 until setInfoID is called.
     */
    public int mInfoID = 0;

    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Rows whose object is a NewsArticle are drawn by VideoListViewHolder.
        adapter.setHolderForObject(NewsResponse.NewsArticle.class, VideoListViewHolder.class);
        return adapter;
    }

    @Override
    public int getBatchSize() {
        // Page size that refreshListView compares each page against to decide whether paging has
        // ended.
        return 10;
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
    public BaseApiRequest getLoadDataWebOperation(int page, int pageSize) {
        // The callback is built per page, so the page number decides between replacing and
        // appending.
        return new VideoListRequest(mInfoID,page,getWebOperationCallback(page));
    }

    @Override
    public BaseApiRequest.Callback getWebOperationCallback(final int page) {
        final BaseApiRequest.Callback superCallback = super.getWebOperationCallback(page);
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result result) {
                // For example, page 0 is a refresh and replaces the shown list, while page 2 adds
                // its items after it.
                if (page <= 0)
                    VideoListFragment.this.refreshListView(false, result);
                else
                    VideoListFragment.this.refreshListView(true, result);
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest req, Exception ex) {
                // The parent's callback is captured before this override, so its failure handling
                // still runs.
                superCallback.operationExecutedFailed(req, ex);
            }
        };
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        enablePullRefresh(true);
        // The first load runs on the main looper 100 ms later, not inside initView, and any
        // exception it throws is swallowed.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoListFragment.this.loadDataList(false, false);
                } catch (Exception ex) {
                }
            }
        }, 100);
    }

    public void refreshListView(boolean isLoadMore, BaseApiRequest.Result result) {
        // The result data must be a NewsResponse, and its results list is this page's items.
        List datas = ((NewsResponse)result.getData()).results;
        preProcessData(datas);

        getHeaderView(datas);

        // A refresh drops the old data, the old rows and the no-more footer before the new page is
        // added.
        if (!isLoadMore) {
            mDataArray.clear();
            mAdapter.clearItems();
            mAdapter.clearFooters();
        }

        mDataArray.addAll(datas);
        postProcessData(mDataArray);

        mAdapter.addGroup(datas, getListTitle(isLoadMoreEnabled()));
        mAdapter.notifyDataSetChanged();

        // Both branches set the idle state; an empty result puts a fake TopicItem into mDataArray
        // only, not into the adapter.
        if (mDataArray.size() > 0) setListStatus(ListState.STATE_IDLE);
        else {
            setListStatus(ListState.STATE_IDLE);
            // placeholder entry for an empty result
            TopicListResult.TopicItem topicTeaser = new TopicListResult.TopicItem();
            topicTeaser.isFake = true;
            ArrayList arrayList = new ArrayList();
            arrayList.add(topicTeaser);
            mDataArray.addAll(arrayList);
        }

        if (isLoadMoreEnabled()) {
            // For example, with a batch size of 10, a page of 7 adds the footer and stops
            // load-more, while a page of exactly 10 keeps load-more on.
            if (datas.size() < getBatchSize()) {
                mAdapter.addFooter(getFooterView());
                enableLoadMore(false);
            } else enableLoadMore(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setInfoID(int id){
        mInfoID = id;
    }

}
