/*
 * Stand-in for the cmgame SDK's CmGameTopView (com.cmcm.cmgame): the floating view the SDK lays over a running game.
 * It keeps the app's view, layout, flags and listeners; with no game running it is never shown.
 */
package com.cmcm.cmgame;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class CmGameTopView {

    public interface CmGameTopViewClickListener {
        void onClick(View v);
    }

    public interface ScreenEventCallback {
        void onClick();

        void onScreenTouch(MotionEvent event);

        void onDrag(MotionEvent event);
    }

    public View mView;
    public CmGameTopViewClickListener mClickListener;
    public FrameLayout.LayoutParams mLayoutParams;
    public boolean mExposureEnabled;
    public boolean mMoveEnabled;
    public ScreenEventCallback mScreenCallback;

    public CmGameTopView(View view, CmGameTopViewClickListener listener) {
        mView = view;
        mClickListener = listener;
    }

    public void setLayoutParams(FrameLayout.LayoutParams params) {
        mLayoutParams = params;
    }

    public void setExposureEnabled(boolean enabled) {
        mExposureEnabled = enabled;
    }

    public void setMoveEnable(boolean enabled) {
        mMoveEnabled = enabled;
    }

    public void setScreenCallback(ScreenEventCallback callback) {
        mScreenCallback = callback;
    }
}
