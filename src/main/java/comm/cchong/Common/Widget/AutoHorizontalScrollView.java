/*
 * A horizontal scroller that snaps after the finger lifts, so that an item's left edge lines up
 * with the viewport or the end of the content shows. Touch and scroll callbacks record release
 * state and the last scroll step. scrollToNearestItem uses mIsAutoScroll to snap only once per
 * touch.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import app.common.helper.DeviceInfo;

/** 带按照选中item位置自动贴齐的HorizontalScrollView */
public class AutoHorizontalScrollView extends HorizontalScrollView {

	public ViewGroup mViewRoot = null;
	public int mLastMoveX = 0;
	public boolean mIsTouchUp = false;
	public boolean mIsAutoScroll = false;

	public final int mWindowWidth = DeviceInfo.getInstance(getContext()).getScreenWidth();

	public AutoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Set only after inflation; views built in code keep it null and never snap.
		mViewRoot = (ViewGroup)getChildAt(0);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mLastMoveX = l - oldl;
		// After a fling, snapping waits until each scroll step falls under 20 px.
		if (mIsTouchUp && Math.abs(mLastMoveX) < 20) {
			scrollToNearestItem();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mIsTouchUp = ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP;
		if (!mIsTouchUp) {
			mIsAutoScroll = false;
		}

		boolean rlt = super.onTouchEvent(ev);

		// A release with almost no movement means no fling follows, so snap immediately.
		if (mIsTouchUp && Math.abs(mLastMoveX) < 5) {
			scrollToNearestItem();
		}

		return rlt;
	}

	public void scrollToNearestItem() {
		if (mViewRoot != null && mViewRoot.getChildCount() > 0 && !mIsAutoScroll) {
			// smoothScrollTo calls onScrollChanged again; this flag stops those calls from
			// re-entering.
			mIsAutoScroll = true;

			int leftOffset = getScrollX();
			int padding = mViewRoot.getPaddingLeft();
			int totalWidth = getPaddingLeft() + getPaddingRight() + mViewRoot.getWidth();

			View lastChild = mViewRoot.getChildAt(mViewRoot.getChildCount() - 1);

			int leftBoundary = padding;
			for (int i = 0; i < mViewRoot.getChildCount(); i++) {
				View v = mViewRoot.getChildAt(i);
				int secondBoundary = leftBoundary + v.getWidth();

				if (leftOffset + mWindowWidth > totalWidth - lastChild.getWidth() / 2) {
					smoothScrollTo(totalWidth - mWindowWidth, 0);
					invalidate();
					return;
				}

				// With padding 0 and 200 px children, scrollX 250 skips child 0 and falls in the
				// first half of child 1, so it snaps back to 200; 350 would snap to 400. An offset
				// exactly on a boundary matches nothing.
				if (leftOffset > leftBoundary && leftOffset <= v.getWidth() / 2 + leftBoundary) {
					// Scroll to start
					smoothScrollTo(i == 0 ? 0 : leftBoundary, 0);
					invalidate();
					return;
				} else if (leftOffset > v.getWidth() / 2 + leftBoundary && leftOffset < secondBoundary) {
					// Scroll to secondBoundary
					smoothScrollTo(secondBoundary, 0);
					invalidate();
					return;
				}

				leftBoundary += v.getWidth();
			}
		}
	}
}
