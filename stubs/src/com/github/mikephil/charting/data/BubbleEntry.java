/* Stand-in for MPAndroidChart's BubbleEntry: a bubble's value and size at an x index. */
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {

    private float mSize;

    public BubbleEntry(int xIndex, float val, float size) {
        super(val, xIndex);
        mSize = size;
    }

    public float getSize() {
        return mSize;
    }
}
