/*
 * Runs the coin-task tab: it shows the user's total and today's coins, a four-page task list
 * switched by a row of tab buttons, and a rewarded video ad that grants coins once the ad SDK
 * verifies the reward. initView builds the tab buttons and the pages into mListViews in a fixed
 * order (quick page, then checkup, workout and check-in lists), and refreshTaskInfo depends on
 * that order, so initView must run before any refresh. Each onResume calls reloadData, which binds
 * the task rows from mTaskList and then requests fresh status from the server; the reply replaces
 * mTaskList and binds the rows again. The ad passes through mttRewardVideoAd: loadAd fills it,
 * showRewardAD shows it once and clears it, and the next onResume loads another.
 */
package comm.cchong.MainPage.Coin;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.CoinIncListActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Widget.SpringProgressView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.MainPage.CpuNewsActivity;
import comm.cchong.MainPage.InviteGiftActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.store.StoreGridActivity;

import app.ads.AdSdkHelper;

import app.news2.NewsItem;
import app.social.UrlRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.common.helper.ClickNavigator;
import app.coin.TaskCoins;
import app.coin.TaskListAdapter;
import app.ad.PromoViewHelper;
import app.share3.ShareUtils;
import app.coin.task.CoinRequest;
import app.net.UserInfo;
import app.storage.CheckupDataAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分Tab
 */
@ContentView(id = R.layout.fragment_my_task)
public class TaskFragment extends CCCheckNetworkFragment implements ViewPager.OnPageChangeListener {

    /**
     * Filled from the intent argument keyed "c001" or through setMBHide.
     */
    @IntentArgs(key = "c001")
    public boolean mbHide = false;
    public View mRootView = null;
    /**
     * Today's task states from the last server reply; null until the first reply arrives, and then
     * every lookup in getItemStatusByTag misses.
     */
    public ArrayList<TaskCoins.TaskItem> mTaskList = null;

    @ViewBinding(id = R.id.textview_mytask_today_coin_token)
    public TextView textview_mytask_today_coin_token;
    @ViewBinding(id = R.id.textview_mytask_tv_coin_num)
    public TextView textview_mytask_tv_coin_num;


    /**
     * 按任务类型查找任务状态，返回其副本；找不到时返回null
     */
    private TaskCoins.TaskItem getItemStatusByTag(String tag)
    {
        // Before the first server reply there is nothing to match, so callers leave their rows as
        // the layout draws them.
        if (mTaskList == null) return null;
        for (int i = 0; i < mTaskList.size(); ++i)
        {
            // Matches on task_type only; if two entries share a type, the first one wins.
            if (tag.equals(mTaskList.get(i).task_type))
            {
                // Copies the four fields into a new item, so callers can read the result without
                // touching the entries held in mTaskList.
                TaskCoins.TaskItem item = new TaskCoins.TaskItem();
                item.task_type = mTaskList.get(i).task_type;
                item.task_value = mTaskList.get(i).task_value;
                item.task_taken_value = mTaskList.get(i).task_taken_value;
                item.task_status = mTaskList.get(i).task_status;
                return item;
            }
        }
        return null;
    }

    /**
     * 从服务器获取任务列表
     */
    private void getTaskStatusFromServer() {

        // With no username nothing is requested, and the tab keeps whatever mTaskList and coin
        // texts it already has.
        UserInfo u = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(u.Username)) {
            return;
        }

        // The username is URL-encoded so that spaces or symbols in it cannot break the query
        // string.
        String url = "http://www.app-server.example/api/do_task.php?Action=getTodayTaskStatus_v2"
                + "&username=" + Uri.encode(u.Username);
        UrlRequest request = new UrlRequest(url, new BaseApiRequest.Callback() {

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    // mTaskList is replaced before the views are updated, so an exception thrown
                    // further down still leaves the new list in place.
                    TaskCoins res = (TaskCoins) result.getData();
                    mTaskList = res.results;

                    // value is the overall coin total and value_today is what was earned today;
                    // both replace the local figure reloadData put in place.
                    textview_mytask_tv_coin_num.setText("" + res.value);
                    textview_mytask_today_coin_token.setText("" + res.value_today);

                    // Binds the rows again so they show the states that just arrived.
                    refreshTaskInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, and the tab keeps showing what it had.
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });
        // Runs through the fragment's own scheduler rather than a blocking dialog, so the refresh
        // happens in the background.
        getScheduler().sendOperation(request);

    }

    /**
     * 今日是否有检测记录
     */
    private boolean hasCheckToday(String type) {
        // True when the local checkup store holds a record of this type dated today.
        return CheckupDataAccess.hasDataByToday(getActivity(), type);
    }

    /**
     * 今日是否有完成任务
     */
    private boolean hasDoneToday(String type) {
        // Uses the same local-store query as hasCheckToday.
        return CheckupDataAccess.hasDataByToday(getActivity(), type);
    }

    /**
     * Keys of the four tabs; their order in mTabs matches the page order in mListViews.
     */
    public final String STR_TAB_0 = "STR_TAB_0";
    public final String STR_TAB_1 = "STR_TAB_1";
    public final String STR_TAB_2 = "STR_TAB_2";
    public final String STR_TAB_3 = "STR_TAB_3";

    public ArrayList<NewsItem> mTabs = null;
    /**
     * Tab labels in page order: quick earning, earning by checkups, earning by workouts, and
     * earning by check-ins.
     */
    private void initTitleTabs() {

        mTabs = new ArrayList<>();
        mTabs.add(new NewsItem(STR_TAB_0, "快速赚币"));
        mTabs.add(new NewsItem(STR_TAB_1, "体检赚币"));
        mTabs.add(new NewsItem(STR_TAB_2, "锻炼赚币"));
        mTabs.add(new NewsItem(STR_TAB_3, "打卡赚币"));
    }

    /**
     * Created at the end of initView; loadAd calls into it.
     */
    public TTAdNative mTTAdNative = null;

    /**
     * An ad that has loaded but not yet been shown; null means no ad is ready, and onResume then
     * starts a new load.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;

    /**
     * Requests one vertical rewarded video tied to the current username; a load error is ignored
     * and leaves mttRewardVideoAd null, so the next onResume tries again.
     */
    private void loadAd () {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username) //用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The listener is attached as soon as the ad is stored, so a reward from this ad
                // always reaches takeCoin.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Only a verified reward claims coins; the amount and name the ad reports
                        // are not used, because takeCoin asks for a fixed amount.
                        if (rewardVerify) {
                            takeCoin();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }

    /**
     * Binds page 0's fixed rows (invite, quick check, video, news, steps) and then gives all four
     * pages new adapters built over the current mTaskList. A finished task shows an unchecked box,
     * a gray checked coin count, a finished label on a gray background and a full bar. An
     * unfinished one shows a checked box, an orange coin count and its progress. A task missing
     * from mTaskList keeps the layout's default look.
     */
    private void refreshTaskInfo () {
        // Page 0 is the inflated quick-earning layout, so its rows are looked up inside that view.
        View v = mListViews.get(0);

        v.findViewById(R.id.ly_invite).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), InviteGiftActivity.class);
            }
        });

        v.findViewById(R.id.ly_fast_check).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), BodyWaveActivity.class);
            }
        });

        v.findViewById(R.id.ly_view_video_tt).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showRewardAD();
            }
        });
        v.findViewById(R.id.ly_view_yd_news).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), CpuNewsActivity.class);
            }
        });
        // While isKeyVersionChecking is on, the video row is hidden, though its click handler is
        // still set.
        if (BloodApp.getInstance().isKeyVersionChecking()) {
            v.findViewById(R.id.ly_view_video_tt).setVisibility(View.GONE);
        }

        v.findViewById(R.id.ly_jibu).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), PedometerActivity.class);
            }
        });

        CheckBox cb_fast_check = v.findViewById(R.id.cb_fast_check);
        TextView title_fast_check = v.findViewById(R.id.title_fast_check);
        CheckedTextView coin_num_fast_check = v.findViewById(R.id.coin_num_fast_check);
        TextView status_fast_check = v.findViewById(R.id.status_fast_check);
        // When the quick-check task is unfinished, its status text comes from
        // TaskListAdapter.exeTxt rather than from a count, because this task has no progress bar.
        TaskCoins.TaskItem item = getItemStatusByTag("fast_check");
        if (item != null)
        {
            if (item.task_status)
            {
                cb_fast_check.setChecked(false);
                coin_num_fast_check.setChecked(true);
                coin_num_fast_check.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                status_fast_check.setText(getString(R.string.mytask_task_finished_take));
                status_fast_check.setBackgroundResource(R.drawable.hdc_gray_corners_solid);
            } else {
                cb_fast_check.setChecked(true);
                coin_num_fast_check.setChecked(false);
                coin_num_fast_check.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_orange));
                status_fast_check.setText(TaskListAdapter.exeTxt(getActivity(), "fast_check"));
            }
        }


        SpringProgressView done_spv = v.findViewById(R.id.video_tt_bar);
        // The video task counts toward 500; with task_taken_value 120, the status reads "120 /
        // 500" and the bar is filled to 120 of 500.
        done_spv.setMaxCount(500);
        CheckBox cb_video_tt = v.findViewById(R.id.cb_video_tt);
        TextView title_video_tt = v.findViewById(R.id.title_video_tt);
        CheckedTextView coin_num_video_tt = v.findViewById(R.id.coin_num_video_tt);
        TextView status_video_tt = v.findViewById(R.id.status_video_tt);
        item = getItemStatusByTag("tt_reward");
        if (item != null)
        {
            if (item.task_status)
            {
                cb_video_tt.setChecked(false);
                coin_num_video_tt.setChecked(true);
                coin_num_video_tt.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                status_video_tt.setText(getString(R.string.mytask_task_finished_take));
                status_video_tt.setBackgroundResource(R.drawable.hdc_gray_corners_solid);
                done_spv.setCurrentCount(500);
            } else {
                cb_video_tt.setChecked(true);
                coin_num_video_tt.setChecked(false);
                coin_num_video_tt.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_orange));
                status_video_tt.setText(item.task_taken_value + " / 500");
                done_spv.setCurrentCount(item.task_taken_value);
            }
        }


        SpringProgressView done_news_spv = v.findViewById(R.id.yd_news_bar);
        // The news task counts toward 300, shown the same way, for example "45 / 300".
        done_news_spv.setMaxCount(300);
        CheckBox cb_yd_news = v.findViewById(R.id.cb_yd_news);
        TextView title_yd_news = v.findViewById(R.id.title_yd_news);
        CheckedTextView coin_num_yd_news = v.findViewById(R.id.coin_num_yd_news);
        TextView status_yd_news = v.findViewById(R.id.status_yd_news);
        item = getItemStatusByTag("yd_news");
        if (item != null)
        {
            if (item.task_status)
            {
                cb_yd_news.setChecked(false);
                coin_num_yd_news.setChecked(true);
                coin_num_yd_news.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                status_yd_news.setText(getString(R.string.mytask_task_finished_take));
                status_yd_news.setBackgroundResource(R.drawable.hdc_gray_corners_solid);
                done_news_spv.setCurrentCount(300);
            } else {
                cb_yd_news.setChecked(true);
                coin_num_yd_news.setChecked(false);
                coin_num_yd_news.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_orange));
                status_yd_news.setText(item.task_taken_value + " / 300");
                done_news_spv.setCurrentCount(item.task_taken_value);
            }
        }

        SpringProgressView jibu_spv = v.findViewById(R.id.jibu_bar);
        // The step task counts toward 100; once it is finished the bar is set to 100 whatever the
        // stored count is.
        jibu_spv.setMaxCount(100);
        CheckBox cb_jibu = v.findViewById(R.id.cb_jibu);
        TextView title_jibu = v.findViewById(R.id.title_jibu);
        CheckedTextView coin_num_jibu = v.findViewById(R.id.coin_num_jibu);
        TextView status_jibu = v.findViewById(R.id.status_jibu);
        item = getItemStatusByTag("stepCounterValue");
        if (item != null)
        {
            if (item.task_status)
            {
                cb_jibu.setChecked(false);
                coin_num_jibu.setChecked(true);
                coin_num_jibu.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                status_jibu.setText(getString(R.string.mytask_task_finished_take));
                status_jibu.setBackgroundResource(R.drawable.hdc_gray_corners_solid);
                jibu_spv.setCurrentCount(100);
            } else {
                cb_jibu.setChecked(true);
                coin_num_jibu.setChecked(false);
                coin_num_jibu.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_orange));
                status_jibu.setText(item.task_taken_value + " / 100");
                jibu_spv.setCurrentCount(item.task_taken_value);
            }
        }


        // Page 0 holds its list inside the inflated layout, while pages 1 to 3 are ListViews
        // themselves and are cast directly.
        ListView lv = mListViews.get(0).findViewById(R.id.sub_listView_all);
        lv.setAdapter(new TaskListAdapter(getActivity(), TaskCoins.getTaskArrayList_Fast(), mTaskList));

        TaskListAdapter tla = new TaskListAdapter(getActivity(), TaskCoins.getMeasureTaskArrayList(), mTaskList);
        lv = ((ListView)mListViews.get(1));
        lv.setAdapter(tla);

        tla = new TaskListAdapter(getActivity(), TaskCoins.getWorkoutTaskArrayList(), mTaskList);
        lv = ((ListView)mListViews.get(2));
        lv.setAdapter(tla);

        tla = new TaskListAdapter(getActivity(), TaskCoins.getShejiaoTaskArrayList(getContext()), mTaskList);
        lv = ((ListView)mListViews.get(3));
        lv.setAdapter(tla);
    }

    /**
     * The locally stored coin total is shown first, then the promo gift check runs and the rows
     * are bound from the current mTaskList; the server request comes last, and its reply
     * overwrites both coin texts.
     */
    private void reloadData() {
        textview_mytask_tv_coin_num.setText("" + BloodApp.getInstance().getCCUser().Coin);

        PromoViewHelper.tryGetGiftActivityToday(getActivity(), mRootView);
        refreshTaskInfo();
        getTaskStatusFromServer();

    }

    /**
     * Claims the video reward by sending a coin request for task "tt_reward" with amount "5" and
     * the user's current coin count, behind a blocking progress message.
     */
    private void takeCoin()
    {
        // The reward callback can arrive after the fragment has detached, and the request needs an
        // activity, so in that case it stops here.
        if (getActivity() == null)
            return;

        ToastErrorListener listener = new ToastErrorListener(getContext()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult res = (CoinRequest.CoinResult)result.getData();
                // Any status other than "success" shows the server's message and leaves the stored
                // coin count unchanged.
                if (!"success".equals(res.status))
                {
                    CoinRequest.CoinToash_show(TaskFragment.this.getContext(), res.msg);
                    return;
                }
                CoinRequest.CoinToash_show(TaskFragment.this.getContext(), res.add_coin);
                UserInfo ui = BloodApp.getInstance().getCCUser();
                // Takes the total the server returns rather than adding add_coin locally, so the
                // stored user matches the server.
                ui.Coin = res.coin;
                BloodApp.getInstance().setCCUser(ui);
            }
        };
        UserInfo u = BloodApp.getInstance().getCCUser();
        CoinRequest request = new CoinRequest(u.Username, "5", u.Coin, "tt_reward", listener);
        new RequestManager(getActivity()).sendBlockOperation(getActivity(), request, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Shows the ad at most once; if none has loaded yet, a tap does nothing. Clearing the field
     * stops the same ad from being shown twice, and onResume loads the next one.
     */
    private void showRewardAD()  {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(getActivity());
            mttRewardVideoAd = null;
        }
    }

    /**
     * Wires the top shortcuts, the pull-to-refresh, the tab buttons and the four pages, sets the
     * pager's height to fit the tallest page, and finally creates the ad client used by loadAd.
     */
    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        mRootView = contentView;

        // Each shortcut is optional in the layout, so its animation is attached only when the view
        // exists.
        View part2 = contentView.findViewById(R.id.coin_pos_read_news);
        if (part2 != null)
        {
            //"阅读"闪动
            part2.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        }
        part2 = contentView.findViewById(R.id.coin_pos_choujiang);
        if (part2 != null)
        {
            //"抽奖"闪动
            part2.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_two));
        }
        part2 = contentView.findViewById(R.id.coin_pos_game);
        if (part2 != null)
        {
            //"走路赚币"闪动
            part2.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_three));
        }

        part2 = contentView.findViewById(R.id.coin_pos_kanshipin);
        if (part2 != null)
        {
            //"看视频"闪动
            part2.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_four));
        }

        ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.ly_coin_rect, CoinIncListActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.btn_goto_store_exchange, StoreGridActivity.class);

        ClickNavigator.bindClick(getActivity(), mRootView, R.id.coin_pos_read_news, CpuNewsActivity.class);
        // While isKeyVersionChecking is on, the lottery shortcut is relabelled and opens the HIIT
        // workout level; otherwise it opens a web page using the lottery URL and title from
        // BloodApp's mTemai.
        if (BloodApp.getInstance().isKeyVersionChecking()) {
            TextView choujiang = mRootView.findViewById(R.id.coin_pos_choujiang_txt);
            choujiang.setText("健身锻炼");
            ClickNavigator.bindClick(getActivity(), mRootView, R.id.coin_pos_choujiang, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
        } else {
            ClickNavigator.bindClick(getActivity(), mRootView, R.id.coin_pos_choujiang, CommonWebViewActivity40.class, "z666", false, "z5", BloodApp.getInstance().mTemai.task_tuia_url, "z6", "幸运大抽奖");
        }
        // The video shortcut follows the same switch: with checking on it becomes a checkup
        // shortcut showing 20 coins that opens BodyWaveActivity, and otherwise a tap shows the
        // rewarded ad.
        if (BloodApp.getInstance().isKeyVersionChecking()) {
            TextView choujiang = mRootView.findViewById(R.id.coin_pos_kanshipin_value);
            TextView choujiang_title = mRootView.findViewById(R.id.coin_pos_kanshipin_title);
            if (choujiang != null && choujiang_title != null) {
                choujiang.setText("20");
                choujiang_title.setText("体检赚币");

                ClickNavigator.bindClick(getActivity(), mRootView, R.id.coin_pos_kanshipin, BodyWaveActivity.class);
            }
        } else {
            mRootView.findViewById(R.id.coin_pos_kanshipin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardAD();
                }
            });
        }

        // The game shortcut is always turned into the walking shortcut showing 100 coins, matching
        // the step task's target of 100.
        TextView game = mRootView.findViewById(R.id.coin_pos_game_value);
        TextView game_title = mRootView.findViewById(R.id.coin_pos_game_title);
        if (game != null && game_title != null) {
            game.setText("100");
            game_title.setText("走路赚币");

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.coin_pos_game, PedometerActivity.class);
        }

        SmartRefreshLayout refresh_view = (SmartRefreshLayout)mRootView.findViewById(R.id.refresh_layout);
        // A pull runs the same reload as onResume, and the indicator closes after 1000 ms whether
        // or not the server has answered.
        refresh_view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                reloadData();
                refreshlayout.finishRefresh(1000);
            }
        });

        mListViews = new ArrayList<>();
        mViewPager = (ViewPager) mRootView.findViewById(R.id.list_viewpager);

        initTitleTabs();

        // Each button's tag holds its index, which mOnNewsTabClickListener reads to switch to that
        // page.
        mTabButtons = new TextView[mTabs.size()];
        LinearLayout topTabsLayout = (LinearLayout) mRootView.findViewById(R.id.list_layout_tabs);
        for (int i = 0; i < mTabs.size(); ++i) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tv.setText(mTabs.get(i).getName());
            tv.setLayoutParams(btnParams);
            topTabsLayout.addView(tv);

            mTabButtons[i] = tv;
            tv.setTag(i);
            tv.setOnClickListener(mOnNewsTabClickListener);
        }

        // Pages 0 to 3 are built here; the adapters start over whatever mTaskList holds now, and
        // refreshTaskInfo replaces them later.
        View lyFastCoin = getLayoutInflater().inflate(R.layout.layout_tast_fast_coin, null);
        ListView lv = lyFastCoin.findViewById(R.id.sub_listView_all);
        TaskListAdapter tla = new TaskListAdapter(getActivity(), TaskCoins.getTaskArrayList_Fast(), mTaskList);
        lv.setAdapter(tla);

        // ViewPager高度取各页列表高度的最大值
        lyFastCoin.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The quick page is measured up to the screen width with no height limit; removing its
        // list's measured height leaves the height of its fixed rows, and the adapter's computed
        // list height is added back. For example, 900 measured with a 300 list gives 600, and a
        // list hint of 800 makes 1400.
        int hh = lyFastCoin.getMeasuredHeight() - lv.getMeasuredHeight();
        hh = hh + tla.getListHeightHint_calc();

        tla = new TaskListAdapter(getActivity(), TaskCoins.getMeasureTaskArrayList(), mTaskList);
        lv = new ListView(getContext());
        lv.setAdapter(tla);
        // Pages 1 to 3 are bare lists, so only their list heights compete with the quick page's
        // full height; hh ends as the largest of the four.
        if (tla.getListHeightHint_calc() > hh)
            hh = tla.getListHeightHint_calc();

        tla = new TaskListAdapter(getActivity(), TaskCoins.getWorkoutTaskArrayList(), mTaskList);
        ListView lv2 = new ListView(getContext());
        lv2.setAdapter(tla);
        if (tla.getListHeightHint_calc() > hh)
            hh = tla.getListHeightHint_calc();

        tla = new TaskListAdapter(getActivity(), TaskCoins.getShejiaoTaskArrayList(getContext()), mTaskList);
        ListView lv3 = new ListView(getContext());
        lv3.setAdapter(tla);
        if (tla.getListHeightHint_calc() > hh)
            hh = tla.getListHeightHint_calc();

        // The order in which pages are added fixes their indices, which the tabs and
        // refreshTaskInfo both rely on.
        mListViews.add(lyFastCoin);
        mListViews.add(lv);
        mListViews.add(lv2);
        mListViews.add(lv3);

        // The pager gets a fixed height of hh so that it fits the tallest page measured above.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = hh;
        mViewPager.setLayoutParams(lp);

        mAdapter = new TaskPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // The first tab is styled by a direct call to onPageSelected(0) rather than by waiting for
        // the listener.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        this.onPageSelected(0);

        // Created last; onResume's loadAd needs it to be set.
        mTTAdNative = AdSdkHelper.get().createAdNative(getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The current tab is purple with the selected background and larger text, and it is
        // disabled so that tapping it again does nothing; every other tab goes back to gray,
        // transparent, normal size and enabled.
        for (int i = 0; i < mTabButtons.length; ++i) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
                mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_red_bkg_long_selected);
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }
        // Records the page now shown.
        mSelIdx = position;

    }

    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in initView is the page index, boxed as an Integer.
            int i = (Integer) v.getTag();
            mViewPager.setCurrentItem(i);
        }
    };

    public TaskPagerAdapter mAdapter = null;

    public List<View> mListViews;
    public ViewPager mViewPager;
    public TextView[] mTabButtons = null;
    public int mSelIdx = 0;

    /**
     * Serves the views already built in mListViews instead of creating pages; each view is its own
     * page key, so a page removed by destroyItem can be added back unchanged.
     */
    public class TaskPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view for this position and returns that same view, which
            // isViewFromObject then matches by identity.
            container.addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Reloads the task data every time the tab comes back into view, and starts an ad load only
     * when no ad is waiting.
     */
    @Override
    public void onResume() {
        super.onResume();

        reloadData();
        if (mttRewardVideoAd == null) {
            loadAd();
        }
    }

    public void setMBHide(boolean hide) {
        mbHide = hide;
    }

    /**
     * Builds the share text from string resources plus a hashtag line, and opens the share dialog
     * only when the host activity is one of the two network activity types; under any other host
     * it does nothing.
     */
    public void gotoShareApp() {
        String c = getString(R.string.cc_measure_result_share_content);
        String cs = c + "\n" +
                getString(R.string.cc_measure_result_share_try)
                + "\n #health @example_account\n";

        if (getActivity() instanceof CCSupportNetworkActivity) {
            ShareUtils.initDlg((CCSupportNetworkActivity) getActivity(),
                    getString(R.string.share_app),
                    "我在用#体检宝#测量血压、心率、视力、听力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
                    "体检宝-用手机测血压视力心率情绪", getString(R.string.share_app), c, cs);

        } else if (getActivity() instanceof CCDoctorNetworkActivity40) {
            ShareUtils.initDlg((CCDoctorNetworkActivity40) getActivity(),
                    getString(R.string.share_app),
                    "我在用#体检宝#测量血压、心率、视力、听力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
                    "体检宝-用手机测血压视力心率情绪", getString(R.string.share_app), c, cs);

        }
    }
}
