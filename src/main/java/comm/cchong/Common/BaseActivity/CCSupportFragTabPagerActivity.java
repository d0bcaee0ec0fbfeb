/*
 * Shows tab content in a ViewPager and uses the tab host only to track and show the selection.
 * createTabs is replaced so that each tab goes through a TabsAdapter. The adapter registers the
 * tab with the host using a placeholder Fragment class and keeps the real fragment class and
 * arguments in its own list, from which the pager creates each page. Selecting a tab moves the
 * pager to that page, and swiping to a page selects the matching tab and calls onTabSelected. The
 * inherited tab content container is hidden because the pager shows the pages.
 */
package comm.cchong.Common.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;

public abstract class CCSupportFragTabPagerActivity extends CCSupportFragTabActivity {
	/**
	 * This is a helper class that implements the management of tabs and all
	 * details of connecting a ViewPager with associated {@link TabHost}.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
			ViewPager.OnPageChangeListener
	{
		public final CCSupportFragTabPagerActivity mPagerActivity;
		public final FragmentTabHost mTabHost;
		public final ViewPager mViewPager;
		/**
		 * Both this list and the tab host are appended to in the same order in addTab, so a list
		 * index equals both the tab index and the pager position.
		 */
		public final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		public static final class TabInfo
		{
			public final String tag;
			public final Class<?> clss;
			public final Bundle args;


            public TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}

            public Bundle getArgs() {
				return args;
			}

            public Class<?> getClss() {
				return clss;
			}

            public String getTag() {
				return tag;
			}
		}

		/**
		 * Gives every tag a blank view with zero minimum size, because the visible content comes
		 * from the pager.
		 */
		public static class EmptyTabContentFactory implements TabHost.TabContentFactory
		{
			public final Context context;

            public EmptyTabContentFactory(Context c) {
				context = c;
			}

			@Override
			public View createTabContent(String tag)
			{
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

        public TabsAdapter(CCSupportFragTabPagerActivity activity, FragmentTabHost tabHost, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mPagerActivity = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			// This replaces the listener that the base class set in onContinueCreate, so tab
			// changes now move the pager and onTabSelected is called from onPageSelected instead.
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec spec, Class<?> clss, Bundle args)
        {
			spec.setContent(new EmptyTabContentFactory(mPagerActivity));
			String tag = spec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			// The host receives a plain Fragment with no arguments, and the real class and
			// arguments stay in mTabs for the pager.
			mTabHost.addTab(spec, Fragment.class, null);
			// Tells the pager that getCount has grown by one after each tab is added.
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
        {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			TabInfo info = mTabs.get(position);
			// Builds a new instance from the stored class name and arguments; FragmentPagerAdapter
			// calls this only when it holds no fragment yet for that position.
			return Fragment.instantiate(mPagerActivity, info.getClss().getName(), info.getArgs());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
        {
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			// Descendant focus is blocked while the tab changes so that switching tabs after a
			// swipe does not move focus into the tab widget, and the old setting is restored right
			// after.
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// This fires onTabChanged, which asks the pager for the page it already shows.
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);

			mPagerActivity.onTabSelected(mTabHost.getCurrentTabTag());
		}

		@Override
		public void onPageScrollStateChanged(int i)
		{
		}

		@Override
		public void onTabChanged(String tabId)
        {
			// The tab index is used directly as the pager position, which relies on both lists
			// sharing the same order.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		}

	}

	@ViewBinding(id = R.id.tab_pager)
	public ViewPager mViewPager;

	@Override
	public void onContinueCreate(Bundle savedInstanceState)
        {
		super.onContinueCreate(savedInstanceState);

		// At this point super.onContinueCreate has already set up the host and created the tabs,
		// so the host's own content container is hidden to leave only the pager visible.
		View fTabcontent = findViewById(android.R.id.tabcontent);
		if (fTabcontent != null)
		{
			fTabcontent.setVisibility(View.GONE);
		}
	}

	@Override
	public void createTabs()
	{
		// The adapter is kept only in a local variable; the pager and the tab host keep it alive
		// through setAdapter and the listeners.
		TabsAdapter mTabsAdapter = new TabsAdapter(this, getTabHost(), mViewPager);
		for (int i = 0; i < getTabCount(); i++)
		{
			String text = getTabId(i);
			mTabsAdapter.addTab(getTabHost().newTabSpec(text).setIndicator(text), getFragmentForTabId(text),
					getBundleForTabId(text));
		}
	}
}
