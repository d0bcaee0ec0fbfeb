/*
 * Binds a list of ActionItem rows to list cells, showing each item's icon, title and a rate line
 * in its cell. Tapping a cell opens a dialog fragment for that item's action id through the
 * hosting activity. Row views are recycled, and a ViewHolder tag carries the child views already
 * looked up.
 */
package app.workout.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.HealthPlan.workout.WorkoutActionShowFragment;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;

import java.util.ArrayList;

/**
 * 训练动作列表适配器
 * 
 *
 */
public class WorkoutAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public ArrayList<ActionItem> mList;
	public Context mContext;
	public CCSupportNetworkActivity mActivity;
	public String mDayType = WorkoutLevelActivity.LEVEL_TYPE_HIIT;
	public int mLevel = 0;
	public int mDataListSize = 0;

	public WorkoutAdapter(Context context,
			ArrayList<ActionItem> list, String dayType, int level, int dataListSize) {
		mContext = context;
		// The context must be a CCSupportNetworkActivity, or this cast throws ClassCastException;
		// the click handler needs this activity to show dialogs.
		mActivity = (CCSupportNetworkActivity) context; 
		mInflater = LayoutInflater.from(context);
		mList = list;
		mDayType = dayType;
		mLevel = level;
		mDataListSize = dataListSize;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	public static class ViewHolder {
		public ImageView mImg;
		public TextView mTitleView;
		public TextView mRateView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no recycled view to reuse, inflate a cell, look up its children once and tag the
		// cell with the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_workout_plan_list,
					null);
			holder = new ViewHolder();
			// 获取控件对象
			holder.mImg = (ImageView) convertView
					.findViewById(R.id.cell_webimageview);
			holder.mTitleView = (TextView) convertView
					.findViewById(R.id.cell_title);
			holder.mRateView = (TextView) convertView
					.findViewById(R.id.cell_rate);
			// 设置控件集到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ActionItem item = (ActionItem) getItem(position);
		
		holder.mImg.setImageResource(item.mImgIconID);
		holder.mTitleView.setText(item.mTitle);
		// 计时动作显示秒数，否则显示次数
		String rate = "";
		// mUnit is indexed directly by mActionID, so the id must lie within that array. A true
		// entry marks a timed action, so an mRate of "30" shows as 30 then the seconds unit
		// string. A false entry shows the times unit, a colon, then 30.
		if( WorkoutResources.mUnit[item.mActionID] ){
			rate = item.mRate + " " + mContext.getString(R.string.unit_secs);
		}
		else{
			rate = mContext.getString(R.string.unit_times)  + ":" + item.mRate;
		}
		holder.mRateView.setText(rate);

		// The listener is reset on every bind, so a recycled cell opens the item now at its
		// position, reached through the captured final item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkoutActionShowFragment fragment = new WorkoutActionShowFragment();
				fragment.setActionId(item.mActionID);
				mActivity.showDialog(fragment, "WorkoutActionShowFragment");
			}});
		return convertView;
	}

}
