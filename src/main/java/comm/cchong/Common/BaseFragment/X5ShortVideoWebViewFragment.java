/*
 * Shows a web page in an X5 web view inside a fragment and turns the user's touches into a
 * progress ring that claims a coin reward. onCreateView builds the view once, creates the web view
 * and loads url with device parameters appended. The host passes touches to procTouchEvent, which
 * advances incMoveTimer; at the end of a cycle it calls cc_takeCoin. That method checks the page
 * URL, the login and a time gate, then sends a CoinRequest whose result updates the cached user.
 * When the time gate fails and mbShowFastCoin is set, showFastCoinGuide adds a button that plays a
 * preloaded reward video. Broadcasts pause and resume the web view when its tab is hidden or
 * shown.
 */
package comm.cchong.Common.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fennonex.cardioface.camera.views.ArcView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.X5CpuWebViewActivity40;
import comm.cchong.Common.BaseActivity.utils.X5WebView;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.StringUtils;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.ads.AdSdkHelper;
import app.storage.CheckupDataAccess;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.common.helper.DeviceInfo;
import app.ad.PromoViewHelper;
import app.coin.task.CoinRequest;
import app.net.UserInfo;

/**
 * 网页浏览
 */
public class X5ShortVideoWebViewFragment extends G7Fragment {
	
	/**
	 * Read only in onCreateView, so it must be set before the view is first created; later changes
	 * do not reload the page.
	 */
	public String url = "";
	
	public void setUrl(String surl) {
		url = surl;
	}
	
	public ViewGroup mViewParent;
	public RelativeLayout mRootRelativeView;
	public ArcView mMoveTimer;
	public X5WebView mX5WebView = null;
	/**
	 * Touch-action count for the ring, in the range 0 to 181; see incMoveTimer for the cycle.
	 */
	public int mMoveTimerCounter = 0;
	public TTAdNative mTTAdNative = null;
	public TTRewardVideoAd mttRewardVideoAd = null;
	
	/**
	 * Matched against the "fragment_tab_tag" extra of the show/hide broadcasts, so only the
	 * instance on that tab reacts.
	 */
	public String mRootTabTag = "";
	public void setRootTabTag(String homeTag) {
		mRootTabTag = homeTag;
	}

	private String addCpuParam(String url_org) {
		return addCpuParam_baidu(getActivity(), url_org);
	}
	
    public WebViewClient mWebClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
			// A null hit result or UNKNOWN_TYPE means the navigation did not come from a tapped
			// element, for example a redirect; returning false lets this web view load it itself.
			WebView.HitTestResult hit = webView.getHitTestResult();
			if (hit == null) {
				return false;
			}
			
			if (hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
				return false;
			} else {
				// 用户操点了链接。
				NV.startActivity(getActivity(), X5CpuWebViewActivity40.class, "z666", true, "z5", s, "z6", "");
			}
        	
			// Returning true stops this web view from loading the tapped link, so the current page
			// stays while the link opens in its own activity.
			return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
        	// Images are blocked when the web view is created, so text appears first; they are
        	// loaded only once the page has finished.
        	mX5WebView.getSettings().setBlockNetworkImage(false);
        }
    };
    
    /**
     * Returns the URL unchanged when it is empty or already carries the parameters, so repeated
     * calls add nothing. Example: a URL with no query becomes url?im=<deviceId>&imMd5=<md5 of
     * deviceId>&androidId=<id>; a URL that already has "?" gets "&im=" instead.
     */
    public static String addCpuParam_baidu(Context context, String url_org) {
    	if (TextUtils.isEmpty(url_org)) {
    		return url_org;
    	}
    	
		// "&androidId" is always present after one pass, because im comes first and androidId is
		// joined with "&".
		if (url_org.contains("&androidId")) {
			return url_org;
		}
		
		// Appends the params im, imMd5 and androidId.
		String c = url_org.contains("?") ? "&im=" : "?im=";
		String r = (url_org+c);
		r+= DeviceInfo.getInstance(context).getDeviceId();
		r+="&imMd5=";	
		r+=StringUtils.md5(DeviceInfo.getInstance(context).getDeviceId());
		r+="&androidId=";
		r+=DeviceInfo.getInstance(context).getGoogleId();
		return r;
	}

    private void createWebView() {
    	mX5WebView = new X5WebView(getActivity(), null);
    	mViewParent.addView(mX5WebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    	
    	// The zoom and wide-viewport values below are set again through webSetting; the later
    	// calls, which enable them, are the ones in effect.
    	mX5WebView.clearView();
     	mX5WebView.getSettings().setJavaScriptEnabled(true);
     	mX5WebView.getSettings().setBlockNetworkImage(true);
    	mX5WebView.getSettings().setSupportZoom(false);
     	mX5WebView.getSettings().setBuiltInZoomControls(false);
    	mX5WebView.getSettings().setUseWideViewPort(false);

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
        // App cache, databases and geolocation data live in private app directories created by
        // getDir if they are missing.
        webSetting.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        
        mX5WebView.setWebViewClient(mWebClient);

        mX5WebView.setWebChromeClient(new WebChromeClient() {
            View customView;
            View originalView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

                // Swaps the view with id web_filechooser for the full-screen view the page asks
                // for, and keeps both so onHideCustomView can undo it.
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
                // The callback is told first and cleared, so a second hide does not notify it
                // again.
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
        });
        
        mX5WebView.setHorizontalScrollBarEnabled(false);
		mX5WebView.setVerticalScrollBarEnabled(false);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Computed on each view creation, so a change in the app flags takes effect the next time
		// the view is built.
		mbShowFastCoin = BloodApp.getInstance().mTemai.direct_five && !BloodApp.getInstance().isKeyVersionChecking();
        // The content view and its web view are built once and reused, so the loaded page survives
        // later onCreateView calls.
        if (mContentView == null) {
            mContentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_common_web_view_x5_short_video, null);
            mMoveTimer = (ArcView)mContentView.findViewById(R.id.id_coin_status_timer);
            mRootRelativeView = (RelativeLayout)mContentView.findViewById(R.id.root_view);
            mViewParent = (ViewGroup)mContentView.findViewById(R.id.web_view);
            createWebView();
            mX5WebView.loadUrl(addCpuParam(url));
		}
		
		return mContentView;
	}

	/**
	 * Each call below 180 adds one and draws the arc from -90 to count*2-89, e.g. count 1 gives
	 * -87 and count 90 gives 91. The call at 180 moves to 181, draws the full circle (-90 to 270)
	 * and claims the reward. The next call resets to 0, so each cycle takes 182 touch actions.
	 */
	private void incMoveTimer() {
		if (mMoveTimerCounter == 180) {
			mMoveTimerCounter++;
			mMoveTimer.setDegreeFrom(-90);
			mMoveTimer.setDegreeTo(180+90);
			mMoveTimer.invalidate();

			// Logged-out users get a coin dialog here instead of the login redirect in
			// cc_takeCoin.
			if (!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
				cc_takeCoin(mX5WebView.getUrl(), true);
			} else {
				showDialog(new CoinDialogFragment().setCoinStatus(1, 1, 1, true), "1");
			}
		} else if (mMoveTimerCounter<180) {
			mMoveTimerCounter++;
			mMoveTimer.setDegreeFrom(-90);
			mMoveTimer.setDegreeTo(mMoveTimerCounter*2-89);
			mMoveTimer.invalidate();
		} else if (mMoveTimerCounter>180) {
			mMoveTimerCounter = 0;
			mMoveTimer.setDegreeFrom(-90);
			mMoveTimer.setDegreeTo(-89);
			mMoveTimer.invalidate();
		}
	}

	// 检查点击看视频时,间隔时间长不长。
	public void cc_takeCoin(String aurl, boolean showTip) {
		// An empty URL means the page is not loaded yet, so no claim is made; showTip only
		// controls the toasts.
		if (aurl == null || TextUtils.isEmpty(aurl.trim())) {
			if (showTip) {
				if (mbShowFastCoin) {
					showFastCoinGuide();
					Toast.makeText(getContext(), "视频还在加载中，不能领取看视频的健康币。\n 点击屏幕上跳动的健康币，可以快速获得健康币吆。", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), "视频还在加载中...\n不能看视频的健康币吆", Toast.LENGTH_SHORT).show();
				}
			}

			return;
		}
		if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			if (showTip) {
				Toast.makeText(getContext(), "登录后才能获得健康币吆", Toast.LENGTH_SHORT).show();
			}

			NV.startActivity(X5ShortVideoWebViewFragment.this, CChongLoginActivity40.class);
			return;
		}
		
		// The toasts tell the user that claims within 10 seconds of each other are refused.
		if (!CheckupDataAccess.couldGetCheckTimeInRect(getContext(), 10)) {
			if (showTip) {
				if (mbShowFastCoin) {
					showFastCoinGuide();
					Toast.makeText(getContext(), "喝口茶慢慢看视频吆，10秒钟之内不能获得连续获得看视频的健康币奖励。\n 点击屏幕上跳动的健康币，可以快速获得健康币吆。", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), "喝口茶慢慢看视频吆，\n10秒钟之内不能获得连续获得视频的健康币奖励吆", Toast.LENGTH_SHORT).show();
				}
			}

			return;
		}
		
		// Recorded before the request is sent, so this happens even if the request later fails.
		CheckupDataAccess.writeData(getContext(), "yd_news", aurl);
		
		ToastErrorListener mToastErrListener = (new ToastErrorListener(getContext()) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				CoinRequest.CoinResult result1 = (CoinRequest.CoinResult) result.getData();
								
				// On success the new coin total from the server replaces the cached user's Coin;
				// on any other status the server message is shown.
				if ("success".equals(result1.status)) {
					showDialog(new CoinDialogFragment().setCoinStatus(result1.add_coin, result1.coin, result1.today_add_coin, result1.show_reward), "1");

					UserInfo info = BloodApp.getInstance().getCCUser();
					info.Coin = result1.coin;
					BloodApp.getInstance().setCCUser(info);
				} else {
					CoinRequest.CoinToash_show(X5ShortVideoWebViewFragment.this.getContext(), result1.msg);
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception e) {
			}
			
		});

		UserInfo user = BloodApp.getInstance().getCCUser();
		CoinRequest coinRequest = new CoinRequest(user.Username, aurl, "1", user.Coin, "yd_news", mToastErrListener);
		new RequestManager(getActivity()).sendOperation(coinRequest);
	}
	
	private void showFastCoinGuide() {
		// Runs its body once per fragment: later calls see the button already set. It also needs
		// an attached activity, because both the button and the ad loader are built from it.
		if (mbTTRewardBtn==null&&getActivity()!=null) {
			mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(getActivity(), mRootRelativeView);
			mTTAdNative = AdSdkHelper.get().createAdNative(getContext());
			
			mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRewardAD();
				}
			});
			// The ad is loaded ahead of time, so a tap on the button can play it at once.
			loadAd();
		}
	}
	
	private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("912060328")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username)
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int i, String s) {
			}
			
			@Override
			public void onRewardVideoCached() {
			}
			
			@Override
			public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
			}
			
			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
				// Kept for showRewardAD; the listener gives the reward coin only when the SDK
				// verifies the reward.
				mttRewardVideoAd = ttRewardVideoAd;
		        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                     @Override
                     public void onAdShow() {

                     }

                     @Override
                     public void onAdVideoBarClick() {

                     }

                     @Override
                     public void onAdClose() {

                     }

                     @Override
                     public void onVideoComplete() {

                     }

                     @Override
                     public void onVideoError() {

                     }

                     @Override
                     public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                         if (rewardVerify) {
                             CoinDialogFragment.takeRewardCoin(getActivity());
                         }
                     }

                     @Override
                     public void onRewardArrived(boolean aa, int bb, Bundle cc) {

                     }

                     @Override
                     public void onSkippedVideo() {
                     }
                 });
			}
		});
	}
	
	public View mbTTRewardBtn = null;
	public boolean mbShowFastCoin = false;
	/**
	 * A loaded ad is shown at most once; the field stays null until another load completes, so
	 * taps before then do nothing.
	 */
	private void showRewardAD() {
		if (mttRewardVideoAd!=null) {
			mttRewardVideoAd.showRewardVideoAd(getActivity());
			mttRewardVideoAd = null;
		}
	}
	
	/**
	 * DOWN, UP and MOVE each count as one step, so a drag with many MOVE events fills the ring
	 * much faster than taps.
	 */
	public void procTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			incMoveTimer();
		if (ev.getAction() == MotionEvent.ACTION_UP)
			incMoveTimer();
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			incMoveTimer();
	}
	
    @BroadcastResponder(action = "on_fragment_hide")
    public void onfragmenthideAnimation(Context context, Intent i) {
		String fragment = i.getStringExtra("fragment_name");
        // Compares against Class.toString(), which includes the "class " prefix, so the sender
        // must use that same form.
        if (X5ShortVideoWebViewFragment.class.toString().equals(fragment)) {
        	String tab_tag = i.getStringExtra("fragment_tab_tag");
            if (mRootTabTag.equals(tab_tag)) {
                if (mX5WebView != null) {
                    mX5WebView.onPause();
                }
            }
        }
    }
	
    @BroadcastResponder(action = "on_fragment_show")
    public void onfragmentshowAnimation(Context context, Intent i) {
		String fragment = i.getStringExtra("fragment_name");
        if (X5ShortVideoWebViewFragment.class.toString().equals(fragment)) {
        	String tab_tag = i.getStringExtra("fragment_tab_tag");
            if (mRootTabTag.equals(tab_tag)) {
                if (mX5WebView != null) {
                    mX5WebView.onResume();
                }
            }
        }
    }
}
