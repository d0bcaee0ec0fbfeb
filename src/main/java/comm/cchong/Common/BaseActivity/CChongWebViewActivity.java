/*
 * Shows a single web page in a WebView with loading and error overlays. In onContinueCreate it
 * builds the URL, configures the WebView, makes the error view reload the page when tapped, and
 * starts the load. setStatus controls the overlays: forceReload shows the loading view,
 * onReceivedError shows the error view, and onPageFinished returns to idle unless an error was
 * recorded. shouldOverrideUrlLoading handles special links inside the app. Subclasses can change
 * behaviour through buildWapUrl, onPageFinished and onJsAlert.
 */
package comm.cchong.Common.BaseActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.LogUtils;

import app.media.upload.ImageDownloadListener;
import app.media.upload.ServerConfig;
import app.list.ListState;
import app.image.ImageRequest;
import app.image.ImageLoader2;
import app.common.helper.AppInstallUtils;
import app.common.helper.AppFileUtils;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

@ContentView(id = R.layout.activity_cc_common_webview)
public class CChongWebViewActivity extends CCSupportNetworkActivity
{
	public @ViewBinding(id = R.id.common_webview) WebView mWebView;
	public @ViewBinding(id = R.id.common_webview_loading) View mLoadingView;
	public @ViewBinding(id = R.id.common_webview_error) View mErrorView;
	
	public @ViewBinding(id = R.id.common_webview_container) RelativeLayout mContainer;

    /**
     * Initial URL, read from the intent argument keyed "z5"; it stays empty when that argument is
     * absent.
     */
    public @IntentArgs(key = "z5") String mUrl = "";

    /**
     * Last status passed to setStatus; onPageFinished reads it so that a recorded error is not
     * cleared.
     */
    public ListState mStatus;

    public WebViewClient mWebClient = new WebViewClient()
    {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return CChongWebViewActivity.this.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// mWebView is null after onDestroy, so a callback that arrives late stops here.
			if (mWebView == null)
			{
				return;
			}
			
			// An error reported during the load is kept, so the error view stays visible after the
			// page finishes.
			if (mStatus != ListState.STATE_ERROR)
			{
				setStatus(ListState.STATE_IDLE);
			}

			// Network images are blocked in setWebViewSettings and are allowed again only once the
			// page has finished loading.
			mWebView.getSettings().setBlockNetworkImage(false);

			CChongWebViewActivity.this.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			CChongWebViewActivity.this.setStatus(ListState.STATE_ERROR);
		}
	};

    /**
     * Returning true tells the chrome client that the alert was handled here; false lets the
     * WebView show its default dialog.
     */
    public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result)
    {
    	return false;
    }
    public void onPageFinished(WebView view, String url)
    {
    	
    }
    /**
     * Checks run in this order, and the first match consumes the URL. Any URL that gets past all
     * of them goes to adapt2UrlScheme, which takes only links on the app's own scheme host, so
     * false is returned for any other link or if that throws.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
    	// tel: links are consumed and nothing else is done with them.
    	if (url.startsWith("tel:")) return true;
    	
    	if (Pattern.compile("webapp://DOMContentLoaded").matcher(url).find())
    	{
    		getLoadingFragment().hide();
    		return true;
    	}
    	
    	if (url.endsWith(".mp4"))
    	{
    		AppInstallUtils.openVideo(this, url);
    		return true;
    	}
    	
    	if (Pattern.compile("/api/news/share").matcher(url).find())
    	{
    		// Asks the page for its share content through a JavaScript alert, which then reaches
    		// the onJsAlert hook through the chrome client.
    		view.loadUrl("javascript:alert(getShareContent())");
    		return true;
    	}
    	
    	if (Pattern.compile("/media/image").matcher(url).find())
    	{
    		viewImage(url);
    		return true;
    	}
    	
    	if (adapt2UrlScheme(url))
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    private boolean adapt2UrlScheme(String url)
    {
		try
		{
			Uri uri = Uri.parse(url);
			// The URL's host must exactly equal the url_scheme_host resource; any other host is
			// left to the WebView.
			if (!getString(R.string.url_scheme_host).equals(uri.getHost()))
				return false;

			String schemeUrl = this.getString(R.string.url_scheme) + "://" + getString(R.string.url_scheme_host);
			Uri schemeUri = Uri.parse(schemeUrl + uri.getPath());
			Intent intent = new Intent(Intent.ACTION_VIEW, schemeUri);
			this.startActivity(intent);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
    }
	
	public void viewImage(final String url)
	{
		// Uses the same "downloading" id that imageDownloaded later dismisses.
		showDialog("正在下载图片", "downloading");
		final ImageDownloadListener listener = new ImageDownloadListener()
		{
			@Override
			public boolean isValid()
			{
				return true;
			}
			
			@Override
			public void imageDownloaded(Bitmap b, String uri)
			{
				dismissDialog("downloading");
				if (b != null)
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens the cached local file only if it exists and is not empty;
						// otherwise, or on any exception, control falls through to viewUri with
						// the original URL.
						File f = AppFileUtils.getImageFile(ServerConfig.getLocalMediaFileName(url));
						if (f != null && f.exists() && f.length() > 0)
						{
							intent.setDataAndType(Uri.fromFile(f), "image/*");
							startActivity(intent);
							return;
						}

					}
					catch (Exception e)
					{
					}
				}
				
				AppInstallUtils.viewUri(CChongWebViewActivity.this, url);
			}
			
			@Override
			public boolean confirmIsValid(String uri)
			{
				return true;
			}
			
			@Override
			public void imageDownloadStarted(String uri)
			{
			}
		};
		
		// The image request is posted to the main thread and starts 50 ms later.
		new Handler(getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ImageRequest request = new ImageRequest(url, false, true);
				ImageLoader2.getInstance(CChongWebViewActivity.this).loadImage(listener, request, 0, -1, -1);
			}
		}, 50);
	}

	private void appendUrl()
	{
		// By default buildWapUrl returns mUrl unchanged, so the intent URL is used unless a
		// subclass overrides it.
		mUrl = buildWapUrl();
		if (!TextUtils.isEmpty(mUrl))
		{
			// Relative paths are resolved against the online host
			if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))
			{
				// For example, "/news/1" becomes onlineHost() followed by "/news/1".
				mUrl = ServerConfig.getInstance(getApplicationContext()).onlineHost() + mUrl;
			}
			mUrl = appendDeviceInfoToUrl(mUrl);

			LogUtils.debug("webview url: " + mUrl);
		}
	}

    private void createWebView() {
        mWebView.clearView();
        setWebViewSettings(mWebView.getSettings());
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result)
            {
                if (CChongWebViewActivity.this.onJsAlert(view, url, message, result))
                {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }
        });

        mWebView.setHorizontalScrollBarEnabled(false);
    }

    public void forceReload() {
        setStatus(ListState.STATE_LOADING);
        mWebView.loadUrl(mUrl);
    }

    public String buildWapUrl()
    {
        return mUrl;
    }

    private void setWebViewSettings(WebSettings settings) {
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        // Images stay blocked until onPageFinished allows them again.
        settings.setBlockNetworkImage(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // This is the later call, so the wide viewport ends up off.
        settings.setUseWideViewPort(false);
		settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, mixed HTTP and HTTPS content is loaded in compatibility mode.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void setErrorListener() {
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceReload();
                }
            });
        }
    }

    @Override
	public void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);

        // The URL must be built before forceReload loads it, and the WebView client must be set
        // before the load so that status changes and link handling apply to the first page.
        appendUrl();
        createWebView();
        setErrorListener();
        forceReload();
	}

	public void setLoadingView(int viewId) {
		this.setLoadingView(getLayoutInflater().inflate(viewId, null));
	}

	public View getLoadingView() {
		return mLoadingView;
	}

	public void setLoadingView(View view) {
        // The new view takes the old one's place in the old one's parent; if the old view was
        // null, the new view is only stored here.
        mLoadingView = replaceView(mLoadingView, view);
	}

	public void setErrorView(int viewId) {
		this.setErrorView(getLayoutInflater().inflate(viewId, null));
	}

	public View getErrorView() {
		return mErrorView;
	}

	public void setErrorView(View view) {
        mErrorView = replaceView(mErrorView, view);
		// The click listener is set again because it was attached to the view that was just
		// replaced.
		setErrorListener();
	}
	
	public void setStatus(ListState status)
	{
		mStatus = status;
		// Each status shows at most one overlay, and idle hides both; any other status is only
		// recorded.
		switch (status)
		{
		case STATE_IDLE:
		{
			hideView(mErrorView, mLoadingView);
			break;
		}
		case STATE_LOADING:
		{
			showView(mLoadingView);
			hideView(mErrorView);
			break;
		}
		case STATE_ERROR:
		{
			showView(mErrorView);
			hideView(mLoadingView);
			break;
		}
        default: {break;}
		}
	}

	public String appendDeviceInfoToUrl(String httpUrl)
	{
		// Device info is only appended for the app's own hosts
		String host = Uri.parse(httpUrl).getHost();
		// A URL with no host, such as a relative path, is returned unchanged.
		if (TextUtils.isEmpty(host))
		{
			return httpUrl;
		}
		host = host.toLowerCase(Locale.US);
		// For example, "m.app-site.example" matches, but "otherapp-site.example" does not, because
		// the match needs a leading dot.
		if (!isHostInDomain(host, "app-site.example") && !isHostInDomain(host, "app-portal.example"))
		{
			return httpUrl;
		}

		String deviceInfoQueryString = ServerConfig.getInstance(this).getStatInfo(this);
		if (TextUtils.isEmpty(deviceInfoQueryString))
		{
			return httpUrl;
		}

		if (httpUrl.contains("?"))
		{
			return httpUrl + "&" + deviceInfoQueryString;
		}
		else
		{
			return httpUrl + "?" + deviceInfoQueryString;
		}
	}

	private static boolean isHostInDomain(String host, String domain)
	{
		return host.equals(domain) || host.endsWith("." + domain);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		mWebView.stopLoading();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mWebView.destroy();
		// Clearing the field makes any later WebViewClient callback return early.
		mWebView = null;
	}

	private void hideView(View... views)
    {
		for (View item: views)
        {
			if (item != null)
            {
				item.setVisibility(View.GONE);
			}
		}
	}

	private void showView(View... views)
    {
		for (View item: views)
        {
			if (item != null)
            {
				item.setVisibility(View.VISIBLE);
			}
		}
	}

	private View replaceView(View oldView, View newView)
    {
        // Replacing a view with itself does nothing, so it is neither added to the layout nor
        // removed from it.
        if (oldView == newView)
        {
            return newView;
        }

        if (oldView != null)
        {
            ((ViewGroup) oldView.getParent()).addView(newView, 0);
            ((ViewGroup) oldView.getParent()).removeView(oldView);
        }

        return newView;
    }
}
