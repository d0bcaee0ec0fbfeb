/*
 * Shows a paged list of highlighted forum topics, with a header row of forum shortcuts and a "no
 * more" footer. The base list fragment drives paging: getLoadDataWebOperation builds an
 * EssenceListRequest for each page, and the callback from getWebOperationCallback hands the result
 * to refreshListView, treating page 0 or below as a reload and later pages as appends.
 * refreshListView wraps topics as TopicItem objects, splices in cached feed ads, adds the header
 * once and afterwards only refreshes its counts, and turns load-more off once a page comes back
 * short. onResume reloads the list after a short delay.
 */
package comm.cchong.BBS.ForumHot;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import comm.cchong.BBS.BBSForumAcitivity;
import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.ads.AdSdkHelper;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.forum.ForumListResult;
import app.forum.TopicListResult;
import app.forum2.EssenceListRequest;
import app.bbs.hot.HotTopicAdHolder;
import app.bbs.hot.TopicItem;
import app.common.helper.ClickNavigator;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@ContentView(id = R.layout.fragment_bbs_home)
public class BBSHotFragment extends RemoteDataList2Fragment {

    @ViewBinding(id = R.id.post_news_btn)
    public View mPostNewsBtn;
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public View mProgress;
    @ViewBinding(id = R.id.refreshable_no_data)
    public TextView mText;

    /**
     * refreshListView reads these without removing them, so every cached ad is inserted again into
     * each page it builds.
     */
    public List<TTFeedAd> mBaiduCache = new ArrayList<>();
    /**
     * Created in initView.
     */
    public TTAdNative mTTAdNative = null;
    public boolean mHasTop = false; // 是否有置顶
    /**
     * Keeps the header from being added twice; after the first result only its counts are updated.
     */
    public boolean mHasHeader = false; // 是否已添加板块头部
    public View mRootView = null;

    /**
     * A new footer view is inflated on each call, so the caller owns each instance it adds.
     */
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }

    /**
     * Builds one header item per forum, in list order. An id of 0 opens the news list and a
     * positive id opens that forum. A class_id that is not numeric makes parseInt throw, which is
     * caught in refreshListView.
     */
    private View getHeaderView(ArrayList<ForumListResult.ForumInfo> forumInfos) {
        mHasTop = false;
        LinearLayout layout;

        // With an empty forum list the post button is left without a click target.
        if (forumInfos.size() > 0) {//随机获取一个板块的ID，提供给“发帖”按钮
            ForumListResult.ForumInfo rand = forumInfos.get(new Random().nextInt(forumInfos.size()));
            ClickNavigator.bindClick(getActivity(), mRootView, R.id.post_news_btn,
                    BBSStartPostActivity.class, "forum_id",
                    Integer.parseInt(rand.class_id), "forum_name", rand.name);
        }

        layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_forum_header, null);

        LinearLayout container = (LinearLayout) layout.findViewById(R.id.container);

        for (int i=0; i<forumInfos.size(); i++) {

            final ForumListResult.ForumInfo forum = forumInfos.get(i);

            LinearLayout item = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_forum_header_item, null);
            WebImageView forumImage = (WebImageView) item.findViewById(R.id.forum_img);
            TextView forumName = (TextView) item.findViewById(R.id.forum_name);
            TextView forumTopicNum = (TextView) item.findViewById(R.id.forum_topic_num);
            // A negative id shows its count, but clicking it does nothing because neither branch
            // matches.
            final int superClassId = Integer.parseInt(forum.class_id);

            //加载板块数据
            forumName.setText(forum.name);
            //加载板块图标
            forumImage.setImageURL(forum.img, getContext());
            // The news entry has no daily count, so its counter is hidden.
            if (superClassId == 0) {
                forumTopicNum.setVisibility(View.GONE);
            } else {
                forumTopicNum.setText("+ "+ forum.today_total);
            }

            final String title = forum.name;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (superClassId > 0) {
                        NV.startActivity(getContext(), BBSForumAcitivity.class,
                                "forum_id", superClassId,
                                "forum_name", title);
                    } else if(superClassId == 0) {
                        NV.startActivity(getContext(), NewsListActivity.class,
                                "d5", getContext().getString(R.string.tab_bar_forum_news_long),
                                "z0", 1);
                    }
                }
            });

            // Each item wraps its width, fills the row height and gets an 8-unit margin on both
            // sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins((int)getResources().getDimension(R.dimen.margin8), 0, (int)getResources().getDimension(R.dimen.margin8), 0);
            item.setLayoutParams(params);
            container.addView(item);

        }

        return layout;
    }

    private void reloadData() {
        // loadDataList runs 100 ms later on the main thread; any exception it throws is dropped
        // and the list stays as it was.
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                } catch (Exception ex) {
                }
            }
        }, 100);
    }

    /**
     * Matches forum i to child i of the header container, so it depends on the forums arriving in
     * the same order as when the header was built. Extra forums without a child are skipped, and
     * an empty today_total keeps the old text.
     */
    private void updateHeaderView(View headerView, ArrayList<ForumListResult.ForumInfo> forumInfos) {
        if (headerView != null && headerView instanceof LinearLayout && forumInfos != null && forumInfos.size() > 0) {
            LinearLayout container = (LinearLayout)headerView.findViewById(R.id.container);
            if (container == null) return;
            for (int i=0; i<forumInfos.size(); i++) {
                View item = container.getChildAt(i);
                if (item != null) {
                    TextView forumTopicNum = (TextView) item.findViewById(R.id.forum_topic_num);
                    if (!TextUtils.isEmpty(forumInfos.get(i).today_total)) {
                        forumTopicNum.setText("+ "+forumInfos.get(i).today_total);
                    }
                }
            }
        }
    }

    @Override
    public G7BaseAdapter getListAdapter() {

        G7BaseAdapter groupAdapter = new G7BaseAdapter(getActivity());
        // The same holder type renders both plain topics and ad entries, since both are wrapped in
        // TopicItem.
        groupAdapter.setHolderForObject(TopicItem.class, HotTopicAdHolder.class);

        return groupAdapter;

    }

    @Override
    public BaseApiRequest getLoadDataWebOperation(int page, int count) {
        BloodApp.getInstance().getCCUser();
        // The request is built from the page index alone; the page size is applied later through
        // getBatchSize.
        return new EssenceListRequest(0, page, getWebOperationCallback(page));
    }

    @Override
    public BaseApiRequest.Callback getWebOperationCallback(final int pageIndex) {
        // Failures are passed to the base callback so that its error handling still runs; only
        // success is handled here.
        final BaseApiRequest.Callback superCallback = super.getWebOperationCallback(pageIndex);
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                // Page 0 or lower replaces the list, and any later page is appended to it.
                if (pageIndex <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }

                loadHotTopicListAd();
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception e) {
                superCallback.operationExecutedFailed(request, e);
            }
        };
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRootView = rootView;

        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        enablePullRefresh(true);
        mTTAdNative = AdSdkHelper.get().createAdNative(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad load is requested first, then the list reload is scheduled 100 ms later.
        loadHotTopicListAd();
        reloadData();
    }

    public void loadHotTopicListAd() {
    }
    
    public void refreshListView(boolean isLoadMore, BaseApiRequest.Result result) {
        try {
            TopicListResult resultData = (TopicListResult)result.getData();

            ArrayList<Object> newList = new ArrayList<Object>();
            for (int index=0; index<resultData.results.size(); index++) {
                TopicItem item = new TopicItem();
                item.is_baidu = false;
                item.topic = resultData.results.get(index);
                newList.add(item);
            }

            // 广告插入到第 1、6、11... 位
            for (int index=0; index<mBaiduCache.size(); index++) {
                TopicItem item = new TopicItem();
                item.is_baidu = true;
                item.response = mBaiduCache.get(index);

                // Positions are computed against the list as it grows, and an ad is dropped when
                // its slot is not below the current size; e.g. with 3 topics, ad 0 goes to index 1
                // (size becomes 4) and ad 1, aimed at index 6, is skipped.
                int newSize = index * 5 + 1;
                if (newSize < newList.size())
                    newList.add(newSize, item);
            }

            preProcessData(newList);

            String status = resultData.status;
            // mDataArray still holds the previous data at this point, so the no-topic text appears
            // only when nothing has been loaded yet.
            if (!"success".equals(status)) {
                if (mDataArray.size() == 0) {
                    mProgress.setVisibility(View.GONE);
                    mText.setText(getString(R.string.bbs_class_no_topic));
                    mText.setVisibility(View.VISIBLE);
                } else {
                    mText.setVisibility(View.GONE);
                }
            } else {
                mText.setVisibility(View.GONE);
            }
            // The flag is set before the header is built, so if building throws, later results
            // take the update branch instead.
            if (!mHasHeader) {
                mHasHeader = true;
                mAdapter.addHeader(getHeaderView(resultData.results_forum_array));
            } else {
                if (mAdapter.getHeaders().size() > 0) {
                    View view = mAdapter.getHeaders().get(0);
                    updateHeaderView(view, resultData.results_forum_array);
                }
            }

            // Clearing happens after the header step, so the header survives a reload, and
            // clearFooters removes a previous "no more" footer.
            if (!isLoadMore) {
                mDataArray.clear();
                mAdapter.clearItems();
                mAdapter.clearFooters();
            }
            mDataArray.addAll(newList);
            postProcessData(mDataArray);
            // Adds the new items to the adapter as one group; mDataArray has already been given
            // the same items above.
            mAdapter.addGroup(newList, getListTitle(isLoadMoreEnabled()));
            mAdapter.notifyDataSetChanged();

            if (mDataArray.size() > 0) {
                this.setListStatus(ListState.STATE_IDLE);
            } else {
                // With no data, the empty state is shown unless mHasTop is set. In that case a
                // placeholder item marked isFake is appended to mDataArray only, not to the
                // adapter.
                if (!mHasTop) {
                    this.setListStatus(ListState.STATE_EMPTY, R.string.no_content);
                } else {
                    this.setListStatus(ListState.STATE_IDLE);
                    TopicListResult.TopicItem fakeItem = new TopicListResult.TopicItem();
                    fakeItem.isFake = true;
                    ArrayList<TopicListResult.TopicItem> fakeList = new ArrayList<TopicListResult.TopicItem>();
                    fakeList.add(fakeItem);
                    mDataArray.addAll(fakeList);
                }
            }

            // If all items have been loaded, show the "no more" footer and stop loading more.
            if (isLoadMoreEnabled()) {
                // Ads count toward the page size; e.g. 18 topics plus 2 ads make 20, so load-more
                // stays on, while 15 topics plus 3 ads make 18 and end paging.
                if (newList.size() < getBatchSize()) {
                    mAdapter.addFooter(getFooterView());
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
            }

            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            // Any failure while building the page only refreshes the adapter and leaves the list
            // status as it was.
            mAdapter.notifyDataSetChanged();
        }
    }

    //下拉刷新
    @Override
    public boolean isPullRefreshEnabled() {
        return true;
    }

    //上拉加载
    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public int getBatchSize() {
        // Page size that refreshListView compares with each new page to decide whether more pages
        // remain.
        return 20;
    }
}
