/*
 * Each call to Buile makes a new GestureDetector bound to the stored context and listener. The
 * caller must feed it the view's touch events for onFling to fire, and the listener hears one
 * direction code per accepted fling.
 */
package app.core.ui.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势识别：把一次滑动换算成方向，0 上、1 左、2 下、3 右。
 * The longer of the two axes of a fling decides; flings shorter than MIN_DISTANCE px are
 * ignored.
 */
public class GestureHelper {

    public static final int GESTURE_UP = 0;
    public static final int GESTURE_LEFT = 1;
    public static final int GESTURE_DOWN = 2;
    public static final int GESTURE_RIGHT = 3;

    public static final int MIN_DISTANCE = 50;

    public interface GestureListener {
        void onGestureResult(int result);
    }

    public Context mContext;
    public GestureListener mListener;

    public GestureHelper(Context context, GestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public GestureDetector Buile() {
        return new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                int result;
                // A tie such as dx = 60, dy = -60 falls to the vertical branch. For example, dx =
                // -80, dy = 30 picks horizontal, passes the 50 px check and reports GESTURE_LEFT,
                // while dx = 40, dy = 10 is dropped with no callback.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < MIN_DISTANCE) {
                        return false;
                    }
                    result = dx > 0 ? GESTURE_RIGHT : GESTURE_LEFT;
                } else {
                    if (Math.abs(dy) < MIN_DISTANCE) {
                        return false;
                    }
                    // Screen y grows downward, so a positive dy is a downward swipe.
                    result = dy > 0 ? GESTURE_DOWN : GESTURE_UP;
                }
                if (mListener != null) {
                    mListener.onGestureResult(result);
                }
                return true;
            }
        });
    }
}
