/* Stand-in for MPAndroidChart's XAxis: where the x labels go and how much room each label needs. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** Room left free between two x labels, in characters. */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = Math.max(0, characters);
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
