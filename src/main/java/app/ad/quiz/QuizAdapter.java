/*
 * Lists single-choice questions, each row showing a number, the question and four radio buttons. A
 * holder stored in the row's tag caches the views for reuse. On each bind the radio group is set
 * from the item's selected value, with its listener off, and then a new listener writes the user's
 * choice back to that same item, so answers are kept in the data list rather than in the rows.
 */
package app.ad.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;

/**
 * 单选题列表：每一行是题号、题目和四个选项，选中的选项写回 QuizItem.selected。
 */
public class QuizAdapter extends BaseAdapter {

    public ArrayList<QuizItem> list;
    public Context mContext;
    public LayoutInflater mInflater;

    public QuizAdapter(Context context, ArrayList<QuizItem> list) {
        this.list = list;
        mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the listener below can reach this row's buttons.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_xinli_quiz_choice, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.quiz_title);
            holder.group = (RadioGroup) convertView.findViewById(R.id.quiz_choice_group);
            // The array order is the answer index: button i checked means item.selected is i.
            holder.choices = new RadioButton[]{
                    (RadioButton) convertView.findViewById(R.id.quiz_choice_0),
                    (RadioButton) convertView.findViewById(R.id.quiz_choice_1),
                    (RadioButton) convertView.findViewById(R.id.quiz_choice_2),
                    (RadioButton) convertView.findViewById(R.id.quiz_choice_3)};
            // The tag carries the holder, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QuizItem item = list.get(position);
        // Numbers start at 1: position 0 shows as "1. " plus the question.
        holder.title.setText((position + 1) + ". " + item.string);

        // the row may be recycled: set the checks without reporting them
        holder.group.setOnCheckedChangeListener(null);
        // Clears the check left by whichever item used this recycled row before.
        holder.group.clearCheck();
        // Unanswered items (-1) and values outside the four buttons leave every button unchecked
        // instead of indexing out of range.
        if (item.selected >= 0 && item.selected < holder.choices.length) {
            holder.choices[item.selected].setChecked(true);
        }
        // A new listener on each bind holds this row's item, so choices made in a recycled row are
        // written to the item shown there now.
        holder.group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < holder.choices.length; i++) {
                    if (holder.choices[i].getId() == checkedId) {
                        item.selected = i;
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views; kept in the row's tag.
     */
    public static class ViewHolder {
        public TextView title;
        public RadioGroup group;
        public RadioButton[] choices;
    }
}
