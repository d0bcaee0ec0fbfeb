/*
 * Draws a scrolling line graph of the most recent sample values across the full width of the view.
 * Callers push one value at a time through updateVisualizer, which trims the list and requests a
 * redraw. onDraw then turns each pair of neighbouring samples into one line segment, where a value
 * of 0 sits at the bottom edge and 128 at the top.
 */
package comm.cchong.Measure.lungsbreathe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SoundWaveView extends View {
    /**
     * 65536 / 128 = 512 samples, which is both the history length and the number of x positions
     * across the width.
     */
    public int VALUE_NUM = 65536 / 128;
    public ArrayList<Float> mDataList = new ArrayList<Float>(VALUE_NUM);
    public float[] mPoints;
    public Rect mRect = new Rect();
    public Paint mForePaint = new Paint();
    public Context mContext;

    public SoundWaveView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Rounds to the nearest pixel, so 0.5 dp at density 3.0 gives (int)(1.5 + 0.5) = 2.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void init() {
        mForePaint.setStrokeWidth(dip2px(mContext, 0.5f));
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(getResources().getColor(R.color.button_bkg_orange_solid_press));
    }

    public void updateVisualizer(float value) {
        // Only the last VALUE_NUM samples are kept, which is all that onDraw uses.
        mDataList.add(value);
        while (mDataList.size() > VALUE_NUM) {
            mDataList.remove(0);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.size() <= 0) return;

        StringBuffer sb = new StringBuffer(4096);
        for (int i = 0; i < mDataList.size(); ++i) {
            sb.append(mDataList.get(i));
            sb.append("    ");
        }

        int width = getWidth();
        int height = getHeight();
        mRect.set(0, 0, width, height);
        // Four floats per segment, holding its start x and y followed by its end x and y; the
        // array is allocated once and reused on later draws.
        if (mPoints == null || mPoints.length < VALUE_NUM * 4) {
            mPoints = new float[VALUE_NUM * 4];
        }
        // 只绘制最近的 VALUE_NUM 个数据点
        int startY = 0;
        // Moves the window so that it covers the last VALUE_NUM samples; because updateVisualizer
        // trims the list, startY normally stays 0.
        while ((startY + VALUE_NUM) < mDataList.size()) {
            startY = mDataList.size() - VALUE_NUM;
        }
        int addY = height / 4;
        for (int i = startY; i < (startY + VALUE_NUM - 1); ++i) {
            if (i >= (mDataList.size() - 1)) break;
            // x spreads the segments evenly over the width, so with a width of 511 each sample
            // index moves 1 px to the right.
            mPoints[(i - startY) * 4] = (i - startY) * mRect.width() / (VALUE_NUM - 1);
            // Inverts the value so that larger samples sit higher: with a height of 200, a value
            // of 64 lands at y = 200 − 200·64/128 = 100.
            mPoints[(i - startY) * 4 + 1] = mRect.height() - mRect.height() * mDataList.get(i) / 128f;
            mPoints[(i - startY) * 4 + 2] = (i - startY + 1) * mRect.width() / (VALUE_NUM - 1);
            mPoints[(i - startY) * 4 + 3] = mRect.height() - mRect.height() * mDataList.get(i + 1) / 128f;
        }
        canvas.drawLines(Arrays.copyOfRange(mPoints,0,mPoints.length), mForePaint);
    }
}
