/*
 * Shows a numbered list of quiz questions with check boxes, reading each row's text and checked
 * state from the QuizItem list it shares with its caller. After changing selected on an item, the
 * caller must notify the adapter for the check box to follow.
 */
package app.main.ad.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import java.util.List;

/**
 * 勾选题列表：每一行是题目和勾选框；点击行由列表的 OnItemClickListener 切换勾选。
 */
public class QuizAdapter extends BaseAdapter {

    public List<QuizItem> list;
    public LayoutInflater mInflater;

    public QuizAdapter(Context context, List<QuizItem> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null, or every count call fails.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused when the list recycles them, so every field is set below on each
            // call, not only after inflating.
            convertView = mInflater.inflate(R.layout.item_xinli_quiz_check, null);
        }
        QuizItem item = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.quiz_title);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.quiz_check);
        // Numbers start at 1, so the item at position 0 reads "1. " followed by its text.
        title.setText((position + 1) + ". " + item.string);
        check.setChecked(item.selected);
        return convertView;
    }
}
