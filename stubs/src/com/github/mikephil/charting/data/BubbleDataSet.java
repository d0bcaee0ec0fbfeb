/* Stand-in for MPAndroidChart's BubbleDataSet: bubbles' entries, drawn in one colour with an alpha. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {

    public BubbleDataSet(List<BubbleEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public float getMaxSize() {
        float max = 0;
        for (BubbleEntry e : mYVals) {
            max = Math.max(max, e.getSize());
        }
        return max;
    }
}
