/*
 * A list adapter over Orders. Each row shows the goods image and name, the coins used and the
 * order date passed through TimeTextUtils.getDistTime. Tapping a row opens OrderDetailActivity
 * with the order number. getListHeightHint measures every row through getView to size the list
 * inside a scrolling parent.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.store.OrderDetailActivity;

import app.common.helper.ViewHelper;
import app.forum.TimeTextUtils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter{
    
    public LayoutInflater mInflater;
    public Context mContext;

    public ArrayList<Order> mList;
    
    public static class OrderViewHolder {
        public View view_goods_item;
        public WebImageView goods_img;
        public TextView goods_name;
        public TextView order_coin_use;
        public TextView order_date;
    }
    
    public OrderListAdapter(Context ctx, ArrayList<Order> list) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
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

    /**
     * The total starts at 5 raw pixels, not dp. Each row then adds its measured height plus 0.5
     * dp, and every row is inflated fresh because convertView is null.
     */
    public int getListHeightHint() {
        int height=5;
        for (int i = 0; i < getCount(); i++) {
            View item = getView(i, null, null);
            item.measure(0, 0);
            height += item.getMeasuredHeight()+ViewHelper.dip2px(mContext, 0.5f);
        }
        return height;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root ignores the layout parameters on the XML root.
            convertView = mInflater.inflate(R.layout.view_store_order_list_item, null);
            
            holder = new OrderViewHolder();
            holder.view_goods_item = convertView.findViewById(R.id.view_goods_item);
            holder.goods_img = (WebImageView) convertView.findViewById(R.id.goods_img);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.order_coin_use = (TextView) convertView.findViewById(R.id.order_coin_use);
            holder.order_date = (TextView) convertView.findViewById(R.id.order_date);
            
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // getItem returns Object, so a cast back to Order is needed. The list must hold only
        // Orders.
        final Order order = (Order) getItem(position);
        
        holder.goods_img.setImageURL(order.order_goods_img, mContext);
        holder.goods_name.setText(order.order_goods_name);
        // coin_use is an int and is shown as plain decimal text.
        holder.order_coin_use.setText(String.valueOf(order.coin_use));
        // order_date is passed as the raw string from the server, so its format must be one
        // getDistTime accepts.
        holder.order_date.setText(TimeTextUtils.getDistTime(mContext, order.order_date));
        
        // The listener is rebound on every bind with the current final order, so recycled rows
        // open the right order.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NV.startActivity(mContext, OrderDetailActivity.class, 
                        "z0", order.order_num);
            }
        });
        
        return convertView;
    }

}
