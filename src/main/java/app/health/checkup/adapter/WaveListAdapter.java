/*
 * Lists stored "wave" records as waveform rows, feeding each row's WaveView the record's
 * comma-separated samples, in reverse of the order CheckupDataAccess returns them. Rows use a
 * two-step delete like EmoListAdapter's, and textview_value is hidden while confirm_remove and
 * cancel are shown. A confirmed delete removes the record from storage and from the list,
 * refreshes the rows, and then calls the optional SyncListener. Clicking a row starts the activity
 * from getIntent when that returns one. mType is used both to load and to delete, so records are
 * removed under the same type they were read with.
 */
package app.health.checkup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.health.model.HealthRecord;
import app.storage.CheckupDataAccess;
import com.fennonex.cardioface.camera.views.WaveView;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;

public class WaveListAdapter extends BaseAdapter {
	public LayoutInflater mInflater;

	public ArrayList<HealthRecord> list;

	public Context mContext;
	public String mType = "wave";
	
	/**
	 * Optional callback run after each confirmed delete; while it is null, no one is told.
	 */
	public SyncListener mSyncList = null;
	
	/**
	 * Returns face_rili_prinksmile whatever the record holds.
	 */
	public int getFaceIdByData(HealthRecord data) {
		return R.drawable.face_rili_prinksmile;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(list.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return list.size() - 1 - position;
	}

	public static class WaveViewHolder {
		public WaveView value;
		public TextView time;
		public TextView date;
		public View divider;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WaveViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_wave_list,
					null);
			holder = new WaveViewHolder();
			holder.value = (WaveView) convertView.findViewById(R.id.cc_value_wave_ppg); 
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.date = (TextView) convertView.findViewById(R.id.textview_date);
			holder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (WaveViewHolder) convertView.getTag();
		}

		final HealthRecord data = (HealthRecord) getItem(position);
		if (null != data) {
			// Brackets are stripped before splitting, so "[1,2,3]" yields the strings "1", "2" and
			// "3". These are passed unparsed to the WaveView after it is reset.
			String dd = data.getValue().replace("[", "").replace("]", "");
			String[] nums = dd.split(",");
			ArrayList<String> ppgValues = new ArrayList<String>();
			for (int i=0; i<nums.length; i++){
				String v = nums[i];
				ppgValues.add(v);
			}
			holder.value.reset();
			holder.value.updateVisualizer(ppgValues);
			
			String[] datetimes = data.getTime().split("-");
			if (datetimes.length == 6) {
				holder.date.setText(datetimes[0] + "-" + datetimes[1] + "-"
						+ datetimes[2]);
				holder.time.setText(datetimes[3] + ":" + datetimes[4] + ":"
						+ datetimes[5]);
			}
		}

		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		// Visibility is reset on every bind, new or recycled, so a row reused while awaiting
		// confirmation starts in its resting state.
		convertView.findViewById(R.id.confirm_remove).setVisibility(View.GONE);
		convertView.findViewById(R.id.cancel).setVisibility(View.GONE);
		convertView.findViewById(R.id.textview_value).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.remove_data).setVisibility(View.VISIBLE);

		convertView.findViewById(R.id.remove_data).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						View rootView = ((View) v.getParent());
						rootView.findViewById(R.id.confirm_remove)
								.setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.cancel).setVisibility(
								View.VISIBLE);
						rootView.findViewById(R.id.textview_value).setVisibility(View.GONE);
						rootView.findViewById(R.id.remove_data)
								.setVisibility(View.GONE);
					}
				});

		convertView.findViewById(R.id.confirm_remove).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						View rootView = ((View) v.getParent());
						rootView.findViewById(R.id.confirm_remove)
								.setVisibility(View.GONE);
						rootView.findViewById(R.id.cancel).setVisibility(
								View.GONE);
						rootView.findViewById(R.id.textview_value).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.remove_data)
								.setVisibility(View.VISIBLE);

						// Deletes by the same reversed index as getItem. mSyncList, if set, is
						// called only after the list has been refreshed.
						CheckupDataAccess.getInstance(mContext).removeTijianItem(list.get(list.size() - 1 - position), mType);
						list.remove(list.size() - 1 - position);
						notifyDataSetChanged();
						
						if(mSyncList != null) {
							mSyncList.syncData();
						}
						
					}
				});

		convertView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						View rootView = ((View) v.getParent());
						rootView.findViewById(R.id.confirm_remove)
								.setVisibility(View.GONE);
						rootView.findViewById(R.id.cancel).setVisibility(
								View.GONE);
						rootView.findViewById(R.id.textview_value).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.remove_data)
						.setVisibility(View.VISIBLE);
					}
				});
		
		// The listener closes over this row's record and is replaced on each bind, so a recycled
		// view passes the record it now shows to getIntent.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = getIntent(data);
				if(null != intent) {
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Replaces the list with the mType records returned for TODAY.
	 */
	public void initList(Context context, String TODAY) {
		list = CheckupDataAccess.getInstance(context).getTijianItemAllFromDateASC(mType,
				TODAY);
	}

	public WaveListAdapter(Context context, String TODAY) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initList(context, TODAY);
	}
	
	/**
	 * Intent to start when a row is clicked; null opens nothing.
	 */
	private Intent getIntent(HealthRecord data) {
		return null;
	}
}
