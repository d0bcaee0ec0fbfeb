/*
 * Fills a wedge of the view's rectangle in one color. The wedge starts at the center, points
 * straight up and runs clockwise through the angle in mDegreeTo, so 360 fills the whole rectangle.
 * The angle comes from the toDegree attribute or setDegreeTo. onDraw fills each quadrant the ray
 * has passed as a rectangle, then adds one triangle or quadrilateral that ends where the ray meets
 * the rectangle's border.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistant.R;

/** 包围半径矩形某角度范围的view， 最大支持 360度 */
public class ArcRectView extends View {
	public int mStrokeColor = Color.WHITE;
	/**
	 * Sweep in degrees, measured clockwise from 12 o'clock; setDegreeTo keeps it in 0..360.
	 */
	public int mDegreeTo = 360;

	public Paint mPaint = new Paint();

	public ArcRectView(Context context) {
		super(context);
	}

	private void parseAttr(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcRectView);
		setStrokeColor(a.getColor(R.styleable.ArcRectView_strokeColor, Color.WHITE));

		setDegreeTo(a.getInt(R.styleable.ArcRectView_toDegree, 360));

		a.recycle();
	}

	public ArcRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		parseAttr(attrs);
	}

	public ArcRectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		parseAttr(attrs);
	}

	public int getDegreeTo() {
		return mDegreeTo;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	};

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Paint.Style.FILL);

		float w = getWidth();
		float h = getHeight();

		// Angle between the upward vertical and the ray to the top-right corner, π/4 for a 100x100
		// view. The branches below change shape each time the ray crosses a corner (this angle, π
		// minus it, π plus it, 2π minus it) or an axis.
		double diagonalRad = Math.atan(w / h);

		// Despite its name this holds the sweep in radians, so 90 degrees becomes π/2.
		double radius = mDegreeTo * Math.PI / 180.0;
		if (radius <= diagonalRad) {
			Path p = new Path();
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			p.moveTo(halfw, halfh);
			p.lineTo(halfw, 0);
			// The ray still hits the top edge. For 100x100 at 30 degrees, the far vertex is x = 50
			// + 50·tan 30° ≈ 78.9, y = 0.
			p.lineTo((float)(halfw + halfh * Math.tan(radius)), 0);
			p.close();
			canvas.drawPath(p, mPaint);
		} else if (radius <= Math.PI / 2.0) {
			Path p = new Path();
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			p.moveTo(halfw, halfh);
			p.lineTo(halfw, 0);
			p.lineTo(w, 0);
			// The ray hits the right edge above the center, at y = halfh - halfw·tan(90° - angle).
			p.lineTo(w, (float)(halfh - halfw * Math.tan(Math.PI / 2.0 - radius)));
			p.close();
			canvas.drawPath(p, mPaint);
		} else if (radius <= Math.PI - diagonalRad) {
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			// From here on the top-right quadrant is fully covered, so only the part below the
			// center line is added as a path.
			canvas.drawRect(halfw, 0, w, halfh, mPaint);

			Path p = new Path();
			p.moveTo(halfw, halfh);
			p.lineTo(w, halfh);
			p.lineTo(w, (float)(halfh + halfw * Math.tan(radius - Math.PI / 2.0)));
			p.close();
			canvas.drawPath(p, mPaint);
		} else if (radius <= Math.PI) {
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			canvas.drawRect(halfw, 0, w, halfh, mPaint);

			Path p = new Path();
			p.moveTo(halfw, halfh);
			p.lineTo(w, halfh);
			p.lineTo(w, h);
			// Past the bottom-right corner the ray lands on the bottom edge.
			p.lineTo((float)(halfw + halfh * Math.tan(Math.PI - radius)), h);
			p.close();
			canvas.drawPath(p, mPaint);
		} else if (radius <= Math.PI + diagonalRad) {
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			canvas.drawRect(halfw, 0, w, h, mPaint);

			Path p = new Path();
			p.moveTo(halfw, halfh);
			p.lineTo(halfw, h);
			p.lineTo((float)(halfw - halfh * Math.tan(radius - Math.PI)), h);
			p.close();
			canvas.drawPath(p, mPaint);
		} else if (radius <= Math.PI + diagonalRad) {
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			canvas.drawRect(halfw, 0, w, h, mPaint);

			Path p = new Path();
			p.moveTo(halfw, halfh);
			p.lineTo(halfw, h);
			p.lineTo((float)(halfw - halfh * Math.tan(radius - Math.PI)), h);
			p.close();
			canvas.drawPath(p, mPaint);
		} else if (radius <= Math.PI * 1.5) {
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			canvas.drawRect(halfw, 0, w, h, mPaint);

			Path p = new Path();
			p.moveTo(halfw, halfh);
			p.lineTo(halfw, h);
			p.lineTo(0, h);
			p.lineTo(0, (float)(halfh + halfw * Math.tan(Math.PI * 1.5 - radius)));
			p.close();
			canvas.drawPath(p, mPaint);
		} else if (radius <= Math.PI * 2.0 - diagonalRad) {
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			canvas.drawRect(halfw, 0, w, h, mPaint);
			// The bottom-left quadrant is covered as well, and the remaining triangle climbs the
			// left edge above the center.
			canvas.drawRect(0, halfh, halfw, h, mPaint);

			Path p = new Path();
			p.moveTo(halfw, halfh);
			p.lineTo(0, halfh);
			p.lineTo(0, (float)(halfh - halfw * Math.tan(radius - Math.PI * 1.5)));
			p.close();
			canvas.drawPath(p, mPaint);
		} else if (radius <= Math.PI * 2.0) {
			float halfw = w / 2.0f;
			float halfh = h / 2.0f;
			canvas.drawRect(halfw, 0, w, h, mPaint);
			canvas.drawRect(0, halfh, halfw, h, mPaint);

			Path p = new Path();
			p.moveTo(halfw, halfh);
			p.lineTo(0, halfh);
			p.lineTo(0, 0);
			// At 360 degrees tan(0) is 0, so the last vertex is top-middle and the whole rectangle
			// is filled. At 0 the first branch yields a zero-width triangle and nothing shows.
			p.lineTo((float)(halfw - halfh * Math.tan(Math.PI * 2.0 - radius)), 0);
			p.close();
			canvas.drawPath(p, mPaint);
		}
	}

	/**
	 * Wraps by whole turns: -90 becomes 270 and 450 becomes 90. 720 stops at 360, because only
	 * values above 360 are reduced.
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
}
