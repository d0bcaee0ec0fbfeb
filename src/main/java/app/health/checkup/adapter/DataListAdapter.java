/*
 * Binds HealthRecord entries to rows of item_data_recorder_list, showing the list in reverse of
 * its stored order so the last stored record is the first row. Each row shows the record's value
 * and day. A face drawable is placed on the result view, chosen by getFaceIdByData from the value
 * read as an integer. The adapter keeps the caller's list by reference, so later changes to that
 * list appear after notifyDataSetChanged.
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
import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;

public class DataListAdapter extends BaseAdapter {
	public LayoutInflater mInflater;

	public  ArrayList<HealthRecord> list;

	public Context mContext;
	
	/**
	 * Parses the trimmed value as an int: below 5000 gives face_rili_prinksad and anything else
	 * gives face_rili_prinksmile. For example " 4800 " gives face_rili_prinksad, while "abc" fails
	 * to parse and falls back to face_rili_prinksmile.
	 */
	public int getFaceIdByData(HealthRecord data) {
		int a;
		int i = R.drawable.face_rili_prinksmile;
		
		String value = data.getValue();
		try {
			value = value.trim();
		    a = Integer.parseInt(value);
		}catch (Exception e){
			e.printStackTrace();
			return i;
		}
		if (a < 5000) {
			i = R.drawable.face_rili_prinksad;
		} else {
			i = R.drawable.face_rili_prinksmile;
		}
		return i;
	}

	public String type = "";

	public DataListAdapter(Context context, ArrayList<HealthRecord> _list) {
		list = _list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Maps positions in reverse: with three records, position 0 reads index 2 and position 2
		// reads index 0.
		return list.get(list.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return list.size() - 1 - position;
	}

	public static class DataViewHolder {
		public TextView value;
		public TextView result;
		public TextView time;
		public View divider;
	}

	@Override
	public View getView(int position,
			View convertView,
			ViewGroup parent) {
		DataViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_data_recorder_list,
					null);
			holder = new DataViewHolder();
			holder.value = (TextView) convertView.findViewById(R.id.textview_value);
			holder.result = (TextView) convertView.findViewById(R.id.textview_result);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);

			holder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (DataViewHolder) convertView.getTag();
		}

		HealthRecord data = (HealthRecord) getItem(position);
		if(null != data) {
			holder.value.setText(data.getValue());
			holder.time.setText(data.getDay());
		}

		Drawable drawable = mContext.getResources().getDrawable( getFaceIdByData(data));
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		 holder.result.setCompoundDrawables(drawable, null, null, null);

		// Only the last row, which holds the first stored record, shows its divider.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		convertView.findViewById(R.id.remove_data).setVisibility(View.GONE);
		convertView.findViewById(R.id.textview_date).setVisibility(View.GONE);

		return convertView;
	}
}
