/*
 * Draws up to 256 numeric values, parsed from strings, as a connected line centered vertically in
 * the view. updateVisualizer parses the strings into mValues and raises mValuesLenth. onDraw
 * scales every stored value by the largest magnitude and joins consecutive values with line
 * segments. reset zeroes the buffer and the count, so the next batch starts at index 0.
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

public class WaveView extends View {

    public Paint mForePaint;
    public Context mContext;
    public float[] mValues;
    public float[] mPoints;
    public Rect mRect;

    public int VALUE_NUM = 256;
    public int mValuesLenth= 0;

    public WaveView(Context context) {
        super(context);

        mContext = context;
        mValues = new float[VALUE_NUM];
        mRect = new Rect();
        mForePaint = new Paint();

        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mValues = new float[VALUE_NUM];
        mRect = new Rect();
        mForePaint = new Paint();

        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mValues = new float[VALUE_NUM];
        mRect = new Rect();
        mForePaint = new Paint();

        init();

    }

    /**
     * Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, cast to 5.
     */
    public static int dip2px(Context c, float dpi) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dpi * scale + 0.5f);
    }

    private void init() {
        mForePaint.setStrokeWidth(dip2px(mContext,3.0f));
        mForePaint.setAntiAlias(true);
        mForePaint
                .setColor(getResources().getColor(
                        R.color.button_bkg_orange_solid_press));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mValues == null || mValuesLenth == 0) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();

        mRect.set(0, 0, width, height);

        float maxValue = 0;
        // Scans the whole buffer rather than only the first mValuesLenth entries; the zeroed slots
        // left by reset cannot raise the maximum.
        for (int i = 0; i < mValues.length; i++) {
            if( Math.abs(mValues[i]) > maxValue) {
                maxValue = Math.abs(mValues[i]);
            }
        }
        // An all-zero buffer would divide by zero, so 1 keeps the line flat at the center.
        if (maxValue == 0) {
            maxValue = 1;
        }
        if (mPoints == null || mPoints.length < VALUE_NUM * 4) {
            mPoints = new float[VALUE_NUM * 4];
        }

        // Integer division: the largest magnitude reaches a quarter of the height above or below
        // the center, e.g. 40 pixels in a 160-pixel view.
        float barLength = height/4;
        for (int i = 0; i < VALUE_NUM - 1; i++) {

            int valueIdx = i - (VALUE_NUM - mValues.length);
            // Segment i runs from x = width*i/mValuesLenth to width*(i+1)/mValuesLenth in integer
            // math, so 128 values in a 512-pixel view give 4-pixel steps.
            mPoints[i * 4] = mRect.width() * i / mValuesLenth;
            mPoints[i * 4 + 1] = height / 2 - (mValues[valueIdx] / maxValue) * barLength ;
            mPoints[i * 4 + 2] = mRect.width() * (i + 1) / mValuesLenth;
            mPoints[i * 4 + 3] = height / 2 - (mValues[valueIdx + 1] / maxValue) * barLength ;
        }

        float[] render = Arrays.copyOfRange(mPoints,0,mPoints.length);
        canvas.drawLines(render, mForePaint);
    }

    public void reset(){
        mValuesLenth = 0;
        for(int i=0; i<VALUE_NUM; i++){
            mValues[i] = 0.0f;
        }
    }

    public void updateVisualizer(ArrayList<String> data) {
        if (data == null){
            return;
        }
        if (data.size() == 0){
            return;
        }
        try{
            for (int i=0;i<data.size();i++){
                // Entries past 256 are ignored; the count grows by one for each parsed value and
                // is cleared only by reset, not between calls.
                if (i < VALUE_NUM ){
                    mValues[i] = Float.parseFloat(data.get(i));
                    mValuesLenth++;
                }
            }
            invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
