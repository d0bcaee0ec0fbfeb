/*
 * Draws a full-width rounded track and over it a fill whose width is the current count's share of
 * the maximum. Setters redraw at once.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded progress bar: the part currentCount / maxCount is filled.
 */
public class SpringProgressView extends View {

	/**
	 * Defaults to 100, so a count reads as a percentage until setMaxCount is called.
	 */
	public float mMaxCount = 100;
	public float mCurrentCount = 0;
	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public RectF mRect = new RectF();
	public int mBackColor = Color.parseColor("#E0E0E0");
	public int mFrontColor = Color.parseColor("#FB8C00");

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxCount(float maxCount) {
		mMaxCount = maxCount;
		invalidate();
	}

	public float getMaxCount() {
		return mMaxCount;
	}

	public void setCurrentCount(float currentCount) {
		// Clamped into 0..max. With max 100, 130 becomes 100 and -5 becomes 0.
		mCurrentCount = Math.max(0, Math.min(currentCount, mMaxCount));
		invalidate();
	}

	public float getCurrentCount() {
		return mCurrentCount;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A corner radius of half the height makes both ends fully round.
		float round = getHeight() / 2f;
		mPaint.setColor(mBackColor);
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, round, round, mPaint);
		// A zero or negative maximum would divide by zero below, and a zero count has nothing to
		// fill.
		if (mMaxCount <= 0 || mCurrentCount <= 0) {
			return;
		}
		mPaint.setColor(mFrontColor);
		// Fill width is width times the share. 40 of 100 on a 300-pixel view gives 120 pixels.
		mRect.set(0, 0, getWidth() * mCurrentCount / mMaxCount, getHeight());
		canvas.drawRoundRect(mRect, round, round, mPaint);
	}
}
