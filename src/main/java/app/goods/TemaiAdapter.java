/*
 * Binds a list of TemaiListResult items to rows, each showing an image, a name, the current price,
 * the full price struck through, promotion text and a free-shipping marker. Tapping a row opens
 * that item's store link. getListHeightHint builds and measures every row up front, so a caller
 * can size a list that cannot scroll by itself.
 */
package app.goods;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;

import app.common.helper.AppInstallUtils;

import java.util.ArrayList;

public class TemaiAdapter extends BaseAdapter{
	public LayoutInflater mInflater;
	public ArrayList<TemaiListResult.TemaiItem> mList;
	public Context mContext;
	
	public TemaiAdapter(Context context, ArrayList<TemaiListResult.TemaiItem> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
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
	
	/** 使用该Adapter的ListView，预测高度*/
	public int getListHeightHint(){
		// The total starts at a 5-pixel margin, so an empty list yields 5, and three 100-pixel
		// rows yield 305.
		int cnt = 5;
		for(int i=0; i<getCount(); i++){
			// Each row is built fresh with no recycled view and no parent, so the cost grows with
			// the number of items.
			View v = getView(i, null, null);
			WebImageView temai_img = (WebImageView)(v.findViewById(R.id.temai_img));
			TextView temai_name = (TextView)(v.findViewById(R.id.temai_name));
			TextView temai_price = (TextView)(v.findViewById(R.id.temai_price));
			TextView temai_price_full = (TextView)(v.findViewById(R.id.temai_price_full));
			TextView temai_huodong = (TextView)(v.findViewById(R.id.temai_huodong));
			TextView temai_baoyou = (TextView)(v.findViewById(R.id.temai_baoyou));
			TemaiListResult.TemaiItem item = mList.get(i);
			// The row is filled with the same content as in getView so that its measured height
			// matches the row the list will really draw.
			temai_img.setImageURL(item.temai_img, mContext);
			temai_name.setText(item.temai_name);
			temai_price.setText(item.temai_price);
			temai_price_full.setText(item.temai_price_full);
			temai_huodong.setText(item.temai_huodong);
			if(item.temai_baoyou)
				temai_baoyou.setVisibility(View.VISIBLE);
			else
				temai_baoyou.setVisibility(View.INVISIBLE);
			
			// measure(0, 0) passes unspecified size specs, so each row reports its natural height
			// without any width or height limit.
			v.measure(0, 0);
			cnt += v.getMeasuredHeight();
		}
		return cnt;
	}
	
	/**
	 * Caches the child views of one inflated row in its tag, so a recycled row skips repeated
	 * findViewById lookups.
	 */
	public static class GoodsViewHolder {
		public WebImageView temai_img;
		public TextView temai_name;
		public TextView temai_price;
		public TextView temai_price_full;
		public TextView temai_url;
		public TextView temai_huodong;
		public View temai_baoyou;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		// A new row is inflated only when the list offers no view to recycle; otherwise the holder
		// stored earlier is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_temai_list_white, null);
			holder = new GoodsViewHolder();
			holder.temai_img = (WebImageView)convertView.findViewById(R.id.temai_img);
			holder.temai_name = (TextView)convertView.findViewById(R.id.temai_name);
			holder.temai_price = (TextView)convertView.findViewById(R.id.temai_price);
			holder.temai_price_full = (TextView)convertView.findViewById(R.id.temai_price_full);
			holder.temai_huodong = (TextView)convertView.findViewById(R.id.temai_huodong);
			holder.temai_baoyou = convertView.findViewById(R.id.temai_baoyou);

			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		
		final TemaiListResult.TemaiItem item = (TemaiListResult.TemaiItem) getItem(position);
		holder.temai_img.setImageURL(item.temai_img, mContext);
		holder.temai_name.setText(item.temai_name);
		holder.temai_price.setText(item.temai_price);
		holder.temai_price_full.setText(item.temai_price_full);
		// The strike-through flag is OR'd into the existing paint flags, so other flags survive,
		// and setting it again on a recycled row has no further effect.
		holder.temai_price_full.getPaint().setFlags(holder.temai_price_full.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.temai_huodong.setText(item.temai_huodong);
		// INVISIBLE rather than GONE keeps the marker's space, so a row's height does not depend
		// on whether the item ships free.
		if(item.temai_baoyou)
			holder.temai_baoyou.setVisibility(View.VISIBLE);
		else
			holder.temai_baoyou.setVisibility(View.INVISIBLE);
		
		// The listener is replaced on every bind, so a recycled row opens the current item's link,
		// and a tap on an item with an empty URL does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(item.temai_url)){
					AppInstallUtils.openStoreLink(mContext, item.temai_url);
				}
			}
		});
		
		return convertView;
	}
}
