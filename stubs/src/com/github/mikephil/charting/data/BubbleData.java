/* Stand-in for MPAndroidChart's BubbleData: the x labels and bubble data sets of a BubbleChart. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleData extends ChartData<BubbleDataSet> {

    public BubbleData(List<String> xVals, List<BubbleDataSet> dataSets) {
        super(xVals, dataSets);
    }

    private float mHighlightCircleWidth = 1.5f;

    /** Width in dp of the ring drawn around a selected bubble. */
    public void setHighlightCircleWidth(float width) {
        mHighlightCircleWidth = width;
    }

    public float getHighlightCircleWidth() {
        return mHighlightCircleWidth;
    }
}
