/*
 * A custom view that draws a fixed background grid and a polyline of mData scaled against
 * mRangeMax. Callers set the range with setDataMax and the points with setData. Only setData
 * requests a redraw, so the range should be set first.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import comm.cchong.BloodAssistant.R;

public class BooleanGrap extends View {

	public float[] mData;
	public float mRangeMax;

	private Paint mPaint = new Paint();
	private Paint mBkgPaint = new Paint();
	private Paint mBkgBoldPaint = new Paint();
	private float mPreviousX = -1;

	public BooleanGrap(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSinView();
	}

	public BooleanGrap(Context context) {
		super(context);
		initSinView();
	}

	public BooleanGrap(Context context, float axisPointNum_X, float axisPointNum_Y, float axisPointNum_XZero) {
		super(context);
		initSinView();
	}

	public void setData(float[] yData) {
		mData = yData;
		this.invalidate();
	}

	public void setDataMax(float max) {
		mRangeMax = max;
	}

	/**
	 * Splits the view into 10 rows and 6 columns with integer spacing, leaving the spare height y0
	 * at the top, and draws only rows 0, 2, 5, 8 and 10. With height 205 the spacing is 20 and y0
	 * is 5, so lines fall at y 5, 45, 105, 165 and 205; the seven column lines run from y0 to the
	 * bottom.
	 */
	public void drawGrid(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		final int nXNum = 6;
		final int nYNum = 10;
		int ySubLineSep = height / nYNum;
		int xSubLineSep = width / nXNum;
		int y0 = height % nYNum;
		int nGridWidth = xSubLineSep * nXNum;
		for (int i = 0; i < nYNum + 1; i++) {
			if (i == 0 || i == 10 || i == 2 || i == 8 || i == 5)
				canvas.drawLine(0, (i * ySubLineSep) + y0, nGridWidth, (i * ySubLineSep) + y0, mBkgPaint);
		}

		for (int i = 0; i < nXNum + 1; i++)
			canvas.drawLine(i * xSubLineSep, y0, i * xSubLineSep, height, mBkgBoldPaint);
	}

	public void initSinView() {
		mPaint.setStrokeWidth(4);
		mPaint.setAntiAlias(true);
		int oxygenColor = getResources().getColor(R.color.pedometer_theme_color);
		mPaint.setColor(oxygenColor);

		mBkgPaint.setStrokeWidth(1);
		mBkgPaint.setAntiAlias(true);
		int idColor = getResources().getColor(R.color.stroke_default);
		mBkgPaint.setColor(idColor);

		mBkgBoldPaint.setStrokeWidth(1);
		mBkgBoldPaint.setAntiAlias(true);
		idColor = getResources().getColor(R.color.stroke);
		mBkgBoldPaint.setColor(idColor);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawGrid(canvas);

		int width = getWidth();
		int height = getHeight();
		final int nYNum = 10;
		int ySubLineSep = height / nYNum;
		int y0 = height % nYNum;
		int nGridHeight = ySubLineSep * nYNum;
		if (mData != null && mData.length > 0) {
			if (mData.length == 1) {
				// Value 0 sits at the bottom edge and mRangeMax at the top grid line: with height
				// 205 and range 200, value 100 gives y = 205 - 100*200/200 = 105. If mRangeMax is
				// zero, the float division yields infinite or NaN coordinates.
				float y = getHeight() - mData[0] * nGridHeight / mRangeMax;
				canvas.drawLine(0, y, width, y, mPaint);
			} else {
				final int pointNum = mData.length;
				// Points are spread across the width at the integer spacing width / (n - 1); a
				// segment is skipped only when both of its ends equal 5.0.
				int pointSep = width / (pointNum - 1);
				for (int i = 0; i < mData.length - 1; i++) {
					float y1 = getHeight() - mData[i] * nGridHeight / mRangeMax;
					float y2 = getHeight() - mData[i + 1] * nGridHeight / mRangeMax;
					if(mData[i] != 5.0f || mData[i+1] != 5.0f){
						canvas.drawLine(i * pointSep, y1, i * pointSep + pointSep, y2, mPaint);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		int xStep = getWidth() / 6;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPreviousX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float tmpX = event.getX();
			float deltaX = Math.abs(tmpX - mPreviousX);
			if (deltaX >= xStep) {

			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}
}
