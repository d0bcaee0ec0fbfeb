/*
 * Lists coin redemption orders, binding each CoinUsageItem into a recycled row that shows the
 * goods image, description, coins spent and relative order date. Tapping a row opens
 * GoodsDetailActivity with the goods id. The caller's list is held directly as the data source.
 * Two height helpers build and measure every row through getView so the list can be sized before
 * layout, and one of them applies a lower bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.store.GoodsDetailActivity;

import app.forum.TimeTextUtils;
import app.gift.CoinUsageResult.CoinUsageItem;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	public Context mContext;
	public LayoutInflater mInflater;
	public ArrayList<CoinUsageItem> mList;

	public OrderListAdapter(Context con, ArrayList<CoinUsageItem> orderList) {
		mContext = con;
		mInflater = LayoutInflater.from(con);
		mList = orderList;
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
	 * Adds 0.5 before returning so that a truncating cast rounds to the nearest pixel. The result
	 * stays a float.
	 */
	public static float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (dpValue * scale + 0.5f);
	}

	/**
	 * The sum starts at 0 with no 30 dp base, and each row's unconstrained height plus 0.5 dp is
	 * added, truncated to int after each addition.
	 */
	public int getListHeightHint() {
		int h = 0;

		for (int i = 0; i < getCount(); i++) {
			View v = this.getView(i, null, null);
			v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			int itemHeight = v.getMeasuredHeight();
			h += itemHeight + dip2px(mContext, 0.5f);
		}

		return h;
	}

    /**
     * Computes the same sum but uses the hint, given in dp, as a floor. With density 3 and hint
     * 100 the floor is 300 px, so two 80 px rows totalling 82 + 82 = 164 still return 300.
     */
    public int getListHeightHintWithMinHeight(float hint) {
        int h = 0;

        for (int i = 0; i < getCount(); i++) {
            View v = this.getView(i, null, null);
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int itemHeight = v.getMeasuredHeight();
            h += itemHeight + dip2px(mContext, 0.5f);
        }

		int min_height = (int) dip2px(mContext, hint);
		if (h < min_height)
            h = min_height;

        return h;
    }

	public static class ViewHolder {
		public View view_goods_item;
		public WebImageView goods_img;  // 商品图片
		public TextView goods_name;
		public TextView order_coin_use;  // 商品积分
		public TextView order_date;  // 订单日期
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.view_store_order_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.view_goods_item = convertView.findViewById(R.id.view_goods_item);
			viewHolder.goods_img = (WebImageView) convertView.findViewById(R.id.goods_img);
			viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			viewHolder.order_coin_use = (TextView) convertView.findViewById(R.id.order_coin_use);
			viewHolder.order_date = (TextView) convertView.findViewById(R.id.order_date);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CoinUsageItem item = (CoinUsageItem) getItem(position);

		// The image URL is passed exactly as stored, with no scheme check and no server prefix.
		viewHolder.goods_img.setImageURL(item.order_goods_img, mContext);
		viewHolder.goods_name.setText(item.description);
		viewHolder.order_coin_use.setText(String.valueOf(item.coin_use));
		viewHolder.order_date.setText(TimeTextUtils.getDistTime(mContext, item.order_date));
		// The listener is reattached on each bind so that a recycled row opens the goods of its
		// current item.
		viewHolder.view_goods_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.startActivity(mContext, GoodsDetailActivity.class, "z0", item.order_goods_id);
			}
		});

		return convertView;
	}
}
