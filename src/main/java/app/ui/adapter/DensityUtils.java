/*
 * Converts between dp and px with the system display density, read on each static call or stored
 * once per instance. Going from dp to px adds 0.5 and truncates, which rounds to the nearest
 * pixel, while px to dp divides exactly.
 */
package app.ui.adapter;

import android.content.res.Resources;

/**
 * dp 与 px 单位转换
 */
public class DensityUtils {
	public float density = Resources.getSystem().getDisplayMetrics().density;

	public static int dp2px(float dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static float px2dp(int pxValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return pxValue / scale;
	}

	public int dip2px(float dipValue) {
		return (int) (dipValue * density + 0.5f);
	}

	public float px2dip(int pxValue) {
		return pxValue / density;
	}

}
