/* Stand-in for MPAndroidChart's BarDataSet: bars' entries and the gap between bar groups. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private float mBarSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Gap between bar groups, in percent of a group's slot. */
    public void setBarSpacePercent(float percent) {
        mBarSpace = Math.max(0f, Math.min(90f, percent)) / 100f;
    }

    public float getBarSpace() {
        return mBarSpace;
    }
}
