/*
 * Tabbed base activity where a ViewPager, not the FragmentTabHost, shows the fragments: the host's
 * content area is hidden and each tab gets an empty placeholder. TabsAdapter keeps the tab list in
 * order and creates each page's fragment from its class and arguments. It keeps the host and the
 * pager on the same index both ways: a tab change moves the pager, and a page swipe selects the
 * tab and reports its tag to onTabSelected. Creating the adapter replaces the tab-change listener
 * installed by CCFragTabActivity, so tab changes now reach onTabSelected only through
 * onPageSelected.
 */
package comm.cchong.Common.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;

public abstract class CCFragTabPagerActivity extends CCFragTabActivity {
    
    /**
     * createTabs runs inside super.onContinueCreate, so this field must already be bound by then.
     */
    @ViewBinding(id = R.id.tab_pager)
    public ViewPager mViewPager;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        
        // Hides the host's own content area so the pager is the only visible content; the null
        // check allows layouts without that view.
        View tabContent = findViewById(android.R.id.tabcontent);
        if (tabContent != null) {
            tabContent.setVisibility(View.GONE);    
        }
    }

    @Override
    public void createTabs() {
        // The adapter is kept in no field; it stays reachable through the pager and the tab host,
        // which both hold it.
        TabsAdapter adapter = new TabsAdapter(this, getTabHost(), mViewPager);
        for (int i = 0; i < getTabCount(); ++i) {
            String tabId = getTabId(i);
            adapter.addTab(getTabHost().newTabSpec(tabId).setIndicator(tabId), 
                    getFragmentForTabId(tabId), getBundleForTabId(tabId));
        }
    }
    
    public static class TabsAdapter extends FragmentPagerAdapter
    implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        public final CCFragTabPagerActivity mPagerActivity;
        public final ViewPager mViewPager;
        public final FragmentTabHost mTabHost;
        /**
         * List order matches the order in which tabs were added to the host, so pager position i
         * and tab index i always mean the same tab.
         */
        public final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        public static final class TabInfo {
            public final String tag;
            public final Class<?> clss;
            public final Bundle args;

            public TabInfo(String tag, Class<?> _clss, Bundle _args) {
                this.tag = tag;
                this.clss = _clss;
                this.args = _args;
            }

            public Bundle getArgs() {
                return this.args;
            }

            public Class<?> getClss() {
                return this.clss;
            }

            public String getTag() {
                return this.tag;
            }
        }

        /**
         * Gives each tab a zero-size view, so the host has content for every tab while nothing is
         * drawn for it.
         */
        public static class EmptyTabContentFactory implements TabHost.TabContentFactory {
            public final Context context;

            public EmptyTabContentFactory(Context _context) {
                this.context = _context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(this.context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
            
        }
        
        public TabsAdapter(CCFragTabPagerActivity activity, FragmentTabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            this.mPagerActivity = activity;
            this.mTabHost = tabHost;
            this.mViewPager = pager;

            // Registering as the host's listener and as the pager's adapter and page listener ties
            // both widgets to this one object.
            this.mTabHost.setOnTabChangedListener(this);
            this.mViewPager.setAdapter(this);
            this.mViewPager.setOnPageChangeListener(this);
        }
        
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new EmptyTabContentFactory(this.mPagerActivity));

            String tag = tabSpec.getTag();
            
            TabInfo info = new TabInfo(tag, clss, args);
            this.mTabs.add(info);
            
            // The host gets only a bare Fragment class with no arguments; the tab's real fragment
            // is built later by getItem from the TabInfo.
            this.mTabHost.addTab(tabSpec, Fragment.class, null);
            // Tells the pager the page count has grown so the new tab gets a page.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = this.mTabs.get(position);

            // FragmentPagerAdapter calls this only when no fragment for the position exists yet in
            // the manager; the stored args become the new fragment's arguments.
            return Fragment.instantiate(this.mPagerActivity, info.clss.getName(), info.args);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }

        public void onPageScrollStateChanged(int arg0) {
            
        }

        public void onPageSelected(int position) {
            TabWidget w = this.mTabHost.getTabWidget();
            int oldFocusability = w.getDescendantFocusability();
            // Changes the widget's descendant focusability only around setCurrentTab and then
            // restores the old value, so the change lasts for that one call.
            w.setDescendantFocusability(393216);
            this.mTabHost.setCurrentTab(position);
            w.setDescendantFocusability(oldFocusability);

            this.mPagerActivity.onTabSelected(mTabHost.getCurrentTabTag());
        }

        /**
         * When a swipe selected the tab, this asks the pager for the page it already shows, which
         * ViewPager ignores, so the two listeners do not call each other in a loop.
         */
        public void onTabChanged(String tabId) {
            int position = this.mTabHost.getCurrentTab();
            this.mViewPager.setCurrentItem(position);
        }
    }
}
