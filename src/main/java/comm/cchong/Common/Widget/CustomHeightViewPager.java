/*
 * Measures every page at its natural height and fixes the pager to the largest one.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its tallest page, for use inside a scroll view.
 */
public class CustomHeightViewPager extends ViewPager {

	public CustomHeightViewPager(Context context) {
		super(context);
	}

	public CustomHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// UNSPECIFIED lets each page report its full content height instead of being squeezed
			// to the parent's limit.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Only pages the pager currently holds as children are measured. Pages of 300 and 450
			// pixels give 450.
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With no children, or only zero-height ones, the parent's own spec is kept.
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
