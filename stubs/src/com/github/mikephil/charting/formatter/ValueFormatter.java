/* Stand-in for MPAndroidChart's value formatter: turns an axis value into its label. */
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
