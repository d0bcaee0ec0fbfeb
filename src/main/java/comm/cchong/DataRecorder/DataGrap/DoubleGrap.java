/*
 * Custom view that draws a background grid and up to two polylines, mData with one paint and
 * mData2 with another, both scaled against mRangeMax. Only the data setters call invalidate, so
 * callers set the maximum first and the data after it. Each redraw paints the grid, then the first
 * series, then the second series on top. Touches store their coordinates in static fields.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import comm.cchong.BloodAssistant.R;

public class DoubleGrap extends View {
    private int mOffsetX = 0;
    private Paint mPaint = new Paint();
    private Paint mPaint2 = new Paint();
    private Paint mBkgPaint = new Paint();   //背景InsideGrid
	private Paint mBkgBoldPaint = new Paint();  //背景 BoldGrid
    public float[] mData;
    public float[] mData2;    
    /**
     * These are static, so a touch on any DoubleGrap overwrites the same pair for every instance.
     * They hold -1 until the first touch.
     */
    private static float pointX = -1;
    private static float pointY = -1;
	public float mRangeMax;

    public void SetXY(float pointX, float pointY) {
    	DoubleGrap.pointX = pointX;
    	DoubleGrap.pointY = pointY;
    }
    
    /**
     * The height splits into ten bands of height/10, and the height%10 remainder is left at the
     * top, so the eleven horizontal lines end exactly at the bottom. For example, height 205 gives
     * bands of 20 and lines from y=5 to y=205. Seven vertical lines make six columns, and width%6
     * pixels on the right stay uncovered.
     */
    public void drawGrid(Canvas c) {
		int width = this.getWidth();
		int height = this.getHeight();
		int reserved = height / 10;
		int gap = width / 6;
		int offsetY = height % 10;

		for (int i = 0; i < 11; i ++) {
			c.drawLine(0, offsetY + (i*reserved), gap * 6,
					offsetY + (i * reserved), mBkgPaint);
		}
		 
		for (int i = 0; i < 7; i ++) {
			c.drawLine(i * gap, offsetY, i * gap,
					height, mBkgBoldPaint);
		}
	}
    /**
     * Each value v maps to y = height - v*gap/mRangeMax, where gap spans the ten bands. A value of
     * 0 lands on the bottom edge and mRangeMax on the top grid line. For example, height 205, gap
     * 200 and max 100 put v=50 at y=105.
     */
    public void drawLine(Canvas c, float[] dat, Paint ppt) {
			int width = this.getWidth();
			int height = this.getHeight();
			int reserved = height / 10;
			int offsetY = height % 10;
			int gap = 10 * reserved;

				if (dat == null || dat.length <= 0) {
					return;
				}

				// A single value is drawn as a flat line across the full width, and it skips the
				// bottom clamp applied below.
				if (dat.length == 1) {
					float y = height - (dat[0] * gap / mRangeMax);
					c.drawLine(0, y, width, y, ppt);
					// a single point has no segments to step across
					return;
				}
				// The integer step places the n points evenly. For example, 7 points on width 600
				// gives a step of 100 and a last x of 600.
				int step = width / (dat.length - 1);

				for (int i = 0; i < dat.length - 1; i ++) {
					float y0 = this.getHeight() - (dat[i] * gap / mRangeMax);
					float y1 = this.getHeight() - (dat[i + 1] * gap / mRangeMax);

					// A y within 2 px of the bottom is lifted to height-2 so that a zero line with
					// stroke 4 stays visible. Negative values, such as a -1 fill, map below the
					// height and are not clamped.
					if (y0 > this.getHeight() - 2 && y0 <= this.getHeight()) {
						y0 = this.getHeight() - 2;
					}

					if (y1 > this.getHeight() - 2 && y1 <= this.getHeight()) {
						y1 = this.getHeight() - 2;
					}

					c.drawLine(i * step, y0, i * step + step, y1, ppt);
				}
			 
		}
        
    public DoubleGrap(Context context) {
        super(context);
        initSinView();
    }
    
    public DoubleGrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSinView();
    }
    
    public void initSinView() {
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.pedometer_theme_color_2));
        
        mPaint2.setStrokeWidth(4);
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(getResources().getColor(R.color.pedometer_blue_2));

    	mBkgPaint.setStrokeWidth(1);
    	mBkgPaint.setAntiAlias(true);
    	mBkgPaint.setColor(getResources().getColor(R.color.stroke_default));

    	mBkgBoldPaint.setStrokeWidth(1);
    	mBkgBoldPaint.setAntiAlias(true);
    	mBkgBoldPaint.setColor(getResources().getColor(R.color.stroke));
    	
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawLine(canvas, mData, mPaint);
        drawLine(canvas, mData2, mPaint2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {        
        SetXY(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }
    
    public void setData(float[] data) {
    	mData = data;
    	invalidate();
    }
    
    public void setData2(float[] data2) {
    	mData2 = data2;
    	invalidate();
    }
    
    /**
     * This does not invalidate, so the new maximum only takes effect on the next redraw that
     * setData or setData2 triggers.
     */
    public void setDataMax(float max) {
    	mRangeMax = max;
    }
    
}
