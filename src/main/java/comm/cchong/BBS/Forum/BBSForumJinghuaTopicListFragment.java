/*
 * Shows one forum's essence-top topic list as a pull-to-refresh, paged list, with cached feed ads
 * merged between the topic rows. getLoadDataWebOperation builds an EssenceTopListRequest for
 * mForumID at offset pos. Its callback sends a success to refreshListView, which replaces the rows
 * when pos is 0 or below and appends them otherwise. refreshListView wraps each topic in a
 * TopicItem, inserts ad items from mBaiduCache, adds the forum header once, and turns load-more
 * off when a page comes back with fewer than 20 rows. onResume reloads the list after a 100 ms
 * delay.
 */
package comm.cchong.BBS.Forum;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.ads.AdSdkHelper;
import app.bbs.hot.HotTopicViewHolder;
import app.bbs.hot.TopicItem;
import app.common.helper.ClickNavigator;
import app.forum.ForumListResult;
import app.forum.TopicListResult;
import app.forum2.EssenceTopListRequest;
import app.list.ListState;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_home)
public class BBSForumJinghuaTopicListFragment extends RemoteDataList2Fragment {
    @ViewBinding(id = R.id.post_news_btn)
    public View mPostNewsBtn;

    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public View mProgress;

    @ViewBinding(id = R.id.refreshable_no_data)
    public TextView mText;

    /**
     * Only getHeaderView writes this, and it resets it to false. When it is true and mDataArray
     * ends up empty, refreshListView appends a placeholder item instead of showing the empty
     * state.
     */
    public boolean mHasTop = false;
    /**
     * Set by the first successful page, so the forum header is added to the adapter once per
     * fragment instance rather than on every refresh or next page.
     */
    public boolean mHasHeader = false;

    public int mForumID = 1;
    public String mForumName = "";
    /**
     * Feed ads that refreshListView merges into each page; each entry becomes its own TopicItem
     * row with is_baidu set.
     */
    public List<TTFeedAd> mBaiduCache = new ArrayList<TTFeedAd>();

    /**
     * Created in initView because it needs a Context, so it is null before then.
     */
    public TTAdNative mTTAdNative = null;

    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Rows are TopicItem wrappers rather than raw topics, so topic rows and ad rows share one
        // row type and one holder.
        adapter.setHolderForObject(TopicItem.class, HotTopicViewHolder.class);
        return adapter;
    }

    @Override
    public BaseApiRequest getLoadDataWebOperation(int pos, int id) {
        BloodApp.getInstance().getCCUser();
        // pos is the paging offset from the base class. The callback is built for the same pos, so
        // the response knows whether it answers a first page or a later one.
        return new EssenceTopListRequest(mForumID, pos, getWebOperationCallback(pos));
    }

    @Override
    public BaseApiRequest.Callback getWebOperationCallback(final int pos) {
        final BaseApiRequest.Callback callback = super.getWebOperationCallback(pos);
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                // An offset of 0 or below is a fresh load and replaces the list; any positive
                // offset is a next page and is appended.
                if (pos <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }

                loadHotTopicListAd();
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                // Failures go to the base-class callback, which keeps its error handling; only the
                // success path is overridden.
                callback.operationExecutedFailed(request, ex);
            }
        };
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    public int getBatchSize() {
        // Page size. In refreshListView a page shorter than this is treated as the last one.
        return 20;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }

    private View getHeaderView(ForumListResult.ForumInfo forum) {
        // Clears mHasTop each time a header is built; refreshListView builds the header only once.
        mHasTop = false;
        LinearLayout headerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header, null);
        WebImageView avatar = (WebImageView) headerView.findViewById(R.id.forum_img);
        avatar.setImageURL(forum.img, getActivity());

        TextView tv = (TextView) headerView.findViewById(R.id.forum_name);
        tv.setText(forum.name);

        tv = (TextView) headerView.findViewById(R.id.forum_topic_num);
        tv.setText(forum.topic_num);

        tv = (TextView) headerView.findViewById(R.id.forum_abstract);
        tv.setText(forum.class_abstract);
        return headerView;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        enablePullRefresh(true);

        mTTAdNative = AdSdkHelper.get().createAdNative(getContext());

        // The id and name are passed with the values they hold now, so setForumID and setForumName
        // must run before initView for the post screen to receive them.
        ClickNavigator.bindClick(getActivity(), rootView, R.id.post_news_btn,
                BBSStartPostActivity.class,
                "forum_id", mForumID,
                "forum_name", mForumName
        );
    }

    public void loadHotTopicListAd() {
    }

    public void setForumID(int forumID) {
        mForumID = forumID;
    }

    public void setForumName(String forumName) {
        mForumName = forumName;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadHotTopicListAd();

        // Every return to the fragment reloads the first page, after the delay set in reloadData.
        reloadData();
    }

    @SuppressWarnings("unchecked")
    public void refreshListView(boolean isLoadMore, BaseApiRequest.Result result) {
        try {
            // If the data is not a TopicListResult, or results is null, an exception is thrown
            // here and falls to the catch below.
            TopicListResult list = (TopicListResult) result.getData();
            // 主题数据
            List<TopicItem> objects = new ArrayList<TopicItem>();
            for (int i = 0; i < list.results.size(); i++) {
                TopicItem item = new TopicItem();
                item.is_baidu = false;
                item.topic = list.results.get(i);
                objects.add(item);
            }

            // 合并广告数据
            for (int i = 0; i < mBaiduCache.size(); i++) {
                TopicItem item = new TopicItem();
                item.is_baidu = true;
                item.response = mBaiduCache.get(i);
                // 插入的索引
                int add = 1 + i * 5;
                if (add < objects.size()) {
                    TopicItem obj = objects.get(add - 1);
                    if (!obj.is_baidu && obj.topic != null && obj.topic.isTop != 1) {
                        // 不在置顶之间插入
                        objects.add(add, item);
                    }
                }
            }

            // Base-class hook, run on the merged list before it is stored.
            preProcessData(objects);
            // The no-topic message shows only when the status is not "success" and no rows are
            // held yet, so a failed next page keeps the earlier rows visible.
            if (!"success".equals(list.status) && mDataArray.size() == 0) {
                mProgress.setVisibility(View.GONE);
                mText.setText(getString(R.string.bbs_class_no_topic));
                mText.setVisibility(View.VISIBLE);
            } else {
                mText.setVisibility(View.GONE);
            }
            // The refresh step below clears only items and footers, so a header added here stays
            // across reloads.
            if (!mHasHeader) {
                mHasHeader = true;
                mAdapter.addHeader(getHeaderView(list.results_forum));
            }
            // A fresh load drops the old rows and any "no more" footer, so a new short page can
            // add that footer again.
            if (!isLoadMore) {
                mDataArray.clear();
                mAdapter.clearItems();
                mAdapter.clearFooters();
            }

            mDataArray.addAll(objects);
            postProcessData(mDataArray);
            mAdapter.addGroup(objects, getListTitle(isLoadMoreEnabled()));

            // 如果产生动态添加的数据要记得 notifyDataSetChanged
            mAdapter.notifyDataSetChanged();

            if (mDataArray.size() > 0) {
                setListStatus(ListState.STATE_IDLE);
            } else {
                // mHasTop chooses between the empty state and an idle list with one placeholder
                // marked isFake. The placeholder goes into mDataArray only, not into the adapter.
                if (!mHasTop) {
                    setListStatus(ListState.STATE_EMPTY, R.string.no_content);
                } else {
                    setListStatus(ListState.STATE_IDLE);

                    // 如果有置顶假加载一条假的空数据Item
                    TopicListResult.TopicItem fakeItem = new TopicListResult.TopicItem();
                    fakeItem.isFake = true;
                    List<TopicListResult.TopicItem> fakeArray = new ArrayList<TopicListResult.TopicItem>();
                    fakeArray.add(fakeItem);
                    mDataArray.addAll(fakeArray);
                }
            }

            if (isLoadMoreEnabled()) {
                // The merged count, ad rows included, is compared with 20. A smaller count means
                // the last page, so the "no more" footer is added and load-more is switched off.
                if (objects.size() < getBatchSize()) {
                    mAdapter.addFooter(getFooterView());
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
            }

            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // On any error the rows stay as they were and the list is only redrawn.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void reloadData() {
        // Posted to the main looper and run 100 ms later. Any exception from the load is
        // discarded.
        Handler h = new Handler(getActivity().getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // someway to reload data
                    loadDataList(false, false);
                } catch (Exception ex) {
                }
            }
        }, 100);
    }
}
