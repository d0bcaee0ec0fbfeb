/*
 * Builds the main measure page: a horizontally scrolling row of tab labels above a pager of seven
 * child fragment pages, plus a coin-status panel and an optional band shortcut. initView runs from
 * onViewCreated; it fills mTabs, sizes mTabButtons from it, then builds the adapter and one label
 * per tab, so mTabs must exist before the array and the labels. Tab clicks and swipes both end in
 * onPageSelected, which restyles the labels and scrolls the strip so the chosen label is visible.
 * Each onResume asks for today's coin status through the host activity's scheduler, and
 * onHiddenChanged broadcasts which page is showing.
 */
package comm.cchong.MainPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;
import com.lechuan.midunovel.view.FoxWallView;

import comm.cchong.BBS.ToutiaoIndexFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.X5CpuWebViewFragment;
import comm.cchong.Common.Widget.LazyMoveViewPager;
import comm.cchong.DataRecorder.DataRecorderFragment;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.HealthPlan.HealthPlanFragment;
import comm.cchong.HealthPlan.workout.WorkoutLevelFragment;
import comm.cchong.Measure.MeasureMenuFragment;
import comm.cchong.discovery.gift.MarqueeCoinTaskView;
import comm.cchong.massage.MassageLevelFragment;
import comm.cchong.massage.liliaoyi.LiliaoyiFragment;

import app.wellatro.api.TodayCoinStatusRequest;
import app.news2.NewsItem;
import app.media.upload.BaseApiRequest;
import app.common.helper.AppInstallUtils;

import java.util.ArrayList;

public class IndexFragment extends G7Fragment implements LazyMoveViewPager.PageChangeListener {

    /**
     * One label per tab, in tab order, so index i matches pager position i; onPageSelected walks
     * the whole array to restyle it.
     */
    public TextView[] mTabButtons = null;
    public HorizontalScrollView mScrollLayoutView;
    /**
     * Index last handled by onPageSelected; -1 until the first selection.
     */
    public int mSelIdx = -1;
    public LazyMoveViewPager mViewPager;
    public MainTabAdapter mAdapter;
    public ArrayList<NewsItem> mTabs;
    /**
     * Destroyed in onDestroy only when non-null.
     */
    public FoxWallView mOxWallView = null;
    /**
     * Tag under which the band guide dialog is shown.
     */
    public String mBandPermissionDialogId = "band_permission";
    private void TryGotoBandModule(){
        // Both branches need an attached activity, so a detached fragment does nothing.
        if(!isAdded() || getActivity() == null){
            return;
        }
        // A non-null intent means the band activity can be opened directly; null leads to the
        // non-cancelable guide dialog instead.
        Intent intent = AppInstallUtils.getBandActiviy(getContext()) ;
        if(intent!=null){
            startActivity(intent);
        }else{
            showDialog(new BandGuideDialogFragment().setCanCancel(false).setActivity(getActivity())
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // first button: download the band app
                            if (which == 0) {
                                AppInstallUtils.downloadApkFileFast(getActivity(), "https://dl.download.example/band.apk");
                            }
                        }
                    }), mBandPermissionDialogId);

        }
    }
    /**
     * 钱包
     */
    private void getCpuStatus() {
        // With an empty user name, only the login guide is shown and no request is sent; otherwise
        // the coin guide is shown and today's coin status is requested.
        View ly_txt_toutiao_coin_guide = rootView.findViewById(R.id.ly_txt_toutiao_coin_guide);
        View ly_txt_login_coin_guide = rootView.findViewById(R.id.ly_txt_login_coin_guide);
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
            ly_txt_login_coin_guide.setVisibility(View.VISIBLE);
            ly_txt_toutiao_coin_guide.setVisibility(View.GONE);
        }else{
            ly_txt_toutiao_coin_guide.setVisibility(View.VISIBLE);
            ly_txt_login_coin_guide.setVisibility(View.GONE);

            // The callback acts only on a "success" status with a positive value_today: it draws
            // an arc starting at -90 degrees whose sweep grows with value_today, capped at a full
            // circle, and shows the value as text. A zero value or a failed request leaves the
            // views as they were.
            TodayCoinStatusRequest tcSr = new TodayCoinStatusRequest(new BaseApiRequest.Callback() {
                @Override
                public void operationExecutedSuccess(BaseApiRequest apiRequest, BaseApiRequest.Result obj) {
                    try {
                        TodayCoinStatusRequest.TodayCoinStatusResult result = (TodayCoinStatusRequest.TodayCoinStatusResult) obj.getData();
                        if ("success".equals(result.status)) {
                            if (result.value_today > 0) {
                                ArcView cirStatus = (ArcView) rootView.findViewById(R.id.id_coin_status);
                               if (cirStatus!=null) {
                                    cirStatus.setVisibility(View.VISIBLE);
                                    cirStatus.setDegreeFrom(-90);
                                    // At or above 1086 the arc ends at 270, a full 360-degree
                                    // sweep from -90.
                                    if (result.value_today>= 1086)
                                        cirStatus.setDegreeTo(270);
                                    else {
                                        // Example: value_today 543 gives 543 / 1086 * 360 = 180,
                                        // so the arc ends at 90. A value of 1 gives 0.33,
                                        // truncated to 0, then raised to 1 so the arc still shows
                                        // a sliver ending at -89.
                                        int deg = (int) ( (float)result.value_today / 1086f * 360f  );
                                        if (deg<1)deg=1;
                                        cirStatus.setDegreeTo(deg-90);
                                    }
                               }
                                TextView txtStatus = (TextView) rootView.findViewById(R.id.txt_toutiao_coin_guide);
                               if (txtStatus!=null) {
                                   rootView.findViewById(R.id.ly_txt_toutiao_coin_guide).setVisibility(View.VISIBLE);
                                    String str = result.value_today + "";
                                    txtStatus.setText(str);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Failures are ignored; the panel keeps its previous state.
                @Override
                public void operationExecutedFailed(BaseApiRequest apiRequest, Exception ex) {

                }
            });

            // The request goes out only when the host is one of these two activity types; under
            // any other host nothing is sent.
            if (getActivity() instanceof CCDoctorNetworkActivity40) {
                ((CCDoctorNetworkActivity40) getActivity()).getScheduler().sendOperation(tcSr);
            } else if (getActivity() instanceof CCSupportNetworkActivity) {
                ((CCSupportNetworkActivity) getActivity()).getScheduler().sendOperation(tcSr);
            }
        }

    }


    public boolean useDefaultActionBar() {
        return false;
    }

    /**
     * Layout root saved by initView; getCpuStatus and its callback look up views through it.
     */
    public View rootView;
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        this.rootView = rootView;

        // The click handler is attached only if the layout has this view; its visibility is set at
        // the end of initView.
        View bandView = rootView.findViewById(R.id.cc_band);
        if(bandView != null){
            bandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TryGotoBandModule();
                }
            });
        }

        mViewPager = (LazyMoveViewPager) findViewById(R.id.measure_viewpager);
        mScrollLayoutView = (HorizontalScrollView) findViewById(R.id.msg_tabs_layout_scroll);

        // Order matters: mTabs is filled first, because the button array is sized from it and
        // initView() iterates both.
        initTitleTabs();
        mTabButtons = new TextView[mTabs.size()];

        initView();


        // After 100 ms on the main thread, page 0 is selected, and onPageSelected is called
        // directly, so the first label gets its selected style whether or not the pager reports
        // the change.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
                onPageSelected(0);
            }
        }, 100);
        {
            // Tapping the status area toggles the guide panel; when the panel is shown, the
            // slide-in-right animation is attached to it.
            View ly_toutiao_coin_status = rootView.findViewById(R.id.ly_toutiao_coin_status);
            final View guideView = rootView.findViewById(R.id.ly_toutiao_coin_status_guide);
            ly_toutiao_coin_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guideView.getVisibility() == View.VISIBLE) {
                        guideView.setVisibility(View.GONE);
                    } else {
                        guideView.setVisibility(View.VISIBLE);
                        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.mt_slide_in_right);
                        guideView.setAnimation(hyperspaceJumpAnimation);
                    }
                }
            });
            // The close button always hides the guide, whatever its state.
            rootView.findViewById(R.id.btn_toutiao_coin_status_guide_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                }
            });

            ((MarqueeCoinTaskView)this.rootView.findViewById(R.id.marqueeCoinTask)).setArraysString(MarqueeCoinTaskView.getCoinTaskArrayList(this.getContext(),false));
        }
        // The band entry follows the app-wide flag each time initView runs.
        rootView.findViewById(R.id.cc_band).setVisibility(BloodApp.getInstance().isMenuBandVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to the container; the views are wired later in onViewCreated.
        return inflater.inflate(R.layout.fragment_measure_index, null);
    }

    @Override
    public void onDestroy() {
        // The wall view is released before the base class teardown.
        if(mOxWallView != null){
            mOxWallView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sends a local broadcast, on_fragment_show or on_fragment_hide, carrying the current
        // page's tag from getFragmentTag and this class's name as the tab tag. It reads mAdapter
        // and mViewPager, so it depends on initView having run.
        Intent intent = new Intent();
        if(!hidden){
            intent.setAction("on_fragment_show");
        }else {
            intent.setAction("on_fragment_hide");
        }
        intent.putExtra("fragment_name",mAdapter.getFragmentTag(mViewPager.getCurrentItem()));
        intent.putExtra("fragment_tab_tag",IndexFragment.class.toString());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the login-or-coin branch follows the current user name each
        // time the page returns.
        getCpuStatus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The whole view setup happens here, once the inflated view exists.
        initView(view);
        view.invalidate();
    }

    private void initTitleTabs() {
        // Each tab pairs a type key from STR_TAB_LIST with its label. Only keys 0 to 6 are taken,
        // and this order must match the position branches in MainTabAdapter.getItem and
        // getFragmentTag.
        mTabs = new ArrayList<NewsItem>();

        mTabs.add(new NewsItem(STR_TAB_LIST[0], "首页"));
        mTabs.add(new NewsItem(STR_TAB_LIST[1], "健康方案"));
        mTabs.add(new NewsItem(STR_TAB_LIST[2], "健身"));
        mTabs.add(new NewsItem(STR_TAB_LIST[3], "广场舞"));
        mTabs.add(new NewsItem(STR_TAB_LIST[4], "推拿保健"));
        mTabs.add(new NewsItem(STR_TAB_LIST[5], "健康数据"));
        mTabs.add(new NewsItem(STR_TAB_LIST[6], "理疗仪"));

    }

    private void initView() {
        // The child fragment manager makes the page fragments children of this fragment.
        mAdapter = new MainTabAdapter(getChildFragmentManager());
        mAdapter.setTabs(mTabs);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout headLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

        // Each label is inflated, tagged with its index and bound to the shared click listener;
        // mTabButtons must already have mTabs.size() slots.
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);

            // Wrap-content width lets the row grow past the screen, so the HorizontalScrollView
            // can scroll it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tv.setText(mTabs.get(i).getName());
            tv.setLayoutParams(lp);
            headLayout.addView(tv);

            mTabButtons[i] = tv;
            tv.setTag(Integer.valueOf(i));

            tv.setOnClickListener(mOnNewsTabClickListener);
        }
    }

    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag holds the tab index set in initView; exceptions from the cast or the
                // pager are swallowed.
                mViewPager.setCurrentItem((Integer) v.getTag());
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int selectIndex) {
        try {
            // getResources needs an attached fragment, so a detached fragment returns early; any
            // later exception is swallowed.
            if (!isAdded()) {
                return;
            }

            for (int i = 0; i < mTabButtons.length; i++) {
                // The selected label gets white, larger text and the selected background, and is
                // disabled so it ignores clicks. Every other label gets the normal style and is
                // enabled again.
                if (selectIndex == i) {
                    mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                    mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_first_bkg_long_selected);
                    mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                    mTabButtons[i].setEnabled(false);
                } else {
                    mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                    mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
                    mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                    mTabButtons[i].setEnabled(true);
                }
            }

            // Scrolls just enough to bring the chosen label into view. Example: scrollX 0, width
            // 720 and a label whose right edge is 900 scrolls by 180. With scrollX 300 and a label
            // whose left edge is 100, it scrolls by -200.
            if (mTabButtons[selectIndex].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
                mScrollLayoutView.scrollBy(mTabButtons[selectIndex].getRight() - mScrollLayoutView.getScrollX()
                        - mScrollLayoutView.getWidth(), 0);
            } else if (mTabButtons[selectIndex].getLeft() < mScrollLayoutView.getScrollX()) {
                mScrollLayoutView.scrollBy(mTabButtons[selectIndex].getLeft() - mScrollLayoutView.getScrollX(), 0);
            }

            mSelIdx = selectIndex;

        } catch (Exception e) {

        }
    }

    /**
     * Tab type keys; initTitleTabs takes entries 0 to 6.
     */
    public final String[] STR_TAB_LIST = {"STR_TAB_0_1", "STR_TAB_0_2", "STR_TAB_0_3", "STR_TAB_0_4", "STR_TAB_0_5", "STR_TAB_0_6", "STR_TAB_0_7", "STR_TAB_0_8", "STR_TAB_0_9",
            "STR_TAB_0_10", "STR_TAB_0_11", "STR_TAB_0_12", "STR_TAB_0_13", "STR_TAB_0_14", "STR_TAB_0_15", "STR_TAB_0_16", "STR_TAB_0_17", "STR_TAB_0_18"};

    /**
     * The state pager adapter creates pages on demand by position. getFragmentTag gives, for the
     * same position, the class-name string that onHiddenChanged broadcasts.
     */
    public class MainTabAdapter extends FragmentStatePagerAdapter {

        public ArrayList<NewsItem> tabs;

        public MainTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public String getFragmentTag(int position) {
            // Positions 0 to 6 map to the same classes getItem creates; any other position gets an
            // empty string.
            if(position == 0){
                return MeasureMenuFragment.class.toString();
            }else if(position == 1){
                return HealthPlanFragment.class.toString();
            }else if(position == 2){
                return WorkoutLevelFragment.class.toString();
            }else if(position == 3){
                return X5CpuWebViewFragment.class.toString();
            }else if(position == 4){
                return MassageLevelFragment.class.toString();
            }else if(position == 5){
                return DataRecorderFragment.class.toString();
            }else if(position == 6){
                return LiliaoyiFragment.class.toString();
            }
            return  "";
        }
        /**
         * Must be called before the adapter is attached, since getCount reads tabs.
         */
        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int pos) {
            // A new fragment is built on each call. Position 3 is a web view page whose URL comes
            // from ToutiaoIndexFragment.getWellatroUrl and whose root tab tag is this class's
            // name.
            if (pos == 0) {
                return new MeasureMenuFragment();
            } else if (pos == 1) {
                return new HealthPlanFragment();
            } else if (pos == 2) {
                return new WorkoutLevelFragment();
            } else if (pos == 3) {
                X5CpuWebViewFragment wellaTroFragment = new X5CpuWebViewFragment();
                wellaTroFragment.setUrl(ToutiaoIndexFragment.getWellatroUrl(getActivity(), "广场舞"));
                wellaTroFragment.setRootTabTag(IndexFragment.class.toString());
                return wellaTroFragment;
            } else if (pos == 4) {
                return new MassageLevelFragment();
            } else if (pos == 5) {
                return new DataRecorderFragment();
            } else if (pos == 6) {
                return new LiliaoyiFragment();
            } else {
                return null;
            }
        }
    }

}
