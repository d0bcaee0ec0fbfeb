/* Stand-in for MPAndroidChart's LineDataSet: a line's entries, width and point circles. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Stores line styling: the width is clamped into 0.2 to 10 (15 gives 10), and circle size and
 * colour are kept as given.
 */
public class LineDataSet extends DataSet<Entry> {

    private float mLineWidth = 1f;
    private float mCircleSize = 4f;
    private int mCircleColor = Color.GRAY;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        mLineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /** Circle radius in dp. */
    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }
}
