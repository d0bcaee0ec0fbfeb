/*
 * Draws a progress ring. A full background circle in a resource color goes down first, then a band
 * of the same thickness filled with a sweep gradient and rounded at both ends. The band begins at
 * startAngle and spans sweepAngle, both set through setDegreeFrom and setDegreeTo. start() or
 * startAnim() then animate the sweep from a full 360 down to the current value, invalidating on
 * each frame. As an AnimationNode it also takes a duration, and clear() cancels the animator that
 * start() kept.
 */
package comm.cchong.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import comm.cchong.BloodAssistant.R;

import app.ui.anim.AnimationNode;

public class ArcViewNew extends RelativeLayout implements AnimationNode {

    public float startAngle = -90; // 0是3点钟方向，-90是12点钟方向
    public float sweepAngle = 359; // 默认转一圈

    public float cx, cy;       // center
    /**
     * Set to 12 dp in pixels by init(). It is used both as the background stroke width and as the
     * width of the gradient band.
     */
    public float thickness;    // ring width
    public float innerRadius;  // radius

    public Paint paint;

    /**
     * 第一个值一定要等于最后一个值，保证动画不跳跃
     */
    public final static int[] gradientColors = new int[] {
            0xFF5DC6B7,
            0xFF4DA7E2,
            0xFF5CC4BA,
            0xFF71EB83,
            0xFF5DC6B7,
    };

    /**
     * 要和colors的数组大小一致
     */
    public final static float[] gradientPositions = new float[] {
            0, 0.25f, 0.5f, 0.75f, 1,
    };


    public ValueAnimator mAnimator;

    public long mDuration = 1000L;


    public ArcViewNew(Context context) {
        super(context);
        init();
    }

    public ArcViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public ArcViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts 12 dp using display density, for example to 36 px at density 3.
        thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,getContext().getResources().getDisplayMetrics());
        // ViewGroups skip onDraw by default; without this call nothing here would be drawn.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Traces the band as one closed outline: a half-circle cap at the start, the outer edge
     * clockwise, a cap at the end, then the inner edge back with a negative sweep. arcTo with
     * forceMoveTo false joins each arc to the previous point with a straight segment, so the
     * pieces form a single fillable shape.
     */
    private Path buildRingPath() {
        // Centerline radius of the band, where the cap centers p1 and p2 sit. Each cap rectangle
        // is thickness wide, so its half-circle spans the band exactly.
        float r = innerRadius + thickness / 2;
        float startSin = (float) Math.sin(Math.toRadians(startAngle));
        float startCos = (float) Math.cos(Math.toRadians(startAngle));
        float endAngle = startAngle + sweepAngle;
        float endSin = (float) Math.sin(Math.toRadians(endAngle));
        float endCos = (float) Math.cos(Math.toRadians(endAngle));
        float p1x = cx + startCos * r;
        float p1y = cy + startSin * r;
        float p2x = cx + endCos * r;
        float p2y = cy + endSin * r;
        // The outer edge follows the view bounds, which matches the radius innerRadius + thickness
        // = cx only when the view is square.
        RectF rectOuter = new RectF(0, 0, getWidth(), getHeight());
        RectF rectInner = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        RectF rectStartArc = new RectF(p1x - thickness / 2, p1y - thickness / 2, p1x + thickness / 2, p1y + thickness / 2);
        RectF rectEndArc = new RectF(p2x - thickness / 2, p2y - thickness / 2, p2x + thickness / 2, p2y + thickness / 2);

        Path p = new Path();
        p.moveTo(cx, cy - innerRadius);
        p.arcTo(rectStartArc, startAngle + 180, 180, false);
        p.arcTo(rectOuter, startAngle, sweepAngle, false);
        p.arcTo(rectEndArc, endAngle, 180, false);
        p.arcTo(rectInner, endAngle, -sweepAngle, false);
        p.close();
        return p;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw. For a 300 px wide view with 36 px thickness, cx is 150,
        // innerRadius is 114 and the centerline radius is 132.
        cx = getWidth() / 2f;
        cy = getWidth() / 2f;
        innerRadius = cx - thickness;
        // The previous draw left the gradient on the shared Paint. It must be removed here, or it
        // would replace the background color.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setColor(getContext().getResources().getColor(R.color.stepcounter_circle_bg));
        float halfthickness = thickness / 2;
        canvas.drawArc(new RectF(halfthickness, halfthickness, getWidth() - halfthickness, getHeight() - halfthickness), 0, 360, false, paint);

        paint.setStyle(Paint.Style.FILL);
        // SweepGradient starts at 3 o'clock, and the matching first and last colors keep the join
        // there seamless.
        paint.setShader(new SweepGradient(cx, cy, gradientColors, gradientPositions));
        canvas.drawPath(buildRingPath(),paint);
    }

    @Override
    public void redraw() {

    }

    public void setDegreeFrom(float angle) {
        startAngle = angle;
    }


    /**
     * The sweep is stored relative to the current startAngle, so setDegreeFrom must come first.
     * From -90 to 90 gives a sweep of 180.
     */
    public void setDegreeTo(float angle) {
        sweepAngle = angle - startAngle;
    }

    @Override
    public void start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            redraw();
            return;
        }

        // The end value is the sweepAngle at the moment start() runs, so set the angles before
        // calling it.
        mAnimator = ValueAnimator.ofFloat(360, sweepAngle);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                sweepAngle = value;
                invalidate();
            }
        });
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    public void startAnim() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        // Same animation with a fixed 1500 ms duration, and the animator is held only in this
        // local variable.
        ValueAnimator animator = ValueAnimator.ofFloat(360, sweepAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                sweepAngle = value;
                invalidate();
            }
        });
        animator.setDuration(1500);
        animator.start();
    }

    @Override
    public void clear() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mAnimator!= null) {
                mAnimator.cancel();
            }
        }

    }

    @Override
    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }
}
