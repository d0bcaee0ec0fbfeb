/*
 * Sets up a WebView for HTML5 pages, with JavaScript, DOM storage, app cache, zoom and geolocation
 * turned on. An inner chrome client supplies video placeholders, asks the user before sharing
 * location, and passes load progress to the hosting Activity's window. The back key moves through
 * page history before the key falls through to normal handling. An optional listener is told about
 * each measure pass.
 */
package comm.cchong.Common.Widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import comm.cchong.BloodAssistant.R;

public class HTML5WebView2 extends WebView {
	public Context mContext;
	public WebChromeClient.CustomViewCallback mCustomViewCallback;
	public HTML5WebViewChromeClient mWebChromeClient;
	public OnMeasureListener mOnMeasureListener;

	public HTML5WebView2(Context context) {
		super(context);
		init(context);
	}

	public HTML5WebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HTML5WebView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public OnMeasureListener getOnMeasureListener() {
		return mOnMeasureListener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		mContext = context;
		// The context must be an Activity. Any other context makes this cast throw, so the view
		// cannot be built from a non-Activity context.
		Activity a = (Activity) mContext;

		mWebChromeClient = new HTML5WebViewChromeClient();
		this.setWebChromeClient(mWebChromeClient);

		WebSettings webSettings = getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/html5webview/databases/");

		// Allow passive http content (such as images) on https pages
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Enable HTML5 support
		webSettings.setDomStorageEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is history to go back to. Otherwise the key goes to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The listener runs after super.onMeasure, so it can read this pass's measured width and
		// height. It is called on every measure pass, not once per page.
		if (mOnMeasureListener != null) {
			mOnMeasureListener.onMeasure(this);
		}
	}

	public void setOnMeasureListener(OnMeasureListener l) {
		mOnMeasureListener = l;
	}

	public interface OnMeasureListener {
		public void onMeasure(HTML5WebView2 v);
	}

	public class HTML5WebViewChromeClient extends WebChromeClient {
		public Bitmap defaultVideoPoster;
		public View videoLoadingProgressView;

		public HTML5WebViewChromeClient() {
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster bitmap is decoded on first request and then cached on this client for
			// every later video.
			if (defaultVideoPoster == null) {
				defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
			}

			return defaultVideoPoster;
		}

		@Override
		public View getVideoLoadingProgressView() {
			if (videoLoadingProgressView == null) {
				// The view is inflated once with no parent and reused on later requests.
				LayoutInflater inflater = LayoutInflater.from(mContext);
				videoLoadingProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}

			return videoLoadingProgressView;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Because the dialog is not cancelable, back or an outside tap cannot close it, so the
			// user must pick one of the two buttons to answer the callback.
			new AlertDialog.Builder(mContext)
					.setTitle(origin)
					.setMessage("是否允许该网页获取您的位置？")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The last argument is false, so the choice is not retained and the
							// page will be asked again next time.
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setCancelable(false)
					.show();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Activity a = (Activity) mContext;
			// Page progress runs from 0 to 100, while the window progress bar runs from 0 to
			// 10000. For example, 45 percent becomes 4500.
			a.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	}
}
