/*
 * Draws a trace of up to 256 float samples as a line and, on each redraw, splits that trace into
 * single waves and derives area ratios from them. Callers push samples with updateVisualizer,
 * which schedules onDraw. onDraw scales and draws the trace, then finds each left minimum, peak
 * and right minimum triple and passes the three index lists to the ratio and height helpers.
 * Results are kept in public fields that persist between frames, and mkList gathers one
 * curve-corrected K value from each draw that yields one, until clearCache empties it. The area
 * helpers all read mValues directly, so they rely on the indices having come from the current
 * array.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onDraw writes the result fields as a side effect of drawing, so they change only when the view
 * is actually redrawn.
 */
public class CardioExtraView extends View {

    /**
     * Capacity of the trace: longer input is cut to this many samples, and mPoints holds 4 floats
     * for each slot; it must be at least 2, since onDraw divides by VALUE_NUM - 1.
     */
    public int VALUE_NUM = 256;
    /**
     * Samples being shown and analysed; null before the first update and after clearCache, in
     * which case onDraw draws nothing.
     */
    public float[] mValues;
    /**
     * Segment buffer for Canvas.drawLines: slot i holds x0, y0, x1, y1 at i*4 through i*4+3;
     * allocated in onDraw and reused across frames.
     */
    public float[] mPoints;
    public Rect mRect = new Rect();
    public Paint mForePaint = new Paint();
    public Context mContext;

    public CardioExtraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public CardioExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CardioExtraView(Context context) {
        super(context);

        mContext = context;
        init();
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation; 3 dp at density
     * 2.75 gives 8.25 + 0.5 = 8.75, truncated to 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Dropping both arrays makes onDraw return early until the next updateVisualizer, and emptying
     * mkList restarts the K average; the result fields and xxxStart/xxxEnd keep their last values.
     */
    public void clearCache() {
        if (mPoints != null) {
            mPoints = null;
        }
        if (mValues != null) {
            mValues = null;
        }
        mkList.clear();
    }

    /**
     * Arithmetic mean of the K values in mkList, or 0 when none have been gathered; entries 0.5
     * and 0.7 give 0.6.
     */
    public float getKValueAverge() {
        if (mkList.size() <= 0) {
            return 0;
        }

        float temp_k = 0;
        for (int i = 0; i < mkList.size(); i++) {
            temp_k += mkList.get(i);
        }

        return (temp_k / (float) (mkList.size()));
    }

    /**
     * Returns, as strings, the samples from the first left minimum to the last right minimum found
     * by the latest qualifying draw; empty when mValues is null or xxxStart exceeds xxxEnd. The
     * indices come from the last onDraw, so after an updateVisualizer not yet drawn they are
     * applied to the new array.
     */
    public ArrayList<String> getWavemValues(){
        ArrayList<String> wave_mValues = new ArrayList<>();

        if(mValues==null){
            return wave_mValues;
        }

        for(int i=xxxStart;i<=xxxEnd;i++){
            // The loop stops before the final element of mValues, so the last sample is never
            // included even when xxxEnd reaches it.
            if (i < (mValues.length - 1))
                wave_mValues.add(mValues[i]+"");
            else
                break;
        }

        return wave_mValues;
    }

    /**
     * Runs from every constructor after mContext is set, because dip2px reads it; the stroke is 3
     * dp wide, antialiased and coloured from an app resource.
     */
    private void init() {
        mValues = null;
        mForePaint.setStrokeWidth(dip2px(mContext, 3));
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(getResources().getColor(R.color.button_bkg_orange_solid_press));
    }

    /**
     * Arrays longer than VALUE_NUM are copied and keep only their first VALUE_NUM values; shorter
     * ones are stored by reference, so later writes by the caller to that array show up in the
     * next draw. invalidate only schedules onDraw, so all analysis happens in the draw pass.
     */
    public void updateVisualizer(float[] ft) {
        if (ft.length > VALUE_NUM) {
            mValues = Arrays.copyOf(ft, VALUE_NUM);
        } else {
            mValues = ft;
        }

        invalidate();
    }

    /**
     * mHeight_begin and mHeight_end hold the average peak height measured from the left and from
     * the right minima; both are set to 0 when fewer than five waves are found.
     */
    public float mHeight_begin = 0;
    public float mHeight_end = 0;
    /**
     * K fields are ratios of area above to area below the half-height line, J fields ratios of
     * rising-side to falling-side area; noFill uses raw samples, FillN adds interpolated points,
     * FillN_Curv also corrects by the line joining the two minima. Only a NaN result, such as 0/0
     * with no waves, leaves the previous value.
     */
    public float mValueK_noFill = 0;
    public float mValueJ_noFill = 0;
    public float mValueK_FillN = 0;
    public float mValueJ_FillN = 0;
    public float mValueK_FillN_Curv = 0;
    public float mValueJ_FillN_Curv = 0;

    /**
     * Index of the first left minimum and last right minimum from the latest draw that found at
     * least two waves; read by getWavemValues.
     */
    public int xxxStart = 0;
    public int xxxEnd = 0;

    /**
     * Zeros the metric fields only; mkList, xxxStart and xxxEnd are left alone.
     */
    public void resetValues(){
        mValueK_noFill = 0;
        mValueJ_noFill = 0;
        mValueK_FillN = 0;
        mValueJ_FillN = 0;
        mValueK_FillN_Curv = 0;
        mValueJ_FillN_Curv = 0;
        mHeight_begin = 0;
        mHeight_end = 0;
    }

    /**
     * One entry is appended per draw whose curve-corrected K is not NaN; it grows until
     * clearCache.
     */
    public ArrayList<Float> mkList = new ArrayList<>();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mValues == null) {
            return;
        }

        {
            StringBuffer stringBuffer = new StringBuffer(4096);
            for(int i=0;i<mValues.length;i++){
                stringBuffer.append(mValues[i]);
                stringBuffer.append("    ");
            }
        }

        final int width = getWidth();
        final int height = getHeight();
        mRect.set(0, 0, width, height);

        // Largest magnitude, so the trace fills a fixed band whatever its amplitude; an all-zero
        // trace gets max 1 to avoid dividing by zero.
        float max = 0;
        for (int i = 0; i < mValues.length; i++) {
            if (Math.abs(mValues[i]) > max)
                max = Math.abs(mValues[i]);
        }
        if (max == 0) {
            max = 1;
        }

        // Reallocated only when missing or too small, since VALUE_NUM is public and may change
        // after allocation.
        if ((mPoints == null) || (mPoints.length < (VALUE_NUM * 4))) {
            mPoints = new float[VALUE_NUM * 4];
        }

        // Samples are right-aligned: with 100 values value_offset is 156, so segments 156 through
        // 254 are filled, each joining sample index to index + 1. y is height/2 minus the scaled
        // value times height/4, keeping values in the middle half of the view with positive values
        // drawn upward; height/2 and height/4 use integer division.
        int value_offset = VALUE_NUM - mValues.length;
        for (int i = value_offset; i < (VALUE_NUM - 1); i++) {
            int index = i - (VALUE_NUM - mValues.length);
            mPoints[i * 4] = mRect.width() * i / (VALUE_NUM - 1);
            mPoints[i * 4 + 1] = height / 2
                    - ((mValues[index] / max) * (height / 4));
            mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (VALUE_NUM - 1);
            mPoints[i * 4 + 3] = height / 2
                    - ((mValues[(index + 1)] / max) * (height / 4));
        }

        // Passes the last mValues.length * 4 floats, which start at segment value_offset; with 100
        // values that is floats 624 to 1023.
        canvas.drawLines(
                Arrays.copyOfRange(mPoints, mPoints.length - mValues.length * 4, mPoints.length),
                mForePaint);

        // Wave detection needs at least 10 samples; shorter traces are drawn but leave every
        // result field unchanged.
        if (mValues.length < 10) {
            return;
        }


        /******************************************** for K and J ****************************************/
        List<Integer> list_minus = new ArrayList<>();
        // Three parallel lists: entry k holds the left minimum, peak and right minimum indices of
        // the k-th accepted wave, in order along the trace.
        List<Integer> list_topIndex = new ArrayList<>();
        List<Integer> list_minusRight = new ArrayList<>();

        // The scan starts in rising state unless the first step falls; top_left starts at 0, so
        // the first sample serves as the first left minimum.
        int down = 1; // 0=decrease，1=increase
        int top_meet = 0; // used to record the current top
        int top_left = 0; // used to record the left min

        if (mValues[0] > mValues[1]) {
            down = 0;
        }

        // In rising state the first drop marks a peak at i; in falling state the first rise marks
        // a minimum at i. Flat runs are absorbed by the <= and >= tests.
        for (int i = 0; i < mValues.length - 1; i++) {
            if (down == 1) {
                if (mValues[i] <= mValues[i + 1])
                    continue;
                top_meet = i; // has reached the top,
                down = 0;
            } else {
                if (mValues[i] >= mValues[i + 1])
                    continue;

                // A wave needs three distinct indices, and a candidate whose minima differ by more
                // than a quarter of its smaller peak-to-minimum height is dropped: minima 0 and 1
                // around peak 8 give floor 7/4 = 1.75 and are kept, while minima 0 and 3 give
                // floor 1.25 and are dropped.
                if ((top_left != top_meet && top_left != i && top_meet != i)) {
                    float diff = Math.min(
                            mValues[top_meet] - mValues[top_left],
                            mValues[top_meet] - mValues[i]);

                    float floor = diff / 4;
                    if (Math.abs(mValues[top_left] - mValues[i]) > floor) {
                        // check if ( current min - left min) > height_diff/4
                        top_left = i;
                        down = 1;
                        continue;
                    }

                    list_minus.add(top_left);
                    list_topIndex.add(top_meet);
                    list_minusRight.add(i);
                }

                // Accepted or not, this minimum becomes the left minimum of the next candidate and
                // the scan returns to rising state.
                top_left = i;
                down = 1;
            }
        }

        // Needs at least two waves; otherwise xxxStart and xxxEnd keep values from an earlier
        // draw.
        if(list_minus.size()>1){
            xxxStart = list_minus.get(0);
            xxxEnd = list_minusRight.get((list_minusRight.size()-1));
        }

        // With no waves the ratio helpers compute 0/0, which is NaN, so the check keeps the
        // previous value.
        float value_K_noFill = getK_noFill(list_minus, list_topIndex, list_minusRight);
        if (!Float.isNaN(value_K_noFill)) {
            mValueK_noFill = value_K_noFill;
        }

        float value_J_noFill = getJ_noFill(list_minus, list_topIndex, list_minusRight);
        if (!Float.isNaN(value_J_noFill)) {
            mValueJ_noFill = value_J_noFill;
        }

        float value_K_FillN = getK_FillN(list_minus, list_topIndex, list_minusRight);
        if (!Float.isNaN(value_K_FillN)) {
            mValueK_FillN = value_K_FillN;
        }

        float value_J_FillN = getJ_FillN(list_minus, list_topIndex, list_minusRight);
        if (!Float.isNaN(value_J_FillN)) {
            mValueJ_FillN = value_J_FillN;
        }

        float value_K_FillN_Curv = getK_FillN_Curv(list_minus, list_topIndex, list_minusRight);
        if (!Float.isNaN(value_K_FillN_Curv)) {
            mValueK_FillN_Curv = value_K_FillN_Curv;

            mkList.add(value_K_FillN_Curv);
        }

        float value_J_FillN_Curv = getJ_FillN_Curv(list_minus, list_topIndex, list_minusRight);
        if (!Float.isNaN(value_J_FillN_Curv)) {
            mValueJ_FillN_Curv = value_J_FillN_Curv;
        }

        // These return 0 rather than NaN below five waves, so the height fields are overwritten
        // with 0 then.
        float height_beign_Average = getWaveTopAverageBegin(list_minus, list_topIndex, list_minusRight);
        if(!Float.isNaN(height_beign_Average)) {
            mHeight_begin = height_beign_Average;
        }

        float height_end_Average = getWaveTopAverageEnd(list_minus, list_topIndex, list_minusRight);
        if(!Float.isNaN(height_end_Average)) {
            mHeight_end = height_end_Average;
        }

        list_minus.clear();
        list_minusRight.clear();
        list_topIndex.clear();
    }

    /**
     * Mean of peak minus left minimum over all waves: peaks 8 and 9 over minima 0 and 1 give (8 +
     * 8) / 2 = 8.
     */
    private float getWaveTopAverageBegin(List<Integer> list_minus, List<Integer> list_topIndex, List<Integer> list_minusRight){
        if(list_minus.size()<5){
            return 0;
        }

        if ((list_minus.get((list_minus.size() - 1)) > (mValues.length - 1))) {
            return 0;
        }

        float temp_value = 0;
        for (int i = 0; i < list_minus.size(); i++) {
            float t1 = mValues[list_topIndex.get(i)];
            float t2 = mValues[list_minus.get(i)];
            temp_value = temp_value + (t1 - t2);
        }

        return temp_value / list_minus.size();
    }

    /**
     * Measured down to each right minimum; the divisor equals list_minus.size() because the three
     * lists are filled together.
     */
    private float getWaveTopAverageEnd(List<Integer> list_minus, List<Integer> list_topIndex, List<Integer> list_minusRight){
        if(list_minus.size()<5){
            return 0;
        }

        if ((list_minus.get((list_minus.size() - 1)) > (mValues.length - 1))) {
            return 0;
        }

        float temp_value = 0;
        for (int i = 0; i < list_minus.size(); i++) {
            float t1 = mValues[list_topIndex.get(i)];
            float t2 = mValues[list_minusRight.get(i)];
            temp_value = temp_value + (t1 - t2);
        }

        return temp_value / list_minusRight.size();
    }

    /**
     * Sums over all waves before dividing, so larger waves weigh more: tops 4 and 2 over bottoms 8
     * and 2 give 6 / 10 = 0.6, not the mean of 0.5 and 1.0.
     */
    private float getK_noFill(List<Integer> list_minus,
                             List<Integer> list_topIndex, List<Integer> list_minusRight) {
        float value_K_noFill = 0;
        float value_K_noFill_Bottom = 0;

        for (int i = 0; i < list_minus.size(); i++) {
            value_K_noFill += getAreaTop_NoFill(list_minus.get(i),
                    list_topIndex.get(i), list_minusRight.get(i));
            value_K_noFill_Bottom += getAreaBottom_NoFill(list_minus.get(i),
                    list_topIndex.get(i), list_minusRight.get(i));
        }
        return (value_K_noFill / value_K_noFill_Bottom);
    }

    /**
     * Passes the right minimum as the first argument of getAreaDown_NoFill, which uses it as the
     * base of the falling side.
     */
    private float getJ_noFill(List<Integer> list_minus,
                             List<Integer> list_topIndex, List<Integer> list_minusRight) {
        float value_J_noFill = 0;
        float value_J_noFill_Bottom = 0;

        for (int i = 0; i < list_minus.size(); i++) {
            value_J_noFill += getAreaUp_NoFill(list_minus.get(i),
                    list_topIndex.get(i));
            value_J_noFill_Bottom += getAreaDown_NoFill(list_minusRight.get(i),
                    list_topIndex.get(i));
        }

        return (value_J_noFill / value_J_noFill_Bottom);
    }

    /**
     * Same pooling as getK_noFill, with each interval sampled at 11 points.
     */
    private float getK_FillN(List<Integer> list_minus,
                            List<Integer> list_topIndex, List<Integer> list_minusRight) {
        float value_K_FillN = 0;
        float value_K_FillN_Bottom = 0;

        for (int i = 0; i < list_minus.size(); i++) {
            value_K_FillN += getAreaTop_FillN(list_minus.get(i),
                    list_topIndex.get(i), list_minusRight.get(i), 10);
            value_K_FillN_Bottom += getAreaBottom_FillN(list_minus.get(i),
                    list_topIndex.get(i), list_minusRight.get(i), 10);
        }
        return (value_K_FillN / value_K_FillN_Bottom);
    }

    private float getJ_FillN(List<Integer> list_minus,
                            List<Integer> list_topIndex, List<Integer> list_minusRight) {
        float value_J_FillN = 0;
        float value_J_FillN_Bottom = 0;

        for (int i = 0; i < list_minus.size(); i++) {
            value_J_FillN += getAreaUp_FillN(list_minus.get(i),
                    list_topIndex.get(i), 10);
            value_J_FillN_Bottom += getAreaDown_FillN(list_minusRight.get(i),
                    list_topIndex.get(i), 10);
        }

        return (value_J_FillN / value_J_FillN_Bottom);
    }

    /**
     * Every wave feeds both sums; this is the value onDraw gathers into mkList.
     */
    private float getK_FillN_Curv(List<Integer> list_minus,
                                  List<Integer> list_topIndex, List<Integer> list_minusRight) {
        float value_K_FillN_Curv = 0;
        float value_K_FillN_Curv_Bottom = 0;

        for (int i = 0; i < list_minus.size(); i++) {
            value_K_FillN_Curv += getAreaTop_FillN_Curv(list_minus.get(i),
                    list_topIndex.get(i), list_minusRight.get(i), 10);
            value_K_FillN_Curv_Bottom += getAreaBottom_FillN_Curv(list_minus.get(i),
                    list_topIndex.get(i), list_minusRight.get(i), 10);
        }

        return (value_K_FillN_Curv / value_K_FillN_Curv_Bottom);
    }

    /**
     * getAreaDown_FillN_Curv receives all three indices because its correction uses the line
     * between both minima.
     */
    private float getJ_FillN_Curv(List<Integer> list_minus,
                                  List<Integer> list_topIndex, List<Integer> list_minusRight) {
        float value_J_FillN_Curv = 0;
        float value_J_FillN_Curv_Bottom = 0;

        for (int i = 0; i < list_minus.size(); i++) {
            value_J_FillN_Curv += getAreaUp_FillN_Curv(list_minus.get(i),
                    list_topIndex.get(i), list_minusRight.get(i), 10);
            value_J_FillN_Curv_Bottom += getAreaDown_FillN_Curv(list_minus.get(i),
                    list_topIndex.get(i), list_minusRight.get(i), 10);
        }

        return (value_J_FillN_Curv / value_J_FillN_Curv_Bottom);
    }

    // 曲线上方面积，不做插值
    private float getAreaTop_NoFill(int left_minus, int mMaxValue,
                                   int right_minus) {
        float topValue = 0;
        for (int i = left_minus; i <= mMaxValue; i++) {
            if (mValues[i] - mValues[left_minus] >= (mValues[mMaxValue] - mValues[left_minus]) / 2.0f) {
                topValue += (mValues[i] - mValues[left_minus] - (mValues[mMaxValue] - mValues[left_minus]) / 2.0f);
            }
        }
        for (int i = mMaxValue; i <= right_minus; i++) {
            if (mValues[i] - mValues[right_minus] >= (mValues[mMaxValue] - mValues[right_minus]) / 2) {
                topValue += (mValues[i] - mValues[right_minus] - (mValues[mMaxValue] - mValues[right_minus]) / 2.0f);
            }
        }

        return (topValue);
    }

    // 曲线上方面积，做插值
    private float getAreaTop_FillN(int left_minus, int mMaxValue,
                                   int right_minus, int fiiN) {
        float topValue = 0;
        for (int i = left_minus; i < mMaxValue; i++) {
            for (int j = 0; j < (fiiN + 1); j++) {
                float temp1 = mValues[i] + j * (mValues[i + 1] - mValues[i])
                        / (fiiN + 1);
                if (temp1 - mValues[left_minus] >= (mValues[mMaxValue] - mValues[left_minus]) / 2) {
                    topValue += (temp1 - mValues[left_minus] - (mValues[mMaxValue] - mValues[left_minus]) / 2);
                }
            }
        }
        for (int i = mMaxValue; i < right_minus; i++) {
            for (int j = 0; j < (fiiN + 1); j++) {
                float temp1 = mValues[i] + j * (mValues[i + 1] - mValues[i])
                        / (fiiN + 1);
                if (temp1 - mValues[right_minus] >= (mValues[mMaxValue] - mValues[right_minus]) / 2) {
                    topValue += (temp1 - mValues[right_minus] - (mValues[mMaxValue] - mValues[right_minus]) / 2);
                }
            }
        }

        return (topValue);
    }

    // 曲线上方面积，做插值
    // 以两侧极小值的连线为基线进行修正。
    private float getAreaTop_FillN_Curv(int left_minus, int mMaxValue,
                                        int right_minus, int fiiN) {
        float topValue = 0;
        int i_a = 0, i_b = 0;
        for (int i = left_minus; i < mMaxValue; i++) {
            for (int j = 0; j < (fiiN + 1); j++) {
                float temp1 = mValues[i] + j * (mValues[i + 1] - mValues[i])
                        / (fiiN + 1);
                if (temp1 - mValues[left_minus] >= (mValues[mMaxValue] - mValues[left_minus]) / 2) {
                    topValue += (temp1 - mValues[left_minus] - (mValues[mMaxValue] - mValues[left_minus]) / 2);
                    i_a++;
                }
            }
        }
        for (int i = mMaxValue; i < right_minus; i++) {
            for (int j = 0; j < (fiiN + 1); j++) {
                float temp1 = mValues[i] + j * (mValues[i + 1] - mValues[i])
                        / (fiiN + 1);
                if (temp1 - mValues[right_minus] >= (mValues[mMaxValue] - mValues[right_minus]) / 2) {
                    topValue += (temp1 - mValues[right_minus] - (mValues[mMaxValue] - mValues[right_minus]) / 2);
                    i_b++;
                }
            }
        }

        // create line
        float aim_line_value = mValues[left_minus] + (mMaxValue - left_minus)
                * (mValues[right_minus] - mValues[left_minus])
                / (right_minus - left_minus);

        // Each counted point is shifted by half the gap between its side's minimum and that line;
        // with the numbers above each rising point loses 0.5 and each falling one gains 0.5.
        return (topValue + i_a * (mValues[left_minus] - aim_line_value) / 2 + i_b * (mValues[right_minus] - aim_line_value) / 2);
    }

    // 曲线下方面积，不做插值
    private float getAreaBottom_NoFill(int left_minus, int mMaxValue,
                                      int right_minus) {
        float topValue = 0;
        for (int i = left_minus; i <= mMaxValue; i++) {
            if (mValues[i] - mValues[left_minus] >= (mValues[mMaxValue] - mValues[left_minus]) / 2.0f) {
                topValue += (mValues[mMaxValue] - mValues[left_minus]) / 2.0f;
            } else {
                topValue += (mValues[i] - mValues[left_minus]);
            }
        }
        for (int i = mMaxValue; i <= right_minus; i++) {
            if (mValues[i] - mValues[right_minus] >= (mValues[mMaxValue] - mValues[right_minus]) / 2) {
                topValue += (mValues[mMaxValue] - mValues[right_minus]) / 2.0f;
            } else {
                topValue += (mValues[i] - mValues[right_minus]);
            }
        }

        return (topValue);
    }

    // 曲线下方面积，做插值
    private float getAreaBottom_FillN(int left_minus, int mMaxValue,
                                      int right_minus, int fiiN) {
        float bottomValue = 0;
        for (int i = left_minus; i < mMaxValue; i++) {
            for (int j = 0; j < (fiiN + 1); j++) {
                float temp1 = mValues[i] + j * (mValues[i + 1] - mValues[i])
                        / (fiiN + 1);
                if (temp1 - mValues[left_minus] >= (mValues[mMaxValue] - mValues[left_minus]) / 2) {
                    bottomValue += (mValues[mMaxValue] - mValues[left_minus]) / 2;
                } else {
                    bottomValue += (temp1 - mValues[left_minus]);
                }
            }
        }
        for (int i = mMaxValue; i < right_minus; i++) {
            for (int j = 0; j < (fiiN + 1); j++) {
                float temp1 = mValues[i] + j * (mValues[i + 1] - mValues[i])
                        / (fiiN + 1);
                if (temp1 - mValues[right_minus] >= (mValues[mMaxValue] - mValues[right_minus]) / 2) {
                    bottomValue += (mValues[mMaxValue] - mValues[right_minus]) / 2;
                } else {
                    bottomValue += (temp1 - mValues[right_minus]);
                }
            }
        }

        return (bottomValue);
    }

    // 曲线下方面积，做插值，并以两侧极小值的连线为基线进行修正
    private float getAreaBottom_FillN_Curv(int left_minus, int mMaxValue,
                                          int right_minus, int fiiN) {
        float bottomValue = 0;
        float bottomValue_all = getAreaBottom_FillN(left_minus, mMaxValue, right_minus, fiiN);

        // create line
        float aim_line_value = mValues[left_minus] + (mMaxValue - left_minus)
                * (mValues[right_minus] - mValues[left_minus])
                / (right_minus - left_minus);

        bottomValue += (mMaxValue - left_minus) * (fiiN + 1) * (mValues[left_minus] - aim_line_value) / 2;
        bottomValue += (right_minus - mMaxValue) * (fiiN + 1) * (mValues[right_minus] - aim_line_value) / 2;

        return (bottomValue_all + bottomValue);
    }

    // 上升段面积，不做插值
    private float getAreaUp_NoFill(int left_minus, int mMaxValue) {
        float topValue = 0;
        for (int i = left_minus; i <= mMaxValue; i++) {
            topValue += (mValues[i] - mValues[left_minus]);
        }

        return (topValue);
    }

    // 上升段面积，做插值
    private float getAreaUp_FillN(int left_minus, int mMaxValue, int fiiN) {
        float topValue = 0;
        for (int i = left_minus; i < mMaxValue; i++) {
            for (int j = 0; j < (fiiN + 1); j++) {
                float temp1 = mValues[i] + j * (mValues[i + 1] - mValues[i])
                        / (fiiN + 1);
                topValue += (temp1 - mValues[left_minus]);
            }
        }

        return (topValue);
    }

    // 上升段面积，做插值，并以两侧极小值的连线为基线进行修正
    private float getAreaUp_FillN_Curv(int left_minus, int mMaxValue,
                                      int right_minus, int fiiN) {
        float topValue = 0;
        float topValue_all = getAreaUp_FillN(left_minus, mMaxValue, fiiN);

        // create line
        float aim_line_value = mValues[left_minus] + (mMaxValue - left_minus)
                * (mValues[right_minus] - mValues[left_minus])
                / (right_minus - left_minus);

        topValue += (mMaxValue - left_minus) * (fiiN + 1) * (mValues[left_minus] - aim_line_value) / 2;

        return (topValue_all + topValue);
    }

    // 下降段面积，不做插值（从峰值到右侧极小值）
    private float getAreaDown_NoFill(int left_minus, int mMaxValue) {
        float topValue = 0;
        for (int i = mMaxValue; i <= left_minus; i++) {
            topValue += (mValues[i] - mValues[left_minus]);
        }

        return (topValue);
    }

    // 下降段面积，做插值
    private float getAreaDown_FillN(int left_minus, int mMaxValue, int fiiN) {
        float topValue = 0;
        for (int i = left_minus; i > mMaxValue; i--) {
            for (int j = 0; j < (fiiN + 1); j++) {
                float temp1 = mValues[i + 1] + j
                        * (mValues[i] - mValues[i + 1]) / (fiiN + 1);
                topValue += (temp1 - mValues[left_minus]);
            }
        }

        return (topValue);
    }

    // 下降段面积，做插值
    // 以两侧极小值的连线为基线进行修正。
    private float getAreaDown_FillN_Curv(int left_minus, int mMaxValue,
                                         int right_minus, int fiiN) {
        float topValue = 0;
        float topValue_all = getAreaDown_FillN(right_minus, mMaxValue,
                fiiN);

        // create line
        float aim_line_value = mValues[left_minus] + (mMaxValue - left_minus)
                * (mValues[right_minus] - mValues[left_minus])
                / (right_minus - left_minus);

        topValue += (fiiN + 1) * (right_minus - mMaxValue) * (mValues[right_minus] - aim_line_value) / 2;

        return (topValue_all + topValue);
    }
}
