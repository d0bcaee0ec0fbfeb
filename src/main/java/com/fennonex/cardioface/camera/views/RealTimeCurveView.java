/*
 * Draws a pulse curve over a horizontal blue midline from a float array the caller supplies.
 * setRealTimeCurveData stores the array and length and requests a redraw, onLayout records the
 * view size used for the midline, and onDraw plots the first len samples as a red polyline.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示实时脉搏曲线的View
 */
public class RealTimeCurveView extends View {
    /**
     * Starts empty rather than null; setRealTimeCurveData stores the caller's array itself, so
     * later writes to it appear on the next draw.
     */
    public float[] mRealTimeCurveData = new float[0];
    public int mCurveLength = 0;
    public Paint mPaint;
    public static final String XINTAG = "GKP864";
    public float mViewTotalHeight = 0;
    public float mViewTotalWidth = 0;

    public int mLeft;
    public int mRight;
    public int mTop;
    public int mBottom;

    public RealTimeCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        // The color is set again on each pass because drawing the curve leaves the paint red.
        mPaint.setColor(Color.BLUE);
        canvas.drawLine(0,mViewTotalHeight / 2, mViewTotalWidth, mViewTotalHeight / 2, mPaint);

        if(mRealTimeCurveData == null)
            return;

        // One sample gives no line segment, so at least two are needed.
        if(mCurveLength <= 1) {
            return;
        }
        
        Path path = new Path();
        path.moveTo(0,mRealTimeCurveData[0]);

        // x is the sample index; y is the raw value, later read as a pixel offset from the
        // midline, positive downward.
        for(int i=1; i<mCurveLength; i++){
            path.lineTo(i, mRealTimeCurveData[i]);
        }

        // Maps index 255 to the right edge: a 510-pixel-wide view gives 2.0, so sample 100 lands
        // at x 200.
        float SCALE_X = getWidth() / 255.0f;

        // The translation and scale affect only what is drawn after them, so the midline above
        // stays unscaled.
        canvas.translate(0,mViewTotalHeight / 2);
        canvas.scale(SCALE_X, 1);

        mPaint.setColor(Color.RED);
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;

        mViewTotalHeight = mBottom - mTop;
        mViewTotalWidth = mRight - mLeft;
    }

    public void setRealTimeCurveData(float[] realTimeCurveData, int len){
        mRealTimeCurveData = realTimeCurveData;
        mCurveLength = len;

        invalidate();
    }

}
