package comm.cchong.Common.Widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistant.R;

/**
 * A View that displays a circle filled up to certain percentage like a pie chart (without the rounded corner. Example 25% shown below.
 *
 * <div>
 * +-3B3B3B----------------3B3B3B-+ <br>
 * |3B3B3B-------------------3B3B3B| <br>
 * |3B3B3B-------------------3B3B3B| <br>
 * |3B3B3B--------------FFFFFFFFFFF| <br>
 * 3B3B3B3B-----------FFFFFFFFFFFFFF <br>
 * |-3B3B3B---------FFFFFFFFFFFFFFF| <br>
 * |-----3B3B3B---FFFFFFFFFFFFFFFF| <br>
 * |----------3B3BFFFFFFFFFFFFFFFF| <br>
 * |---------------3B3B3B3B3B3B3B3B| <br>
 * |-------------------------------| <br>
 * +-------------------------------+ <br>
 * 3B3B3B [empty color] <br>
 * FFFFFF [fill color] <br>
 * 0000-- [offsetDegree]
 * <p/>
 * There are two ways to specify empty color, fill color, fill percentage and offsetDegree:<br>
 * 1) set these attributes in the xml, or<br>
 * 2) call setXXX() method of this class<br>
 * <p/>
 * There are two ways to animate this view:<br>
 * 1) Using default ValueAnimator which animates the fill percentage.<br>
 * 2) Set the fill percentage manually and call invalidate().<br>
 * <p/>
 * In case use 1), Android API level 11 is required because the animation API is not backward compatible.
 * Otherwise the animate() method only sets the end percentage and redraws.
 */
public class FilledCircleView extends View {
	public int mFillColor = Color.BLACK, mEmptyColor = Color.WHITE;
	public float mFillPercentage = 0;
	public int mOffsetDegree = 0;
	public Paint mPaint = new Paint();
	public RectF mRectF = new RectF();

	public FilledCircleView(Context context) {
		super(context);
	}

	public FilledCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(attrs);
	}

	public FilledCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttr(attrs);
	}

	private void parseAttr(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FilledCircleView);
		setEmptyColor(a.getColor(0, Color.BLACK));
		setFillColor(a.getColor(1, Color.BLACK));
		setFillPercentage(a.getFloat(2, 0));
		setOffsetDegree(a.getInteger(3, 0));
		a.recycle();
	}

	/**
	 * Animate the fill percentage. NOTE: Android API level 11 (Honeycomb) is required
	 * 
	 * @param startPercentage
	 * @param endPercentage
	 * @param duration
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animate(float startPercentage, float endPercentage, int duration) {
		animate(startPercentage, endPercentage, mOffsetDegree, mFillColor, mEmptyColor, duration);
	}

	/**
	 * Set offset and colors, then animate the fill percentage. NOTE: Android API level 11 (Honeycomb) is required
	 * 
	 * @param startPercentage
	 * @param endPercentage
	 * @param offsetDegree
	 * @param fillColor
	 * @param emptyColor
	 * @param duration
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animate(float startPercentage, float endPercentage, int offsetDegree, int fillColor, int emptyColor, int duration) {
		setOffsetDegree(offsetDegree);
		setFillColor(fillColor);
		setEmptyColor(emptyColor);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator anim = ValueAnimator.ofObject(new FloatEvaluator(), startPercentage, endPercentage);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator arg0) {
					Float val = (Float) arg0.getAnimatedValue();
					setFillPercentage(val);
					invalidate();
				}
			});
			anim.setDuration(duration);
			anim.start();
		} else {
			setFillPercentage(endPercentage);
			invalidate();
		}
	}

	public int getEmptyColor() {
		return mEmptyColor;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public float getFillPercentage() {
		return mFillPercentage;
	}

	public int getOffsetDegree() {
		return mOffsetDegree;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRectF.left = 0;
		mRectF.top = 0;
		mRectF.right = getWidth();
		mRectF.bottom = getHeight();

		mPaint.setAntiAlias(true);

		mPaint.setStyle(Paint.Style.FILL_AND_STROKE); // restore fill style

		mPaint.setColor(mFillColor);
		int startDegree = 0, stopDegree = 0;
		if (getFillPercentage() < 0.5) {
			stopDegree = (int) (Math.acos(1 - getFillPercentage() * 2.0f) * 2.0 * 180.0 / Math.PI);
		} else {
			stopDegree = 360 - (int) (Math.acos(getFillPercentage() * 2.0f - 1) * 2.0 * 180.0 / Math.PI);
		}

		startDegree = getOffsetDegree() - stopDegree / 2;
		while (startDegree <= 0) {
			startDegree += 360;
		}

		canvas.drawArc(mRectF, startDegree, stopDegree, false, mPaint);

		mPaint.setColor(mEmptyColor);
		canvas.drawArc(mRectF, (startDegree + stopDegree) % 360, 360 - stopDegree, false, mPaint);
	}

	public void setEmptyColor(int emptyColor) {
		mEmptyColor = emptyColor;
	}

	public void setFillColor(int fillColor) {
		mFillColor = fillColor;
	}

	public void setFillPercentage(float fillPercentage) {
		mFillPercentage = fillPercentage;
	}

	public void setOffsetDegree(int offsetDegree) {
		mOffsetDegree = offsetDegree;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class FloatEvaluator implements TypeEvaluator<Float> {
		public FloatEvaluator() {
		}

		@Override
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			return startValue + (endValue - startValue) * fraction;
		}
	}

}
