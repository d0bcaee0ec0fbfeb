/*
 * Lets a web view nested in an outer scroll container share vertical drags with it once setBottom
 * says the container is at its bottom; until then interception is left to the web view alone.
 * After that, each event lets the parent intercept when horizontal movement outweighs vertical, or
 * when the finger moves down while the page is at its top.
 */
package comm.cchong.Common.BaseActivity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InScrollViewFixedSizeX5WebView extends X5WebView {
    /**
     * Coordinates of the last touch event; -1 marks that no gesture is in progress, as set after
     * up or cancel.
     */
    public float mPreviousX = -1, mPreviousY = -1;
    public boolean mbBottom = false;

    @SuppressLint("SetJavaScriptEnabled") public InScrollViewFixedSizeX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mbBottom) {
            return super.onInterceptTouchEvent(event);
        }

        boolean csh = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() > mPreviousY && this.getWebScrollY() == 0) {
                    csh = true;
                }
                mPreviousX = event.getX();
                mPreviousY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (Math.abs(event.getX() - mPreviousX) > Math.abs(event.getY() - mPreviousY)
                        || event.getY() > mPreviousY && this.getWebScrollY() == 0) {
                    csh = true;
                }
                mPreviousX = -1;
                mPreviousY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: moving from y 100 to 140 while x changes by 5, at page scroll 0, gives
                // 5 < 40 but 140 > 100, so the parent is allowed to intercept.
                if (Math.abs(event.getX() - mPreviousX) > Math.abs(event.getY() - mPreviousY)
                        || event.getY() > mPreviousY && this.getWebScrollY() == 0) {
                    csh = true;
                }
                mPreviousX = event.getX();
                mPreviousY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(!csh);
                return super.onInterceptTouchEvent(event);
        }

        getParent().requestDisallowInterceptTouchEvent(!csh);
        return super.onInterceptTouchEvent(event);
    }

    public void setBottom(boolean pBottom) {
        mbBottom = pBottom;
    }
}
