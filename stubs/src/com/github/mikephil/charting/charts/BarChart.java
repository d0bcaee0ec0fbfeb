/* Stand-in for MPAndroidChart's BarChart: one bar per entry; the data sets' bars stand side by side in each x slot. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean draw) {
        mDrawBarShadow = draw;
    }

    public void setDrawValueAboveBar(boolean above) {
        mDrawValueAboveBar = above;
    }

    private RectF barRect(int setIndex, BarEntry e, boolean full) {
        int sets = Math.max(1, mData.getDataSetCount());
        BarDataSet set = mData.getDataSetByIndex(setIndex);
        float slot = slotWidth();
        float group = slot * (1f - set.getBarSpace());
        float barWidth = group / sets;
        float left = mContent.left + e.getXIndex() * slot + (slot - group) / 2 + setIndex * barWidth;
        float zero = Math.max(mYMin, Math.min(mYMax, 0f));
        float top = full ? mContent.top : yPixel(Math.max(e.getVal(), zero));
        float bottom = full ? mContent.bottom : yPixel(Math.min(e.getVal(), zero));
        return new RectF(left, top, left + barWidth, bottom);
    }

    /** The pixel rectangle of an entry's bar, or an empty one when the entry is not in the chart's data. */
    public RectF getBarBounds(BarEntry e) {
        prepare();
        if (mData != null) {
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                if (mData.getDataSetByIndex(i).getYVals().contains(e)) {
                    return barRect(i, e, false);
                }
            }
        }
        return new RectF();
    }

    @Override
    protected void drawData(Canvas canvas) {
        int visible = (int) Math.ceil(slotCount() * mPhaseX);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            for (BarEntry e : set.getYVals()) {
                if (e.getXIndex() >= visible) {
                    continue;
                }
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawRect(barRect(i, e, true), mPaint);
                }
                RectF r = barRect(i, e, false);
                mPaint.setColor(set.getColor(e.getXIndex()));
                canvas.drawRect(r, mPaint);
                if (set.isDrawValuesEnabled() && drawValues()) {
                    // The value is placed at the bar's top edge even for a negative bar, whose top
                    // is the zero line, whereas MPAndroidChart places a negative bar's value at
                    // its lower end.
                    float y = mDrawValueAboveBar ? r.top - dp(4) : r.top + dp(set.getValueTextSize()) + dp(2);
                    drawValue(canvas, set, e, r.centerX(), y);
                    mPaint.setStyle(Paint.Style.FILL);
                }
            }
        }
    }
}
