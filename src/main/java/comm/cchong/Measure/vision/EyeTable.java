/*
 * Shows a scrollable full vision chart: 23 rows of E optotypes, each row smaller or larger by its
 * stored size, with both label tables beside every row. init loads sizes, labels and the screen
 * scale; onDraw lays out rows top to bottom, fills each row with as many Es as fit, and records
 * the total height in contentHeight. Dragging in onTouchEvent and flings from the GestureDetector
 * both change scrollOffset, which onDraw subtracts from every y and both paths keep within
 * contentHeight. A fling runs on a Timer whose ticks post messages to scrollHandler, which steps
 * the offset and stops itself after flingFrames ticks. getRowAt repeats onDraw's row spacing to
 * map a y back to a row.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import comm.cchong.BloodAssistant.R;

import base.view.util.eye.EyeUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EyeTable extends View implements GestureDetector.OnGestureListener
{
	public Context  context = null;

	public EyeTable(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	public EyeTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}
	
	public static float dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dipValue * scale + 0.5f;
	}

	public int                 screenHeight = 480;
	public int                 screenWidth  = 320;
	public float               dimenBase;
	public float               contentWidth;
	public float               rowDistance;
	public float               scale;
	public Paint               paint;
	public String              eyeGuardText = "";
	public String[]            strEyeTab;
	public String[]            strEyeTabDecimal;
	/**
	 * Indexed by row; each row's E size is its entry over dimens[0], times the chart width and
	 * scale.
	 */
	public float[]             dimens = new float[23];
	public String              refValue = "";
	public String              refValue2 = "";
	public float               scrollOffset = 0.0f;
	public float               lastTouchY = -1.0f;
	/**
	 * One list per row holding the orientation of each E already drawn, so redraws and scrolling
	 * keep the same pattern.
	 */
	public ArrayList<ArrayList<Integer>> randomEyes = new ArrayList<ArrayList<Integer>>();
	public static final int DEFAULT_ROW_COUNT = 28;
	
	private void init(Context context) {
		Resources r = this.getResources();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);  
    	paint.setColor(this.getResources().getColor(android.R.color.black));
    	paint.setTextSize(this.getResources().getDimension(R.dimen.text_tiny));
 
    	refValue = r.getString(R.string.str_ref_value);
    	refValue2 = r.getString(R.string.str_ref_value2);
    	eyeGuardText = r.getString(R.string.str_eye_guard);
    	strEyeTab = r.getStringArray(R.array.str_eye_table);
    	strEyeTabDecimal = r.getStringArray(R.array.str_eye_table2);
    	
    	dimens[22] = r.getDimension(R.dimen.eye_5_2);
    	dimens[21] = r.getDimension(R.dimen.eye_5_1);
    	dimens[20] = r.getDimension(R.dimen.eye_5_0);
    	dimens[19] = r.getDimension(R.dimen.eye_4_9);
    	dimens[18] = r.getDimension(R.dimen.eye_4_8);
    	dimens[17] = r.getDimension(R.dimen.eye_4_7);
    	dimens[16] = r.getDimension(R.dimen.eye_4_6);
    	dimens[15] = r.getDimension(R.dimen.eye_4_5);
    	dimens[14] = r.getDimension(R.dimen.eye_4_4);
    	dimens[13] = r.getDimension(R.dimen.eye_4_3);
    	dimens[12] = r.getDimension(R.dimen.eye_4_2);
    	dimens[11] = r.getDimension(R.dimen.eye_4_1);
    	dimens[10] = r.getDimension(R.dimen.eye_4_0);
    	dimens[9] = r.getDimension(R.dimen.eye_3_9);
    	dimens[8] = r.getDimension(R.dimen.eye_3_8);
    	dimens[7] = r.getDimension(R.dimen.eye_3_7);
    	dimens[6] = r.getDimension(R.dimen.eye_3_6);
    	dimens[5] = r.getDimension(R.dimen.eye_3_5);
    	dimens[4] = r.getDimension(R.dimen.eye_3_4);
    	dimens[3] = r.getDimension(R.dimen.eye_3_3);
    	dimens[2] = r.getDimension(R.dimen.eye_3_2);
    	dimens[1] = r.getDimension(R.dimen.eye_3_1);
    	dimens[0] = r.getDimension(R.dimen.eye_3_0);
    	
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        
        // Same scale as the single-E view: 480/widthPixels * density / 1.5, nudged 5% toward 1.
        scale = (480.0f / dm.widthPixels) * dm.density;
        scale = scale / 1.5f;
        if (scale < 1.0f) {
        	scale *= 1.05f;
        } else if (scale > 1.0f) {
        	scale *= 0.95f;
        }
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        
    	rowDistance = r.getDimension(R.dimen.eye_row_dis);
    	// screenWidth * 3 is divided by 4 as an int before widening, so a width of 1081 gives 810.
    	contentWidth = screenWidth * 3/4;
    	
    	for (int i=0; i<dimens.length; i++)
    	{
    		dimens[i] = EyeUtils.formatDm(dimens[i]);
    		ArrayList<Integer> rand = new ArrayList<Integer>();
    		randomEyes.add(rand);
    	}
		mDetector = new GestureDetector(this);
	}
	
	
	/**
	 * Created during construction, so with no looper argument it binds to the constructing thread
	 * and timer ticks run their scroll step there.
	 */
	public Handler scrollHandler = new Handler() {
		   @Override
		   public void handleMessage(Message msg) {
			   super.handleMessage(msg);
			   if (msg.what == 1)
			   {
					// Each tick adds an equal share of flingVelocity, then keeps the offset from
					// going below zero or moving the bottom past the height measured in the last
					// onDraw.
					scrollOffset = scrollOffset + flingVelocity / flingFrames;
					if (scrollOffset < 0) {
						scrollOffset = 0.0f;
					} else if (scrollOffset + EyeTable.this.getHeight() > contentHeight) {
						scrollOffset = contentHeight - EyeTable.this.getHeight();
					}
					EyeTable.this.invalidate();
					flingStep++;
					// Ticks run for steps 1 through flingFrames + 1, so a fling moves about
					// (flingFrames + 1) / flingFrames of flingVelocity in total.
					if (flingStep > flingFrames) {
						stopFling();
					}
			   }
			}
	};
	
	public float               flingVelocity = 0;
	public int                 flingFrames   = 0;
	public int                 flingStep     = 0;
	public Timer               timer = null;
	public TimerTask           timerTask = null;

    public class WorkerThread extends Thread 
    {
    }

	/**
	 * Builds a fresh Timer and task when the fields are null, which stopFling guarantees before
	 * every fling.
	 */
	private void startTimers() {   		
   		if (timer == null) {
   			timer = new Timer();
   		}

		if (timerTask == null) {
			timerTask = new TimerTask() {
				public void run() {
					Message m = new Message();
					m.what = 1;
					scrollHandler.sendMessage(m);
				}
			};
    	}
		if (timer != null && timerTask != null) {
			try {
				// First tick after 10 ms, then every 40 ms.
				timer.schedule(timerTask, 10, 40);
			} catch (IllegalStateException stex) {

			}

		}

   	}

	/**
	 * A cancelled Timer cannot be scheduled again, so both fields are cleared for startTimers to
	 * rebuild.
	 */
	private void stopFling() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	/**
	 * Walks rows with the same spacing as onDraw: start 15dp, then advance by the E size plus
	 * rowDistance, at least 13dp per row.
	 */
	public int getRowAt(int y)
	{
		float space = dip2px(context, 20);
		float curY  = dip2px(context, 15);
		float width = contentWidth - space * 2;
		
		for (int i=0; i<dimens.length; i++)
		{
			// Compares in content coordinates by adding scrollOffset, with a 20dp margin on the
			// row's top edge.
			if (curY + space > y + scrollOffset) {
				return i;
			}
			float eye_siz = dimens[i] * width / dimens[0];
			eye_siz = eye_siz * scale;
			
			float rDistance = eye_siz + rowDistance;
			if (rDistance < dip2px(context, 13)) {
				curY = curY + dip2px(context, 13);
			} else {
				curY = curY + rDistance;
			}
		}
		
		// A point below every row also maps to row 0.
		return 0;
	}
	
	/**
	 * Row 0 and any out-of-range row all give the last entry; other rows read the table from the
	 * end backwards.
	 */
	public String getEyeText(int row)
	{
		if (row <= 0 || row >= dimens.length) {
			return strEyeTab[strEyeTab.length - 1];
		}

		return strEyeTab[strEyeTab.length - 1 - row];
	}

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas); 

		float space  = dip2px(context, 20);
		// Subtracting scrollOffset here shifts every row and label up as the chart scrolls.
		float yPointToCheck = space - scrollOffset;
		float indent = dip2px(context, 5);
		float lblX   = indent + contentWidth + screenWidth / 8;

		canvas.drawText(eyeGuardText, contentWidth/2, yPointToCheck, paint);
		canvas.drawLine(contentWidth + screenWidth / 8, 0, contentWidth + screenWidth / 8, screenHeight, paint);
		canvas.drawLine(screenWidth / 8, 0, screenWidth / 8, screenHeight, paint);
		
		canvas.drawText(refValue, lblX, yPointToCheck, paint);
		canvas.drawText(refValue2, dip2px(context, 5), yPointToCheck, paint);
		float curY   = dip2px(context, 15);
		float width  = contentWidth - space * 2;
		
		int lastRand = 0;
		for (int i=0; i<dimens.length; i++)
		{
			float eye_siz = dimens[i] * width / dimens[0] * scale;
			float off     = eye_siz + space;
			// Example: width 600, E size 100 and space 60 give off 160, three Es per row, 120 left
			// over and a 60 gap on each side.
			int   nperline = (int) (width / (off));
			float leftWidth = width % (off);   //每行结尾剩下的空格
			int   horiGap = (int) leftWidth / 2;      //水平最左边和最右边空格
			if (i == 0)
			{
				nperline = (int) (width / (eye_siz));
				leftWidth = width % (eye_siz);
				horiGap = (int) leftWidth / 2;      //水平最左边和最右边空格
			}

			canvas.drawText(strEyeTab[strEyeTab.length - 1 - i], lblX, yPointToCheck + curY + eye_siz/2, paint);
			canvas.drawText(strEyeTabDecimal[strEyeTab.length - 1 - i], dip2px(context, 5), yPointToCheck + curY + eye_siz/2, paint);
			
			for (int j=0; j<nperline; j++)
			{
				int rnd = 0;
				// Only positions not yet cached get an orientation, chosen to differ from the last
				// one generated in this draw; cached ones are reused unchanged.
				if (randomEyes.get(i).size() <= j) {
					Random rand = new Random();
					rnd = rand.nextInt(4);
					while (lastRand == rnd) 
						rnd = rand.nextInt(4);

					randomEyes.get(i).add(rnd);
					lastRand = rnd;
				} else {
					rnd = randomEyes.get(i).get(j);
				}

				EyeUtils.drawEye_E(canvas, paint, rnd, horiGap + space + j * off + screenWidth / 8, yPointToCheck + curY, eye_siz/5, true);
			}
			
			// Same minimum 13dp step as getRowAt; the two must change together or taps map to the
			// wrong row.
			float nextY = eye_siz + rowDistance;
			if (nextY < dip2px(context, 13)) {
				curY = curY + dip2px(context, 13);
			} else {
				curY = curY + nextY;
			}
		}
		
		// Scroll clamping reads this, so before the first draw it is 0.
		contentHeight = curY;
	}
    
    public GestureDetector mDetector = null;

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (velocityY <= 0)
		{
			scrollingDown = true;
		} else {
			scrollingDown = false;
		}

		// Velocity is negated and cut to a third, so an upward fling of -3000 px/s gives 1000 px
		// over 10 frames of 100 px each.
		flingVelocity = 0 - velocityY / 3;
		flingFrames   = (int)Math.abs(flingVelocity / 200) + 5;
		flingStep     = 0;
		// Cancels any running fling before starting one with the new velocity.
		stopFling();
		startTimers();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	public float contentHeight = 0;
	public boolean scrollingDown;
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Drag scrolling is handled here; the event is then passed to the detector so flings are
    	// still seen.
    	super.onTouchEvent(event);
        switch (event.getAction())
        {
	        case MotionEvent.ACTION_DOWN:
	        	lastTouchY = event.getY();
	        	break;
	        case MotionEvent.ACTION_MOVE:
	            // Moving the finger up by 30 px adds 30 to the offset, scrolling the chart up by
	            // the same amount.
	            scrollOffset = scrollOffset + (lastTouchY - event.getY());
	    		if (scrollOffset < 0) {
	    			scrollOffset = 0.0f;
	    		} else if (scrollOffset + this.getHeight() > contentHeight) {
	    			scrollOffset = contentHeight - this.getHeight();
	    		}
    			
	    		lastTouchY = event.getY();
	    		invalidate();
	    		break;
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_OUTSIDE:
		        lastTouchY = -1;
	        	break;
	        case MotionEvent.ACTION_UP:
	        	lastTouchY = -1;
	        	break;
        }
    	
        return mDetector.onTouchEvent(event);
    }
}
