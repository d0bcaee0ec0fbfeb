/*
 * A list adapter that shows one text row per string and opens LiliaoItemActivity when a row is
 * tapped, passing the row position and a type string. Two height helpers add up row heights for
 * embedding the list inside a scrolling parent. One uses a fixed 60.5 dp per row; the other
 * inflates and measures each row through getView.
 */
package app.massage.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.massage.liliaoyi.LiliaoItemActivity;

import java.util.ArrayList;

public class MassageItemAdapter extends BaseAdapter {

    public LayoutInflater mInflater;
    public Context mContext;

    public ArrayList<String> mList;
    public String mType;

    public static class ItemHolder {
        public TextView mTxt;
    }

    public MassageItemAdapter(Context ctx, String type, ArrayList<String> list) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        mType = type;
    }

    /**
     * Returns a float that includes a +0.5 rounding offset, but it is never rounded here. Callers
     * that add it into an int truncate on each addition.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    // Estimates the list height assuming a fixed row height.
    public int getListHeightHint_calc() {
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            // The compound assignment casts to int after each row. At density 2.0, each row adds
            // 60.5*2+0.5 = 121.5, so the total goes 0 → 121 → 242, giving 121 px per row.
            height += dip2px(mContext, 60.5f);
        }
        return height;
    }

    // Measures every row to compute the full list height.
    public int getListHeightHint() {
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            // Passing a null convertView forces a fresh inflation per row, so this costs a full
            // inflate and measure for every item on each call.
            View item = getView(i, null, null);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. The
            // 0.5 dp extra is truncated along with it when added to the int total.
            item.measure(0, 0);
            height += item.getMeasuredHeight() + dip2px(mContext, 0.5f);
        }
        return height;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ItemHolder holder;
        if (convertView == null) {
        	// Inflating with a null root drops the layout parameters on the XML root, so the row
        	// takes the list's defaults.
        	convertView = mInflater.inflate(R.layout.cell_liliaoyi_plan_list_item, null);
            holder = new ItemHolder();
            holder.mTxt = (TextView) convertView.findViewById(R.id.item_txt);
            convertView.setTag(holder);
        } else {
        	holder = (ItemHolder) convertView.getTag();
        }
        String item = (String) getItem(position);
        holder.mTxt.setText(item);
        
        // The listener is set again on every bind so that a recycled view opens the activity for
        // its current position, not the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.startActivity(mContext, LiliaoItemActivity.class, "z0", position, "type", mType);
			}
		});
        return convertView;
    }

}
