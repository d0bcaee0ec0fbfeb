package comm.cchong.Common.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager the user can't swipe while it is locked (the default): the screen moves it with
 * setCurrentItem, step by step.
 */
public class LockTouchViewPage extends ViewPager {

	public boolean mLocked = true;

	public LockTouchViewPage(Context context) {
		super(context);
	}

	public LockTouchViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean locked) {
		mLocked = locked;
	}

	public boolean isLocked() {
		return mLocked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !mLocked && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mLocked && super.onTouchEvent(ev);
	}
}
