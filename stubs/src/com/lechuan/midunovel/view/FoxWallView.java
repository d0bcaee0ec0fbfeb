/* Stand-in for the lechuan ad SDK's FoxWallView: an empty ad-wall view that never shows an ad. */
package com.lechuan.midunovel.view;

import android.content.Context;
import android.widget.FrameLayout;

public class FoxWallView extends FrameLayout {

    public FoxWallView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
