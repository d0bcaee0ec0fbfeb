/*
 * Loads a web page, given by intent extras, into an X5 web view that is created at runtime inside
 * a layout container, under an action bar with back, close and optional share buttons.
 * onContinueCreate sets up the bar, calls createWebView, shows a loading indicator and loads
 * buildWapUrl(). The shared mWebClient hides the loader, lifts image blocking and refreshes the
 * bar when a page finishes. It also routes every navigation through shouldOverrideUrlLoading,
 * which intercepts a marker URL, .mp4 and .apk links, the app's own scheme and non-http schemes.
 * Pause, resume, stop and destroy are forwarded to the web view.
 */
package comm.cchong.Common.BaseActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.utils.X5WebView;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Navigator.URLRegister;

import app.common.helper.AppInstallUtils;
import app.share3.ShareUtils;
import app.actionbar.ActionBarHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(id = R.layout.activity_common_web_view_40)
@URLRegister(url = "cchong://utility/common_web/")
public class CommonWebViewActivity40 extends CCSupportNetworkActivity {

    /**
     * Intent extra holding the address that buildWapUrl returns by default; empty when the extra
     * is absent.
     */
    @IntentArgs(key = "z5")
    public String mUrl = "";

    /**
     * Title for the action bar; when non-empty the separator view is also made visible.
     */
    @IntentArgs(key = "z6")
    public String mTitle = "";

    /**
     * When true, onContinueCreate adds a share button that calls gotoShareApp.
     */
    @IntentArgs(key = "z666")
    public boolean mbShare = true;

    /**
     * Starting value for blocking network images; the web client clears the block once a page
     * finishes, so images load after the text.
     */
    @IntentArgs(key = "block_image")
    public boolean mBlockImage = true;

    /**
     * Container found by R.id.web_view; createWebView adds the web view into it, so it must be set
     * first.
     */
    public ViewGroup mViewParent;

    /**
     * Created in createWebView during onContinueCreate and set to null in onDestroy.
     */
    public X5WebView mX5WebView;

    /**
     * One client shared by the web view; it delegates to the activity's overridable onPageFinished
     * and shouldOverrideUrlLoading.
     */
    public WebViewClient mWebClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView wpView, String url) {

            // After onDestroy nulls the view, a late finish callback returns here before touching
            // it.
            if (mX5WebView == null) {
                return;
            }

            // Re-evaluates canGoBack so the close button appears once the view has history.
            setTitleBar();

            // Hides the spinner shown in onContinueCreate; image blocking set from mBlockImage is
            // lifted right after.
            getLoadingFragment().hide();
            // set image loading
            mX5WebView.getSettings().setBlockNetworkImage(false);
            // Hook for subclasses; the base version is empty.
            CommonWebViewActivity40.this.onPageFinished(wpView, url);
        }

        // Returning true stops the web view from loading the URL itself.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return CommonWebViewActivity40.this.shouldOverrideUrlLoading(view, url);
        }

        // Only hides the loading indicator; no error page is shown by this code.
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            getLoadingFragment().hide();
        }
    };

    // Re-opens the page path and query under the app's own URL scheme
    private boolean adapt2UrlScheme(String url) {
        try {
            Uri uri = Uri.parse(url);
            String schemeUrl = getString(R.string.url_scheme) + "://" + getString(R.string.url_scheme_host)
                    + uri.getPath();
            // A missing or empty query adds no trailing "?".
            if (!TextUtils.isEmpty(uri.getQuery())) {
                schemeUrl += "?" + uri.getQuery();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(schemeUrl));
            // startActivity throws when no activity handles the intent; the catch below returns
            // false so the caller keeps checking.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Show X5 WebView
     */
    private void createWebView() {

        // Built in code rather than inflated, then attached to fill mViewParent.
        mX5WebView = new X5WebView(this, null);
        mViewParent.addView(mX5WebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mX5WebView.clearView();
        // JavaScript is enabled here and again below; both write the same setting.
        mX5WebView.getSettings().setJavaScriptEnabled(true);

        mX5WebView.getSettings().setBlockNetworkImage(mBlockImage);

        // Zoom and wide viewport are disabled here and re-enabled a few lines below on the same
        // settings object, so the later true values are the ones in effect.
        mX5WebView.getSettings().setSupportZoom(false);
        mX5WebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放控件
        mX5WebView.getSettings().setUseWideViewPort(false);

        com.tencent.smtt.sdk.WebSettings webSetting = mX5WebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true); // 支持缩放
        webSetting.setBuiltInZoomControls(true); // 启用内置缩放装置

        webSetting.setUseWideViewPort(true);
        // With multiple windows off, links that ask for a new window load in this same view.
        webSetting.setSupportMultipleWindows(false);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // 使能javascript
        webSetting.setJavaScriptEnabled(true);
        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        // 最大缓存空间
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置数据库缓存路径
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        // Private app directories; getDir creates them when absent, and mode 0 is MODE_PRIVATE.
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        // 启用插件
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        mX5WebView.setWebViewClient(mWebClient);

        // Fullscreen video works by swapping a placeholder view for the player view and back.
        mX5WebView.setWebChromeClient(new WebChromeClient() {
            private View mCustomView;
            private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

            // 全屏播放视频
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // The placeholder R.id.web_filechooser is removed from its parent and the video
                // view takes its place; it is kept in mOriginalView so hiding can restore it.
                FrameLayout fileChooser = (FrameLayout) findViewById(R.id.web_filechooser);
                ViewGroup parent = (ViewGroup) fileChooser.getParent();
                parent.removeView(fileChooser);
                parent.addView(view);
                mCustomView = view;
                mOriginalView = fileChooser;
                mCustomViewCallback = callback;
            }

            private View mOriginalView;

            public void onHideCustomView() {
                // The engine is told once that the view is hidden; the callback is cleared so a
                // second hide does not notify again.
                if (this.mCustomViewCallback != null) {
                    this.mCustomViewCallback.onCustomViewHidden();
                    this.mCustomViewCallback = null;
                }
                // Reverses the swap in the same parent: the video view goes out and the saved
                // placeholder goes back.
                if (this.mCustomView != null) {
                    ViewGroup parent = (ViewGroup) this.mCustomView.getParent();
                    parent.removeView(this.mCustomView);
                    parent.addView(this.mOriginalView);
                    this.mCustomView = null;
                }
            }

            // Both JavaScript dialog callbacks defer to the default chrome client handling.
            public boolean onJsAlert(WebView webView, String s, String message, JsResult jsResult) {
                return super.onJsAlert(null, s, message, jsResult);
            }

            public boolean onJsConfirm(WebView webView, String s, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, s, message, jsResult);
            }

        });

        // 隐藏滚动条
        mX5WebView.setHorizontalScrollBarEnabled(false);
        mX5WebView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Address loaded at start; returns mUrl as given, and subclasses can override it to build
     * another.
     */
    public String buildWapUrl() {
        return mUrl;
    }

    /**
     * The lifecycle methods below forward to the web view so the page pauses and resumes with the
     * activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        mX5WebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mX5WebView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy the field is nulled so the null guard in onPageFinished skips late
        // callbacks.
        mX5WebView.destroy();
        mX5WebView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any page load still running once the activity is no longer visible.
        mX5WebView.stopLoading();
    }

    /**
     * Runs after each page finish; back is always shown, close only when there is web history to
     * step through.
     */
    public void setTitleBar() {
        ActionBarHelper mActionBar = getCCSupportActionBar();
        mActionBar.showBackBtn(false);
        if (!TextUtils.isEmpty(mTitle)) {
            mActionBar.mViewSeparator.setVisibility(View.VISIBLE);
        }
        mActionBar.mBackBtn.setVisibility(View.VISIBLE);
        if (mX5WebView.canGoBack()) {
            mActionBar.mClseBtn.setVisibility(View.VISIBLE);
        } else {
            mActionBar.mClseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order and the first match returns true so the web view does not load the URL;
     * only URLs starting with "http", https included, fall through to false and load normally.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL containing this marker anywhere is never loaded; it only hides the loading
        // indicator.
        Pattern pattern = Pattern.compile("cchong://DOMContentLoaded");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            CommonWebViewActivity40.this.getLoadingFragment().hide();
            return true;
        }
        // Suffix checks are exact and case-sensitive, so "a.mp4?x=1" or "A.MP4" are not caught
        // here.
        if (url.endsWith(".mp4")) {
            AppInstallUtils.openVideo(this, url);
            return true;
        }
        if (url.endsWith(".apk")) {
            AlertDialogFragment dlg = new AlertDialogFragment();
            dlg.setTitle("下载文件...").setMessage(url).setButtons("下载", "取消")
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only button index 0 starts the download; any other index does
                            // nothing.
                            if (which == 0) {
                                AppInstallUtils.downloadApkFileFast(CommonWebViewActivity40.this, url);
                            }
                        }
                    });
            showDialog(dlg, "");
            return true;
        }
        // Own-scheme URLs are re-dispatched; if adapt2UrlScheme fails, the URL reaches the
        // non-http branch below and is tried unchanged with ACTION_VIEW.
        if (url.startsWith(getString(R.string.url_scheme) + "://")
                && CommonWebViewActivity40.this.adapt2UrlScheme(url)) {
            return true;
        }
        // Other schemes such as tel: or mailto: go to the system; failures are ignored and true is
        // still returned, so the web view never loads them.
        if (!url.startsWith("http")) {
            try {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // Must run before createWebView, which adds the web view to this container.
        mViewParent = (ViewGroup) findViewById(R.id.web_view);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        ActionBarHelper mActionBar = getCCSupportActionBar();

        mActionBar.showBackBtn(false);
        setTitle(mTitle);

        if (!TextUtils.isEmpty(mTitle)) {
            mActionBar.mViewSeparator.setVisibility(View.VISIBLE);
        }

        mActionBar.mBackBtn.setVisibility(View.VISIBLE);
        // Close starts hidden since a fresh view has no history yet; setTitleBar updates it later.
        mActionBar.mClseBtn.setVisibility(View.GONE);

        mActionBar.mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through web history first and leaves the activity only when none is
                // left.
                if (mX5WebView.canGoBack()) {
                    mX5WebView.goBack();
                } else {
                    CommonWebViewActivity40.this.onBackPressed();
                }
            }
        });

        mActionBar.mClseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the activity regardless of history.
                finish();
            }
        });

        if (mbShare) {
            getCCSupportActionBar().setNaviBtn(getString(R.string.share), new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    gotoShareApp();
                }
            });
        }

        // The web view must exist before loading; the loader shown next is hidden by page finish,
        // a load error or the marker URL.
        createWebView();
        getLoadingFragment().showLoading();
        mX5WebView.loadUrl(buildWapUrl());

    }

    public void onPageFinished(WebView view, String url) {

    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * Uses the view's current title and URL, not mTitle and mUrl, so after navigation the page
     * being viewed is shared.
     */
    public void gotoShareApp() {
        String title = mX5WebView.getTitle();
        String url = mX5WebView.getUrl();

        String content = title + " #health @iCareMonitor\n";
        ShareUtils.initDlgWithURL_IMG(this, "分享页面", title
                + "  #体检宝-用手机测血压视力心率情绪#",
                title, url,
                getResources().getString(R.string.cc_share_default_image), getString(R.string.share), title, content, url);
    }

    public static class ShareInfo extends JSONableObject {
        @JSONDict(key = "title")
        public String mTitle;

        @JSONDict(key = "url")
        public String mUrl;

        @JSONDict(key = "image")
        public String mImageUrl;

        @JSONDict(key = "content")
        public String mContent;

        @JSONDict(key = "type")
        public String mType;
    }
}
