/*
 * Builds a tabbed community page from a list of tab titles, a horizontally scrolling row of tab
 * TextViews and a view pager whose adapter creates one child fragment per position. Clicking a tab
 * moves the pager. Each page change restyles the tabs, scrolls the strip so the chosen tab is
 * visible and records the index in mSelIdx. When isKeyVersionChecking is true only five tabs
 * exist; otherwise short-video and video tabs make seven. Showing or hiding this fragment
 * broadcasts the current page's fragment class and this fragment's tag, and touch events reach the
 * short-video page only while it is selected.
 */
package comm.cchong.BBS;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BBS.ForumHot.BBSHotFragment;
import comm.cchong.BBS.News.NewsListFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.X5CpuWebViewFragment;
import comm.cchong.Common.BaseFragment.X5ShortVideoWebViewFragment;
import comm.cchong.Common.Widget.LazyMoveViewPager;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.MainPage.Coin.TopGroupFragment;
import comm.cchong.discovery.gift.CoinGiftUserListFragment;

import app.news2.NewsItem;

import java.util.ArrayList;

/**
 * The pager reports page changes through PageChangeListener, which drives the tab restyling in
 * onPageSelected.
 */
public class CircleIndexFragment extends G7Fragment implements LazyMoveViewPager.PageChangeListener {

    /**
     * Holds one TextView per tab, indexed by pager position, and is sized to mTabs in initView.
     */
    public TextView mTabButtons[] = null;

    public HorizontalScrollView mScrollLayoutView;
    public View rootView;

    /**
     * Kept in a field so getItem returns one shared instance for position 5 and procTouchEvent can
     * reach it.
     */
    public X5ShortVideoWebViewFragment mShortVideoFragment = null;
    /**
     * Stays -1 until a page is first selected, so procTouchEvent forwards nothing before then.
     */
    public int mSelIdx = -1;

    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<NewsItem> tabs;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Gives the page name sent in the show/hide broadcasts. With key version checking off,
         * position 5 is the short video page and position 6 is the video page. For example, position
         * 2 is TopGroupFragment whether checking is on or off.
         * Unmatched positions give "".
         */
        public String getFragmentClassName(int pos) {
            // extra is 0 on both branches, so the comparisons below test the raw position. With
            // checking off, position 6 skips the pos == 5 test, matches none of 0 to 4, and
            // returns X5CpuWebViewFragment, the same name as position 4.
            int extra = 0;
            if (BloodApp.getInstance().isKeyVersionChecking()) {
                extra = 0;
            } else {
                if (pos == 5) {
                    return X5ShortVideoWebViewFragment.class.toString();
                }
            }
            if (pos == 0 + extra) { //热门
                return BBSHotFragment.class.toString();
            } else if (pos == 1 + extra) { //发现宝友
                return CoinGiftUserListFragment.class.toString();
            } else if (pos == 2 + extra) {    //榜单
                return TopGroupFragment.class.toString();
            } else if (pos == 3 + extra) {    //资讯
                return NewsListFragment.class.toString();
            } else if (pos == 4 + extra) {    //广场舞
                return X5CpuWebViewFragment.class.toString();
            } else if (pos == 6 + extra) {    //视频
                return X5CpuWebViewFragment.class.toString();
            }
            return "";
        }

        public void setTabs(ArrayList<NewsItem> User_info_Tabs) {
            tabs = User_info_Tabs;
        }

        @Override
        public int getCount() {
            // The count comes straight from tabs, so setTabs must run before the adapter is
            // attached to the pager.
            return tabs.size();

        }

        @Override
        public Fragment getItem(int position) {
            // The positions here must follow the order in which initTitleTabs adds the tabs.
            if (position == 0) { //热门
                return new BBSHotFragment();
            } else if (position == 1) { //发现宝友
                return new CoinGiftUserListFragment();
            } else if (position == 2) {    //榜单
                return new TopGroupFragment();
            } else if (position == 3) {    //资讯
                return new NewsListFragment();
            } else if (position == 4) {    //广场舞
                X5CpuWebViewFragment cpuWebViewFragment = new X5CpuWebViewFragment();
                // The page URL comes from ToutiaoIndexFragment for the "广场舞" label. The root tab
                // tag ties the web page to this fragment, matching the fragment_tab_tag sent in
                // broadcasts.
                String wellatroUrl = ToutiaoIndexFragment.getWellatroUrl(getActivity(), "广场舞");
                cpuWebViewFragment.setUrl(wellatroUrl);
                cpuWebViewFragment.setRootTabTag(CircleIndexFragment.class.toString());
                return cpuWebViewFragment;
            } else if (position == 5) {    //小视频
                // The fragment is built only once, so a later getItem call for position 5 gets the
                // same object and its loaded URL.
                if (mShortVideoFragment == null) {
                    mShortVideoFragment = new X5ShortVideoWebViewFragment();
                    String videoUrl = ToutiaoIndexFragment.getXiaoshipinURL();
                    mShortVideoFragment.setUrl(videoUrl);
                    mShortVideoFragment.setRootTabTag(CircleIndexFragment.class.toString());
                }
                return mShortVideoFragment;
            } else if (position == 6) {    //视频
                X5CpuWebViewFragment cpuWebViewFragment = new X5CpuWebViewFragment();
                String wellatroUrl = ToutiaoIndexFragment.getWellatroUrl(getActivity(), "视频");
                cpuWebViewFragment.setUrl(wellatroUrl);
                cpuWebViewFragment.setRootTabTag(CircleIndexFragment.class.toString());
                return cpuWebViewFragment;
            }
            // Any position outside 0 to 6 returns null. The tab list never holds more than seven
            // entries.
            return null;
        }

    }

    /**
     * Supplies the keys for the NewsItem tabs; initTitleTabs uses only the first seven.
     */
    public final String[] STR_TAB_LIST = new String[]{
            "STR_TAB_0_1", "STR_TAB_0_2", "STR_TAB_0_3", "STR_TAB_0_4", "STR_TAB_0_5",
            "STR_TAB_0_6", "STR_TAB_0_7", "STR_TAB_0_8", "STR_TAB_0_9", "STR_TAB_0_10",
            "STR_TAB_0_11", "STR_TAB_0_12", "STR_TAB_0_13", "STR_TAB_0_14", "STR_TAB_0_15",
            "STR_TAB_0_16", "STR_TAB_0_17", "STR_TAB_0_18", "STR_TAB_0_19", "STR_TAB_0_20",
            "STR_TAB_0_21", "STR_TAB_0_22", "STR_TAB_0_23", "STR_TAB_0_24", "STR_TAB_0_25",
            "STR_TAB_0_26", "STR_TAB_0_27", "STR_TAB_0_28", "STR_TAB_0_29", "STR_TAB_0_30",
    };

    public ArrayList<NewsItem> mTabs;
    /**
     * The order of the adds sets each tab's pager position, and both getItem and
     * getFragmentClassName rely on that order.
     */
    private void initTitleTabs()
    {
        mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_LIST[0], "社区")); // index:0 热门
        mTabs.add(new NewsItem(STR_TAB_LIST[1], "宝友"));  //index:1 宝友
        mTabs.add(new NewsItem(STR_TAB_LIST[2], "榜单"));    //index:2 榜单
        mTabs.add(new NewsItem(STR_TAB_LIST[3], "资讯"));    //index:3 资讯
        mTabs.add(new NewsItem(STR_TAB_LIST[4], "广场舞"));    //index:4 广场舞
        // While key version checking is on, the list stops at five tabs, so positions 5 and 6
        // never occur.
        if (BloodApp.getInstance().isKeyVersionChecking()) {
        } else {
            mTabs.add(new NewsItem(STR_TAB_LIST[5], "小视频"));    //index:5 小视频
            mTabs.add(new NewsItem(STR_TAB_LIST[6], "视频"));    //index:6 视频
        }
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        mViewPager = (LazyMoveViewPager) findViewById(R.id.measure_viewpager);
        mScrollLayoutView = (HorizontalScrollView) findViewById(R.id.msg_tabs_layout_scroll);

        initTitleTabs();
        mTabButtons = new TextView[mTabs.size()];
        // The child fragment manager is used because the pages are nested inside this fragment.
        this.mAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.mAdapter.setTabs(mTabs);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout insrtViewId = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

        for (int i = 0; i < mTabs.size(); ++i) {
            TextView tab = null;
            // Add tab
            tab = (TextView)getActivity().getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tab.setText(mTabs.get(i).getName());
            tab.setLayoutParams(lp);
            insrtViewId.addView(tab);
            mTabButtons[i] = tab;

            // The index stored as the tag is what mOnNewsTabClickListener reads to pick the page.
            tab.setTag(i);
            tab.setOnClickListener(mOnNewsTabClickListener);
        }

        // 动画滑到当前的Tab
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
                onPageSelected(0);
            }
        }, 100);

    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only the layout is inflated here; views are looked up later in initView, called from
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_bbs_index, null);
    }

    public LazyMoveViewPager mViewPager;
    public TabPagerAdapter mAdapter;

    public boolean useDefaultActionBar() {
        return false;
    }

    /**
     * 点击标签时，切换到该标签对应的页面。
     */
    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The tag is the Integer set in initView. Any exception is swallowed, so a bad tag
                // leaves the page unchanged.
                mViewPager.setCurrentItem(((Integer) v.getTag()).intValue());
            } catch (java.lang.Exception ex) {

            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Intent intent = new Intent();
        if (!hidden) {
            intent.setAction("on_fragment_show");
        } else {
            intent.setAction("on_fragment_hide");
        }
        // The name comes from the adapter for the current pager position, and the tab tag lets
        // receivers filter by the root tab.
        intent.putExtra("fragment_name", mAdapter.getFragmentClassName(mViewPager.getCurrentItem()));
        intent.putExtra("fragment_tab_tag", CircleIndexFragment.class.toString());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();// 这里执行刷新命令
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        try {
            // Returns early when the fragment is detached, because the getResources calls below
            // need an attached context.
            if (!isAdded()) {
                return;
            }

            for (int i = 0; i < mTabButtons.length; i++) {

                // The selected tab gets larger text and is disabled, so tapping it again does
                // nothing; all other tabs are re-enabled.
                if (pos == i) {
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

            // If the tab ends past the visible right edge, the strip scrolls right by the
            // overflow. Example: right 500, scrollX 100, width 300 gives 500 > 400, so
            // scrollBy(100).
            if (mTabButtons[pos].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
                mScrollLayoutView.scrollBy(mTabButtons[pos].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
            } else if (mTabButtons[pos].getLeft() < mScrollLayoutView.getScrollX()) {
                mScrollLayoutView.scrollBy(mTabButtons[pos].getLeft() - mScrollLayoutView.getScrollX(), 0);
            }

            // mSelIdx is updated only after restyling succeeds, since an exception skips this
            // line.
            mSelIdx = pos;
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void procTouchEvent(MotionEvent event) {
        // Events are forwarded only when the short-video tab exists (checking off), is selected
        // (index 5) and has already been created.
        if (!BloodApp.getInstance().isKeyVersionChecking()) {
            if (mSelIdx == 5) {
                if (mShortVideoFragment != null) {
                    mShortVideoFragment.procTouchEvent(event);
                }
            }
        }
    }
}
