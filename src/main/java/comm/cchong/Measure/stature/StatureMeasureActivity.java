/*
 * Shows a three-tab screen in which a row of text buttons inside a horizontal scroll view drives a
 * ViewPager whose pages are three fragments. onContinueCreate builds the tab list, sizes
 * mTabButtons from it, then calls initView to wire the adapter and buttons; that order matters
 * because initView stores buttons into mTabButtons by index. Clicking a button moves the pager,
 * and the pager's onPageSelected callback restyles the buttons, scrolls the strip and records
 * mSelIdx. Key presses go through the adapter to the fragment of the tab at mSelIdx, falling back
 * to the default handling.
 */
package comm.cchong.Measure.stature;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.news2.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class StatureMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

	@ViewBinding(id = R.id.msg_tabs_layout_scroll)
	public HorizontalScrollView mScrollLayoutView;

	@ViewBinding(id = R.id.measure_viewpager)
	public LockTouchViewPage mViewPager;

	/**
	 * Tab descriptors in display order; each type string is the key TabPagerAdapter uses to look
	 * up that tab's fragment.
	 */
	public ArrayList<NewsItem> mTabs;
	/**
	 * 存放tab的button view
	 */
	public TextView[] mTabButtons = null;
	public final String STR_TAB_1 = "STR_TAB_1";
	public final String STR_TAB_2 = "STR_TAB_2";
	public final String STR_TAB_3 = "STR_TAB_3";

	/**
	 * Stays -1 until initView's call to onPageSelected(0); onKeyDown passes it to the adapter as
	 * the current page index.
	 */
	public int mSelIdx = -1;

	private void initTitleTabs() {
		mTabs = new ArrayList<NewsItem>();
		mTabs.add(new NewsItem(STR_TAB_1, "手机测量"));
		mTabs.add(new NewsItem(STR_TAB_2, "智能体重计"));
		mTabs.add(new NewsItem(STR_TAB_3, "手动输入"));
	}

	public boolean useDefaultActionBar() {
		return false;
	}

	public void initView() {

		// The adapter reads mTabs in getCount and getItem, so initTitleTabs must have run before
		// this.
		TabPagerAdapter adaptor = new TabPagerAdapter(getSupportFragmentManager());
		adaptor.setTabs(mTabs);
		mViewPager.setAdapter(adaptor);
		mViewPager.setOnPageChangeListener(this);

		LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
		for (int i = 0; i < mTabs.size(); i++) {
			TextView button = (TextView) this.getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
			// A weight of 1 on every button makes the tabs share the row width equally.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param.weight = 1f;
			button.setText(mTabs.get(i).getName());
			button.setLayoutParams(param);
			tabsLayout.addView(button);
			// mTabButtons must already hold mTabs.size() slots, which onContinueCreate allocates
			// before calling initView.
			mTabButtons[i] = button;
			// The tag carries the tab index that mOnNewsTabClickListener reads back.
			button.setTag(i);
			button.setOnClickListener(mOnNewsTabClickListener);
		}

		// Styles tab 0 as selected and sets mSelIdx before any page change has been reported.
		onPageSelected(0);
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		initTitleTabs();

		mTabButtons = new TextView[mTabs.size()];

		setTitle("身高测量");
		initView();
		// The tabID extra picks the starting page; a missing extra or a value outside 0..2 leaves
		// the pager on page 0, and tabID 2 opens the third tab.
		int tab = getIntent().getIntExtra("tabID", 0);
		if (tab >= 0 && tab < 3)
			mViewPager.setCurrentItem(tab);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Fragments are built once per adapter and found by tab type, so getItem returns the same
	 * instance each time for a given tab.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

		public Map<String, Fragment> fragments;
		public ArrayList<NewsItem> tabs;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new HashMap<String, Fragment>();
			fragments.put(STR_TAB_1, new StatureFragment());
			fragments.put(STR_TAB_2, new WeightDeviceFragment());
			fragments.put(STR_TAB_3, new WeightHandFragment());
		}

		/**
		 * Only a StatureFragment page gets a chance to consume the key; any other page returns
		 * false so the activity handles it. currentIdx must be a valid index into tabs.
		 */
		public boolean dispatchKeyDown(int keyCode, KeyEvent event, int currentIdx) {
			Fragment fragment = fragments.get(tabs.get(currentIdx).getType());
			if (fragment instanceof StatureFragment) {
				return ((StatureFragment) fragment).onKeyDown(keyCode, event);
			} else {
				return false;
			}
		}

		/**
		 * Must be called before the adapter is attached to the pager, since getCount and getItem
		 * both read tabs.
		 */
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result means the current page consumed the key, so the default handling is
		// skipped.
		if (((TabPagerAdapter) mViewPager.getAdapter()).dispatchKeyDown(keyCode, event, mSelIdx)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int idx = (Integer) v.getTag();
			// Changing the page makes the pager call onPageSelected, which restyles the buttons
			// and updates mSelIdx.
			mViewPager.setCurrentItem(idx);
		}
	};

	@Override
	public void onPageSelected(int idx) {
		for (int i = 0; i < mTabButtons.length; i++) {
			if (idx == i) {
				/* 选中的TAB */
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
				// Disabling the selected button keeps it from reacting to further clicks; every
				// other button is re-enabled.
				mTabButtons[i].setEnabled(false);
			} else {
				/* 未选中的TAB */
				mTabButtons[i].setTextColor(getResources().getColor(R.color.cy_activity_bg));
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
				mTabButtons[i].setEnabled(true);
			}
		}

		// Scrolls the strip just enough to show the whole selected button. For example, with
		// scrollX 0, width 300 and a button right edge at 380, it scrolls by 80; a button cut off
		// on the left scrolls back by the negative difference.
		if (mTabButtons[idx].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
			mScrollLayoutView.scrollBy(mTabButtons[idx].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
		} else if (mTabButtons[idx].getLeft() < mScrollLayoutView.getScrollX()) {
			mScrollLayoutView.scrollBy(mTabButtons[idx].getLeft() - mScrollLayoutView.getScrollX(), 0);
		}

		mSelIdx = idx;
	}
}
