/*
 * Lists stored "emo" records from CheckupDataAccess in reverse of the returned order. Each value
 * is rendered through HeartRateRequest.getStrBy_rc, and each record time is split into date and
 * time fields. Each row carries a two-step delete: remove_data swaps itself for confirm_remove and
 * cancel, and confirm_remove deletes the record from storage and from the list before refreshing.
 * The constructor loads the list, so the adapter is ready as soon as it is built.
 */
package app.health.checkup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.health.model.HealthRecord;
import emokit.data.HeartRateRequest;
import app.storage.CheckupDataAccess;
import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;

public class EmoListAdapter extends BaseAdapter {
	public LayoutInflater mInflater;

	public ArrayList<HealthRecord> list;

	public Context mContext;
	
	/**
	 * Looks only at the first ';'-separated part. A value such as "-2;5" has "-" there and gives
	 * face_rili_prinksad, while "3;5" gives face_rili_prinksmile.
	 */
	public int getFaceIdByData(HealthRecord data) {
		String[] nums = data.getValue().split(";");
		int i = R.drawable.face_rili_prinksmile;
		if (nums.length > 0) {
			if (nums[0].contains("-")) {
				return R.drawable.face_rili_prinksad;
			}
		}
		
		return i;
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

	public static class EmoViewHolder {
		public TextView value;
		public TextView time;
		public TextView date;
		public View divider;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EmoViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_emo_recorder_list,
					null);
			holder = new EmoViewHolder();
			holder.value = (TextView) convertView.findViewById(R.id.textview_value);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.date = (TextView) convertView.findViewById(R.id.textview_date);
			holder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			// Recycled rows may have been left mid-confirmation, so their delete buttons are put
			// back to the resting state; freshly inflated rows rely on the layout's defaults.
			holder = (EmoViewHolder) convertView.getTag();
			convertView.findViewById(R.id.confirm_remove).setVisibility(View.GONE);
			convertView.findViewById(R.id.cancel).setVisibility(View.GONE);
			convertView.findViewById(R.id.remove_data).setVisibility(View.VISIBLE);
		}

		HealthRecord data = (HealthRecord) getItem(position);
		if (null != data) {
			String[] nums = data.getValue().split(";");
			// The text is set only when the value has at least two ';'-separated parts, and only
			// the first part is converted.
			if (nums.length > 1) {
				String tips = HeartRateRequest.getStrBy_rc(mContext, nums[0]);
				holder.value.setText(tips);
			}

			String[] datetimes = data.getTime().split("-");
			// Only a time with exactly six '-'-separated parts is shown: "a-b-c-d-e-f" becomes
			// date "a-b-c" and time "d:e:f".
			if (datetimes.length == 6) {
				holder.date.setText(datetimes[0] + "-" + datetimes[1] + "-"
						+ datetimes[2]);
				holder.time.setText(datetimes[3] + ":" + datetimes[4] + ":"
						+ datetimes[5]);
			}
		}

		Drawable drawable = mContext.getResources().getDrawable(
				getFaceIdByData(data));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		holder.value.setCompoundDrawables(drawable, null, null, null);

		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		convertView.findViewById(R.id.remove_data).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The three buttons are found through the clicked view's parent, so they
						// must share one direct parent in the row layout.
						View rootView = ((View) v.getParent());
						rootView.findViewById(R.id.confirm_remove)
								.setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.cancel).setVisibility(
								View.VISIBLE);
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
						rootView.findViewById(R.id.remove_data)
								.setVisibility(View.VISIBLE);

						// The storage delete and the list removal use the same reversed index as
						// getItem, and notifyDataSetChanged then rebinds the rows.
						CheckupDataAccess.getInstance(mContext).removeTijianItem(list.get(list.size() - 1 - position), "emo");
						list.remove(list.size() - 1 - position);
						notifyDataSetChanged();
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
						rootView.findViewById(R.id.remove_data)
								.setVisibility(View.VISIBLE);
					}
				});

		return convertView;
	}

	/**
	 * Replaces the list with the TYPE records returned for TODAY; rows already shown change only
	 * after notifyDataSetChanged.
	 */
	public void initList(Context context, String TYPE, String TODAY) {
		list = CheckupDataAccess.getInstance(context).getTijianItemAllFromDateASC(
				TYPE, TODAY);
	}

	public EmoListAdapter(Context context, String TODAY) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initList(context, "emo", TODAY);
	}
}
