/*
 * Feeds massage plans into a list, one row per FeedItem with its name and an icon looked up by id,
 * reusing rows through a PlanViewHolder kept in the view tag. Tapping a row starts
 * MassagePlanActivity for that plan. Two height helpers size the list: one measures real rows, the
 * other assumes a fixed row height.
 */
package app.massage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.massage.MassagePlanActivity;

import java.util.ArrayList;

public class MassagePlanAdapter extends BaseAdapter {

	public Context mContext;
	public ArrayList<FeedItem> mList;
	public LayoutInflater mInflater;
	
	public MassagePlanAdapter(Context c, ArrayList<FeedItem> list) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(c);
		this.mList = list;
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
	 * Adds 0.5 so a later truncation to int rounds; 1dp at density 1.5 gives 2.0.
	 */
	public static float dip2px(Context cx, float dpValue) {
		final float scale = cx.getResources().getDisplayMetrics().density;
		return (dpValue * scale + 0.5f);
	}
	
	public int getListHeightHint()
	{
		int h = 0;
		for (int i=0;i<getCount();i++)
		{
			// Inflates and measures every row with unspecified size, then adds a 0.5dp gap per
			// row.
			View cell = getView(i, null, null);
			cell.measure(0,0);
			h+=cell.getMeasuredHeight()+ dip2px(mContext, 1.5f-1);
		}
		
		return h;
	}
	
	public int getListHeightHint_calc()
	{
		int h = 0;
		for (int i=0;i<getCount();i++)
		{
			// No inflation: each row counts as 55.5dp; at density 2 that is 111.5, and truncating
			// the running int sum keeps 111 per row.
			h+=dip2px(mContext, 55.5f);
		}
		
		return h;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_massage_plan_list_item, null);
			holder = new PlanViewHolder();
			holder.mImg = (ImageView) convertView.findViewById(R.id.item_img);
			holder.mTxt = (TextView) convertView.findViewById(R.id.item_txt);
			convertView.setTag(holder);
		} else {
			holder = (PlanViewHolder) convertView.getTag();
		}

		final FeedItem item = (FeedItem) getItem(position);
		holder.mTxt.setText(item.showTxt);
		// item.id must be a valid index into MassageIconTable.mIconImgs.
		holder.mImg.setImageResource(MassageIconTable.mIconImgs[item.id]);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The plan id travels under the extra key "z0"; the receiver must read that same
				// key.
				NV.startActivity(mContext, MassagePlanActivity.class, "z0", item.id);
			}
		});

		return convertView;
	}

	/** Holds child views for one row. */
	public static class PlanViewHolder {
		public ImageView mImg;
		public TextView mTxt;
	}
}
