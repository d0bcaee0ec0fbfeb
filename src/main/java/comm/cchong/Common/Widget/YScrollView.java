/*
 * ScrollView that takes over a touch from its children only when its own interception logic agrees
 * and the gesture detector sees a scroll that is more vertical than horizontal. Horizontal drags
 * stay with the child views.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class YScrollView extends ScrollView {
	public View.OnTouchListener mGestureListener;
	public GestureDetector mGestureDetector;

	public YScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mGestureDetector = new GestureDetector(context,
				new VerticalScrollGestureListener());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return (super.onInterceptTouchEvent(ev)
				&& this.mGestureDetector.onTouchEvent(ev));
	}

	public static class VerticalScrollGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1,
				MotionEvent e2, float distanceX, float distanceY) {
			// For example, distanceY -12 and distanceX 5 give 12 > 5, which counts as vertical.
			boolean isVerticalScroll = Math.abs(distanceY) > Math
					.abs(distanceX);
			return isVerticalScroll;
		}
	};
}
