/*
 * Draws a sine curve across the view whose wave count rises with the frequency, and animates it
 * while playing. setFrequency clamps to 20..20000 Hz, and getWaveCount maps that onto 1..10 waves
 * on a log scale. playWave and stopWave only toggle mPlaying and redraw. While playing, onDraw
 * shifts the phase and schedules its own next frame after FRAME_MS, so the animation stops on the
 * first draw after stopWave.
 */
package comm.cchong.Measure.listening;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音频振动线：画出当前频率的正弦曲线，播放时曲线向前移动。
 * The number of waves across the view grows with the logarithm of the frequency, from one at
 * 20 Hz to ten at 20 kHz.
 */
public class SineWave extends View {

    public static final int MIN_FREQUENCY = 20;
    public static final int MAX_FREQUENCY = 20000;
    public static final int FRAME_MS = 40;

    public int mFrequency = 1000;
    public boolean mPlaying = false;
    public float mPhase = 0;
    public Paint mPaint = new Paint();
    public Path mPath = new Path();

    public SineWave(Context context) {
        super(context);
        init();
    }

    public SineWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SineWave(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFFF6A3C);
    }

    public void setFrequency(int frequency) {
        mFrequency = Math.max(MIN_FREQUENCY, Math.min(MAX_FREQUENCY, frequency));
        invalidate();
    }

    public void playWave() {
        mPlaying = true;
        invalidate();
    }

    public void stopWave() {
        mPlaying = false;
        invalidate();
    }

    /**
     * Waves drawn across the view for the current frequency.
     */
    public float getWaveCount() {
        // Example: at 2000 Hz the ratio is log(100) / log(1000) = 2/3, so the result is 1 + 9 *
        // 2/3 = 7 waves; 20 Hz gives 1 wave and 20000 Hz gives 10.
        double ratio = Math.log((double) mFrequency / MIN_FREQUENCY)
                / Math.log((double) MAX_FREQUENCY / MIN_FREQUENCY);
        return (float) (1 + 9 * ratio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The playing amplitude is a third of the height and the idle amplitude a twelfth, so the
        // idle curve is a low ripple.
        float amplitude = mPlaying ? height / 3f : height / 12f;
        float waves = getWaveCount();
        mPath.reset();
        // Samples every 2 px; x starts at 0 and the path reaches the right edge exactly only when
        // the width is even.
        for (int x = 0; x <= width; x += 2) {
            float y = (float) (height / 2f
                    - amplitude * Math.sin(2 * Math.PI * (waves * x / width) + mPhase));
            if (x == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        canvas.drawPath(mPath, mPaint);

        if (mPlaying) {
            // Lowering the phase moves the crests to the right by 0.3 rad on each 40 ms frame.
            mPhase -= 0.3f;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
