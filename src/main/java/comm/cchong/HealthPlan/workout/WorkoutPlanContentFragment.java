/*
 * Shows one day of a workout plan: either the day's exercise list with a start or go-back button,
 * or a rest-day panel. The host activity calls the setters before the view exists, then initView
 * builds ActionItem rows from mCfgList and reloadData picks the panel. The choice compares mDayID
 * with progress saved in PreferenceUtils under the key mDayType + "_" + getLevelID(). The start
 * button opens WorkoutDayActivity; the rest-day close button writes the next day as progress.
 */
package comm.cchong.HealthPlan.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.workout.plan.ActionItem;
import app.workout.plan.WorkoutAdapter;
import app.workout.plan.WorkoutPlan.Exercise;
import app.workout.plan.WorkoutResources;

import java.util.ArrayList;

public class WorkoutPlanContentFragment extends CCCheckFragment {

	public ArrayList<ActionItem> mArrayList = new ArrayList<ActionItem>();
	/**
	 * Zero-based day index set by setDayID; shown to the user as mDayID + 1.
	 */
	public int mDayID = 0;
	public ListView mListView;
	/**
	 * Total number of days in the plan, used for the "(day/total)" title and passed to
	 * WorkoutAdapter.
	 */
	public int mDataListSize = 0;
	public ArrayList<Exercise> mCfgList = new ArrayList<Exercise>();
	/**
	 * Asset name of the plan, also matched by getLevelID to build the progress key.
	 */
	public String mCfgFileName = WorkoutResources.BODY_LEVEL_1;
	public String mDayType = WorkoutLevelActivity.LEVEL_TYPE_HIIT;
	public TextView mPlayBtn;
	public TextView mBackBtn;
	/**
	 * Host list activity, used by the back button to switch tabs; null leaves that button inert.
	 */
	public WorkoutPlanListActivity mListActivity = null;
	public int mLevelID = 1;
	
	
	/**
	 * Maps the plan asset name to a zero-based level (level 1 files give 0, level 6 files give 5);
	 * a name matching none of the lists also gives 0.
	 */
	private int getLevelID(){
		int result = 0;

		if(mCfgFileName.equals(WorkoutResources.BODY_LEVEL_1) ||
				mCfgFileName.equals(WorkoutResources.ABS_LEVEL_1) ||
				mCfgFileName.equals(WorkoutResources.ASS_LEVEL_1) ||
				mCfgFileName.equals(WorkoutResources.LEG_LEVEL_1) ||
				mCfgFileName.equals(WorkoutResources.ARM_LEVEL_1)) {
			result = 0;
		}else if(mCfgFileName.equals(WorkoutResources.BODY_LEVEL_2) ||
				mCfgFileName.equals(WorkoutResources.ABS_LEVEL_2) ||
				mCfgFileName.equals(WorkoutResources.ASS_LEVEL_2) ||
				mCfgFileName.equals(WorkoutResources.LEG_LEVEL_2) ||
				mCfgFileName.equals(WorkoutResources.ARM_LEVEL_2)) {
			result = 1;
		}else if(mCfgFileName.equals(WorkoutResources.BODY_LEVEL_3) ||
				mCfgFileName.equals(WorkoutResources.ABS_LEVEL_3) ||
				mCfgFileName.equals(WorkoutResources.ASS_LEVEL_3) ||
				mCfgFileName.equals(WorkoutResources.LEG_LEVEL_3) ||
				mCfgFileName.equals(WorkoutResources.ARM_LEVEL_3)) {
			result = 2;
		}else if(mCfgFileName.equals(WorkoutResources.BODY_LEVEL_4) ||
				mCfgFileName.equals(WorkoutResources.ABS_LEVEL_4) ||
				mCfgFileName.equals(WorkoutResources.ASS_LEVEL_4) ||
				mCfgFileName.equals(WorkoutResources.LEG_LEVEL_4) ||
				mCfgFileName.equals(WorkoutResources.ARM_LEVEL_4)) {
			result = 3;
		}else if(mCfgFileName.equals(WorkoutResources.BODY_LEVEL_5) ||
				mCfgFileName.equals(WorkoutResources.ABS_LEVEL_5) ||
				mCfgFileName.equals(WorkoutResources.ASS_LEVEL_5) ||
				mCfgFileName.equals(WorkoutResources.LEG_LEVEL_5) ||
				mCfgFileName.equals(WorkoutResources.ARM_LEVEL_5)) {
			result = 4;
		}else if(mCfgFileName.equals(WorkoutResources.BODY_LEVEL_6) ||
				mCfgFileName.equals(WorkoutResources.ABS_LEVEL_6) ||
				mCfgFileName.equals(WorkoutResources.ASS_LEVEL_6) ||
				mCfgFileName.equals(WorkoutResources.LEG_LEVEL_6) ||
				mCfgFileName.equals(WorkoutResources.ARM_LEVEL_6)) {
			result = 5;
		}
		return result;
	}
	
	private void initArrayList(){
		// An empty exercise list returns before clearing, so reloadData sees whatever mArrayList
		// held already (empty on first load) and shows the rest-day panel.
		if(mCfgList.size() <= 0){
			return;
		}
		
		if(getContext() == null){
			return;
		}
		
		mArrayList.clear();
		
		// Names are looked up by actionId, so every actionId must be a valid index into
		// td_action_name and WorkoutResources.mImgs.
		String arr[] = getContext().getResources().getStringArray(R.array.td_action_name);
		for(int i = 0; i < mCfgList.size(); i++){
			ActionItem item = new ActionItem();
			item.mActionID = mCfgList.get(i).actionId;
			item.mTitle = arr[mCfgList.get(i).actionId];
			// The exercise's time string is carried as the row's rate.
			item.mRate = mCfgList.get(i).time;
			// The first image of the action is used as the row icon.
			item.mImgIconID = WorkoutResources.mImgs[mCfgList.get(i).actionId][0];
			
			mArrayList.add(item);
		}
	}

	@Override
	public void initView(View contentView) {
		super.initView(contentView);
		mListView = (ListView) findViewById(R.id.listView);
		mPlayBtn = (TextView) findViewById(R.id.btn_play);
		mBackBtn = (TextView) findViewById(R.id.btn_back);
		
		// The day label is one-based, so mDayID 2 shows "第3天" on both the workout and rest panels.
		int pos = mDayID + 1;
		TextView tv = (TextView) findViewById(R.id.state_wk_day);
		tv.setText("第" + pos +"天");
		tv = (TextView) findViewById(R.id.state_wk_day_rest);
		tv.setText("第" + pos +"天");
		
		// Without a context, resource lookups in reloadData cannot run, so the labels are set but
		// no list is built.
		if(getContext() == null){
			return;
		}
		
		reloadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so root layout params come from the layout file alone.
		View view = inflater.inflate(R.layout.fragment_workout_plan_content, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}
	
	// 从记录中重新读取用户当前进度信息
	public void reloadData() {
		initArrayList();
		
		// Saved progress is the zero-based index of the current day for this plan type and level;
		// 0 when nothing is stored.
		final int savedDay = PreferenceUtils.get(getContext().getApplicationContext(), mDayType + "_" + getLevelID(), 0);
		
		if(mArrayList.size() > 0){
			View state_wk = findViewById(R.id.state_wk);
			state_wk.setVisibility(View.VISIBLE);
			
			View state_rest = findViewById(R.id.state_rest);
			state_rest.setVisibility(View.GONE);
			
			WorkoutAdapter adapter = new WorkoutAdapter(getContext(), mArrayList, mDayType, getLevelID(), mDataListSize);
			mListView.setAdapter(adapter);
			mListView.setDivider(null);
			
			
			String typeStr = "";
			if(mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT)){
				typeStr = getString(R.string.hiit_workout_30);
			}else if(mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS)){
				typeStr = getString(R.string.abs_workout_30);
			}else if(mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS)){
				typeStr = getString(R.string.ass_workout_30);
			}else if(mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG)){
				typeStr = getString(R.string.leg_workout_30);
			}else if(mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_ARM)){
				typeStr = getString(R.string.arm_workout_30);
			}
			
			// A day beyond the saved progress cannot be started; e.g. savedDay 2 and mDayID 4
			// shows the back button, which jumps to tab 2.
			if(savedDay < mDayID){
				mPlayBtn.setVisibility(View.GONE);
				mBackBtn.setVisibility(View.VISIBLE);
				
				mBackBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mListActivity != null){
							mListActivity.SelectTab(savedDay);
						}
					}
				});
				
			}else{
				mBackBtn.setVisibility(View.GONE);
				mPlayBtn.setVisibility(View.VISIBLE);
			
				// With mDayID 2 and 30 days this gives typeStr + "(3/30)".
				final String dayTitle = typeStr + "(" + (mDayID + 1) + "/" + mDataListSize + ")";
				mPlayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The "z4" extra carries the asset name, unlike WorkoutPlanListActivity
						// where "z4" holds the plan type.
						NV.startActivity(getContext(), WorkoutDayActivity.class,
								"z0", mDayID, 
								"z4", mCfgFileName,
								"d5", dayTitle,
								"type", mDayType);
						getActivity().finish();
					}
				});
			}
		}else{
			View state_wk = findViewById(R.id.state_wk);
			state_wk.setVisibility(View.GONE);
			
			View state_rest = findViewById(R.id.state_rest);
			state_rest.setVisibility(View.VISIBLE);
			
			View btn_close_rest = findViewById(R.id.btn_close_rest);
			// The close button appears only when this rest day is the current progress day.
			if(savedDay == mDayID){
				btn_close_rest.setVisibility(View.VISIBLE);
				btn_close_rest.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						final int nextDay = mDayID + 1;
						// Advances progress past the rest day, then reopens the list activity with
						// type and level so it reads the new value.
						PreferenceUtils.set(getContext().getApplicationContext(), mDayType + "_" + getLevelID(), nextDay);
						NV.startActivity(getContext(), WorkoutPlanListActivity.class, 
								"z4", mDayType,
								"z0", mLevelID);
						getActivity().finish();
					}
				});
			}else{
				btn_close_rest.setVisibility(View.GONE);
			}
		}
	}


	public void setDayID(String dayID) {
		try {
			// Tab names are one-based day numbers, so "3" gives mDayID 2; a non-numeric name
			// leaves mDayID unchanged.
			mDayID = Integer.parseInt(dayID) - 1;
		} catch (Exception ex) {

		}
	}
	
	public void setDataListSize(int dataListSize) {
		mDataListSize = dataListSize;
	}
	
	public void setCfgList(ArrayList<Exercise> cfgList) {
		mCfgList = cfgList;
	}
	
	public void setCfgFileName(String cfgFileName) {
		mCfgFileName = cfgFileName;
	}
	
	public void setDayType(String type) {
		mDayType = type;
	}
	
	public void setLevelID(int levelID) {
		this.mLevelID = levelID;
	}
	
	public void setListActivity(WorkoutPlanListActivity activity) {
		this.mListActivity = activity;
	}
}
