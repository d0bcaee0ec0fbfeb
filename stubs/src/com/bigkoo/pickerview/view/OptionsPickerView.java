/*
 * Stand-in for PickerView's OptionsPickerView: one to three linked option wheels in a bottom dialog. With three
 * levels, wheel 2 shows options2.get(wheel 1) and wheel 3 shows options3.get(wheel 1).get(wheel 2).
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private final WheelView mWheel1;
    private final WheelView mWheel2;
    private final WheelView mWheel3;
    private List<?> mOptions2;
    private List<?> mOptions3;

    public OptionsPickerView(Context context, String title, int titleSize, int contentSize, float lineSpacing,
            boolean cancelableOutside, int[] select, OnOptionsSelectListener listener) {
        super(context, title, titleSize, cancelableOutside);
        mListener = listener;
        mWheel1 = newWheel(contentSize, lineSpacing);
        mWheel2 = newWheel(contentSize, lineSpacing);
        mWheel3 = newWheel(contentSize, lineSpacing);
        mWheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillWheel2(index, 0);
                fillWheel3(index, 0, 0);
            }
        });
        mWheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillWheel3(mWheel1.getCurrentItem(), index, 0);
            }
        });
        mSelect = select;
    }

    private int[] mSelect;

    private WheelView newWheel(int contentSize, float lineSpacing) {
        WheelView wheel = new WheelView(mContext);
        if (contentSize > 0) {
            wheel.setTextSize(contentSize);
        }
        if (lineSpacing > 0) {
            wheel.setLineSpacingMultiplier(lineSpacing);
        }
        wheel.setVisibility(View.GONE);
        mWheels.addView(wheel, wheelParams());
        return wheel;
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        mOptions2 = options2;
        mOptions3 = options3;
        mWheel1.setAdapter(new ArrayWheelAdapter<Object>(asList(options1)));
        mWheel1.setVisibility(View.VISIBLE);
        mWheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        mWheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        setSelectOptions(mSelect[0], mSelect[1], mSelect[2]);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelect = new int[] {option1, option2, option3};
        mWheel1.setCurrentItem(option1);
        fillWheel2(mWheel1.getCurrentItem(), option2);
        fillWheel3(mWheel1.getCurrentItem(), mWheel2.getCurrentItem(), option3);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : Collections.emptyList();
    }

    private static Object at(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private void fillWheel2(int index1, int select) {
        if (mOptions2 == null) {
            return;
        }
        mWheel2.setAdapter(new ArrayWheelAdapter<Object>(asList(at(mOptions2, index1))));
        mWheel2.setCurrentItem(select);
    }

    private void fillWheel3(int index1, int index2, int select) {
        if (mOptions3 == null) {
            return;
        }
        Object level2 = at(mOptions3, index1);
        mWheel3.setAdapter(new ArrayWheelAdapter<Object>(asList(level2 instanceof List ? at((List<?>) level2, index2)
                : null)));
        mWheel3.setCurrentItem(select);
    }

    @Override
    protected void onSubmit(View v) {
        if (mListener != null) {
            mListener.onOptionsSelect(mWheel1.getCurrentItem(), mWheel2.getCurrentItem(), mWheel3.getCurrentItem(), v);
        }
    }
}
