/*
 * Shows three swipeable pages in a ViewPager, with a row of tab buttons above it; each page is its
 * own fragment. onContinueCreate builds the tab list, sizes the button array from it and then
 * calls initView, which sets the pager adapter and fills the buttons. onPageSelected reads that
 * array, so it is only usable after initView. Button taps and swipes both end in onPageSelected,
 * which restyles the buttons and stores the index.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.PersonCenter.MyTopic.MyTopicStatusFragment;

import app.news2.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_user_msg)
public class UserMsgActivity extends CCDoctorNetworkActivity40 implements ViewPager.OnPageChangeListener {

    /**
     * Tab descriptors in display order. Each one's type string is the key the pager adapter uses
     * to find that page's fragment, and its name becomes the button label.
     */
    public ArrayList<NewsItem> mTabs;
    public final String STR_TAB_0 = "STR_TAB_0";
    public final String STR_TAB_1 = "STR_TAB_1";
    public final String STR_TAB_2 = "STR_TAB_2";

    @ViewBinding(id = R.id.measure_viewpager)
    public ViewPager mViewPager;

    /**
     * One button per tab, at the same index as its page. It is allocated in onContinueCreate
     * before initView writes into each slot.
     */
    public TextView[] mTabButtons = null;
    public int mSelIdx = -1;

    /**
     * Each button's tag holds its page index as a boxed Integer, set in initView. A tap only moves
     * the pager, and the page listener then restyles the buttons.
     */
    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem((Integer) v.getTag());
        }

    };

    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();

        mTabs.add(new NewsItem(STR_TAB_0, getResources().getString(R.string.cc_user_topic_tab_0)));
        mTabs.add(new NewsItem(STR_TAB_1, getResources().getString(R.string.cc_user_msg_tab_1)));
        mTabs.add(new NewsItem(STR_TAB_2, getResources().getString(R.string.cc_user_msg_tab_2)));
    }


    public boolean useDefaultActionBar() {
        return false;
    }

    public void initView() {
        // setTabs must run before setAdapter, because getCount reads the tab list.
        MsgTabPagerAdapter pageradapter = new MsgTabPagerAdapter(getSupportFragmentManager());
        pageradapter.setTabs(mTabs);
        mViewPager.setAdapter(pageradapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout tabslayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tabbutton = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_long, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            param.weight = 1;
            tabbutton.setText(mTabs.get(i).getName());
            tabbutton.setLayoutParams(param);
            tabslayout.addView(tabbutton);
            mTabButtons[i] = tabbutton;
            tabbutton.setTag(i);
            tabbutton.setOnClickListener(mOnNewsTabClickListener);

        }

        // Styles the buttons for the page the pager starts on. Otherwise they keep their inflated
        // look until the first page change.
        onPageSelected(mViewPager.getCurrentItem());

        // A missing extra opens page 1. A value outside the tab range, such as 5 or -1, is ignored
        // and the starting page stays.
        int tabid = getIntent().getIntExtra("tabID", 1);
        if (tabid >= 0 && tabid < mTabs.size())
            mViewPager.setCurrentItem(tabid);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // Keeps the display on while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initTitleTabs();

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must come after initTitleTabs, which fixes the size, and before initView, which fills
        // each slot.
        mTabButtons = new TextView[mTabs.size()];

        initView();
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * The chosen tab gets white, larger text and the selected background, and is disabled so
     * tapping it again does nothing. Every other tab goes back to the plain, enabled style. For
     * example, selecting page 2 disables button 2 and re-enables buttons 0 and 1.
     */
    @Override
    public void onPageSelected(int arg0) {
        for (int i = 0; i < mTabButtons.length; i++) {
            if (arg0 == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_first_bkg_long_selected);
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.grouped_list_outer_border));
                mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }
        mSelIdx = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Creates the three page fragments once, keyed by tab type, and returns the same instance
     * whenever that position is requested.
     */
    public class MsgTabPagerAdapter extends FragmentPagerAdapter {
        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();
        public ArrayList<NewsItem> tabs;

        public MsgTabPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.put(STR_TAB_0, new MyTopicStatusFragment());
            fragments.put(STR_TAB_1, new MsgUserListFragment());
            fragments.put(STR_TAB_2, new MsgListFragment());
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
            // The position becomes a type through the tab list, so the order of mTabs alone
            // decides the order of the pages.
            String key = tabs.get(position).getType();
            return fragments.get(key);
        }
    }
}
