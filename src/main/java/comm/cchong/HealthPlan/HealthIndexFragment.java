/*
 * A tabbed health section: a row of text tabs in a horizontal scroller sits above a pager holding
 * five child fragments. Tabs come from the name list built in initTitleTabs. Clicking a tab moves
 * the pager, and the pager calls back into onPageSelected. That callback restyles the tabs and
 * scrolls the strip so the selected tab is visible. initView must run after the view exists
 * because it looks up the pager and tab containers.
 */
package comm.cchong.HealthPlan;

import android.os.Bundle;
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
import comm.cchong.DataRecorder.DataRecorderFragment;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.HealthPlan.workout.WorkoutLevelFragment;
import comm.cchong.massage.MassageLevelFragment;
import comm.cchong.massage.liliaoyi.LiliaoyiFragment;

import app.news2.NewsItem;

import java.util.ArrayList;

public class HealthIndexFragment extends G7Fragment implements LazyMoveViewPager.PageChangeListener {
	public View rootView;
	public LazyMoveViewPager mViewPager;
	public HealthIndexPagerAdapter mAdapter;
	public HorizontalScrollView mScrollLayoutView;
	public ArrayList<NewsItem> mTabs;

	/**
	 * Sized and filled in initView, one per tab in tab order; onPageSelected indexes it by page
	 * position.
	 */
	public TextView[] mTabButtons = null;
	/**
	 * Stays -1 until onPageSelected first runs.
	 */
	public int mSelIdx = -1;

	/**
	 * Tab keys; initTitleTabs uses only the first five entries.
	 */
	public final String[] STR_TAB_LIST = { "STR_TAB_0_1",
			"STR_TAB_0_2", "STR_TAB_0_3", "STR_TAB_0_4", "STR_TAB_0_5",
			"STR_TAB_0_6", "STR_TAB_0_7", "STR_TAB_0_8", "STR_TAB_0_9",
			"STR_TAB_0_10", "STR_TAB_0_11", "STR_TAB_0_12", "STR_TAB_0_13",
			"STR_TAB_0_14", "STR_TAB_0_15", "STR_TAB_0_16", "STR_TAB_0_17",
			"STR_TAB_0_18" };

	/**
	 * Pages come from getItem, and the page count comes from the tab list, so setTabs must be
	 * called before the adapter is given to the pager.
	 */
	public class HealthIndexPagerAdapter extends FragmentStatePagerAdapter {

        public HealthIndexPagerAdapter(FragmentManager fm) {
        		super(fm);
        }
        
        public ArrayList<NewsItem> tabs;
        
        public void setTabs(ArrayList<NewsItem> tabs) {
        		this.tabs = tabs;
        }

        @Override
        public int getCount() {
                return tabs.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position)
        {
    		// Positions 0 to 4 each map to one fragment in the same order as the tab names; a
    		// larger position returns null, so growing the tab list needs a matching case here.
    		if(position == 0){
    			return new HealthPlanFragment();
    		}else if(position == 1){
    			return new WorkoutLevelFragment();
    		}else if(position == 2){
    			return new MassageLevelFragment();
    		}else if(position == 3){
    			return new LiliaoyiFragment();
    		}else if(position == 4){
    			return new DataRecorderFragment();
    		}
            return null;
        }

    }
	
	/**
	 * Each tab view's tag holds its page index; a view whose tag is not an Integer is ignored
	 * through the caught exception.
	 */
	public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            try {
            	mViewPager.setCurrentItem((Integer) v.getTag());
            } catch (Exception e) {
                    return;
            }
		}
	};

	private void initTitleTabs() {
		mTabs = new ArrayList<NewsItem>();
		mTabs.add(new NewsItem(STR_TAB_LIST[0], "健康方案"));
		
		mTabs.add(new NewsItem(STR_TAB_LIST[1], "运动健身"));
		mTabs.add(new NewsItem(STR_TAB_LIST[2], "推拿保健"));
		mTabs.add(new NewsItem(STR_TAB_LIST[3], "多功能理疗仪"));
		mTabs.add(new NewsItem(STR_TAB_LIST[4], "每日数据"));
		
	}
	
	@Override
	public void initView(View view) {
		super.initView(view);
		mViewPager = (LazyMoveViewPager)findViewById(R.id.measure_viewpager);
		mScrollLayoutView = (HorizontalScrollView) findViewById(R.id.msg_tabs_layout_scroll);
		initTitleTabs();
		mTabButtons = new TextView[mTabs.size()];
		
		// The child fragment manager keeps the page fragments nested under this fragment's
		// lifecycle.
		mAdapter = new HealthIndexPagerAdapter(getChildFragmentManager());
		mAdapter.setTabs(mTabs);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		
		LinearLayout tabslayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
		
		// Each tab gets its index as tag, and that tag is what the click listener uses to pick the
		// page.
		for (int i = 0; i < mTabs.size(); ++i) {
			TextView tabHead = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                
			tabHead.setText(mTabs.get(i).getName());
			
			tabHead.setLayoutParams(layoutParams);
			
			tabslayout.addView(tabHead);
			
			mTabButtons[i] = tabHead;
			
			tabHead.setTag(i);
			tabHead.setOnClickListener(mOnNewsTabClickListener);
		}
		
		
		
		// onPageSelected is called directly so the first tab is styled and scrolled into view at
		// startup, whether or not the pager reports the selection.
		mViewPager.setCurrentItem(0);
        onPageSelected(0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_bbs_index, null);
	}

	/**
	 * Tells the base fragment not to show its default action bar.
	 */
	public boolean useDefaultActionBar() {
		return false;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/**
	 * The selected tab turns white on the selected background, in the larger text size, and is
	 * disabled so clicking it again does nothing. The others are re-enabled with the plain style.
	 */
	@Override
	public void onPageSelected(int pos) {
		// change title tab color
		for (int i = 0; i < mTabButtons.length; ++i) {
			if (pos == i) {
				mTabButtons[i].setTextColor(getResources().getColor(
						android.R.color.white));
				mTabButtons[i]
						.setBackgroundResource(R.drawable.tabbutton_first_bkg_long_selected);
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.text_larger));
				mTabButtons[i].setEnabled(false);
			} else {
				mTabButtons[i].setTextColor(getResources().getColor(
						R.color.listview_pressed_bkg));
				mTabButtons[i].setBackgroundColor(getResources().getColor(
						R.color.transparent1));
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.text_large));
				mTabButtons[i].setEnabled(true);
			}
		}

		// Scrolls only as far as needed to bring the tab fully into view. Example: scrollX 0,
		// width 400, tab right edge 520 gives scrollBy(120). Tab left edge 80 with scrollX 200
		// gives scrollBy(-120).
		if (mTabButtons[pos].getRight() > mScrollLayoutView.getScrollX()
				+ mScrollLayoutView.getWidth()) {
			mScrollLayoutView.scrollBy(mTabButtons[pos].getRight()
					- mScrollLayoutView.getScrollX()
					- mScrollLayoutView.getWidth(), 0);
		} else if (mTabButtons[pos].getLeft() < mScrollLayoutView.getScrollX()) {
			mScrollLayoutView.scrollBy(mTabButtons[pos].getLeft()
					- mScrollLayoutView.getScrollX(), 0);
		}
		mSelIdx = pos;
		
	}
	
	@Override
	public void onPageScrollStateChanged(int pos) {}
}
