package comm.cchong.Common.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tabbed hub pages. Its pages are built by the adapter only when first shown,
 * and the hosting fragment follows the selected page through PageChangeListener.
 */
public class LazyMoveViewPager extends ViewPager {

	public interface PageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyMoveViewPager(Context context) {
		super(context);
	}

	public LazyMoveViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
