/*
 * Builds a two-page measuring screen: a phone-camera CardioGramFragment and a
 * HeartRateMeasureDeviceFragment, shown in a ViewPager with a row of text tabs in a horizontal
 * scroll view. onContinueCreate keeps the screen on, fills mTabs, sizes mTabButtons and then calls
 * initView. That order matters, since the adapter reads mTabs and initView writes into
 * mTabButtons. A tap on a tab moves the pager, and each page selection restyles every tab and
 * scrolls the tab strip so the chosen tab is in view.
 */
package comm.cchong.Measure.cardiogram;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.cardioface.CardioGramFragment;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.Measure.heartrate.HeartRateMeasureDeviceFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.news2.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class CardioGramMeasureActivity extends CCSupportNetworkActivity implements
        android.support.v4.view.ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.measure_viewpager)
    public LockTouchViewPage mViewPager;
    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    public HorizontalScrollView mScrollLayoutView;

    /**
     * Each entry's type is the key into the adapter's fragment map, and list order is page order.
     */
    public ArrayList<NewsItem> mTabs; // tab类型数组

    /**
     * Stays null until onContinueCreate sizes it to mTabs; initView and onPageSelected index it
     * directly.
     */
    public TextView[] mTabButtons = null;
    /**
     * -1 until the first onPageSelected call.
     */
    public int mSelIdx = -1;
    /**
     * These keys tie the NewsItem types in mTabs to the fragments created by the adapter.
     */
    public final String STR_TAB_1 = "PHONE";
    public final String STR_TAB_2 = "DEVICE";

    public class CardioGramPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<NewsItem> tabs;
        public Map<String, Fragment> fragments;

        /**
         * Both fragments are created with each adapter, whichever page is opened.
         */
        public CardioGramPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<String, Fragment>();

            Fragment f = new CardioGramFragment();
            fragments.put(STR_TAB_1, f);

            f = new HeartRateMeasureDeviceFragment();
            fragments.put(STR_TAB_2, f);
        }

        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        /**
         * setTabs must be called before the adapter is attached, because getCount reads tabs.
         */
        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A tab type with no matching key returns null from the map.
            return fragments.get(tabs.get(position).getType());
        }

    }


    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();

        // Page 0 is PHONE and page 1 is DEVICE.
        mTabs.add(new NewsItem(STR_TAB_1, "手机测量"));
        mTabs.add(new NewsItem(STR_TAB_2, "心电仪测量"));
    }

    public void initView() {
        CardioGramPagerAdapter adapter = new CardioGramPagerAdapter(
                getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

        for (int i = 0; i < mTabs.size(); i++) {
            // The inflated root is cast to TextView, so the layout's root must be one.
            View tabView = getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            // Weight 1 on every tab shares the row's width equally.
            lllp.weight = (float) 1.0;
            TextView tab = (TextView) tabView;
            tab.setText(mTabs.get(i).getName());
            tab.setLayoutParams(lllp);
            tabsLayout.addView(tab);

            mTabButtons[i] = tab;
            // The tag carries the tab index that mOnNewsTabClickListener reads back.
            mTabButtons[i].setTag(i);

            mTabButtons[i].setOnClickListener(mOnNewsTabClickListener); // 设置侦听器

        }
        // Styles the first tab directly, since ViewPager does not report its starting page through
        // onPageSelected.
        onPageSelected(0);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        Window window = this.getWindow();
        // Keeps the display on while a measurement runs.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //测量方式tabs
        initTitleTabs();
        // Must be sized before initView, which stores each tab by index.
        mTabButtons = new TextView[mTabs.size()];

        setTitle("心电图测量");

        initView();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab turns white, larger and disabled, so tapping it again does nothing;
        // every other tab reverts and is re-enabled.
        for (int i = 0; i < mTabButtons.length; i++) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.cy_activity_bg));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }

        // Example: right edge 500, scrollX 100, width 300 gives 400 > 300, so it scrolls right by
        // 100. During initView, before layout, edges and scroll are 0, so neither branch moves.
        if (mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() > mScrollLayoutView.getWidth()) {// 是否越屏幕
            int offset = mTabButtons[position].getRight() - mScrollLayoutView.getScrollX()
                    - mScrollLayoutView.getWidth();// 滚动条相对初始位置右边多长
            mScrollLayoutView.scrollBy(offset, 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            // Example: left edge 50 with scrollX 120 scrolls by -70, bringing the tab's left edge
            // to the visible start.
            final int offset = mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX();
            mScrollLayoutView.scrollBy(offset, 0);
        }
        mSelIdx = position;
    }

    public boolean useDefaultActionBar() {
        return false;
    }

    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the index set in initView, which matches the page position.
            int idx = (Integer) v.getTag();
            mViewPager.setCurrentItem(idx);
        }
    };

}
