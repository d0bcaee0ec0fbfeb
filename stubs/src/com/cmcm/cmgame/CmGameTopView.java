/*
 * Stand-in for the cmgame SDK's CmGameTopView (com.cmcm.cmgame): the floating view the SDK lays over a running game.
 * With no game running it is never shown, so its settings change nothing.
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

    public CmGameTopView(View view, CmGameTopViewClickListener listener) {
    }

    public void setLayoutParams(FrameLayout.LayoutParams params) {
    }

    public void setExposureEnabled(boolean enabled) {
    }

    public void setMoveEnable(boolean enabled) {
    }

    public void setScreenCallback(ScreenEventCallback callback) {
    }
}
