/*
 * Lists the days of one 30-day workout plan as a row of circular tabs over a pager of
 * WorkoutPlanContentFragment pages. onContinueCreate first loads the plan's JSON asset into
 * mDataList, then builds tab names, the adapter (which creates every day fragment up front) and
 * the tab buttons, so that order must hold. Saved progress from PreferenceUtils decides which tab
 * opens on the first resume and colours tabs: the selected one red, those up to the progress
 * green, later ones grey.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LazyMoveViewPager;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.news2.NewsItem;
import app.workout.plan.WorkoutPlan;
import app.workout.plan.WorkoutPlan.Exercise;
import app.workout.plan.WorkoutResources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_workout_plan_list)
public class WorkoutPlanListActivity extends CCSupportNetworkActivity
		implements LazyMoveViewPager.PageChangeListener {

	public LazyMoveViewPager mViewPager;
	public TabPagerAdapter mAdapter;
	public ArrayList<NewsItem> mTabs;
	
	/**
	 * Plan type, read from the "z4" intent extra.
	 */
	@IntentArgs(key = "z4")
	public String mLevelType = WorkoutLevelActivity.LEVEL_TYPE_HIIT;	
	
	/**
	 * One-based level from the "z0" extra; it picks the asset, indexes the short level names and,
	 * minus one, forms the progress key.
	 */
	@IntentArgs(key = "z0")
	public int mLevelID = 1;
	public String mCfgFileName = WorkoutResources.BODY_LEVEL_1;
	public TextView[] mTabButtons = null;
	public ArrayList<WorkoutPlan> mDataList = new ArrayList<WorkoutPlan>();
	/**
	 * Zero-based index of the day the user has reached, loaded from preferences on the first
	 * resume.
	 */
	public int mCurrentProcess = 0;
	/**
	 * Last selected tab; -1 until the first page selection.
	 */
	public int mSelIdx = -1;

	/**
	 * Converts dp to px; the added 0.5 rounds to nearest when the result is later truncated to
	 * int.
	 */
	public static float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Each tab button's tag holds its Integer index set in onContinueCreate; any
				// failure is ignored.
				mViewPager.setCurrentItem((Integer) v.getTag());
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Picks the asset for the type and level, sets the title, and parses the asset as a JSON array
	 * of days, each with a "name" and an "exercise" array.
	 */
	private void getWorkoutDaysData(){
		try {
			final String shortLevelArr[] = getResources().getStringArray(R.array.td_short_level_name_plan);
			if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT)){
				setTitle("30天挑战 - " + getString(R.string.hiit_workout_short) + " - " + shortLevelArr[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutResources.BODY_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutResources.BODY_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutResources.BODY_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutResources.BODY_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutResources.BODY_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutResources.BODY_LEVEL_6;
					break;
				// A level outside 1 to 6 keeps the asset name already set, BODY_LEVEL_1 by
				// default.
				default:
					break;
				}
			}else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS)){
				setTitle("30天挑战 - " + getString(R.string.abs_workout_short)+ " - " + shortLevelArr[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutResources.ABS_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutResources.ABS_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutResources.ABS_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutResources.ABS_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutResources.ABS_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutResources.ABS_LEVEL_6;
					break;
				default:
					break;
				}
			}else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS)){
				setTitle("30天挑战 - " + getString(R.string.ass_workout_short)+ " - " + shortLevelArr[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutResources.ASS_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutResources.ASS_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutResources.ASS_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutResources.ASS_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutResources.ASS_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutResources.ASS_LEVEL_6;
					break;
				default:
					break;
				}
			}else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG)){
				setTitle("30天挑战 - " + getString(R.string.leg_workout_short)+ " - " + shortLevelArr[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutResources.LEG_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutResources.LEG_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutResources.LEG_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutResources.LEG_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutResources.LEG_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutResources.LEG_LEVEL_6;
					break;
				default:
					break;
				}
			}else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ARM)){
				setTitle("30天挑战 - " + getString(R.string.arm_workout_short)+ " - " + shortLevelArr[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutResources.ARM_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutResources.ARM_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutResources.ARM_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutResources.ARM_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutResources.ARM_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutResources.ARM_LEVEL_6;
					break;
				default:
					break;
				}
			}
			
			// The whole asset is read into one buffer sized by available() and decoded as a single
			// string.
			InputStream input = getAssets().open(mCfgFileName);
			byte[] buffer = new byte[input.available()]; 
			input.read(buffer); 
			input.close(); 
			String res = new String(buffer); 

			JSONArray jsonArr = JSON.parseArray(res);
			for(int i = 0; i < jsonArr.size(); i++){
				JSONObject item = (JSONObject) jsonArr.get(i);

				WorkoutPlan wp = new WorkoutPlan();
				if(item.getString("name") != null){
					wp.name = item.getString("name");
				}
				if(item.getString("exercise") != null){
					ArrayList<Exercise> eList = new ArrayList<Exercise>();
					// Exercises are stored as a nested array, reparsed from the field's string
					// form.
					JSONArray eJsonArr = JSON.parseArray(item.getString("exercise"));
					for(int j = 0; j < eJsonArr.size(); j++){
						Exercise e = new Exercise();
						JSONObject eItem = (JSONObject) eJsonArr.get(j);
						if(eItem.get("actionId") != null){
							// actionId may come as a number or a string; both are parsed through
							// toString.
							e.actionId = Integer.parseInt(eItem.get("actionId").toString());
						}
						if(eItem.get("time") != null){
							e.time = eItem.get("time").toString();
						}
						
						eList.add(e);
					}
					wp.exercise = eList;
				}
				// A day without "exercise" is added with no exercise list set; any exception stops
				// parsing and keeps the days added so far.
				mDataList.add(wp);
			}
		}catch(Exception ex){
			
		}
	}
	
	private void initTitleTabs() {
		mTabs = new ArrayList<NewsItem>();
		for (int i = 0; i < mDataList.size(); i++) {
			// The tab type is the day's index as a string, the key TabPagerAdapter uses to find
			// that day's fragment.
			mTabs.add(new NewsItem("" + i, mDataList.get(i).name));
		}
	}

	public void SelectTab(int tab) {
		// Jumps without animation; the content fragment's back button calls this with the saved
		// progress day.
		mViewPager.setCurrentItem(tab, false);
	}
	
	public int getMetricWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		// Must run before the adapter is built, since its constructor creates fragments from
		// mDataList.
		getWorkoutDaysData();
		
		mViewPager = (LazyMoveViewPager) findViewById(R.id.measure_viewpager);
		initTitleTabs();

		// Button array in tab order, filled below and recoloured by onPageSelected.
		mTabButtons = new TextView[mTabs.size()];

		mAdapter = new TabPagerAdapter(getSupportFragmentManager());
		// getCount reads the tabs, so they are set before the adapter goes to the pager.
		mAdapter.setTabs(mTabs);

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		
		// locate 6 in a row
		GridLayout container = (GridLayout) findViewById(R.id.msg_tabs_layout_tabs);
		final int displayWidth = getMetricWidth(this);
		// Fits six 40dp circles per row after a 10dp allowance; the remaining width is split into
		// six slots and halved for the left and right margins. With 1080px width and density 3:
		// 1080 - 30.5 - 6 × 120.5 = 326.5, / 6 / 2 ≈ 27px each side.
		final float padding = (displayWidth 
				- dip2px(this, 10) - dip2px(this, 40) * 6) / 6 / 2;
		final float padd_top = getResources().getDimension(R.dimen.margin5);
		
		for (int i = 0; i < mTabs.size(); i++) {
			// 初始化标题栏
			NewsItem news = mTabs.get(i);
			TextView tabBtn = (TextView) getLayoutInflater().inflate(
					R.layout.view_tab_head_circle, null);
			tabBtn.setText(news.getName());
			container.addView(tabBtn);
			mTabButtons[i] = tabBtn;
			// The index tag is what mOnNewsTabClickListener uses to select the page.
			tabBtn.setTag(i);
			tabBtn.setOnClickListener(mOnNewsTabClickListener);
			
			tabBtn.setLayoutParams(new GridLayout.LayoutParams(
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT)));
			GridLayout.LayoutParams lp = (GridLayout.LayoutParams) tabBtn.getLayoutParams();
			lp.setMargins((int) padding, (int) padd_top, (int) padding, (int) padd_top);
			tabBtn.setLayoutParams(lp);
		}
		
	}

	/**
	 * Serves the day fragments built in the constructor, one per day, keyed by index string.
	 */
	public class TabPagerAdapter extends FragmentStatePagerAdapter {

		public Map<String, Fragment> fragments = new HashMap<String, Fragment>();
		public ArrayList<NewsItem> tabs;

		public void setTabs(ArrayList<NewsItem> tabs2) {
			this.tabs = tabs2;
		}
		
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			
			for (int i = 0; i < mDataList.size(); i++) {
				WorkoutPlanContentFragment fragment = new WorkoutPlanContentFragment();
				fragment.setCfgList(mDataList.get(i).exercise);
				fragment.setDayID(mDataList.get(i).name);
				fragment.setDataListSize(mDataList.size());
				fragment.setCfgFileName(mCfgFileName);
				fragment.setDayType(mLevelType);
				fragment.setListActivity(WorkoutPlanListActivity.this);
				fragment.setLevelID(mLevelID);
				fragments.put("" + i, fragment);
			}
		}

		@Override
		public int getCount() {
			// Depends on setTabs having been called; the tab count equals the number of days.
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			NewsItem item = tabs.get(position);
			String type = item.getType();
			// Returns the same prebuilt instance each time, looked up by the tab's index-string
			// type.
			Fragment fragment = fragments.get(type);
			return fragment;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The selected tab is red and disabled; others are grey past mCurrentProcess and green up
		// to it. With progress 3 and tab 1 selected: tab 1 red, 0, 2 and 3 green, 4 on grey.
		for (int i = 0; i < mTabButtons.length; i++) {
			if (position == i) {
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				mTabButtons[i].setBackgroundResource(R.drawable.circle_red_workout_plan);
				mTabButtons[i].setEnabled(false);
			} else {
				if(i > mCurrentProcess) {
					mTabButtons[i].setBackgroundResource(R.drawable.circle_dark_gray_workout_plan);
				} else {
					mTabButtons[i].setBackgroundResource(R.drawable.circle_green_workout_plan);
				}
				mTabButtons[i].setTextColor(getResources().getColor(R.color.cy_activity_bg));
				mTabButtons[i].setEnabled(true);
			}
		}
		mSelIdx = position;
	}
	
	public boolean useDefaultActionBar(){
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// On the first resume the pager opens at the saved progress day; later resumes restore the
		// last selected tab without rereading progress.
		if(mSelIdx == -1){
			String key = "";
			// The fragment's getLevelID is zero-based, so level 1 reads the key type + "_0",
			// matching what the fragment writes.
			int levelID = mLevelID - 1;
			key = mLevelType + "_" + levelID;
			int storedVal = PreferenceUtils.get(getApplicationContext(), 
					key, 0);
			mCurrentProcess = storedVal;
			
			SelectTab(storedVal);
			// Called directly so the tab colours are set even when the pager is already on that
			// page.
			onPageSelected(mCurrentProcess);
		}else{
			SelectTab(mSelIdx);
			onPageSelected(mSelIdx);
		}
	}
}
