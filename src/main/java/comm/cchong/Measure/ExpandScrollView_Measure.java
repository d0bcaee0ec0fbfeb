/*
 * A ScrollView that first offers vertical finger movement to an ExpandableTouchListener. Each move
 * yields the raw-Y change since the previous move; if the listener claims it the event is
 * consumed, otherwise normal scrolling proceeds, and lifting or cancelling tells the listener the
 * gesture ended.
 */
package comm.cchong.Measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.health.view.ExpandableTouchListener;

public class ExpandScrollView_Measure extends ScrollView {

	public ExpandableTouchListener mListener = null;
	/**
	 * -1 means no reference position has been recorded yet.
	 */
	public int mLastMotionY = -1;
	
	public ExpandScrollView_Measure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandScrollView_Measure(Context context) {
		super(context);
	}

	/**
	 * Must be set before touch events arrive, because onTouchEvent calls the listener without a
	 * null check.
	 */
	public void setExpandListener(ExpandableTouchListener listener)
	{
		mListener  = listener;
	} 

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastMotionY < 0)
			{
				mLastMotionY =  (int) event.getRawY();
				return true;// Eat the first move event.
			}
			// E.g. previous 300 and now 320 give dy 20 for downward movement.
			int dy = ((int)event.getRawY()) - mLastMotionY;
			mLastMotionY =  (int) event.getRawY();
			if (mListener.onMouseMove(dy) == true)
			{
				return true;// if expand can deal with this  event, just handle.
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastMotionY = -1;
			mListener.onMouseUp();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			mLastMotionY = -1;
			break;
		default:
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
}
