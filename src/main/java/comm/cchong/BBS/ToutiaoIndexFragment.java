/*
 * Shows a horizontal strip of news category tabs above a swipeable pager. Each page is a web view
 * fragment that loads the URL from the matching row of the static tab table, with extra parameters
 * added. initView builds mTabs, the parallel mTabButtons headers and the adapter. onPageSelected
 * restyles the headers and scrolls the strip. onResume asks for today's coin status and draws it
 * as an arc. initView must run before onPageSelected or setType, because both read mTabs and
 * mTabButtons.
 */
package comm.cchong.BBS;

import android.content.Context;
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

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.X5CpuWebViewFragment;
import comm.cchong.Common.Widget.LazyMoveViewPager;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.discovery.gift.MarqueeCoinTaskView;

import app.news.NewsLayoutHelper;
import app.wellatro.api.TodayCoinStatusRequest;
import app.news2.NewsItem;
import app.media.upload.BaseApiRequest;
import app.ad.PromoViewHelper;

import java.util.ArrayList;

public class ToutiaoIndexFragment extends G7Fragment implements LazyMoveViewPager.PageChangeListener {

    /**
     * Each row holds a key, a display name and a page URL. The name is what getIdxByName and
     * getUrlByName match on, and the row order is the tab order. initTitleTabs may use only the
     * first five rows.
     */
    public static String[][] STR_TAB_LIST = {
            {"STR_TAB_0_1", "健康", "https://cpu.baidu.com/1043/CPU_APP_ID?scid=23882"},
            {"STR_TAB_0_2", "生活", "https://cpu.baidu.com/1035/CPU_APP_ID?scid=23878"},
            {"STR_TAB_0_3", "母婴", "https://cpu.baidu.com/1042/CPU_APP_ID?scid=23881"},
            {"STR_TAB_0_4", "女性", "https://cpu.baidu.com/1034/CPU_APP_ID?scid=23877"},
            {"STR_TAB_0_5", "本地", "https://cpu.baidu.com/1080/CPU_APP_ID?scid=23886"},

            {"STR_TAB_0_6", "推荐", "https://cpu.baidu.com/1022/CPU_APP_ID?scid=23871"},
            {"STR_TAB_0_7", "视频", "https://cpu.baidu.com/1057/CPU_APP_ID?scid=23884"},
            {"STR_TAB_0_8", "时尚", "https://cpu.baidu.com/1009/CPU_APP_ID?scid=23867"},
            {"STR_TAB_0_9", "美女", "https://cpu.baidu.com/1024/CPU_APP_ID?scid=23873"},
            {"STR_TAB_0_10", "娱乐", "https://cpu.baidu.com/1001/CPU_APP_ID?scid=23861"},

            {"STR_TAB_0_11", "热点", "https://cpu.baidu.com/1021/CPU_APP_ID?scid=23870"},
            {"STR_TAB_0_12", "搞笑", "https://cpu.baidu.com/1025/CPU_APP_ID?scid=23874"},
            {"STR_TAB_0_13", "萌萌哒", "https://cpu.baidu.com/1065/CPU_APP_ID?scid=23885"},
            {"STR_TAB_0_14", "文化", "https://cpu.baidu.com/1036/CPU_APP_ID?scid=23879"},
            {"STR_TAB_0_15", "财经", "https://cpu.baidu.com/1006/CPU_APP_ID?scid=23864"},

            {"STR_TAB_0_16", "体育", "https://cpu.baidu.com/1002/CPU_APP_ID?scid=23862"},
            {"STR_TAB_0_17", "军事", "https://cpu.baidu.com/1012/CPU_APP_ID?scid=23868"},
            {"STR_TAB_0_18", "房产", "https://cpu.baidu.com/1008/CPU_APP_ID?scid=23866"},
            {"STR_TAB_0_19", "动漫", "https://cpu.baidu.com/1055/CPU_APP_ID?scid=23883"},
            {"STR_TAB_0_20", "游戏", "https://cpu.baidu.com/1040/CPU_APP_ID?scid=23880"},

            {"STR_TAB_0_21", "科技", "https://cpu.baidu.com/1013/CPU_APP_ID?scid=23869"},
            {"STR_TAB_0_22", "手机", "https://cpu.baidu.com/1005/CPU_APP_ID?scid=23863"},
            {"STR_TAB_0_23", "广场舞", "https://cpu.baidu.com/1088/CPU_APP_ID?scid=91177"}
    };

    /**
     * Linear scan over column 1 that returns the first matching row. A null or unknown name
     * matches nothing, because equals(null) is false, so the result is 0.
     */
    public static int getIdxByName(String typeName)
    {
        for (int i = 0 ; i < STR_TAB_LIST.length ; i++)
        {
            if (STR_TAB_LIST[i][1].equals(typeName))
                return i;
        }
        // Falling back to 0 keeps the result a valid row index, so an unknown name opens the first
        // tab instead of failing.
        return 0;
    }

    /**
     * Same scan as getIdxByName, but it returns column 2. Unknown names get the first row's URL.
     */
    public static String getUrlByName(String name)
    {
        for (int i = 0 ; i < STR_TAB_LIST.length ; i++)
        {
            if (STR_TAB_LIST[i][1].equals(name))
                return STR_TAB_LIST[i][2];
        }
        return STR_TAB_LIST[0][2];
    }

    public static String getWellatroUrl(Context c, String name)
    {
        String url = getUrlByName(name);
        // Applies the same parameter helper that TabPagerAdapter.getItem applies to each page URL.
        return X5CpuWebViewFragment.addCpuParam_baidu(c, url);
    }

    public static String getXiaoshipinURL() {
        // This URL is not in STR_TAB_LIST, so the name lookups never return it.
        return "https://cpu.baidu.com/1085/CPU_APP_ID?scid=91176";
    }

    public View rootView;
    public LazyMoveViewPager mViewPager;

    /**
     * Holds the same mTabs list instance, passed in through setTabs, so page count and header
     * count agree.
     */
    public TabPagerAdapter mAdapter;

    public ArrayList<NewsItem> mTabs;
    public HorizontalScrollView mScrollLayoutView;
    /**
     * Parallel to mTabs: index i holds the header for page i, and that header's tag is i.
     */
    public TextView[] mTabButtons = null;

    /**
     * Stays -1 until onPageSelected finishes once without an exception.
     */
    public int mSelIdx = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root is not attached here.
        return inflater.inflate(R.layout.fragment_toutiao_index, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    public boolean useDefaultActionBar() {
        return false;
    }

    /**
     * Normally adds all 23 table rows in order. When isKeyVersionChecking() is true, it adds only
     * the first five, so the later categories have no tab or page.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();

        int len = STR_TAB_LIST.length;
        if (BloodApp.getInstance().isKeyVersionChecking())
        {
            len = 5;
        }
        for (int i = 0 ; i < len ; i++) {
            mTabs.add(new NewsItem(STR_TAB_LIST[i][0], STR_TAB_LIST[i][1]));
        }

    }

    @Override
    public void initView(final View contentView) {

        super.initView(contentView);
        this.rootView = contentView;

        mViewPager = (LazyMoveViewPager) contentView.findViewById(R.id.measure_viewpager);
        mScrollLayoutView = (HorizontalScrollView) contentView.findViewById(R.id.msg_tabs_layout_scroll);

        initTitleTabs();

        // Sized after initTitleTabs, so its length is the tab count (23 or 5).
        mTabButtons = new TextView[mTabs.size()];

        mAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Tabs must be set before setAdapter, because getCount reads tabs.size() and the list
        // would otherwise be null.
        mAdapter.setTabs(mTabs);

        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(this);

        LinearLayout mTabParent = (LinearLayout) contentView.findViewById(R.id.msg_tabs_layout_tabs);

        for (int i = 0; i < mTabs.size(); i++) {

            // Headers are added in list order, so child position, tag and page index all match.
            TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tv.setText(mTabs.get(i).getName());
            tv.setLayoutParams(lpt);
            mTabParent.addView(tv);

            mTabButtons[i] = tv;
            tv.setTag(i);
            tv.setOnClickListener(mOnNewsTabClickListener);
        }

        // Selects page 0 after 100 ms on the main thread, giving the headers time to lay out
        // before onPageSelected reads their positions. It calls onPageSelected itself so tab 0
        // gets its selected style.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
                onPageSelected(0);
            }
        }, 100);

        final View guideView = contentView.findViewById(R.id.ly_toutiao_coin_status_guide);

        View coinStatusView = contentView.findViewById(R.id.ly_toutiao_coin_status);
        coinStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the guide. The slide-in animation plays only when the guide is being
                // shown.
                if (guideView.getVisibility() == View.VISIBLE)
                {
                    guideView.setVisibility(View.GONE);
                }
                else
                {
                    guideView.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.mt_slide_in_right);
                    guideView.setAnimation(anim);
                }
            }
        });
        contentView.findViewById(R.id.btn_toutiao_coin_status_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
            }
        });

        final MarqueeCoinTaskView marqueeCoinTaskView = (MarqueeCoinTaskView)this.rootView.findViewById(R.id.marqueeCoinTask);
        // Fills the marquee on the main layout. initGuide fills a different marquee view.
        marqueeCoinTaskView.setArraysString(MarqueeCoinTaskView.getCoinTaskArrayList(getContext(), true));
    }

    /**
     * Shows either the logged-in or the logged-out guide text. Only for a logged-in user does it
     * request today's coin value and draw it into the arc and text view.
     */
    private void getCoinStatus()
    {
        final View loginStatusView = rootView.findViewById(R.id.ly_txt_toutiao_coin_guide);
        final View notLoginStatusView = rootView.findViewById(R.id.ly_txt_login_coin_guide);
        // TextUtils.isEmpty treats null and "" alike. With no username, the logged-out text shows
        // and no request is made.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            notLoginStatusView.setVisibility(View.VISIBLE);
            loginStatusView.setVisibility(View.GONE);
            return;
        } else {
            loginStatusView.setVisibility(View.VISIBLE);
            notLoginStatusView.setVisibility(View.GONE);
        }

        TodayCoinStatusRequest api = new TodayCoinStatusRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    TodayCoinStatusRequest.TodayCoinStatusResult todayCoinStatusResult = (TodayCoinStatusRequest.TodayCoinStatusResult) result.getData();

                    // If the status is not "success" or the value is not positive, the arc and
                    // text stay as they were. An exception, such as a failed cast of result data,
                    // is printed and swallowed.
                    if ("success".equals(todayCoinStatusResult.status)) {

                        final float cimtoday = todayCoinStatusResult.value_today;

                        if (cimtoday > 0) {
                            ArcView mWebArcView = (ArcView) rootView.findViewById(R.id.id_coin_status);
                            if (mWebArcView != null)
                            {
                                mWebArcView.setVisibility(View.VISIBLE);
                                // The arc starts at -90 and ends at -90 plus the value's share of
                                // 360 degrees, with 1086 as the full amount.
                                mWebArcView.setDegreeFrom(-90);

                                // At or above 1086 the end is 270, a full 360-degree sweep from
                                // the start.
                                if (cimtoday >= 1086) {
                                    mWebArcView.setDegreeTo(270);
                                } else {
                                    // Float division before the cast truncates. For example, 543
                                    // gives 543/1086*360 = 180, so the end is 90. A value of 2
                                    // gives about 0.66, which truncates to 0 and is then raised to
                                    // 1.
                                    int expectDegree = (int)(cimtoday / 1086 * 360);
                                    if (expectDegree < 1) {
                                        // 至少显示一度
                                        expectDegree = 1;
                                    }
                                    mWebArcView.setDegreeTo(-90 + expectDegree);
                                }
                            }

                            TextView tv_txt = (TextView) rootView.findViewById(R.id.txt_toutiao_coin_guide);
                            if (tv_txt != null) {
                                rootView.findViewById(R.id.ly_txt_toutiao_coin_guide).setVisibility(View.VISIBLE);
                                // Concatenating a float shows its decimal form, so 12 appears as
                                // "12.0".
                                tv_txt.setText("" + todayCoinStatusResult.value_today);
                            }

                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {

            }
        });


        // The request is sent only when the host activity is one of these two network activity
        // types. With any other host it is built but never scheduled.
        if (getActivity() instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40)getActivity()).getScheduler().sendOperation(api);
        } else if (getActivity() instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity)getActivity()).getScheduler().sendOperation(api);
        }
    }

    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Only moves the pager. The header styling then follows through the onPageSelected
                // listener set in initView.
                mViewPager.setCurrentItem((Integer) v.getTag());
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private void initGuide()
    {
        // Runs on every page selection, so it refills this marquee and restarts the guide's
        // slide-in animation each time.
        final MarqueeCoinTaskView marqueeCoinTaskView = (MarqueeCoinTaskView)this.rootView.findViewById(R.id.marqueeCoinTask_toutiao);
        marqueeCoinTaskView.setArraysString(MarqueeCoinTaskView.getCoinTaskArrayList(getContext(), true));

        View guideView = this.rootView.findViewById(R.id.guide_toutiao);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.mt_slide_in_right);
        guideView.setAnimation(anim);
    }

    /**
     * Gives the selected header white text, the selected background and larger text, and disables
     * it so clicking it again does nothing. It resets every other header, then scrolls the strip
     * just enough to bring the selected header fully into view.
     */
    @Override
    public void onPageSelected(int selidx) {

        try {
            // When the fragment is not attached, getResources would fail, so it stops here.
            if (!this.isAdded()) return;

            for (int i = 0; i < mTabButtons.length; i++) {
                if (selidx == i) {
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

            // Example: if a header's right edge is 900, scrollX is 200 and width is 600, then 900
            // > 800, so the strip scrolls right by 100. If the left edge is 150 while scrollX is
            // 200, the strip scrolls by -50.
            if (mTabButtons[selidx].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
                mScrollLayoutView.scrollBy(mTabButtons[selidx].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
            } else if (mTabButtons[selidx].getLeft() < mScrollLayoutView.getScrollX()) {
                mScrollLayoutView.scrollBy(mTabButtons[selidx].getLeft() - mScrollLayoutView.getScrollX(), 0);
            }
            // Set only after styling and scrolling succeed. An exception, for example mTabButtons
            // still null before initView, is swallowed and keeps the previous index.
            mSelIdx = selidx;

            initGuide();

        } catch (Exception e) {

        }

    }

    /**
     * The name is resolved now, but the selection runs 100 ms later on the main thread. The range
     * check covers names past the trimmed list: "体育" is row 15, so with only five tabs page 0
     * opens instead.
     */
    public void setType(final String typeName)
    {
        final int idx = getIdxByName(typeName);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // mTabs is read when the runnable runs, not when setType is called.
                if (idx >= 0 && idx < mTabs.size()) {
                    mViewPager.setCurrentItem(idx);
                    onPageSelected(idx);
                } else {
                    mViewPager.setCurrentItem(0);
                    onPageSelected(0);
                }
            }
        }, 100);
    }

    /**
     * Sends a local broadcast with "on_fragment_show" or "on_fragment_hide". Its tab tag is the
     * same string that getItem passes to setRootTabTag on each page fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        Intent intent = new Intent();
        if (!hidden) {
            intent.setAction("on_fragment_show");
        } else {
            intent.setAction("on_fragment_hide");
        }

        intent.putExtra("fragment_name", X5CpuWebViewFragment.class.toString());
        intent.putExtra("fragment_tab_tag", ToutiaoIndexFragment.class.toString());

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);


    }

    /**
     * Creates a new X5CpuWebViewFragment whenever the state adapter asks for a position. The count
     * comes from the tabs list, but the URL comes directly from STR_TAB_LIST.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<NewsItem> tabs;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Because mTabs is built from the table's leading rows in order, row i is tab i. For
            // any position the check rejects, null is returned.
            if (position >= 0 && position <= STR_TAB_LIST.length) {

                String url = STR_TAB_LIST[position][2];
                X5CpuWebViewFragment f = new X5CpuWebViewFragment();
                f.setUrl(X5CpuWebViewFragment.addCpuParam_baidu(ToutiaoIndexFragment.this.getContext(), url));
                f.setRootTabTag(ToutiaoIndexFragment.class.toString());
                fragment = f;

            }

            return fragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume refreshes the coin status, the news status views and the coin button's shake
        // animation. Returning to the screen therefore shows current values.
        getCoinStatus();

        NewsLayoutHelper.getWellatroNewsStatus(getActivity(), rootView);

        PromoViewHelper.startShakeByViewAnim(rootView.findViewById(R.id.btn_toutiao_coin_status), 0.9f, 1f, 5f, 1000);

    }
}
