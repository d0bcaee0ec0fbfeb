/*
 * Strokes an arc of the oval inscribed in the view, from mDegreeFrom clockwise to mDegreeTo, with
 * 0 at 3 o'clock as Android's drawArc uses. Color, width and both angles come from XML attributes
 * or the setters. animate() tweens both angles with a ValueAnimator, passing each frame's values
 * through the setters and invalidating.
 */
package comm.cchong.Common.Widget;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistant.R;

public class ArcView extends View {
	public int mStrokeColor = Color.BLACK;
	public float mStrokeWidth = 1.0f;
	public int mDegreeFrom = 0;
	public int mDegreeTo = 360;

	public Paint mPaint = new Paint();
	public RectF mRectF = new RectF();

	public ArcView(Context context) {
		super(context);
	}

	private void parseAttr(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcView);
		setStrokeColor(a.getColor(R.styleable.ArcView_strokeColor, Color.BLACK));
		setStrokeWidth(a.getDimensionPixelSize(R.styleable.ArcView_strokeWidth, 1));

		setDegreeFrom(a.getInt(R.styleable.ArcView_fromDegree, 0));
		mDegreeTo = a.getInt(R.styleable.ArcView_toDegree, 360);
		setDegreeTo(mDegreeTo);

		a.recycle();
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		parseAttr(attrs);
	}

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);

		parseAttr(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animate(int fromFrom, int toFrom, int fromTo, int toTo, long duration) {
		// Same animation with no lifecycle listener.
		this.animate(fromFrom, toFrom, fromTo, toTo, duration, null);
	}

	public int getDegreeFrom() {
		return mDegreeFrom;
	}

	public int getDegreeTo() {
		return mDegreeTo;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	};

	public float getStrokeWidth() {
		return mStrokeWidth;
	};

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setColor(mStrokeColor);

		// The oval is inset by half the stroke width, because a stroke is centered on its path and
		// would otherwise be clipped at the view edges.
		mRectF.left = mStrokeWidth / 2.0f;
		mRectF.top = this.mStrokeWidth / 2.0f;
		mRectF.right = getWidth() - this.mStrokeWidth / 2.0f;
		mRectF.bottom = getHeight() - mStrokeWidth / 2.0f;

		mPaint.setStrokeWidth(mStrokeWidth);
		// The sweep always lands in 1..360 degrees. From 270 to 90 gives -180, which is raised to
		// 180. Equal angles give 0, which is raised to a full 360 circle.
		int sweep = (mDegreeTo - mDegreeFrom);
		while (sweep <= 0) {
			sweep += 360;
		}
		canvas.drawArc(mRectF, mDegreeFrom, sweep, false, mPaint);
	}

	public void setDegreeFrom(int degreeFrom) {
		// The result lies in 0..359: -450 % 360 is -90, which the loop raises to 270.
		mDegreeFrom = degreeFrom % 360;

		while (mDegreeFrom < 0) {
			mDegreeFrom += 360;
		}
	}

	/**
	 * Unlike setDegreeFrom, this keeps 360 itself. 400 becomes 40, and -30 becomes 330.
	 */
	public void setDegreeTo(int degreeTo) {
		mDegreeTo = degreeTo;

		while (mDegreeTo < 0) {
			mDegreeTo += 360;
		}

		while (mDegreeTo > 360) {
			mDegreeTo -= 360;
		}
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
	}

	/** 每个Point的x到y随fraction过渡: 起点给出x值, 终点给出y值 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class PointEvaluator implements TypeEvaluator<Point> {
		public PointEvaluator() {}

		@Override
		public Point evaluate(float fraction, Point startValue, Point endValue) {
			// Each Point is read as a range, not a position. For a start value of (0, 90) at
			// fraction 0.5, x = 0 + 90·0.5 = 45, and the int cast truncates toward zero.
			int x = (int)(startValue.x + (startValue.y - startValue.x) * fraction);
			int y = (int)(endValue.x + (endValue.y - endValue.x) * fraction);
			Point point = new Point(x, y);

			return point;
		}
	}

	/** 从from过度到to, 动画距离 duration */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animate(int fromFrom, int toFrom, int fromTo, int toTo, long duration, Animator.AnimatorListener l) {
		// Below API 11 the arc jumps straight to toFrom and toTo, and the listener is not called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 存在API11以上才有的API
			ValueAnimator anim = ValueAnimator.ofObject(new PointEvaluator(), new Point(fromFrom, toFrom), new Point(fromTo,
					toTo));
			// With the points built above, the start angle runs from fromFrom to toFrom and the
			// end angle from fromTo to toTo. Every frame renormalizes both angles and redraws.
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator arg0) {
					Point point = (Point)arg0.getAnimatedValue();

					setDegreeFrom(point.x);
					setDegreeTo(point.y);

					invalidate();
				}
			});
			anim.setDuration(duration);

			if (l != null) {
				// The listener is attached before start() so it receives the start callback.
				anim.addListener(l);
			}

			anim.start();
		} else {
			setDegreeFrom(toFrom);
			setDegreeTo(toTo);
			invalidate();
			return;
		}
	}
}
