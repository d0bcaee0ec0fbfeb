/*
 * Draws a horizontal track with two round thumbs and lets the user drag either one to pick a
 * sub-range of [mScaleRangeMin, mScaleRangeMax]. valueToX and xToValue convert between values and
 * pixels over the track from left() to right(). Those ends are inset by the thumb radius so that a
 * thumb at either end stays inside the view. A touch chooses the active thumb on ACTION_DOWN, and
 * every later position goes through setThumbValue, which clamps it to the scale and to the other
 * thumb. The listener hears onSeekStart, then onSeek for each position, then onSeekStop on
 * release.
 */
package comm.cchong.Measure.listening;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块的范围选择条：两个滑块（0 和 1）在 [min, max] 上取值，滑块 0 不超过滑块 1。
 */
public class RangeSeekBar extends View {

    public interface RangeSeekBarListener {
        void onCreate(RangeSeekBar seekBar, int thumbIndex, float value);

        void onSeek(RangeSeekBar seekBar, int thumbIndex, float value);

        void onSeekStart(RangeSeekBar seekBar, int thumbIndex, float value);

        void onSeekStop(RangeSeekBar seekBar, int thumbIndex, float value);
    }

    public float mScaleRangeMin = 0;
    public float mScaleRangeMax = 100;
    /**
     * Index 0 is the lower thumb and index 1 the upper; the setters keep mThumbValues[0] <=
     * mThumbValues[1].
     */
    public float[] mThumbValues = new float[]{0, 100};
    /**
     * -1 while no drag is in progress; otherwise 0 or 1 for the thumb that follows the finger.
     */
    public int mActiveThumb = -1;
    /**
     * Set on the first size change that finds a listener, so onCreate is sent at most once.
     */
    public boolean mCreated = false;
    public RangeSeekBarListener mListener;

    public Paint mLinePaint = new Paint();
    public Paint mRangePaint = new Paint();
    public Paint mThumbPaint = new Paint();
    /**
     * Thumb radius in pixels, 12 dp; it also sets the view height and the inset of both track
     * ends.
     */
    public float mThumbRadius;

    public RangeSeekBar(Context context) {
        super(context);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Sizes are given in dp and scaled by the screen density; with density 2 the thumb radius
        // is 24 px and the lines are 8 px wide.
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xFFCCCCCC);
        mLinePaint.setStrokeWidth(4 * density);
        mRangePaint.setAntiAlias(true);
        mRangePaint.setColor(0xFFFF6A3C);
        mRangePaint.setStrokeWidth(4 * density);
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(0xFFFF6A3C);
    }

    public void setListener(RangeSeekBarListener listener) {
        mListener = listener;
    }

    public void setScaleRangeMin(float min) {
        mScaleRangeMin = min;
        // Both thumbs are pushed up to the new minimum so neither sits below the scale, and their
        // order is kept.
        mThumbValues[0] = Math.max(mThumbValues[0], min);
        mThumbValues[1] = Math.max(mThumbValues[1], min);
        invalidate();
    }

    public void setScaleRangeMax(float max) {
        mScaleRangeMax = max;
        mThumbValues[0] = Math.min(mThumbValues[0], max);
        // The upper thumb is moved to the new maximum, while the lower one is only clamped to it.
        mThumbValues[1] = max;
        invalidate();
    }

    /**
     * Clamps to the scale first and then against the other thumb, so thumb 0 cannot pass thumb 1;
     * an index outside 0..1 is ignored. With a 0..100 scale and thumb 1 at 60, asking thumb 0 for
     * 80 stores 60.
     */
    public void setThumbValue(int index, float value) {
        if (index < 0 || index > 1) {
            return;
        }
        value = Math.max(mScaleRangeMin, Math.min(mScaleRangeMax, value));
        if (index == 0) {
            value = Math.min(value, mThumbValues[1]);
        } else {
            value = Math.max(value, mThumbValues[0]);
        }
        mThumbValues[index] = value;
        invalidate();
    }

    public float getThumbValue(int index) {
        return mThumbValues[index];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the view takes the full screen width; otherwise it uses the size it
        // was given.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // The height fits one thumb diameter plus vertical padding, and resolveSize then fits it
        // to the parent's constraint.
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onCreate waits for a size change that happens while a listener is set.
        if (!mCreated && mListener != null) {
            mCreated = true;
            mListener.onCreate(this, 0, mThumbValues[0]);
        }
    }

    private float left() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    /**
     * Maps a value linearly onto the track. With a 0..100 scale, 8 px padding on each side, a 24
     * px radius and a 432 px wide view, left() is 32 and right() is 400, so 25 maps to 32 + 0.25 *
     * 368 = 124. A zero or negative span puts every value at left().
     */
    private float valueToX(float value) {
        float span = mScaleRangeMax - mScaleRangeMin;
        if (span <= 0) {
            return left();
        }
        return left() + (value - mScaleRangeMin) / span * (right() - left());
    }

    /**
     * Inverse of valueToX, without clamping: a touch left of the track gives a value below the
     * minimum, which setThumbValue then clamps. When the track has no width yet, it returns the
     * minimum.
     */
    private float xToValue(float x) {
        float width = right() - left();
        if (width <= 0) {
            return mScaleRangeMin;
        }
        return mScaleRangeMin + (x - left()) / width * (mScaleRangeMax - mScaleRangeMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track, the range segment and both thumbs share the vertical center.
        float cy = getHeight() / 2f;
        canvas.drawLine(left(), cy, right(), cy, mLinePaint);
        float x0 = valueToX(mThumbValues[0]);
        float x1 = valueToX(mThumbValues[1]);
        // The range segment runs between the two thumbs and is drawn over the full track.
        canvas.drawLine(x0, cy, x1, cy, mRangePaint);
        canvas.drawCircle(x0, cy, mThumbRadius, mThumbPaint);
        canvas.drawCircle(x1, cy, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb moves
                float d0 = Math.abs(x - valueToX(mThumbValues[0]));
                float d1 = Math.abs(x - valueToX(mThumbValues[1]));
                mActiveThumb = d0 <= d1 ? 0 : 1;
                // When the thumbs coincide, distance cannot choose between them. A touch left of
                // them takes the lower thumb and one at or right of them the upper, so either
                // thumb can be dragged out.
                if (mThumbValues[0] == mThumbValues[1]) {
                    mActiveThumb = x < valueToX(mThumbValues[0]) ? 0 : 1;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onSeekStart(this, mActiveThumb, mThumbValues[mActiveThumb]);
                }
                // The thumb jumps to the touch point at once, before any move event arrives.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Move events with no active thumb leave both thumbs unchanged.
                if (mActiveThumb >= 0) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mActiveThumb >= 0) {
                    // The release point is applied before onSeekStop, so the reported stop value
                    // includes the last finger position.
                    moveThumb(x);
                    if (mListener != null) {
                        mListener.onSeekStop(this, mActiveThumb, mThumbValues[mActiveThumb]);
                    }
                }
                mActiveThumb = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        // onSeek reports the stored value after clamping, which can differ from the value under
        // the finger.
        setThumbValue(mActiveThumb, xToValue(x));
        if (mListener != null) {
            mListener.onSeek(this, mActiveThumb, mThumbValues[mActiveThumb]);
        }
    }
}
