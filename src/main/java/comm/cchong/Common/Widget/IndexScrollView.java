/*
 * A ScrollView that passes each change in scroll offset to one registered listener, so other code
 * can track how far the content has been scrolled.
 */
package comm.cchong.Common.Widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class IndexScrollView extends ScrollView {
	public ScrollToListener listener;

	public IndexScrollView(Context context) {
		super(context);
		disableOverScroll();
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void disableOverScroll() {
		try {
			Integer.valueOf(Build.VERSION.SDK).intValue();
		} catch (NumberFormatException e) {
		}
	}

	public IndexScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);disableOverScroll();
	}

	public IndexScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);disableOverScroll();
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// With no listener set, scroll changes are dropped. The values passed on are the new
		// horizontal and vertical scroll offsets in pixels.
		if (null != listener) {
			listener.onScrollTo(l, t);
		}
	}

	/**
	 * Only one listener is held. A new call replaces it, and null stops the callbacks.
	 */
	public void setOnScrollListener(ScrollToListener listener) {
		this.listener = listener;
	}

	public static interface ScrollToListener {
		public void onScrollTo(int scrollX, int scrollY);
	}
}
