/* Stand-in for MPAndroidChart's LineChart: each data set is drawn as a line through its entries, with point circles. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Strokes one path per set through a copy of its entries sorted by x index, then draws a dot and
 * an optional value label at each point, stopping at the first x index the animation phase has not
 * reached.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas) {
        int visible = (int) Math.ceil(slotCount() * mPhaseX);
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = new ArrayList<Entry>(set.getYVals());
            Collections.sort(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) {
                    return a.getXIndex() - b.getXIndex();
                }
            });
            Path path = new Path();
            boolean first = true;
            for (Entry e : entries) {
                if (e.getXIndex() >= visible) {
                    break;
                }
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal());
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                if (e.getXIndex() >= visible) {
                    break;
                }
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal());
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
                if (set.isDrawValuesEnabled() && drawValues()) {
                    drawValue(canvas, set, e, x, y - dp(set.getCircleSize()) - dp(3));
                }
            }
        }
    }
}
