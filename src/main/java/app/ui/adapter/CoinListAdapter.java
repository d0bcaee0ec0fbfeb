/*
 * Lists coin balance changes: each CoinListItem is bound into a recycled row showing its type, its
 * relative date, the signed change, and the total combined with the change. The adapter holds the
 * caller's list directly, so addArrayListData and getArrayList work on that same list. Tapping a
 * row passes the item's coin tag to TaskListAdapter.onItemClick. getListHeightHint builds and
 * measures every row through getView so the list can be sized in advance.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;

import app.coin.TaskListAdapter;
import app.coin.TaskCoins;
import app.forum.TimeTextUtils;
import app.social.CoinListRequest.CoinListResult.CoinListItem;

import java.util.ArrayList;

public class CoinListAdapter extends BaseAdapter {

	public Context mContext;
	public LayoutInflater mInflater;
	public ArrayList<CoinListItem> mList;

	public CoinListAdapter(Context con, ArrayList<CoinListItem> bbsList) {
		mContext = con;
		mInflater = LayoutInflater.from(con);
		mList = bbsList;
	}

	/**
	 * Loads the URL as given if it starts with http or https, in any letter case, and otherwise
	 * prefixes it with the image server base. A null or empty URL only makes the view visible and
	 * leaves its previous image in place.
	 */
	private void setWebImageView(Context con, WebImageView img, String url) {
		img.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(url)) {
			if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
				img.setImageURL(url, con);
			} else {
				// 相对路径补全为图片服务器地址
				img.setImageURL("http://images.example/xyzsup_" + url, con);
			}
		}
	}

	/**
	 * Appends to the list shared with the caller. The adapter is not notified here, so
	 * notifyDataSetChanged must follow for the rows to redraw.
	 */
	public void addArrayListData(ArrayList<CoinListItem> list) {
		mList.addAll(list);
	}

	public ArrayList<CoinListItem> getArrayList() {
		return mList;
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
		return position;
	}

	/**
	 * Returns density times dp plus 0.5, still as a float, so a truncating int cast by the caller
	 * rounds to the nearest pixel.
	 */
	public static float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (dpValue * scale + 0.5f);
	}

	/**
	 * Starts from 30 dp and adds each newly built row's unconstrained height plus 0.5 dp. The
	 * compound assignment truncates to int at each step: with density 2 the start is 60, and a 100
	 * px row gives 60 + 100 + 1.5 = 161.
	 */
	public int getListHeightHint() {
		int h = (int) dip2px(mContext, 30);

		for (int i = 0; i < getCount(); i++) {
			View v = this.getView(i, null, null);
			v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			int itemHeight = v.getMeasuredHeight();
			h += itemHeight + dip2px(mContext, 0.5f);
		}

		return h;
	}

	public static class ViewHolder {
		public View mItem;
		public TextView coin_modify_type;
		public TextView coin_modify_date;
		public TextView coin_modify_value;
		public TextView coin_value_total;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.cell_coin_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.mItem = convertView.findViewById(R.id.coin_list_item);
			viewHolder.coin_modify_type = (TextView) convertView.findViewById(R.id.coin_modify_type);
			viewHolder.coin_modify_date = (TextView) convertView.findViewById(R.id.coin_modify_date);
			viewHolder.coin_modify_value = (TextView) convertView.findViewById(R.id.coin_modify_value);
			viewHolder.coin_value_total = (TextView) convertView.findViewById(R.id.coin_value_total);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CoinListItem item = (CoinListItem) getItem(position);

		// The listener is set again on every bind because rows are recycled and must capture the
		// current item.
		viewHolder.mItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskListAdapter.onItemClick(mContext, item.coin_tag);
			}
		});

		viewHolder.coin_modify_type.setText(TaskCoins.getStringByTag(mContext, item.coin_tag));
		viewHolder.coin_modify_date.setText(TimeTextUtils.getDistTime(mContext, item.coin_date));

		// A negative change such as "-20" becomes " - 20", so with a total of 100 the fields read
		// " - 20" and "100 - 20". replace swaps every minus sign, not only the first.
		if(item.coin_add.startsWith("-")) {
			viewHolder.coin_modify_value.setText(item.coin_add.replace("-", " - "));
			viewHolder.coin_value_total.setText(item.coin_sum + item.coin_add.replace("-", " - "));
		} else {
			viewHolder.coin_modify_value.setText(" + " + item.coin_add);
			viewHolder.coin_value_total.setText(item.coin_sum + " + " + item.coin_add);
		}

		return convertView;
	}
}
