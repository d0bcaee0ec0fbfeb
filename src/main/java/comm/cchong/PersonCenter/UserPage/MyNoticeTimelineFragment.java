/*
 * Shows the logged-in user's activity timeline as a paged list of TopicInfo items, fetched 20 at a
 * time. The base list fragment asks getLoadDataWebOperation for each page. The callback from
 * getWebOperationCallback sends the reply to refreshListView, which replaces the list for offset 0
 * and appends for later offsets. refreshListView also handles the empty-state text, the loading
 * spinner, a single "no more" footer and whether load-more stays on. The first load is posted from
 * initView after a 100 ms delay.
 */
package comm.cchong.PersonCenter.UserPage;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.list.ListState;
import app.feedback.TopicUrlListRequest;
import app.userpage.TopicInfo;
import app.userpage.TopicViewHolder;
import app.net.UserInfo;

import java.util.List;

/**
 * 用户动态列表
 */
@ContentView(id = R.layout.fragment_net_circle)
public class MyNoticeTimelineFragment extends RemoteDataList2Fragment {
    @ViewBinding(id = R.id.refreshable_no_data)
    public TextView mText;
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public View mProgress;

    /**
     * Tracks whether the "no more" footer is in the adapter, so a last page adds it only once; a
     * refresh resets it after clearing footers.
     */
    public boolean mHasFooter = false;

    private View getFooterView() {
        return getActivity().getLayoutInflater()
                .inflate(R.layout.cell_bbs_no_more, null);
    }

    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Each TopicInfo item in the adapter is drawn by a TopicViewHolder.
        adapter.setHolderForObject(TopicInfo.class, TopicViewHolder.class);
        return adapter;
    }

    @Override
    public BaseApiRequest getLoadDataWebOperation(int offset, int count) {
        BaseApiRequest operation = null;

        {
            UserInfo user = BloodApp.getInstance().getCCUser();

            // The page number is derived from the offset with integer division: offset 0 gives
            // page 1, 20 gives page 2, 45 gives page 3. The page size of 20 matches getBatchSize.
            String url = "http://www.app-server.example/api/do_active.php?Action=getUserActive&nums=" + 20
                    + "&username=" + Uri.encode(user.Username) + "&pages=" + (offset / 20 + 1);

            // Non-Chinese locales call the _en action with the same parameters.
            if (!BloodApp.getInstance().isLanguageCN()) {
                url = "http://www.app-server.example/api/do_active.php?Action=getUserActive_en&nums=" + 20
                        + "&username=" + Uri.encode(user.Username) + "&pages=" + (offset / 20 + 1);
            }
            
            operation = new TopicUrlListRequest(url, getWebOperationCallback(offset));
        }

        return operation;
    }

    @Override
    public int getBatchSize() {
        // refreshListView treats a reply with fewer items than this as the last page.
        return 20;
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
    public BaseApiRequest.Callback getWebOperationCallback(final int offset) {
        // The base callback is kept only for failures; successful replies go straight to
        // refreshListView.
        final BaseApiRequest.Callback netCallback = super.getWebOperationCallback(offset);

        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request,
                    BaseApiRequest.Result result) {
                // An offset of 0 or less marks a refresh, which replaces the list instead of
                // appending.
                if (offset <= 0) {
                    MyNoticeTimelineFragment.this.refreshListView(false, result);
                } else {
                    MyNoticeTimelineFragment.this.refreshListView(true, result);
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request,
                    Exception ex) {
                netCallback.operationExecutedFailed(request, ex);
            }
        };
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        
        
        // No dividers, and a transparent selector, so rows show no press highlight.
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        enablePullRefresh(true);

        
        // The first load is delayed 100 ms on the main thread, and any exception from loadDataList
        // is swallowed.
        final Handler handler = new Handler(getActivity().getMainLooper());
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                } catch (Exception e) {
                    
                }
            }
        };

        handler.postDelayed(r, 100L);
    }

    public void refreshListView(boolean isLoadMoreAction, final BaseApiRequest.Result result) {
        TopicUrlListRequest.TopicUrlListResult obj = (TopicUrlListRequest.TopicUrlListResult) result.getData();

        List arr = obj.list;

        // The empty-state text appears only when nothing is loaded yet and this reply has no
        // items. The check runs before the status test, so a failed first reply without a list
        // also shows it.
        if (mDataArray.size() == 0 && (arr == null || arr.size() == 0)) {
            mText.setText(getString(R.string.bbs_discovery_no_concern));
            mText.setVisibility(View.VISIBLE);
        } else {
            mText.setVisibility(View.GONE);
        }

        // The spinner is hidden whatever the reply status.
        mProgress.setVisibility(View.GONE);

        // A non-success reply stops here, leaving the list as it was.
        if (!"success".equals(obj.status)) {
            return;
        }

        preProcessData(arr);

        // A refresh clears stored data, adapter items and footers, and resets mHasFooter so a
        // footer can be added again.
        if (!isLoadMoreAction) {
            mDataArray.clear();
            mAdapter.clearItems();
            mAdapter.clearFooters();
            mHasFooter = false;
        }

        // A short, non-empty page is the last one: 7 items is below 20, so the footer is added. An
        // empty page adds no footer.
        if (arr.size() > 0 && arr.size() < getBatchSize() && !mHasFooter) {
            mAdapter.addFooter(getFooterView());
            mHasFooter = true;
        }

        mDataArray.addAll(arr);

        postProcessData(mDataArray);

        String section = getListTitle(isLoadMoreEnabled());
        // Only the new page becomes a group in the adapter, while mDataArray holds every item
        // loaded.
        mAdapter.addGroup(arr, section);

        mAdapter.notifyDataSetChanged();

        if (mDataArray.size() > 0) {
            setListStatus(ListState.STATE_IDLE);
        }
        if (isLoadMoreEnabled()) {
            // A full page keeps load-more on. If the final page has exactly 20 items, one more
            // request is made and returns nothing.
            if (arr.size() < getBatchSize()) {
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

}
