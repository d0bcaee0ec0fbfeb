/*
 * Shows a paged, pull-to-refresh topic list whose source is chosen by a mode string.
 * getLoadDataWebOperation maps mBBSMode to one of several requests: forum essence-top, pinned,
 * newest replies, newest posts, the current user's feedback topics, the current user's own topics,
 * or the forum-wide essence list. Each success goes to refreshListView, which replaces the rows
 * for offset 0 and appends them for later offsets. The server's topic objects are shown directly,
 * a forum header is added once, and load-more stops after a page with fewer than 20 rows. In the
 * tiezifabiao mode the post button is hidden, whether the mode is set before or after the view is
 * bound.
 */
package comm.cchong.BBS.Forum;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.bbs.hot.HotTopicItemHolder;
import app.common.helper.ClickNavigator;
import app.feedback.UserFeedbackTopicRequest;
import app.feedback.UserTopicRequest;
import app.forum.ForumListResult;
import app.forum.TopicListResult;
import app.forum2.EssenceListRequest;
import app.forum2.EssenceTopListRequest;
import app.forum2.NewPostListRequest;
import app.forum2.NewReplyListRequest;
import app.forum2.PinnedListRequest;
import app.list.ListState;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_home)
public class BBSForumTopicListFragment extends RemoteDataList2Fragment {
    @ViewBinding(id = R.id.post_news_btn)
    public View mPostNewsBtn;

    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public View mProgress;

    @ViewBinding(id = R.id.refreshable_no_data)
    public TextView mText;

    /**
     * Only getHeaderView writes this, resetting it to false. When it is true and no rows are held,
     * refreshListView appends a placeholder item instead of showing the empty state.
     */
    public boolean mHasTop = false;
    /**
     * Ensures the forum header is added to the adapter only once per fragment instance.
     */
    public boolean mHasHeader = false;

    public int mForumID = 1;
    public String mForumName = "";
    /**
     * Chooses the request built in getLoadDataWebOperation. It defaults to the essence-top list of
     * mForumID.
     */
    public String mBBSMode = BBS_MODE_jinghua;

    /**
     * Modes are compared with equals, so callers must pass these exact strings. An unknown string
     * falls through to the forum-wide essence list.
     */
    static public String BBS_MODE_tiezifabiao = "bbs_mode_tiezifabiao";
    static public String BBS_MODE_feedback = "bbs_mode_feedback";
    static public String BBS_MODE_jinghua = "bbs_mode_jinghua";
    static public String BBS_MODE_zhiding = "bbs_mode_zhiding";
    static public String BBS_MODE_zuixinhuifu = "bbs_mode_zuixinhuifu";
    static public String BBS_MODE_zuixinfabu = "bbs_mode_zuixinfabu";

    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Rows are the server's TopicListResult.TopicItem objects themselves, with no wrapper and
        // no ad rows.
        adapter.setHolderForObject(TopicListResult.TopicItem.class, HotTopicItemHolder.class);
        return adapter;
    }

    @Override
    public BaseApiRequest getLoadDataWebOperation(int pos, int id) {
        // user is dereferenced only in the feedback and tiezifabiao branches, so it must be
        // non-null when either of those modes is set.
        UserInfo user = BloodApp.getInstance().getCCUser();
        if (BBS_MODE_jinghua.equals(mBBSMode)) {
            return new EssenceTopListRequest(mForumID, pos, getWebOperationCallback(pos));
        } else if (BBS_MODE_zhiding.equals(mBBSMode)) {
            return new PinnedListRequest(mForumID, pos, getWebOperationCallback(pos));
        } else if (BBS_MODE_zuixinhuifu.equals(mBBSMode)) {
            return new NewReplyListRequest(mForumID, pos, getWebOperationCallback(pos));
        } else if (BBS_MODE_zuixinfabu.equals(mBBSMode)) {
            return new NewPostListRequest(mForumID, pos, getWebOperationCallback(pos));
        } else if (BBS_MODE_feedback.equals(mBBSMode)) {
            // The two user modes page by username instead of by forum id.
            return new UserFeedbackTopicRequest(user.Username, pos, getWebOperationCallback(pos));
        } else if (BBS_MODE_tiezifabiao.equals(mBBSMode)) {
            return new UserTopicRequest(user.Username, pos, getWebOperationCallback(pos));
        } else {
            // Any other mode value loads the essence list without a forum id.
            return new EssenceListRequest(pos, getWebOperationCallback(pos));
        }
    }

    @Override
    public BaseApiRequest.Callback getWebOperationCallback(final int pos) {
        final BaseApiRequest.Callback callback = super.getWebOperationCallback(pos);
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                mBBSMode.equals(BBS_MODE_tiezifabiao);
                // An offset of 0 or below is a fresh load that replaces the list; any positive
                // offset appends a next page.
                if (pos <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                // Errors keep the base-class handling; only success is overridden.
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
        // Page size. A page returning fewer rows than this ends paging in refreshListView.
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
        // Resets mHasTop whenever the header is built, which happens only on the first successful
        // page.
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

        // Covers a mode set before the view was bound; setBBSMode handles changes made later.
        if (mBBSMode.equals(BBS_MODE_tiezifabiao)) {
            mPostNewsBtn.setVisibility(View.GONE);
        }
        // The id and name are passed as they are now, so setForumID and setForumName must be
        // called before initView.
        ClickNavigator.bindClick(getActivity(), rootView, R.id.post_news_btn,
                BBSStartPostActivity.class,
                "forum_id", mForumID,
                "forum_name", mForumName
        );
    }

    public void setForumID(int forumID) {
        mForumID = forumID;
    }

    public void setForumName(String forumName) {
        mForumName = forumName;
    }

    public void setBBSMode(String type) {
        mBBSMode = type;

        // The null check covers calls made before initView binds the button; initView then applies
        // the same rule.
        if (mBBSMode.equals(BBS_MODE_tiezifabiao) && mPostNewsBtn != null) {
            mPostNewsBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page after a 100 ms delay.
        reloadData();
    }

    @SuppressWarnings("unchecked")
    public void refreshListView(boolean isLoadMore, BaseApiRequest.Result result) {
        try {
            TopicListResult list = (TopicListResult) result.getData();
            // The server list is passed to the base-class hook and then stored as is.
            preProcessData(list.results);
            // The no-topic message appears only for a status that is not "success" while no rows
            // are held, so earlier rows stay visible if a later page fails.
            if (!"success".equals(list.status) && mDataArray.size() == 0) {
                mProgress.setVisibility(View.GONE);
                mText.setText(getString(R.string.bbs_class_no_topic));
                mText.setVisibility(View.VISIBLE);
            } else {
                mText.setVisibility(View.GONE);
            }
            // The refresh step below clears only items and footers, so the header added here
            // survives reloads.
            if (!mHasHeader) {
                mHasHeader = true;
                mAdapter.addHeader(getHeaderView(list.results_forum));
            }
            // A fresh load removes old rows and any "no more" footer before the new page is added.
            if (!isLoadMore) {
                mDataArray.clear();
                mAdapter.clearItems();
                mAdapter.clearFooters();
            }

            // 如果产生动态添加的数据要记得 notifyDataSetChanged
            mDataArray.addAll(list.results);
            postProcessData(mDataArray);
            mAdapter.addGroup(list.results, getListTitle(isLoadMoreEnabled()));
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
                // Compares the raw server count with 20. For example, 13 rows adds the "no more"
                // footer and disables load-more, while 20 keeps it enabled.
                if (list.results.size() < getBatchSize()) {
                    mAdapter.addFooter(getFooterView());
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
            }

            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // On any error, such as a null result or a failed cast, the spinner is hidden and the
            // status falls back to idle or empty depending on the rows already held.
            e.printStackTrace();
            mProgress.setVisibility(View.GONE);
            if (mDataArray.size() > 0) {
                setListStatus(ListState.STATE_IDLE);
            } else {
                setListStatus(ListState.STATE_EMPTY, R.string.no_content);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void reloadData() {
        // Posted to the main looper and run after 100 ms. An exception thrown by loadDataList is
        // swallowed.
        Handler h = new Handler(getActivity().getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                } catch (Exception ex) {
                }
            }
        }, 100);
    }
}
