/*
 * Hosts the vision tests as five swipeable pages under a horizontal strip of tab buttons, one page
 * per test type. initTitleTabs builds the tab list, and initView creates the adapter, the tab
 * buttons and the initial selection. onPageSelected keeps the button styles, the strip's scroll
 * position and the clickability of the value-test page in step with the pager. Touch events
 * reaching the activity are also passed to registered listeners before normal dispatch.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;

import app.news2.NewsItem;
import app.help.HelpRequest;
import app.core.ui.gesture.TouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视力测量
 */
@ContentView(id = R.layout.fragment_measure_tab_long)
public class VisionMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {
    /**
     * Maps each tab type to one fragment created up front. getItem looks the fragment up by the
     * type of the tab at that position, so page order follows the tabs list, and a type with no
     * map entry yields null. setTabs must be called before the pager asks for a count, since
     * getCount reads the list.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public Map<String, Fragment> fragments;
        public ArrayList<NewsItem> tabs;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<String, Fragment>();
            fragments.put(STR_TAB_1, new VisionTableFragment());
            fragments.put(STR_TAB_2, new VisionValueFragment());
            fragments.put(STR_TAB_3, new VisionSemangFragment());
            fragments.put(STR_TAB_4, new VisionSeruoFragment());
            fragments.put(STR_TAB_5, new VisionColorGameFragment());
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
            return fragments.get(tabs.get(position).getType());
        }
    }

    public TextView[] mTabButtons = null;
    public ArrayList<NewsItem> mTabs;

    /**
     * Index of the last selected page; it stays -1 until onPageSelected first runs.
     */
    public int mSelIdx = -1;
    /**
     * These type keys link initTitleTabs to the adapter's fragment map, so each key must appear in
     * both.
     */
    public final String STR_TAB_1 = "VISION_TABLE";
    public final String STR_TAB_2 = "VISION_VALUE";
    public final String STR_TAB_3 = "VISION_SEMANG";
    public final String STR_TAB_4 = "VISION_SANGUANG";
    public final String STR_TAB_5 = "VISION_COLOR_GAME";
    @ViewBinding(id = R.id.measure_viewpager)
    public LockTouchViewPage mViewPager;

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    public HorizontalScrollView mScrollLayoutView;

    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_1, getResources().getString(R.string.cc_measure_vision_tab_1)));
        mTabs.add(new NewsItem(STR_TAB_2, getResources().getString(R.string.cc_measure_vision_tab_2)));
        mTabs.add(new NewsItem(STR_TAB_3, getResources().getString(R.string.cc_measure_vision_tab_3)));
        mTabs.add(new NewsItem(STR_TAB_4, getResources().getString(R.string.cc_measure_vision_tab_4)));
        mTabs.add(new NewsItem(STR_TAB_5, getResources().getString(R.string.cc_measure_vision_tab_5)));
    }

    /**
     * Each tab button's tag is its index, set in initView. Changing the current item here leads to
     * onPageSelected restyling the strip.
     */
    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };

    /**
     * Listeners receive every touch the activity dispatches. They must not register or unregister
     * from inside onTouch, because the list is being iterated while the event is delivered.
     */
    public ArrayList<TouchListener> onTouchListeners = new ArrayList<>(10);

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

        // The selected tab is disabled so tapping it again does nothing. All other tabs are
        // re-enabled with the normal size and color.
        for (int i = 0; i < mTabButtons.length; i++) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.cy_activity_bg));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }
        TabPagerAdapter vpa = (TabPagerAdapter) mViewPager.getAdapter();
        // Only the value-test page at index 1 is made clickable, and only while it is selected.
        // The cast relies on initTitleTabs placing VISION_VALUE second; getItem returns the
        // instance held in the adapter's map.
        if (1 == position) {
            ((VisionValueFragment) vpa.getItem(1)).setClickable(true);
        } else {
            ((VisionValueFragment) vpa.getItem(1)).setClickable(false);
        }

        // Scrolls the strip just enough to reveal the selected tab. For example, a tab ending at
        // 500 px with scrollX 100 and a 350 px wide view gives 500 − 100 = 400 > 350, so the strip
        // scrolls right by 50. A tab starting at 80 with scrollX 100 scrolls left by 20.
        if (mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() > mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        mSelIdx = position;

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public boolean useDefaultActionBar() {
        return false;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);


        initTitleTabs();
        // The button array is sized from the tab list, so initTitleTabs must run first; initView
        // fills the array.
        mTabButtons = new TextView[mTabs.size()];
        setTitle(getResources().getString(R.string.cc_measure_vision_title));//视力

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisionMeasureActivity.this, VisionBasedActivity.class);
                startActivity(intent);
            }
        });
        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(VisionMeasureActivity.this,
                        VideoHelpActivity.class,
                        "z5", "http://media.sample.example/video/vision.mp4",
                        "z6", getTitle() + " - 使用帮助视频");
            }
        });
        initView();

        // 初始化标题栏帮助按钮
        HelpRequest.initTitleHelpBtn(this, "vision", getString(R.string.cc_measure_vision_title));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener temp : onTouchListeners) {
            temp.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initView() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTabs(mTabs);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout tabButtonLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            // Every tab gets equal layout weight in the strip and its index as tag, which the
            // click listener turns back into a page position.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tab.setText(mTabs.get(i).getName());
            tab.setLayoutParams(lp);
            tabButtonLayout.addView(tab);
            mTabButtons[i] = tab;
            tab.setTag(i);
            tab.setOnClickListener(mOnNewsTabClickListener);
        }

        // Called by hand so the first tab is styled and the value page starts unclickable before
        // any page change is reported. An out-of-range "tabID" leaves this page-0 state in place.
        onPageSelected(0);
        int pagerIdx = getIntent().getIntExtra("tabID", 0);
        // Only valid tab indices from the "tabID" extra are applied; any other value stays on page 0.
        if (pagerIdx >= 0 && pagerIdx < mTabs.size()) {
            mViewPager.setCurrentItem(pagerIdx);
        }
        // With five pages, a limit of 4 keeps every test fragment alive whichever page is shown.
        mViewPager.setOffscreenPageLimit(4);
    }

    /**
     * A listener stays in the list until unregisterMyOnTouchListener removes it, so each
     * registration needs a matching removal.
     */
    public void registerMyOnTouchListener(TouchListener onTouchListener) {
        onTouchListeners.add(onTouchListener);
    }

    public void unregisterMyOnTouchListener(TouchListener onTouchListener) {
        onTouchListeners.remove(onTouchListener);
    }

}
