/*
 * Feeds massage actions into a list, one row per MassageActionInfo showing its name, howto text
 * and an icon looked up by id, reusing rows through an ActionViewHolder kept in the view tag.
 * Tapping a row opens a MassageActionShowFragment dialog through the host activity.
 */
package app.massage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.massage.MassageActionShowFragment;

import java.util.ArrayList;

public class MassageActionAdapter extends BaseAdapter {

	public Context mContext;
	public ArrayList<MassageActionInfo> mList;
	public LayoutInflater mInflater;
	public CCSupportNetworkActivity mActivity;
	
	public MassageActionAdapter(Context c, ArrayList<MassageActionInfo> list) {
		this.mContext = c;
		// The context must be a CCSupportNetworkActivity, or this cast throws ClassCastException.
		this.mActivity = (CCSupportNetworkActivity) c;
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
	 * Adds 0.5 so a later truncation to int rounds to nearest; 1dp at density 1.5 gives 1.5+0.5 =
	 * 2.0.
	 */
	public static float dip2px(Context cx, float dpValue) {
		final float scale = cx.getResources().getDisplayMetrics().density;
		return (dpValue * scale + 0.5f);
	}
	
	/**
	 * Totals the list's height by building every row, so it costs one inflation per item.
	 */
	public int getListHeightHint()
	{
		int h = 0;
		for (int i=0;i<getCount();i++)
		{
			// A null convertView forces a fresh inflation, and measure(0,0) asks for an
			// unspecified size in both directions.
			View cell = getView(i, null, null);
			cell.measure(0,0);
			// Each row adds its height plus a 0.5dp gap; at density 3 that gap is 0.5*3+0.5 = 2.0
			// px, and the compound assignment truncates the float sum back to int.
			h+=cell.getMeasuredHeight()+ dip2px(mContext, 1.5f-1);
		}
		
		return h;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.cell_massage_plan_action_list_item, null);
			holder = new ActionViewHolder();
			holder.mImg = (WebImageView) convertView
					.findViewById(R.id.item_img);
			holder.mTxt = (TextView) convertView
					.findViewById(R.id.item_txt);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.item_time);
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag();
		}

		final MassageActionInfo info = (MassageActionInfo) getItem(position);
		holder.mTxt.setText(info.name);
		holder.mTime.setText(info.howto);
		// info.id must be a valid index into MassageImageTable.mIconImgs, or this throws.
		holder.mImg.setImageResource(MassageImageTable.mIconImgs[info.id]);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MassageActionShowFragment acf = new MassageActionShowFragment();
				acf.setActionInfo(info);
				mActivity.showDialog(acf, "MassageActionShowFragment");
			}
		});

		return convertView;
	}

	/** Holds child views for one row. */
	public static class ActionViewHolder {
		public WebImageView mImg;
		public TextView mTxt, mTime;
	}
}
