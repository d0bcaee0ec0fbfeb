/*
 * Outer scroll container that tells a registered nested web view, on every scroll change, whether
 * it is scrolled to its bottom; until setWebView is called nothing is reported.
 */
package comm.cchong.Common.BaseActivity.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.Common.Widget.CusNestedScrollView;

public class SyncWebviewScrollView extends CusNestedScrollView {
    public InScrollViewFixedSizeX5WebView mWebView = null;

    public SyncWebviewScrollView(Context context) {
        super(context);
    }

    public SyncWebviewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncWebviewScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View view = getChildAt(0);
        if (mWebView != null) {
            // Bottom means exact equality: with a height of 800 and content of 2000, only scrollY
            // 1200 counts, and 1199 sets false.
            if (getHeight() + getScrollY() == view.getHeight()) {
                mWebView.setBottom(true);
            } else {
                mWebView.setBottom(false);
            }
        }
    }

    public void setWebView(InScrollViewFixedSizeX5WebView webView) {
        mWebView = webView;
    }
}
