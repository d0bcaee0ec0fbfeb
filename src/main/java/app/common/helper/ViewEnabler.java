/*
 * Sets the enabled flag on a view and, recursively and depth-first, on every descendant; a view
 * that is not a ViewGroup is changed alone.
 */
package app.common.helper;

import android.view.View;
import android.view.ViewGroup;

public class ViewEnabler {
	/** 禁用一个View,ViewGroup */
	public static void disableAll(View vg) {
		vg.setEnabled(false);
		if (vg instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vg).getChildCount(); i++)
				disableAll(((ViewGroup) vg).getChildAt(i));
	}

	/** 启用View */
	public static void enableAll(View vg) {
		// Mirror of disableAll, setting every flag back to true.
		vg.setEnabled(true);
		if (vg instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vg).getChildCount(); i++) {
				enableAll(((ViewGroup) vg).getChildAt(i));
			}
		}
	}
}
