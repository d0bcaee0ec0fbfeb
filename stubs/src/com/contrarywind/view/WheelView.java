/*
 * Stand-in for PickerView's WheelView: a vertical wheel of text items. The selected item sits in the middle between
 * two divider lines; dragging turns the wheel and it settles on the nearest item, then tells its listener.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> mAdapter;
    private OnItemSelectedListener mListener;
    private int mCurrentItem;
    private boolean mCyclic;
    private String mLabel;
    private float mLineSpacing = 2.0f;
    private float mDragOffset;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
        mDividerPaint.setColor(Color.LTGRAY);
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mDragOffset = 0;
        requestLayout();
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        int n = count();
        mCurrentItem = n == 0 ? 0 : Math.max(0, Math.min(index, n - 1));
        mDragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacing = Math.max(1.0f, multiplier);
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    private float itemHeight() {
        return mTextPaint.getTextSize() * mLineSpacing;
    }

    private String textOf(int index) {
        Object item = mAdapter.getItem(index);
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                : String.valueOf(item);
        // The label follows every item, whereas PickerView's wheel by default shows it only once,
        // beside the middle item.
        return mLabel == null ? text : text + mLabel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mDividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mDividerPaint);
        if (n == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            // Items are spaced evenly in a flat column, whereas PickerView's wheel bends them onto
            // a curve so the outer items shrink toward its edges.
            float y = centerY + i * h + mDragOffset;
            boolean center = Math.abs(y - centerY) < h / 2;
            mTextPaint.setColor(center ? Color.BLACK : Color.GRAY);
            canvas.drawText(textOf(index), x, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0) {
            return false;
        }
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // move whole items out of the offset into the current index
                while (mDragOffset > h / 2 && (mCyclic || mCurrentItem > 0)) {
                    mDragOffset -= h;
                    mCurrentItem = (mCurrentItem - 1 + n) % n;
                }
                while (mDragOffset < -h / 2 && (mCyclic || mCurrentItem < n - 1)) {
                    mDragOffset += h;
                    mCurrentItem = (mCurrentItem + 1) % n;
                }
                invalidate();
                return true;
            // Lifting the finger settles at once on the item nearest the middle, with no fling.
            // PickerView's wheel keeps turning after a quick swipe and tells the listener only
            // once it stops.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mDragOffset) < 1
                        && event.getEventTime() - event.getDownTime() < 300) {
                    // a tap above or below the middle turns the wheel to the tapped item
                    int steps = Math.round((event.getY() - getHeight() / 2f) / h);
                    int target = mCurrentItem + steps;
                    mCurrentItem = mCyclic ? ((target % n) + n) % n : Math.max(0, Math.min(target, n - 1));
                }
                mDragOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(mCurrentItem);
                }
                return true;
            default:
                return true;
        }
    }
}
