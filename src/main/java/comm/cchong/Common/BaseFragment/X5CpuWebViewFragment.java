/*
 * Shows a web page in an X5WebView built inside the fragment's layout. onCreateView inflates the
 * layout once, creates and configures the web view, and loads url after addCpuParam appends device
 * identifiers as query parameters. Links the user taps open in X5CpuWebViewActivity40 rather than
 * in this view, and network images stay blocked until a page finishes loading. The
 * on_fragment_show and on_fragment_hide broadcasts resume and pause the view, but only when they
 * name this class and the tab tag set through setRootTabTag. setUrl must be called before the view
 * is first created, because url is read only then.
 */
package comm.cchong.Common.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.X5CpuWebViewActivity40;
import comm.cchong.Common.BaseActivity.utils.X5WebView;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.StringUtils;

import app.common.helper.DeviceInfo;

public class X5CpuWebViewFragment extends G7Fragment  {
	public RelativeLayout mRootRelativeView;
	public ViewGroup mViewParent;

	/**
	 * Page to load; read once in onCreateView, so later changes do not reload the view.
	 */
	public String url="";
	/**
	 * Must match the broadcast's tab tag for show and hide to act on this instance; it starts
	 * empty.
	 */
	public String mRootTabTag = "";
	public void setRootTabTag(String rootTabTag)
	{
		mRootTabTag=rootTabTag;
	}
	
	public void setUrl(String url) 
	{
		this.url = url;
	}


	/**
	 * 拼接Url
	 */
	private String addCpuParam(String url) {
		return addCpuParam_baidu(getActivity(), url);
	}


	/**
	 * Returns an empty or null url unchanged, so nothing is appended to it.
	 */
	public static String addCpuParam_baidu(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// A url that already carries androidId is returned as is, so calling this twice does not
		// add the parameters again.
		if (url.contains("&androidId")) {
			return url;
		}
		// A url without "?" gains "?im=…" and one with a query gains "&im=…", followed by the MD5
		// of the same device id and the androidId value.
		if (!url.contains("?")) {
			url += "?";
		} else {
			url += "&";
		}
		url += "im=";
		url += DeviceInfo.getInstance(context).getDeviceId();
		url += "&imMd5=";
		url += StringUtils.md5(DeviceInfo.getInstance(context).getDeviceId());
		url += "&androidId=";
		url += DeviceInfo.getInstance(context).getGoogleId();
		return url;
	}


	public X5WebView mX5WebView = null;
	/**
	 * X5内核WebView 基本配置
	 */
	private void createWebView()
	{
		// The view is added to the web_view container from the layout with both dimensions set to
		// fill it.
		mX5WebView = new X5WebView(getActivity(), null);
		mViewParent.addView(mX5WebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		mX5WebView.clearView();
		mX5WebView.getSettings().setJavaScriptEnabled(true);
		// Images are blocked during the first load and unblocked in onPageFinished.
		mX5WebView.getSettings().setBlockNetworkImage(true);

		mX5WebView.getSettings().setSupportZoom(false);
		mX5WebView.getSettings().setBuiltInZoomControls(false);
		mX5WebView.getSettings().setUseWideViewPort(false);

        // These settings run after the ones above, so the later zoom and wide-viewport values are
        // the ones that apply.
        WebSettings webSetting = mX5WebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data go into private app directories opened with mode 0.
        webSetting.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// mWebClient keeps tapped links out of this view; the chrome client below handles dialogs
		// and full-screen custom views.
		mX5WebView.setWebViewClient(mWebClient);
		mX5WebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(null, s, s1, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            public IX5WebChromeClient.CustomViewCallback customViewCallback;
            public View originalView;
            public View customView;

            @Override
            public void onHideCustomView() {
                // Tells the engine the custom view is gone, then drops the callback so it is not
                // called twice.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                // Puts the saved web_filechooser view back in the place the custom view took.
                if (customView != null) {
                    ViewGroup vp = (ViewGroup) (customView.getParent());
                    vp.removeView(customView);
                    vp.addView(originalView);
                    customView = null;
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // 用自定义View替换web_filechooser
                FrameLayout web_filechooser = (FrameLayout)findViewById(R.id.web_filechooser);

                // Swaps web_filechooser out of its parent and the engine's view in, remembering
                // both for onHideCustomView.
                ViewGroup vp = (ViewGroup) (web_filechooser.getParent());
                vp.removeView(web_filechooser);
                vp.addView(view);

                this.customView=view;

                this.originalView=web_filechooser;
                this.customViewCallback = customViewCallback;
            }


        });

		// 关闭横向和竖向滚动条
		mX5WebView.setHorizontalScrollBarEnabled(false);
		mX5WebView.setVerticalScrollBarEnabled(false);

	}

	public WebViewClient mWebClient = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url)
		{
			// A null or unknown hit-test result means no tapped element, so returning false lets
			// this view load the url itself.
			WebView.HitTestResult hit = webview.getHitTestResult();
			
			// hit为空时不做任何链接操作
			if (hit == null)
			{
				return false;
			}
			
			if (hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
			{
				return false;
			}

            // Tapped links open in a new X5CpuWebViewActivity40 with the target url passed as an
            // extra.
            NV.startActivity(getActivity(), X5CpuWebViewActivity40.class,
                    "z666", Boolean.TRUE,
                    "z5", url,
                    "z6", "");

			// True stops this view from loading the url, since the new activity loads it.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView webview, String url) 
		{
			// Turns image loading back on once the page text has finished loading.
			mX5WebView.getSettings().setBlockNetworkImage(false);
		}
	};

	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content view is built only once, so recreating the view reuses the same web view and
		// does not reload the page.
		if(mContentView==null)
		{
			mContentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_common_web_view_x5, null);

			mRootRelativeView=(RelativeLayout)mContentView.findViewById(R.id.root_view);
			
			mViewParent = (ViewGroup)mContentView.findViewById(R.id.web_view);
			createWebView();
			
			mX5WebView.loadUrl(addCpuParam(url));
		}
		return mContentView;
	}
	
	@BroadcastResponder(action = "on_fragment_hide")
	public void onfragmenthideAnimation(final Context context, Intent intent) {
		// Class.toString() includes a "class " prefix, so senders must put the same form in
		// fragment_name.
		if (!X5CpuWebViewFragment.class.toString().equals(intent.getStringExtra("fragment_name"))) {
			return;
		}
		
		String tabTag = intent.getStringExtra("fragment_tab_tag");
		// A null or different tab tag ignores the broadcast, so other tabs' instances are left
		// alone.
		if (!mRootTabTag.equals(tabTag))
			return;

        if(mX5WebView!=null)
        {
            // Pausing the web view when its tab is hidden; onfragmentshowAnimation resumes it.
            mX5WebView.onPause();
        }
	}
	

	@BroadcastResponder(action = "on_fragment_show")
	public void onfragmentshowAnimation(final Context context, Intent intent) {
		if (!X5CpuWebViewFragment.class.toString().equals(intent.getStringExtra("fragment_name"))) {
			return;
		}
		String tabTag = intent.getStringExtra("fragment_tab_tag");
		if (!mRootTabTag.equals(tabTag))
			return;

		if(mX5WebView!=null)
		{
            // Resumes the web view paused when its tab was hidden.
            mX5WebView.onResume();
		}
	}
}
