/* Stand-in for the lechuan ad SDK's FoxStreamerView: an empty banner view that answers every load with "no ad" through the caller's listener. */
package com.lechuan.midunovel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FoxStreamerView extends FrameLayout {

    private FoxListener mListener;
    private boolean mDestroyed;

    public FoxStreamerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(FoxListener listener) {
        mListener = listener;
    }

    public void loadAd(int slotId, String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onFailedToReceiveAd();
                    mListener.onLoadFailed();
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        removeAllViews();
    }
}
