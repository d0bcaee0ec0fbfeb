/*
 * Extends ScrollView so that drags made at the top of the content, or drags in the upward
 * direction once scrolled, are first offered to an ExpandableTouchListener as a per-move pixel
 * delta. If the listener returns true for a move, the event is consumed and the view does not
 * scroll. The listener is also told when the gesture ends.
 */
package comm.cchong.DataRecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.health.view.ExpandableTouchListener;

public class ExpandScrollView extends ScrollView {
	
	/**
	 * Raw Y of the previous move event in whole pixels, or -1 when none has been recorded since
	 * the gesture began or ended.
	 */
	public int mLastMotionY = -1;
	
	public ExpandableTouchListener mListener = null;
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	mLastMotionY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
            {
            	// The first move after a reset only records the position and consumes the event,
            	// so no delta is taken from a missing point.
            	if( mLastMotionY < 0 ) {
            		mLastMotionY = (int)event.getRawY();
            		return true;
            	}
            	
            	int deltaY = (int)event.getRawY() - mLastMotionY;
            	mLastMotionY = (int)event.getRawY();
            	
            	// Example: at scroll offset 0, a move from raw Y 300 to 320 gives deltaY 20 and is
            	// passed on; at offset 50 only a deltaY of zero or less is.
            	if((computeVerticalScrollOffset() > 0) && deltaY <= 0
            			|| (computeVerticalScrollOffset() <= 0) && deltaY > 0  ) {
                	// mListener is read without a check here and on up or cancel, so
                	// setExpandListener must be called before touches arrive.
                	if( mListener.onMouseMove(deltaY) == true ) {
                		// the listener consumed the move, so the view does not scroll
                		return true;
                	}
            	}
                break;
            }
            case MotionEvent.ACTION_OUTSIDE:
            	mLastMotionY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	mLastMotionY = -1;
            	mListener.onMouseUp();
                break;
        }
    	return super.onTouchEvent(event);
    }

	public ExpandScrollView(Context context) {
		super(context);
	}

	public ExpandScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpandListener(ExpandableTouchListener l) {
		mListener = l;
	}
}
