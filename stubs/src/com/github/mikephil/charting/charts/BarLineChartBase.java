/*
 * Stand-in for MPAndroidChart's BarLineChartBase: the charts with an x axis of labelled slots (one per x label) and
 * left and right value axes. It lays out the plot area, draws grid, labels, limit lines and legend, and maps entries
 * to pixels; subclasses draw the data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final RectF mContent = new RectF();
    protected float mYMin;
    protected float mYMax;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = 0xFFEEEEEE;
    private int mBorderColor = Color.BLACK;
    private int mMaxVisibleValueCount = 100;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        mDrawGridBackground = draw;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    /** The chart neither drags nor zooms: this and the next two settings change nothing. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Number of x slots: the x labels, or the highest x index + 1. */
    protected int slotCount() {
        int n = mData.getXValCount();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                n = Math.max(n, e.getXIndex() + 1);
            }
        }
        return Math.max(1, n);
    }

    protected float slotWidth() {
        return mContent.width() / slotCount();
    }

    protected float xPixel(float xIndex) {
        return mContent.left + (xIndex + 0.5f) * slotWidth();
    }

    protected float yPixel(float value) {
        float range = mYMax - mYMin;
        float v = mYMin + (value - mYMin) * mPhaseY;
        return mContent.bottom - (v - mYMin) / range * mContent.height();
    }

    /** The pixel position of an entry. */
    public PointF getPosition(Entry e, YAxis.AxisDependency dependency) {
        prepare();
        // The dependency is ignored and every entry maps through the left axis's range, whereas
        // MPAndroidChart maps entries of right-dependent data sets through the right axis's own
        // range.
        return new PointF(xPixel(e.getXIndex()), yPixel(e.getVal()));
    }

    @Override
    protected int xIndexAt(float x, float y) {
        prepare();
        if (x < mContent.left || x > mContent.right) {
            return -1;
        }
        return Math.min(slotCount() - 1, (int) ((x - mContent.left) / slotWidth()));
    }

    protected boolean drawValues() {
        return mData.getYValCount() <= mMaxVisibleValueCount;
    }

    private void computeRange() {
        // Only the left axis's settings shape the range, so the right axis's minimum, maximum and
        // spacing change nothing here, unlike MPAndroidChart, which gives each axis its own range.
        YAxis axis = mAxisLeft;
        float min = mData.getYMin();
        float max = mData.getYMax();
        if (axis.hasNamedLabels()) {
            min = 0;
            max = 1;
        }
        if (axis.isStartAtZeroEnabled() && !axis.hasNamedLabels()) {
            min = Math.min(0, min);
            max = Math.max(0, max);
        }
        float range = Math.abs(max - min);
        if (range == 0) {
            max += 1;
            if (!axis.isStartAtZeroEnabled()) {
                min -= 1;
            }
            range = Math.abs(max - min);
        }
        float top = range / 100f * axis.getSpaceTop();
        float bottom = range / 100f * axis.getSpaceBottom();
        mYMin = Float.isNaN(axis.getAxisMinValue()) ? (axis.isStartAtZeroEnabled() && min >= 0 && !axis.hasNamedLabels()
                ? 0 : min - bottom) : axis.getAxisMinValue();
        mYMax = Float.isNaN(axis.getAxisMaxValue()) ? max + top : axis.getAxisMaxValue();
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1;
        }
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0;
        }
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTypeface(axis.getTypeface());
        float w = 0;
        if (axis.hasNamedLabels()) {
            w = Math.max(measure(axis.getLabelOne()), measure(axis.getLabelZero()));
        } else {
            w = Math.max(measure(axis.getFormattedLabel(mYMin)), measure(axis.getFormattedLabel(mYMax)));
        }
        return w + dp(6);
    }

    private float measure(String s) {
        return s == null ? 0 : mPaint.measureText(s);
    }

    /** Computes the value range and the plot area for the current size and data. */
    protected void prepare() {
        if (mData == null) {
            return;
        }
        computeRange();
        float left = dp(8) + labelWidth(mAxisLeft);
        float right = getWidth() - dp(8) - labelWidth(mAxisRight);
        float xLabelHeight = mXAxis.isEnabled() ? dp(mXAxis.getTextSize()) + dp(6) : 0;
        float top = dp(12);
        float bottom = getHeight() - dp(6);
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            top += xLabelHeight;
        } else {
            bottom -= xLabelHeight;
        }
        if (mLegend.isEnabled()) {
            if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
                right -= legendWidth() + dp(8);
            } else {
                bottom -= dp(mLegend.getTextSize()) + dp(10);
            }
        }
        mContent.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    private float legendWidth() {
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        float w = 0;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            w = Math.max(w, measure(set.getLabel()));
        }
        return w + dp(mLegend.getFormSize()) + dp(6);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        prepare();
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxes(canvas);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(mContent.left, mContent.top - dp(10), mContent.right, mContent.bottom);
        drawData(canvas);
        drawHighlight(canvas);
        canvas.restore();
        drawLimitLines(canvas);
        drawLegend(canvas);
        mPaint.setTypeface(null);
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Draws the data sets inside the plot area. */
    protected abstract void drawData(Canvas canvas);

    private void drawYAxes(Canvas canvas) {
        YAxis axis = mAxisLeft;
        int count = axis.hasNamedLabels() ? 2 : axis.getLabelCount();
        mPaint.setStrokeWidth(dp(0.7f));
        for (int i = 0; i < count; i++) {
            // Labels are spread evenly from the bottom to the top of the range, so values need not
            // be round: a range of 0 to 110 with six labels gives 0, 22, 44, 66, 88 and 110.
            // MPAndroidChart rounds the step instead.
            float value = axis.hasNamedLabels() ? i : mYMin + (mYMax - mYMin) * i / (count - 1);
            float y = yPixelRaw(value);
            // Only the left axis draws horizontal grid lines, so the right axis's grid setting and
            // colour are never read, unlike in MPAndroidChart.
            if (axis.isDrawGridLinesEnabled() && axis.isEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            drawYLabel(canvas, mAxisLeft, value, y, true);
            drawYLabel(canvas, mAxisRight, value, y, false);
        }
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(dp(1));
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
    }

    private float yPixelRaw(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    private void drawYLabel(Canvas canvas, YAxis axis, float value, float y, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        String text;
        if (axis.hasNamedLabels()) {
            text = value >= 0.5f ? axis.getLabelOne() : axis.getLabelZero();
        } else {
            text = axis.getFormattedLabel(value);
        }
        if (text == null) {
            return;
        }
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTypeface(axis.getTypeface());
        if (left) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, mContent.left - dp(3), y + dp(3), mPaint);
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, mContent.right + dp(3), y + dp(3), mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        List<String> labels = mData.getXVals();
        int n = slotCount();
        float slot = slotWidth();
        if (mXAxis.isDrawGridLinesEnabled() && mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(0.7f));
            for (int i = 0; i < n; i++) {
                float x = xPixel(i);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        mPaint.setColor(mXAxis.getAxisLineColor());
        mPaint.setStrokeWidth(dp(1));
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        if (!mXAxis.isEnabled() || labels.isEmpty()) {
            return;
        }
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTypeface(mXAxis.getTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0;
        for (String s : labels) {
            widest = Math.max(widest, measure(s));
        }
        float space = mPaint.measureText("h") * mXAxis.getSpaceBetweenLabels();
        int step = Math.max(1, (int) Math.ceil((widest + space) / Math.max(1f, slot)));
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top - dp(4)
                : mContent.bottom + dp(mXAxis.getTextSize()) + dp(2);
        for (int i = 0; i < labels.size(); i += step) {
            canvas.drawText(labels.get(i), xPixel(i), y, mPaint);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        // Only the left axis's limit lines are drawn, so limit lines added to the right axis never
        // show, unlike in MPAndroidChart.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float value = line.getLimit();
            if (value < mYMin || value > mYMax) {
                continue;
            }
            float y = yPixelRaw(value);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            mPaint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            path.moveTo(mContent.left, y);
            path.lineTo(mContent.right, y);
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            if (line.getLabel() != null && line.getLabel().length() > 0) {
                mPaint.setColor(line.getTextColor());
                mPaint.setTextSize(dp(line.getTextSize()));
                mPaint.setTypeface(line.getTypeface());
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), mContent.right - dp(4), y - dp(3), mPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null || mHighlight.getDataSetIndex() >= mData.getDataSetCount()) {
            return;
        }
        DataSet<? extends Entry> set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(dp(1));
        // A highlight is drawn as a vertical line through the slot's middle for every chart type,
        // whereas MPAndroidChart's bar chart shades the highlighted bar.
        float x = xPixel(mHighlight.getXIndex());
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float form = dp(mLegend.getFormSize());
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTypeface(mLegend.getTypeface());
        mPaint.setTextAlign(Paint.Align.LEFT);
        // Any position other than RIGHT_OF_CHART lays the legend out in a row along the bottom,
        // starting at the plot's left edge. MPAndroidChart also honours centred and right-aligned
        // positions below the chart.
        boolean right = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float x = right ? mContent.right + dp(8) + (mAxisRight.isEnabled() ? labelWidth(mAxisRight) : 0)
                : mContent.left;
        float y = right ? mContent.top + form : getHeight() - dp(6);
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.length() == 0) {
                continue;
            }
            mPaint.setColor(set.getColor());
            // Every legend form is a filled square, whereas MPAndroidChart also draws circle and
            // line forms.
            canvas.drawRect(x, y - form, x + form, y, mPaint);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x + form + dp(3), y, mPaint);
            if (right) {
                y += form + dp(mLegend.getXEntrySpace());
            } else {
                x += form + dp(3) + mPaint.measureText(label) + dp(mLegend.getXEntrySpace());
            }
        }
    }

    /** Draws a data set's value above a point. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, Entry e, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getValueTextColor());
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setTypeface(set.getValueTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
        float v = e.getVal();
        // A whole value prints without decimals and any other with one, so 12.0 shows as 12 and
        // 3.14 as 3.1. MPAndroidChart formats all values of a chart with one shared number of
        // decimals.
        String text = Math.abs(v - Math.round(v)) < 0.001f ? String.valueOf(Math.round(v))
                : String.format(java.util.Locale.US, "%.1f", v);
        canvas.drawText(text, x, y, mPaint);
    }
}
