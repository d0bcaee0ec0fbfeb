/* Stand-in for MPAndroidChart's BubbleChart: each entry is a circle at its value, sized by its bubble size. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;

/**
 * Draws every bubble whose x index the animation phase has reached; its radius grows linearly with
 * its size against its set's largest size (size 5 of max 10 gives half the biggest radius, never
 * under 2 dp), and the highlighted one gets a ring.
 */
public class BubbleChart extends BarLineChartBase<BubbleData> {

    public BubbleChart(Context context) {
        super(context);
    }

    public BubbleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        int visible = (int) Math.ceil(slotCount() * mPhaseX);
        float maxRadius = Math.min(slotWidth(), mContent.height() / 4f) / 2f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BubbleDataSet set = mData.getDataSetByIndex(i);
            float maxSize = set.getMaxSize();
            for (BubbleEntry e : set.getYVals()) {
                if (e.getXIndex() >= visible) {
                    continue;
                }
                float r = maxSize <= 0 ? maxRadius : Math.max(dp(2), maxRadius * e.getSize() / maxSize);
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(e.getXIndex()));
                canvas.drawCircle(x, y, r, mPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == i && mHighlight.getXIndex() == e.getXIndex()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(mData.getHighlightCircleWidth()));
                    mPaint.setColor(set.getHighLightColor());
                    canvas.drawCircle(x, y, r, mPaint);
                    mPaint.setStyle(Paint.Style.FILL);
                }
                if (set.isDrawValuesEnabled() && drawValues()) {
                    drawValue(canvas, set, e, x, y - r - dp(3));
                }
            }
        }
    }
}
