/*
 * Hosts a five-page swipeable pager with a horizontally scrolling strip of text tabs above it.
 * onViewCreated calls initView, which builds the tab list, inflates one TextView per tab, attaches
 * the pager adapter and, after 100 ms, selects page 0. Clicking a tab moves the pager to the index
 * stored in that tab's tag. The pager reports page changes back to onPageSelected, which restyles
 * every tab, disables the selected one and scrolls the strip so that tab is fully in view. mTabs,
 * mTabButtons and the adapter share one index space, so position i means the same page in all
 * three.
 */
package comm.cchong.MainPage.Coin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.LazyMoveViewPager;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.discovery.gift.CoinGiftUserListFragment;
import comm.cchong.massage.liliaoyi.LiliaoyiFragment;
import comm.cchong.store.StoreGridFragment;

import app.news2.NewsItem;

import java.util.ArrayList;

public class CoinFragment extends G7Fragment implements LazyMoveViewPager.PageChangeListener {

    public View rootView;

    /**
     * Tab descriptors whose order fixes the page positions; the adapter holds this same list
     * through setTabs.
     */
    public ArrayList<NewsItem> mTabs;
    public CoinPagerAdapter mAdapter;
    public LazyMoveViewPager mViewPager;
    public HorizontalScrollView mScrollLayoutView;
    /**
     * Index i is the tab for page i; this stays null until initView sizes it from mTabs.
     */
    public TextView[] mTabButtons = null;
    /**
     * Stays -1 until the first onPageSelected call reaches its end.
     */
    public int mSelIdx = -1;


    /**
     * Only the first five keys are used, by initTitleTabs.
     */
    public final String[] STR_TAB_LIST = new String[] {
            "STR_TAB_0_1",
            "STR_TAB_0_2",
            "STR_TAB_0_3",
            "STR_TAB_0_4",
            "STR_TAB_0_5",
            "STR_TAB_0_6",
            "STR_TAB_0_7",
            "STR_TAB_0_8",
            "STR_TAB_0_9",
            "STR_TAB_0_10",
            "STR_TAB_0_11",
            "STR_TAB_0_12",
            "STR_TAB_0_13",
            "STR_TAB_0_14",
            "STR_TAB_0_15",
            "STR_TAB_0_16",
            "STR_TAB_0_17",
            "STR_TAB_0_18",
    };

    /**
     * The five entries must stay in the same order as the positions handled in
     * CoinPagerAdapter.getItem, or a tab label will sit over the wrong page.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_LIST[0], "赚健康币"));
        mTabs.add(new NewsItem(STR_TAB_LIST[1], "好礼兑换"));
        mTabs.add(new NewsItem(STR_TAB_LIST[2], "领取动态"));
        mTabs.add(new NewsItem(STR_TAB_LIST[3], "收入榜单"));
        mTabs.add(new NewsItem(STR_TAB_LIST[4], "理疗仪"));
    }

    public boolean useDefaultActionBar() {
        return false;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);

        mViewPager = (LazyMoveViewPager) findViewById(R.id.measure_viewpager);
        mScrollLayoutView = (HorizontalScrollView) findViewById(R.id.msg_tabs_layout_scroll);
        initTitleTabs();
        // Sized after initTitleTabs so the array length equals the tab count that onPageSelected
        // loops over.
        mTabButtons = new TextView[mTabs.size()];
        mAdapter = new CoinPagerAdapter(getChildFragmentManager());
        mAdapter.setTabs(mTabs);
        mViewPager.setAdapter(mAdapter);
        // Registering this fragment means both swipes and tab clicks end in onPageSelected, the
        // single place that tab styling happens.
        mViewPager.setOnPageChangeListener(this);

        // Tabs
        LinearLayout tab_bar_layout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            // The view is inflated with no parent, so its layout params are set explicitly before
            // it is added.
            TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tv.setText(mTabs.get(i).getName());
            tv.setLayoutParams(lp);
            tab_bar_layout.addView(tv);
            mTabButtons[i] = tv;
            // The tag carries the page index that mOnNewsTabClickListener reads back.
            mTabButtons[i].setTag(i);
            mTabButtons[i].setOnClickListener(mOnNewsTabClickListener);
        }

        // onPageSelected(0) is called directly so the first tab gets its selected style even if
        // setCurrentItem(0) on the current page reports no change; the 100 ms delay runs this
        // after initView returns.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
                onPageSelected(0);
            }
        }, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_bbs_index, null);
    }

    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag set in initView is an Integer, so it unboxes straight to a page index;
                // any exception is ignored.
                mViewPager.setCurrentItem((Integer) v.getTag());
            } catch (Exception e) {
            }
        }
    };

    /**
     * Creates each page fragment on demand by position and takes its page count from the shared
     * tab list.
     */
    public class CoinPagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<NewsItem> tabs;

        public CoinPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            // setTabs must run before the pager asks for the count; initView calls it before
            // setAdapter.
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 map to five page types; any other position returns null.
            if (position == 0) {
                return new TaskFragment();
            } else if (position == 1) {
                return new StoreGridFragment();
            } else if (position == 2) {
                return new CoinGiftUserListFragment();
            } else if (position == 3) {
                return new TopGroupFragment();
            } else if (position == 4) {
                return new LiliaoyiFragment();
            }

            return null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // getResources needs an attached fragment, so a late callback, such as the delayed one
            // from initView, does nothing once the fragment is detached.
            if (!isAdded()) {
                return;
            }
            for (int i = 0; i < mTabButtons.length; i++) {
                if (position == i) {
                    mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                    mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_first_bkg_long_selected);
                    mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                    // Disabling the selected tab means clicking it again does nothing.
                    mTabButtons[i].setEnabled(false);
                } else {
                    mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                    mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
                    mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                    mTabButtons[i].setEnabled(true);
                }
            }

            // Scrolls by the smallest amount that shows the whole tab. For example, with
            // right=500, scrollX=0 and width=360, the strip scrolls by 140. With left=100 and
            // scrollX=300, it scrolls by -200.
            if (mTabButtons[position].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
                mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - (mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()), 0);
            } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
                mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
            }
            mSelIdx = position;
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views exist at this point, so findViewById in initView can resolve them.
        initView(view);

        view.invalidate();
    }
}
