/*
 * Stand-in for MPAndroidChart's Chart: a View holding chart data, a description and a legend. It reports taps to an
 * OnChartValueSelectedListener and can animate the data in.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final Legend mLegend = new Legend();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight mHighlight;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private float mDescriptionTextSize = 9f;
    private boolean mTouchEnabled = true;
    private boolean mHighlightEnabled = true;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        invalidate();
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    /** Description text size in dp. */
    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = size;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, 0);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(durationMillisX, durationMillisY);
    }

    private void animate(int durationX, int durationY) {
        if (durationX > 0) {
            ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
            x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    mPhaseX = (Float) a.getAnimatedValue();
                    invalidate();
                }
            });
            x.start();
        }
        if (durationY > 0) {
            ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
            y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    mPhaseY = (Float) a.getAnimatedValue();
                    invalidate();
                }
            });
            y.start();
        }
    }

    protected float dp(float v) {
        return v * mDensity;
    }

    protected boolean hasData() {
        return mData != null && mData.getYValCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When there is no data this stub leaves the view blank, whereas the library's Chart draws
        // its no-data text instead.
        if (!hasData()) {
            return;
        }
        drawChart(canvas);
        if (mDescription.length() > 0) {
            mPaint.setColor(mDescriptionColor);
            mPaint.setTextSize(dp(mDescriptionTextSize));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTypeface(null);
            canvas.drawText(mDescription, getWidth() - dp(10), getHeight() - dp(10), mPaint);
        }
    }

    /** Draws axes, data and legend when there is data. */
    protected abstract void drawChart(Canvas canvas);

    /** The x index under a tap at x, or -1. */
    protected abstract int xIndexAt(float x, float y);

    /**
     * Only taps are handled here, and any ACTION_UP selects. The library's charts also drag, scale
     * and fling through their touch listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(xIndexAt(event.getX(), event.getY()));
            performClick();
            return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the first entry at xIndex, or nothing when there is none or the same one is tapped again. */
    protected void select(int xIndex) {
        if (!mHighlightEnabled) {
            return;
        }
        Highlight found = null;
        Entry entry = null;
        if (xIndex >= 0) {
            // Only the first data set holding an entry at xIndex is chosen, whatever the height of
            // the tap, whereas the library highlights the data set nearest the touch.
            for (int i = 0; i < mData.getDataSetCount() && entry == null; i++) {
                entry = mData.getDataSetByIndex(i).getEntryForXIndex(xIndex);
                if (entry != null) {
                    found = new Highlight(xIndex, i);
                }
            }
        }
        if (found == null || (mHighlight != null && mHighlight.getXIndex() == found.getXIndex()
                && mHighlight.getDataSetIndex() == found.getDataSetIndex())) {
            mHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = found;
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(entry, found.getDataSetIndex(), found);
            }
        }
        invalidate();
    }
}
