/*
 * Stand-in for PickerView's TimePickerView: wheels for the year, month, day, hour, minute and second fields that
 * the builder's type array turns on, in a bottom dialog; confirming reports the chosen date.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener mListener;
    private final WheelView[] mFieldWheels = new WheelView[FIELDS.length];
    private final int[] mFirst = new int[FIELDS.length];
    private final Calendar mDate;

    public TimePickerView(Context context, boolean[] type, int contentSize, float lineSpacing, boolean cyclic,
            boolean cancelableOutside, OnTimeSelectListener listener) {
        super(context, null, 0, cancelableOutside);
        mListener = listener;
        mDate = Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (type != null && i < type.length && !type[i]) {
                continue;
            }
            int first;
            int last;
            switch (FIELDS[i]) {
                case Calendar.YEAR:
                    first = mDate.get(Calendar.YEAR) - 100;
                    last = first + 200;
                    break;
                case Calendar.MONTH:
                    first = 1;
                    last = 12;
                    break;
                case Calendar.DAY_OF_MONTH:
                    first = 1;
                    // Each month offers days 1 to 31, whereas PickerView's picker trims the day
                    // wheel to the chosen month's length. A day past the month's end rolls over
                    // when onSubmit sets it on the lenient Calendar, so 31 February 2023 comes
                    // back as 3 March 2023.
                    last = 31;
                    break;
                case Calendar.HOUR_OF_DAY:
                    first = 0;
                    last = 23;
                    break;
                default:
                    first = 0;
                    last = 59;
                    break;
            }
            List<String> items = new ArrayList<String>();
            for (int v = first; v <= last; v++) {
                items.add(v < 10 ? "0" + v : String.valueOf(v));
            }
            WheelView wheel = new WheelView(context);
            wheel.setAdapter(new ArrayWheelAdapter<String>(items));
            wheel.setLabel(LABELS[i]);
            wheel.setCyclic(cyclic);
            if (contentSize > 0) {
                wheel.setTextSize(contentSize);
            }
            if (lineSpacing > 0) {
                wheel.setLineSpacingMultiplier(lineSpacing);
            }
            int value = mDate.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheel.setCurrentItem(value - first);
            mFirst[i] = first;
            mFieldWheels[i] = wheel;
            mWheels.addView(wheel, wheelParams());
        }
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = (Calendar) mDate.clone();
        c.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mFieldWheels[i] != null) {
                int value = mFieldWheels[i].getCurrentItem() + mFirst[i];
                c.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
            }
        }
        if (mListener != null) {
            mListener.onTimeSelect(c.getTime(), v);
        }
    }
}
