/*
 * Stand-in for MPAndroidChart's YAxis: the value range (from the data, or fixed), the space kept above and below it,
 * the label count and formatter. setLabels turns a 0/1 axis into two named labels (first at 1, second at 0).
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private float mAxisMin = Float.NaN;
    private float mAxisMax = Float.NaN;
    private boolean mStartAtZero = true;
    private int mLabelCount = 6;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private ValueFormatter mFormatter;
    private String mLabelOne;
    private String mLabelZero;

    /** Labels always stand outside the plot area. */
    public void setPosition(YAxisLabelPosition position) {
    }

    public void setAxisMinValue(float min) {
        mAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mAxisMax = max;
    }

    public float getAxisMinValue() {
        return mAxisMin;
    }

    public float getAxisMaxValue() {
        return mAxisMax;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    /** Room below the lowest value, in percent of the range. */
    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpaceBottom;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    /** Names the two values of a yes/no axis: labelOne is shown at 1, labelZero at 0. */
    public void setLabels(String labelOne, String labelZero) {
        mLabelOne = labelOne;
        mLabelZero = labelZero;
    }

    public boolean hasNamedLabels() {
        return mLabelOne != null || mLabelZero != null;
    }

    public String getLabelOne() {
        return mLabelOne;
    }

    public String getLabelZero() {
        return mLabelZero;
    }

    public String getFormattedLabel(float value) {
        if (mFormatter != null) {
            return mFormatter.getFormattedValue(value);
        }
        if (Math.abs(value - Math.round(value)) < 0.001f) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
