/*
 * Stand-in for SmartRefreshLayout 1.x: a FrameLayout with pull-down-to-refresh. Dragging down while the content
 * cannot scroll up pulls the content and a text header down; letting go past the header's height starts a refresh
 * (the listener's onRefresh), and finishRefresh puts the content back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Touch handling shares mDownY, mDragging, mOffset and mRefreshing. Interception claims a downward
 * move past the touch slop only when no visible child can scroll up. onTouchEvent then moves every
 * child but the header by half the finger's travel, capped at twice the 60 dp header: at density 2
 * the header is 120 px, so a 300 px drag gives 150, and release starts a refresh that holds the
 * content at 120 px. While refreshing, pull handling is off until finishRefresh's delayed task
 * resets the offset.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "刷新中";
    private static final String TEXT_DONE = "已刷新";

    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private float mDownY;
    private boolean mDragging;
    private boolean mRefreshing;
    private float mOffset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.GRAY);
        mHeader.setText(TEXT_PULL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        lp.gravity = Gravity.TOP;
        mHeader.setLayoutParams(lp);
        mHeader.setTranslationY(-mHeaderHeight);
        mHeader.setVisibility(View.INVISIBLE);
        super.addView(mHeader, 0, lp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing) {
                    mRefreshing = false;
                    mHeader.setText(TEXT_DONE);
                    setOffset(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                child.setTranslationY(offset);
            }
        }
        mHeader.setTranslationY(offset - mHeaderHeight);
        mHeader.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && !contentCanScrollUp()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float pull = Math.max(0, (ev.getY() - mDownY) / 2f);
                pull = Math.min(pull, mHeaderHeight * 2f);
                mDragging = true;
                mHeader.setText(pull >= mHeaderHeight ? TEXT_RELEASE : TEXT_PULL);
                setOffset(pull);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mHeader.setText(TEXT_REFRESHING);
                    setOffset(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }
}
