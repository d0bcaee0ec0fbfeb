/*
 * Feeds a list view one row per string from the given list, reusing recycled rows and setting each
 * row's text to the string at its position.
 */
package app.ad.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;

/**
 * 文字列表：每一行一个字符串。
 */
public class StringListAdapter extends BaseAdapter {

    /**
     * Kept by reference, so changes to the caller's list show in the view after
     * notifyDataSetChanged.
     */
    public ArrayList<String> list;
    public LayoutInflater mInflater;

    public StringListAdapter(Context context, ArrayList<String> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order rather than the strings.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled one to reuse.
            convertView = mInflater.inflate(R.layout.item_string_list, null);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(list.get(position));
        return convertView;
    }
}
