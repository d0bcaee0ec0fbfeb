/*
 * Fragment that builds an X5 web view in code inside its web_view container the first time its
 * view is created, then loads the url given through setUrl. setUrl must therefore come before
 * that, and later calls do not reload. Network images are blocked until the page finishes loading.
 * Taps on page content open the link in a new X5CpuWebViewActivity40 instead of navigating in
 * place. The chrome client swaps in a full-screen custom view for video and puts the original back
 * when it ends, and onDestroy detaches and destroys the web view.
 */
package comm.cchong.Common.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.X5CpuWebViewActivity40;
import comm.cchong.Common.BaseActivity.utils.X5WebView;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Navigator.NV;

public class CommonWebViewFragment extends G7Fragment {
    public RelativeLayout mRootRelativeView;
    public ViewGroup mViewParent;
    public String url = "";
    public X5WebView mX5WebView = null;
    public WebViewClient mWebClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pairs with setBlockNetworkImage(true) in createWebView, so text renders first and
            // images load once the page is done.
            mX5WebView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            com.tencent.smtt.sdk.WebView.HitTestResult result = view.getHitTestResult();

            // Returning false lets the web view load the url itself when there is no hit result or
            // the target type is unknown. Any other hit opens the url in a new activity, and
            // returning true cancels the in-place load.
            if (result == null) {
                return false;
            }
            if (result.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.UNKNOWN_TYPE) {
                return false;
            }

            // Extras are passed as key and value pairs, with the url under z5.
            NV.startActivity(getActivity(), X5CpuWebViewActivity40.class, "z666", Boolean.TRUE,
                    "z5", url, "z6", "");

            return true;
        }
    };

    private void createWebView() {
        mX5WebView = new X5WebView(getActivity(), null);
        mViewParent.addView(mX5WebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mX5WebView.clearView();
        mX5WebView.getSettings().setJavaScriptEnabled(true);
        mX5WebView.getSettings().setBlockNetworkImage(true);
        // Zoom and wide viewport are set again below to true, and those later calls are the ones
        // that take effect.
        mX5WebView.getSettings().setSupportZoom(false);
        mX5WebView.getSettings().setBuiltInZoomControls(false);
        mX5WebView.getSettings().setUseWideViewPort(false);

        com.tencent.smtt.sdk.WebSettings webSetting = mX5WebView.getSettings();

        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache size effectively unbounded.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        // getDir with mode 0 creates, if needed, a private app directory for each of the cache,
        // database and geolocation stores.
        webSetting.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);


        mX5WebView.setWebViewClient(mWebClient);

        mX5WebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            private View customView;
            private com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback customViewCallback;

            private View originalView;

            /** 全屏播放配置 */
            @Override
            public void onShowCustomView(View view,
                                         com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback callback) {
                // Removes the web_filechooser frame from its parent and puts the video view in its
                // place, keeping both views and the callback so onHideCustomView can reverse the
                // swap.
                FrameLayout normalView = (FrameLayout) findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                customView = view;
                originalView = normalView;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                // Tells the player first, then restores the original frame; the null checks make
                // repeated hide calls do nothing.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    ViewGroup viewGroup = (ViewGroup) customView.getParent();
                    viewGroup.removeView(customView);
                    viewGroup.addView(originalView);
                    customView = null;
                }
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView arg0, String arg1,
                                     String arg2, com.tencent.smtt.export.external.interfaces.JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView arg0, String arg1,
                                       String arg2, com.tencent.smtt.export.external.interfaces.JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }
        });

        mX5WebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mX5WebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is built once and reused, so the web view and its loaded page survive
        // view recreation.
        if (mContentView == null) {
            mContentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_common_web_view_x5, null);
            mRootRelativeView = (RelativeLayout) mContentView.findViewById(R.id.root_view);
            mViewParent = (ViewGroup) mContentView.findViewById(R.id.web_view);

            createWebView();

            mX5WebView.loadUrl(url);
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        if (mX5WebView != null) {
            // Detached from its parent before destroy so the view tree no longer holds it.
            ViewGroup parent = (ViewGroup) mX5WebView.getParent();
            if (parent != null) {
                parent.removeView(mX5WebView);
            }
            mX5WebView.destroy();
        }
        super.onDestroy();
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
