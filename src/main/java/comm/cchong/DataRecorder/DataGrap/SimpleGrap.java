/*
 * A bare View that draws a 10-by-6 grid and a polyline of the values passed to setData, scaled so
 * that mRangeMax reaches the top grid line. Callers set the range with setDataMax and then the
 * values with setData, which redraws.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import comm.cchong.BloodAssistant.R;

public class SimpleGrap extends View {
	private Paint mPaint = new Paint();
	private Paint mBkgPaint = new Paint();
	private Paint mBkgBoldPaint = new Paint();
	public float[] mData;
	public float mRangeMax;

	/**
	 * Static, so all instances share them; onTouchEvent stores the last touch point here.
	 */
	private static float px = -1, py = -1;

	public void SetXY(float x, float y) {
		px = x;
		py = y;
	}

	public SimpleGrap(Context context, float f1, float f2, float f3) {
		super(context);
		initSinView();
	}

	public SimpleGrap(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSinView();
	}

	public SimpleGrap(Context context) {
		super(context);
		initSinView();
	}

	private int mOffsetX = 0;

	/**
	 * Rows are height/10 apart and start at offsetY, the remainder. For height 305 that gives 11
	 * lines at 5, 35, …, 305. Columns are width/6 apart, so the last one can fall short of the
	 * right edge.
	 */
	public void drawGrid(Canvas canvas) {
		int nWidth = getWidth();
		int nHeight = getHeight();

		int nlb = nHeight / 10;
		int nXlb = nWidth / 6;
		int offsetY = (nHeight % 10);
		int offsetXMax = nXlb * 6;

		for (int i = 0; i < 11; i++) {
			canvas.drawLine(0, i * nlb + offsetY, offsetXMax, i * nlb + offsetY, mBkgPaint);
		}
		for (int i = 0; i < 7; i++) {
			canvas.drawLine(i * nXlb, offsetY, i * nXlb, nHeight, mBkgBoldPaint);
		}
	}

	public void initSinView() {

		mPaint.setStrokeWidth(4);
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor((R.color.pedometer_theme_color)));

		mBkgPaint.setStrokeWidth(1);
		mBkgPaint.setAntiAlias(true);
		mBkgPaint.setColor(getResources().getColor((R.color.stroke_default)));
		mBkgBoldPaint.setStrokeWidth(1);
		mBkgBoldPaint.setAntiAlias(true);
		mBkgBoldPaint.setColor(getResources().getColor((R.color.stroke)));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawGrid(canvas);

		int nWidth = getWidth();
		int nHeight = getHeight();

		int nStep = nHeight / 10;
		int offsetY = (nHeight % 10);
		int normalHeight = nStep * 10;

		if (mData != null && mData.length > 0) {

			if (mData.length == 1) {
				float y = nHeight - mData[0] * normalHeight / mRangeMax;
				canvas.drawLine(0, y, nWidth, y, mPaint);
				// a single point has no segments to connect
				return;
			}

			// With seven values the spacing is width/6, the same as the grid columns, so each
			// point sits on a vertical line.
			int nStepX = nWidth / (mData.length - 1);

			for (int i = 0; i < mData.length - 1; i++) {
				// For height 305 (normalHeight 300) and mRangeMax 98, a value of 49 gives y = 305
				// - 150 = 155, and 98 gives 5, the top grid line.
				float y0 = (nHeight - (mData[i] * normalHeight / mRangeMax));
				float y1 = (nHeight - (mData[i + 1] * normalHeight / mRangeMax));
				// A y within two pixels of the bottom is lifted to nHeight - 2, so a zero value is
				// not drawn on the very edge. Negative values such as -1 give y > nHeight and are
				// left as they are.
				if (y0 > nHeight - 2 && y0 <= nHeight) {
					y0 = nHeight - 2;
				}
				if (y1 > nHeight - 2 && y1 <= nHeight) {
					y1 = nHeight - 2;
				}

				float x0 = (nStepX * i);
				float x1 = (nStepX * i + nStepX);
				canvas.drawLine(x0, y0, x1, y1, mPaint);

			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SetXY(event.getX(), event.getY());
		return super.onTouchEvent(event);
	}

	public void setData(float[] point) {
		mData = point;
		invalidate();
	}

	/**
	 * Does not call invalidate, so it must be called before setData to affect the next draw.
	 */
	public void setDataMax(float maxX) {
		mRangeMax = maxX;

	}
}
