/*
 * Recognises a mostly horizontal drag on a view and reports it once through onScrollRight. onTouch
 * feeds events to the gesture detector only while status is init; onScroll then sets status to
 * success or failure once movement passes the touch slop, so the rest of that gesture skips
 * detection until the next down event resets it. Both deltas are absolute, so a drag to the left
 * counts too.
 */
package app.common.helper;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class RightSwipeTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public static final int STATUE_INIT = 0;
    public static final int STATUE_SUCCESS = 1;
    public static final int STATUS_FAILD = 2;
    public GestureDetectorCompat detector;
    public int status;
    public ViewConfiguration viewConfiguration;

    public RightSwipeTouchListener(Context context) {
        detector = new GestureDetectorCompat(context, this);
        status = STATUE_INIT;
        viewConfiguration = ViewConfiguration.get(context);
    }

    /**
     * Example: with a slop of 8, moving 20 across and 5 down gives success; 3 across and 4 down is
     * under the slop, so status stays init and later moves are tested again.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int x = (int) Math.abs(e2.getX() - e1.getX());
        int y = (int) Math.abs(e2.getY() - e1.getY());
        if (x >= viewConfiguration.getScaledTouchSlop() || y >= viewConfiguration.getScaledTouchSlop()) {
            if (x > y) {
                status = STATUE_SUCCESS;
                onScrollRight(e1);
                return true;
            } else {
                status = STATUS_FAILD;
                return false;
            }
        } else {
            return false;
        }
    }

    // Called once a mainly horizontal scroll is recognised; subclasses override it.
    public void onScrollRight(MotionEvent event) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            status = STATUE_INIT;
        }
        if (status == STATUE_INIT) {
            detector.onTouchEvent(event);
        }

        // After a horizontal swipe was recognised, the rest of the gesture is cancelled for the view.
        if (status == STATUE_SUCCESS) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        // Returning false leaves every event unconsumed, so the view's own handling still runs.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
