/*
 * Shows a forum home screen with a rotating banner of highlighted topics above a list of forums,
 * both fetched from the network. refreshData sends two independent requests through the scheduler
 * of the hosting activity, and each success callback finds its view and fills it, while failures
 * are ignored. A refresh runs shortly after every resume and on pull-to-refresh. initView, called
 * from onViewCreated, stores mRootView, which both callbacks use to find their views, and wires
 * the refresh layout.
 */
package comm.cchong.BBS.ForumHot;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;

import app.media.upload.BaseApiRequest;
import app.forum.ForumListResult;
import app.forum.TopicListResult;
import app.bbs.forum.ForumClassNoNewsRequest;
import app.bbs.forum.ForumListAdapter;
import app.bbs.hot.LatestEssenceRequest;

public class BBSDefaultFragment extends CCCheckNetworkFragment {
    public View mRootView;

    /**
     * Converts dp to pixels by scaling with the screen density; the added 0.5 makes the int cast
     * round to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5F);
    }

    /**
     * Both requests are asynchronous, so the banner and the list may be filled in either order.
     */
    private void refreshData() {
        tryGetMarqueeData();
        tryGetForumList();
    }

    private void tryGetForumList() {
        ForumClassNoNewsRequest mForumListRequest = new ForumClassNoNewsRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception e) {
            }

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    // Relies on mRootView having been set by initView; if it is still null the
                    // exception is caught below and the list is left unchanged.
                    ListView mForumListView = (ListView) mRootView.findViewById(R.id.listViewForumList);
                    ForumListResult forumListResult = (ForumListResult) result.getData();
                    // Only a non-empty result replaces the adapter, so an empty response keeps
                    // whatever list was shown before.
                    if (!forumListResult.results.isEmpty() && forumListResult.results.size() > 0) {
                        ForumListAdapter forumListAdapter = new ForumListAdapter(getContext(), forumListResult.results);
                        mForumListView.setAdapter(forumListAdapter);
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Width stays wrap-content, while the height is fixed to the value the
                        // adapter reports for its rows.
                        params.height = forumListAdapter.getListHeightHint();
                        mForumListView.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The request is sent only when the host is one of these two activity types; under any
        // other activity nothing is fetched and no callback runs.
        if (this.getActivity() instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity) this.getActivity()).getScheduler().sendOperation(mForumListRequest);
        } else if (this.getActivity() instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40) this.getActivity()).getScheduler().sendOperation(mForumListRequest);
        }
    }

    private void tryGetMarqueeData() {
        LatestEssenceRequest mLatestListRequest = new LatestEssenceRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception e) {
            }

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    TopicListResult topicListResult = (TopicListResult) result.getData();
                    // The banner is filled only for a "success" status with at least one topic;
                    // otherwise it keeps its previous state.
                    if ("success".equals(topicListResult.status) && topicListResult.results.size() > 0) {
                        BannerForumTopic mBanner = null;
                        // Falls back to searching the activity's view tree when the callback
                        // arrives before initView has stored the root view.
                        if (mRootView != null) {
                            mBanner = (BannerForumTopic)mRootView.findViewById(R.id.banner_BBS);
                        } else {
                            mBanner = (BannerForumTopic) BBSDefaultFragment.this.getActivity().findViewById(R.id.banner_BBS);
                        }
                        if (mBanner != null) {
                            mBanner.setVisibility(View.VISIBLE);
                            // Style, topic list and delay are all set before start() so that
                            // playback begins with the new topics.
                            mBanner.setBannerStyle(1);
                            mBanner.setTopicList(topicListResult.results);
                            mBanner.setDelayTime(2000);
                            mBanner.start();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (getActivity() instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity) this.getActivity()).getScheduler().sendOperation(mLatestListRequest);
        } else if (getActivity() instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40) this.getActivity()).getScheduler().sendOperation(mLatestListRequest);
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Stored first because the request callbacks look up their views through this field.
        this.mRootView = rootView;
        // If the layout has no refresh layout, the resulting exception is swallowed and
        // pull-to-refresh is simply unavailable.
        try {
            SmartRefreshLayout mRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    refreshData();
                    // The refresh indicator is closed after a fixed delay, whether or not the two
                    // requests have finished.
                    refreshLayout.finishRefresh(1000);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_bbs_default, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the main looper defers the fetch until after onResume has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BBSDefaultFragment.this.refreshData();
            }
        }, 10L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView(view);
        view.invalidate();
    }
}
