/*
 * An ArrayAdapter that renders Goods in a grid-like list with two items per row on screen. Each
 * cell shows the item's name, image, coin price and an out-of-stock marker. Tapping a cell opens
 * GoodsDetailActivity with the goods id. The same ArrayList is handed to both the ArrayAdapter
 * superclass and the data field, so in-place changes to data are what the superclass sees too.
 */
package app.store;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.store.GoodsDetailActivity;

import app.common.helper.ViewHelper;

import java.util.ArrayList;

public class GoodsListAdapter extends ArrayAdapter<Goods> {
    public Context context;
    /**
     * The initial empty list is replaced in the constructor by the caller's list.
     */
    public ArrayList<Goods> data = new ArrayList<Goods>();
    
    public GoodsListAdapter(Context context, ArrayList<Goods> arrayListData) {
        super(context, R.layout.view_store_goods_list_item, arrayListData);
        this.context = context;
        this.data = arrayListData;
    }
    
    public ArrayList<Goods> getArrayList() {
        return this.data;
    }
    
    public static class GoodsViewHolder {
        public WebImageView goodsImage;
        public TextView goodsName;
        public TextView goodsPrice;
        public View outStatusView;
    }

    // Items are laid out two per row, so only half of them add to the height.
    public int getListHeightHint() {
        int height=ViewHelper.dip2px(context, 30);
        for (int i = 0; i < (getCount()+1)/2; i++) {
            View item = getView(i, null, null);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        return height;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        GoodsViewHolder holder = null;

        if (row == null) {
            // Casts the context to Activity, so the adapter must be constructed with an Activity
            // or this throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.view_store_goods_list_item, parent, false);
            holder = new GoodsViewHolder();
            holder.goodsName = (TextView) row.findViewById(R.id.goods_name);
            holder.goodsImage = (WebImageView) row.findViewById(R.id.goods_listimg);
            holder.goodsPrice = (TextView) row.findViewById(R.id.goods_price_coin);
            holder.outStatusView = row.findViewById(R.id.goods_out_status);
            
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;
            
            // Each image takes half the screen width minus 10 dp, with a 150:110 aspect. If the
            // screen is 1080 px and 10 dp comes to 30 px, width = (1080-30)/2 = 525 and height =
            // 525*110/150 = 385.
            int width = (screenWidth-ViewHelper.dip2px(getContext(), 10))/2;
            int height = width * 110 / 150;
            // The cast requires the image's parent in the layout to be a LinearLayout. The size is
            // set only when a row is created, because it depends only on the screen.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.goodsImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            holder.goodsImage.setLayoutParams(layoutParams); 
            
            row.setTag(holder);
        } else {
            holder = (GoodsViewHolder) row.getTag();
        }

        final Goods goods= data.get(position);
        
        holder.goodsName.setText(goods.goods_name); 
        holder.goodsImage.setImageURL(goods.goods_img_list, context);
        // Concatenating with an empty string turns the int coin price into text.
        holder.goodsPrice.setText(""+goods.goods_price_coin);
        // INVISIBLE rather than GONE keeps the marker's space reserved, so cells line up whether
        // or not the item is out of stock.
        if (goods.goods_out_status)
            holder.outStatusView.setVisibility(View.VISIBLE);
        else
            holder.outStatusView.setVisibility(View.INVISIBLE);

        // The final goods is captured per bind, so a recycled row opens the item it currently
        // shows.
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NV.startActivity(context, GoodsDetailActivity.class,
                        "z0", goods.goods_id);
            }
        });
        return row;
    }
    
    /**
     * Clears and refills the shared list in place rather than replacing it, so the superclass
     * keeps the same list object.
     */
    public void setArrayListData(ArrayList<Goods> arrayListData) {
        this.data.clear();
        this.data.addAll(arrayListData);
    }
}
