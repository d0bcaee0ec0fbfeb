package app.core.ui.gesture;

import android.view.MotionEvent;

/**
 * Receives the touch events an activity hands on from dispatchTouchEvent.
 */
public interface TouchListener {
    boolean onTouch(MotionEvent event);
}
