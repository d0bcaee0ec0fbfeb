/* Stand-in for MPAndroidChart's ColorTemplate: ready-made colour lists for data sets. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(160, 210, 255), Color.rgb(255, 200, 120), Color.rgb(170, 230, 160),
            Color.rgb(255, 160, 180), Color.rgb(210, 180, 255)
    };
}
