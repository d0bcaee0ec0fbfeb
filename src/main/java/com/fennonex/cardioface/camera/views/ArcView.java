/*
 * Draws one stroked arc that fills the view, inset by half the stroke width so the stroke is not
 * clipped, and animates its angles. Styled attributes set the first color, width and angles, and
 * the degree setters normalize the angles that onDraw turns into a positive sweep. animateNew
 * moves only the end angle while pulsing the width and red channel around values saved before the
 * run, and animate moves both angles through PointEvaluator. stopAnimation cancels the stored
 * animator and restores the saved width and color.
 */
package com.fennonex.cardioface.camera.views;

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

import com.fennonex.cardioface.R;

public class ArcView extends View {
	public int mStrokeColor = Color.BLACK;
	/**
	 * Snapshots taken when an animation starts; restore_StrokeWidth writes them back, and the
	 * flash offsets from them rather than from the live values so the pulse does not build up.
	 */
	public int mStrokeColor_bak = Color.BLACK;
	
	public float mStrokeWidth_bak = 1f;
	public float mStrokeWidth = 1f;

	public int mDegreeFrom = 0;
	public int mDegreeTo = 360;

	public Paint mPaint = new Paint();
	public RectF mRectF = new RectF();
	
	/**
	 * Flash step, used both as a width offset in pixels and as an index into colorAdd; bAdd says
	 * whether the next update increments it.
	 */
	public int mStrokeWidthFlashIdx = 0;
	public boolean bAdd = true;
	
	/**
	 * Each entry shifted right by 16 bits is added to the red channel of the saved color during
	 * the flash.
	 */
	public final int[] colorAdd = {0x00020000, 0x00040000, 0x00060000, 0x00080000};

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);

		parseAttr(attrs);
	}

	private void parseAttr(AttributeSet attrs) {
		TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.ArcView);

		int strokeColor = ta.getColor(R.styleable.ArcView_strokeColor, Color.BLACK);
		setStrokeColor(strokeColor);

		int strokeWidth = ta.getDimensionPixelSize(R.styleable.ArcView_strokeWidth, 1);
		setStrokeWidth(strokeWidth);

		int degreeFrom = ta.getInt(R.styleable.ArcView_fromDegree, 0);
		setDegreeFrom(degreeFrom);

		mDegreeTo = ta.getInt(R.styleable.ArcView_toDegree, 360);
		setDegreeTo(mDegreeTo);

		ta.recycle();
	}

	/**
	 * Skips attribute parsing, so the field defaults apply: black, width 1, a full circle from 0
	 * to 360.
	 */
	public ArcView(Context context) {
		super(context);
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(attrs);
	}

	public int getDegreeFrom() {
		return mDegreeFrom;
	}

	@TargetApi(11)
	public void animate(int fromTop, int fromBottom, int toTop, int toBottom, long duration) {
		animate(fromTop, fromBottom, toTop, toBottom, duration, null);
	}
	
	@TargetApi(11)
	public void animateNew(int degreeFrom, int degreeTo, long duration, Animator.AnimatorListener listener) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Listeners are removed first so the previous caller's listener gets no cancel or end
			// callback; stopAnimation then restores the saved width and color, which must happen
			// before the snapshot below or a flashed width would be saved as the base.
			if(mAnimator != null && mAnimator.isRunning()) {
				mAnimator.removeAllListeners();
				stopAnimation();
			}
			mStrokeWidth_bak = mStrokeWidth;
			mStrokeColor_bak = mStrokeColor;
			mStrokeWidthFlashIdx = 0;
			bAdd = true;
			
			ValueAnimator objectAnimator = ValueAnimator.ofInt(degreeFrom, degreeTo);
			objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator arg0) {
					Integer degree = (Integer)arg0.getAnimatedValue();
					setDegreeTo(degree);
					// step the flash index back and forth between 0 and 3
					if(bAdd)
						mStrokeWidthFlashIdx++;
					else
						mStrokeWidthFlashIdx--;
					// Updates give 1, 2, 3, then 2, 1, 0, then rise again, so the index stays
					// inside colorAdd.
					if(mStrokeWidthFlashIdx >= 3) {
						bAdd = false;
					} else if(mStrokeWidthFlashIdx <= 0) {
						bAdd = true;
					}
					
					// Only red changes, clamped at 255; alpha, green and blue come from the saved
					// color.
					setStrokeColor(Color.argb(Color.alpha(mStrokeColor_bak), Math.min(255, Color.red(mStrokeColor_bak) + (colorAdd[mStrokeWidthFlashIdx] >> 16)), Color.green(mStrokeColor_bak), Color.blue(mStrokeColor_bak)));
					// A saved width of 4 gives 5, 6, 7, 6, 5, 4 over successive updates.
					setStrokeWidth(mStrokeWidth_bak + mStrokeWidthFlashIdx);

					invalidate();
				}
			});
			// The start angle is fixed once; only the end angle moves in this animation.
			setDegreeFrom(degreeFrom);
			objectAnimator.setDuration(duration);
			if(listener != null)
				objectAnimator.addListener(listener);

			objectAnimator.start();
			mAnimator = objectAnimator;
		} else {
			// Before API 11 the arc jumps to the final angle with no flash.
			setDegreeTo(degreeTo);
			invalidate();
		}
	}

	public int getDegreeTo() {
		return mDegreeTo;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mStrokeColor);
		mRectF.left = mStrokeWidth / 2f;
		mRectF.top = mStrokeWidth / 2f;
		mRectF.right = getWidth() - mStrokeWidth / 2f;
		mRectF.bottom = getHeight() - mStrokeWidth / 2f;
		mPaint.setStrokeWidth(mStrokeWidth);

		// The sweep is forced into 1..360: equal angles draw a full circle, and from 270 to 90
		// gives -180, raised to 180.
		int sweep = mDegreeTo - mDegreeFrom;
		while(sweep <= 0) sweep += 360;
		canvas.drawArc(mRectF, mDegreeFrom, sweep, false, mPaint);

	}
	
	@TargetApi(11)
	public void restore_StrokeWidth() {
		setStrokeWidth(mStrokeWidth_bak);
		setStrokeColor(mStrokeColor_bak);
	}


	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
	}

	public void setDegreeFrom(int degree) {
		// Java's % keeps the sign, so -30 becomes -30 here and the loop lifts it to 330; the
		// result lies in 0..359.
		mDegreeFrom = degree % 360;
		while (mDegreeFrom < 0)
			mDegreeFrom += 360;
	}

	public void setDegreeTo(int degree) {
		// Unlike the start, 360 is kept so the arc can end a full turn from 0; 720 becomes 360 and
		// -30 becomes 330.
		mDegreeTo = degree;
		
		while(mDegreeTo < 0) mDegreeTo += 360;
		while(mDegreeTo > 360) mDegreeTo -=360;
	}

	public Animator mAnimator;
	public void stopAnimation() {
		if(mAnimator != null) {
			// Restoring the width and color does not invalidate, so the change shows at the next
			// draw.
			mAnimator.cancel();
			restore_StrokeWidth();
		}
		mAnimator = null;
	}
	

	@TargetApi(11)
	public void animate(int fromTop, int fromBottom, int toTop, int toBottom, long duration, Animator.AnimatorListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mStrokeWidth_bak = mStrokeWidth;
			mStrokeColor_bak = mStrokeColor;
			// x of each point carries the degreeFrom range, y the degreeTo range (see PointEvaluator)
			Point pointFrom = new Point(fromTop, toTop);
			Point pointTo = new Point(fromBottom, toBottom);
	        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(), pointFrom, pointTo);
	        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {           
	            @Override
	            public void onAnimationUpdate(ValueAnimator valueAnimator) {
	                Point currentPoint = (Point) valueAnimator.getAnimatedValue();
	                setDegreeFrom(currentPoint.x);
	                setDegreeTo(currentPoint.y);
	                invalidate();
	            }
	        });
	        valueAnimator.setDuration(duration);
	        if (listener != null)
	        	valueAnimator.addListener(listener);
	
	        valueAnimator.start();
			mAnimator = valueAnimator;
		} else {
			// Before API 11 both angles jump to the ends of their ranges.
			setDegreeFrom(toTop);
			setDegreeTo(toBottom);
			invalidate();
		}
	}
	
	@TargetApi(11)
	public static class PointEvaluator implements TypeEvaluator<Point> {
        public PointEvaluator() {
        }

        // interpolates start.x -> start.y into x and end.x -> end.y into y
        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            float x = startValue.x + fraction * (startValue.y - startValue.x);
            float y = endValue.x + fraction * (endValue.y - endValue.x);
            return new Point((int) x, (int) y);
        }
    }
	
}
