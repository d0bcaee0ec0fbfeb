/* Stand-in for the lechuan ad SDK's FoxWallView: an empty ad-wall view that never shows an ad. */
package com.lechuan.midunovel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FoxWallView extends FrameLayout {

    public FoxWallView(Context context) {
        super(context);
    }

    public FoxWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
        removeAllViews();
    }
}
