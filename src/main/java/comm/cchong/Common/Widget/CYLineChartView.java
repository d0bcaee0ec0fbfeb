/*
 * Draws an animated area chart. It always draws a grid of 25 vertical lines. With no data it adds
 * one dot at the origin; otherwise it shades the area under the data points, but only up to a
 * sweep position. Points come in through setDataList as fractions of the usable width and height.
 * The first onDraw after that converts them once into pixels. start animates the sweep from 0 to
 * the last point's x, clear resets it to 0, and redraw jumps it to 1 so every point is covered.
 */
package comm.cchong.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.ui.anim.AnimationNode;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;

public class CYLineChartView extends View implements AnimationNode {
	public Paint mPaintLine, mPaintGridLight, mPaintGridDark, mPaintShadow, mPaintPoint;
	public float mRadius = 5, mHeight = 0, mWidth = 0;
	public float mValidHeight, mValidWidth;
	public ArrayList<DataPoint> mDataList = new ArrayList<DataPoint>();
	/**
	 * Pixel margin kept free on every side; getRealX and getRealY map into the box inside it.
	 */
	public static final float BOARDER_WIDTH = 10;
	public long mDuration = 1500;
	/**
	 * Sweep position in the same 0..1 units as the raw data x; drawShadow fills only up to it.
	 */
	public float mSweepX = 0;
	public float mMaxX = 1;
	public ValueAnimator mAnimator;
	/**
	 * Set by setDataList and cleared after the points become pixels, so the conversion runs once
	 * per list.
	 */
	public boolean mNeedTransform = false;
	
	public static class DataPoint {
		public float x, y;
		
		public DataPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	public CYLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CYLineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public CYLineChartView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mRadius = getResources().getDimensionPixelSize(R.dimen.margin3);
		
		// Setup light color paint
		mPaintGridLight = new Paint();
		mPaintGridLight.setAntiAlias(true);
		mPaintGridLight.setStrokeWidth(1.0f);
		mPaintGridLight.setColor(getResources().getColor(com.fennonex.cardioface.R.color.pedometer_stroke_light));
		
		// Setup dark color paint
		mPaintGridDark = new Paint();
		mPaintGridDark.setAntiAlias(true);
		mPaintGridDark.setStrokeWidth(1.0f);
		mPaintGridDark.setColor(getResources().getColor(com.fennonex.cardioface.R.color.pedometer_stroke));
		
		// Setup shadow paint
		mPaintShadow = new Paint();
		mPaintShadow.setAntiAlias(true);
		mPaintShadow.setColor(getResources().getColor(com.fennonex.cardioface.R.color.button_bkg_green_solid_press));
		mPaintShadow.setAlpha(80);
		
		// Setup point paint
		mPaintPoint = new Paint();
		mPaintPoint.setAntiAlias(true);
		mPaintPoint.setColor(getResources().getColor(com.fennonex.cardioface.R.color.button_bkg_green_solid_press));
	}

	private void drawOriginPoint(Canvas canvas) {
		canvas.drawCircle(getRealX(0), getRealY(0), mRadius, mPaintPoint);
	}

	/**
	 * With width 220 the usable width is 200, so x 0.5 maps to 10 + 100 = 110.
	 */
	private float getRealX(float x) {
		return BOARDER_WIDTH + mValidWidth * x;
	}
	
	/**
	 * Y is flipped because canvas y grows downward: with height 120 the usable height is 100, so y
	 * 0.25 gives 10 + 100 * 0.75 = 85.
	 */
	private float getRealY(float y) {
		return BOARDER_WIDTH + mValidHeight * (1 - y);
	}

	private void transformDataList() {
		if (mDataList == null || mDataList.isEmpty()) return;
		if (!mNeedTransform) return;
		
		ArrayList<DataPoint> newDataList = new ArrayList<DataPoint>();
		for (DataPoint data : mDataList) {
			// The DataPoint objects are overwritten in place, so the list handed to setDataList
			// holds pixel values afterwards, and a later size change does not re-map them.
			data.x = getRealX(data.x);
			data.y = getRealY(data.y);
			newDataList.add(data);
		}
		mDataList = newDataList;
		mNeedTransform = false;
	}

	public void drawGrid(Canvas canvas) {
		float pointX = 0, pointY1 = 0, pointY2 = 0;
		float fraction = 0;
		pointY1 = getRealY(0);
		pointY2 = getRealY(1);
		// Vertical grid lines in steps of 1/24; every third one is drawn dark
		for (int i = 0; i <= 24; i++) {
			pointX = getRealX(fraction);
			// With i running from 0 to 24 this makes 25 lines, 9 of them dark (0, 3, ..., 24).
			if (i % 3 == 0) {
				canvas.drawLine(pointX, pointY1, pointX, pointY2, mPaintGridDark);
			} else {
				canvas.drawLine(pointX, pointY1, pointX, pointY2, mPaintGridLight);
			}
			fraction += 1.0f / 24;
		}
	}

	public void drawShadow(Canvas canvas) {
		float pointY1 = 0;
		Path path = new Path();
		pointY1 = getRealY(0);
		// Vertices are lifted to at least 4 px above the baseline, so the fill keeps some height
		// even where a value is 0.
		float shadowPointY = pointY1 - 4;
		path.moveTo(getRealX(0), pointY1);
		
		DataPoint lastPoint = null;
		float realX = getRealX(mSweepX);
		boolean shouldCircle = true;
		for (DataPoint point : mDataList) {
			if (point.x <= realX) {
				lastPoint = point;
				path.lineTo(point.x, Math.min(point.y, shadowPointY));
				continue;
			}
			// If even the first point lies past the sweep, nothing is drawn at all.
			if (lastPoint == null) {
				break;
			}
			// Interpolate where the sweep line crosses the current segment
			float y = lastPoint.y + (realX - lastPoint.x) / (point.x - lastPoint.x) * (point.y - lastPoint.y);
			path.lineTo(realX, Math.min(y, shadowPointY));
			lastPoint = new DataPoint(realX, y);
			shouldCircle = false;
			break;
		}
		
		if (lastPoint != null) {
			path.lineTo(lastPoint.x, pointY1);
			path.close();
			canvas.drawPath(path, mPaintShadow);
			// The end dot appears only when the sweep has passed every point, and it uses the
			// unclamped y.
			if (shouldCircle) {
				canvas.drawCircle(lastPoint.x, lastPoint.y - 2, mRadius, mPaintPoint);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mHeight = getHeight();
		mWidth = getWidth();
		mValidHeight = mHeight - BOARDER_WIDTH * 2;
		mValidWidth = mWidth - BOARDER_WIDTH * 2;
		
		// The conversion needs the sizes just computed, and it must run before any drawing reads
		// point coordinates.
		transformDataList();
		
		drawGrid(canvas);
		if (mDataList == null || mDataList.isEmpty()) {
			drawOriginPoint(canvas);
		} else {
			drawShadow(canvas);
		}
	}

	@Override
	public void clear() {
		// ValueAnimator exists only from Honeycomb on, so on older systems there is never an
		// animator to cancel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
		}

		mSweepX = 0;
		invalidate();
	}

	@Override
	public void redraw() {
		mSweepX = 1;
		invalidate();
	}

	@Override
	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	@Override
	public void start() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}

		mAnimator = ValueAnimator.ofFloat(0, mMaxX);
		mSweepX = mMaxX;
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@SuppressWarnings("boxing")
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mSweepX = (float) animation.getAnimatedValue();
				invalidate();
			}
		});

		mAnimator.setDuration(mDuration);

		mAnimator.start();
	}
	
	public void setDataList(ArrayList<DataPoint> dataList) {
		if (dataList == null) return;
		
		mDataList = dataList;
		mNeedTransform = true;
		// mMaxX stays in fraction units because it is read before conversion. The last point is
		// taken as the furthest, so points are expected in ascending x. An empty list gives 0, and
		// onDraw then shows the origin dot.
		mMaxX = mDataList.size() == 0 ? 0 : mDataList.get(mDataList.size() - 1).x; 
	}
}
