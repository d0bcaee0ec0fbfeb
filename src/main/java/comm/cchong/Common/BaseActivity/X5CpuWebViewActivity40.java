package comm.cchong.Common.BaseActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import comm.cchong.Common.BaseActivity.utils.X5WebView;
import comm.cchong.Common.BaseFragment.X5CpuWebViewFragment;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.ads.AdSdkHelper;
import app.ad.PromoViewHelper;
import app.actionbar.ActionBarHelper;
import app.common.helper.AppInstallUtils;
import app.storage.CheckupDataAccess;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.coin.task.CoinRequest;
import app.net.UserInfo;

import java.util.regex.Pattern;

/**
 * The layout must contain web_view, id_coin_status_timer and web_filechooser, which are looked up
 * by id in onContinueCreate and onShowCustomView.
 */
@ContentView(id = R.layout.activity_common_web_view_x5)
@URLRegister(url = "cchong://utility/common_cpu/")
public class X5CpuWebViewActivity40 extends CCSupportNetworkActivity
{
    /**
     * Created in createWebView, so it stays null until onContinueCreate runs; onPause, onResume,
     * onStop and getCurrentUrl use it directly and depend on that creation having happened.
     */
    public X5WebView mX5WebView;

    /**
     * Touch steps toward a claim: counts from 0 to 180, becomes 181 on the claiming step, and goes
     * back to 0 on the next step or on any navigation or page finish.
     */
    public int mMoveTimerCounter = 0;
    /**
     * Progress arc, drawn from -90 to a target that starts at -89 and grows by 2 for each step.
     */
    public ArcView mMoveTimer;

    /**
     * Container the WebView is added to at full size.
     */
    public ViewGroup mViewParent;

    /**
     * URL read from the intent extra z5; stays empty when the extra is absent.
     */
    @IntentArgs(key = "z5")
    public String mUrl = "";

    // 创建视频广告
    public TTAdNative mTTAdNative = null;
    /**
     * Set by loadAd's callback and cleared once shown, so null means no ad is ready to play.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;

    /**
     * Reward button from showFastCoinGuide; a non-null value also marks that the guide is set up,
     * which stops it being built twice and lets onResume reload ads.
     */
    public View mbTTRewardBtn = null;

    /**
     * Computed once in onContinueCreate; decides whether refused claims also set up the fast-coin
     * guide and show the longer toasts.
     */
    public boolean mbShowFastCoin = false;

    @Override
    public void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);

        this.setTitle("");

        mbShowFastCoin = BloodApp.getInstance().mTemai.direct_five && !BloodApp.getInstance().isKeyVersionChecking();

        // Views are looked up before createWebView because the WebView is added to mViewParent and
        // its client callbacks touch mMoveTimer.
        mViewParent = findViewById(R.id.web_view);
        mMoveTimer = findViewById(R.id.id_coin_status_timer);

        // 硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ActionBarHelper ccSupportActionBar = getCCSupportActionBar();
        ccSupportActionBar.showBackBtn(false);
        ccSupportActionBar.mViewSeparator.setVisibility(View.VISIBLE);
        ccSupportActionBar.mBackBtn.setVisibility(View.VISIBLE);
        ccSupportActionBar.mClseBtn.setVisibility(View.GONE);

        // Back first walks the page history and leaves through onBackPressed only when no history
        // is left.
        ccSupportActionBar.mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mX5WebView.canGoBack())
                    mX5WebView.goBack();
                else
                    onBackPressed();
            }
        });

        // The close button starts hidden; setTitleBar shows it once the WebView has history.
        ccSupportActionBar.mClseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        createWebView();

        // Hidden again by the DOMContentLoaded marker, by onPageFinished or by onReceivedError.
        getLoadingFragment().showLoading();

        mX5WebView.loadUrl(buildWapUrl());
    }

    /**
     * Runs after each page finish; the close button is visible only when the WebView can go back,
     * for example after one link has been followed from the first page.
     */
    public void setTitleBar() {
        ActionBarHelper ccSupportActionBar = getCCSupportActionBar();
        ccSupportActionBar.showBackBtn(false);
        ccSupportActionBar.mBackBtn.setVisibility(View.VISIBLE);
        if (mX5WebView.canGoBack())
            ccSupportActionBar.mClseBtn.setVisibility(View.VISIBLE);
        else
            ccSupportActionBar.mClseBtn.setVisibility(View.GONE);
    }

    /**
     * Passes mUrl through X5CpuWebViewFragment.addCpuParam_baidu with this activity as context;
     * the result is the URL onContinueCreate loads.
     */
    public String buildWapUrl()
    {
        return X5CpuWebViewFragment.addCpuParam_baidu(this, mUrl);
    }

    /**
     * Returns true when the URL is handled here and the WebView must not load it. Checks run in
     * order: loaded marker, .mp4, .apk, app-host links, then any scheme not starting with http.
     * Only URLs that pass all of these return false and load normally.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // find() matches the marker anywhere in the URL, so the page can signal readiness by
        // navigating to it, and that navigation is swallowed.
        if (Pattern.compile("cchong://DOMContentLoaded").matcher(url).find())
        {
            getLoadingFragment().hide();
            return true;
        }

        // endsWith is case sensitive and sees the query string, so a.MP4 or a.mp4?x=1 fall through
        // to the later checks.
        if (url.endsWith(".mp4"))
        {
            AppInstallUtils.openVideo(this, url);
            return true;
        }

        if (url.endsWith(".apk"))
        {
            // The download starts only when the listener gets index 0; any other choice just
            // closes the dialog, and in both cases the WebView does not navigate.
            showDialog(new AlertDialogFragment().setTitle("下载文件...").setMessage(url).setButtons("下载", "取消").setOnButtonClickListener(new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (which == 0)
                    {
                        AppInstallUtils.downloadApkFileFast(X5CpuWebViewActivity40.this, url);
                    }
                }
            }), "");

            return true;
        }

        if (adapt2UrlScheme(url))
            return true;

        // Covers schemes such as tel: or other apps' schemes. A launch failure, such as no
        // activity for the scheme, is swallowed and the URL is still consumed.
        if (!url.startsWith("http"))
        {
            try
            {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e)
            {
            }

            return true;
        }
        return false;
    }

    private boolean adapt2UrlScheme(String url)
    {
        try
        {
            Uri uri = Uri.parse(url);
            if (!getString(R.string.url_scheme_host).equals(uri.getHost()))
                return false;
            String appScheme = getString(R.string.url_scheme) + "://" + getString(R.string.url_scheme_host) + uri.getPath();
            // The query is appended only when present, so no stray '?' ends the rebuilt URL.
            if (!TextUtils.isEmpty(uri.getQuery()))
                appScheme += "?" + uri.getQuery();

            uri = Uri.parse(appScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shared client that resets the touch timer on every navigation and page finish, then hands
     * off to the activity's own methods.
     */
    public WebViewClient mWebClient = new WebViewClient()
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            // Following a link restarts the reading progress from zero.
            mMoveTimerCounter = 0;
            mMoveTimer.setDegreeFrom(-90);
            mMoveTimer.setDegreeTo(-89);

            return X5CpuWebViewActivity40.this.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedError(WebView arg0, int errorCode, String description, String failingUrl)
        {
            // Only hides the loading overlay, so it does not stay on screen after a failed load.
            getLoadingFragment().hide();
        }

        @Override
        public void onPageFinished(WebView webView, String url)
        {
            super.onPageFinished(webView, url);
            // Guards callbacks that arrive while mX5WebView is unset.
            if (mX5WebView == null)
                return;

            mMoveTimerCounter = 0;
            mMoveTimer.setDegreeFrom(-90);
            mMoveTimer.setDegreeTo(-89);

            // Order matters: setTitleBar needs the new history state, and resetNaviButton reads
            // the now-current URL to decide whether the claim button shows.
            setTitleBar();
            getLoadingFragment().hide();
            // Network images were blocked in createWebView, so they load only after the first page
            // finish.
            mX5WebView.getSettings().setBlockNetworkImage(false);

            X5CpuWebViewActivity40.this.onPageFinished(webView, url);
            resetNaviButton();
        }
    };

    /**
     * Hook called after each finished page, before resetNaviButton; it does nothing here, and a
     * subclass can override it.
     */
    public void onPageFinished(WebView webView, String url)
    {
    }

    private void createWebView()
    {
        // 初始化WebView
        mX5WebView = new X5WebView(this, null);
        mViewParent.addView(mX5WebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mX5WebView.clearView();
        // The zoom and wide-viewport values set here are overridden by the WebSettings block
        // below, which runs later; network images stay blocked until onPageFinished.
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
        // Cache, database and geolocation stores live in app-private directories returned by
        // getDir with mode 0.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mX5WebView.setWebViewClient(mWebClient);
        mX5WebView.setWebChromeClient(new WebChromeClient()
        {

            View customView;
            View originalView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
            {
                // Swaps the web_filechooser frame for the full-screen view in the same parent and
                // keeps the frame and callback so onHideCustomView can undo it. The view is
                // appended at the end of the parent, not at the frame's old index.
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.web_filechooser);
                ViewGroup parent = (ViewGroup) frameLayout.getParent();
                parent.removeView(frameLayout);
                parent.addView(view);
                customView = view;
                originalView = frameLayout;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView()
            {
                // The callback first tells the engine the custom view is gone, then the frame is
                // put back; both fields are nulled so a second hide does nothing.
                if (customViewCallback != null)
                {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                if (customView != null)
                {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(originalView);
                    customView = null;
                }
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3)
            {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3)
            {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

        });
        mX5WebView.setHorizontalScrollBarEnabled(false);
        mX5WebView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        // The WebView is destroyed before super.onDestroy; the null check covers an activity that
        // never reached createWebView.
        if (mX5WebView != null)
            mX5WebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mX5WebView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mX5WebView.onResume();
        // The daily gift check runs on every resume. A guide button whose ad was shown, or never
        // loaded, gets a new ad here.
        PromoViewHelper.tryGetGiftActivityToday(this, null);

        if (mbTTRewardBtn != null && mttRewardVideoAd == null)
            loadAd();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops any page load once the activity is no longer visible.
        mX5WebView.stopLoading();
    }

    /**
     * One step of the touch timer, in three cases. Below 180 it counts up and sets the arc end to
     * count*2-89, so step 1 gives -87 and the step from 179 gives 180 and 271. At exactly 180 the
     * count becomes 181, the arc is drawn full from -90 to 270, and the coin is claimed. Above 180
     * it goes back to 0 and -89.
     */
    private void incMoveTimer()
    {
        if (mMoveTimerCounter == 180)
        {
            mMoveTimerCounter ++;
            mMoveTimer.setDegreeFrom(-90);
            mMoveTimer.setDegreeTo(270);
            mMoveTimer.invalidate();

            // A logged-in user claims the current URL with toasts; a guest instead sees the coin
            // dialog with the fixed arguments 1, 1, 1, true, and no request is sent.
            if (!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
                cc_takeCoin(mX5WebView.getUrl(), true);
            else
                showDialog(new CoinDialogFragment().setCoinStatus(1, 1, 1, true), "1");
        }
        else if (mMoveTimerCounter < 180)
        {
            mMoveTimerCounter ++;
            mMoveTimer.setDegreeFrom(-90);
            mMoveTimer.setDegreeTo(mMoveTimerCounter * 2 - 89);
            mMoveTimer.invalidate();
        }
        else if (mMoveTimerCounter > 180)
        {
            mMoveTimerCounter = 0;
            mMoveTimer.setDegreeFrom(-90);
            mMoveTimer.setDegreeTo(-89);
            mMoveTimer.invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down, up and each move count as one step, so a single tap adds two and a drag adds many;
        // the event is still passed on in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            incMoveTimer();
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            incMoveTimer();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            incMoveTimer();
        }

        return super.dispatchTouchEvent(ev);
    }

    public String getCurrentUrl()
    {
        return mX5WebView.getUrl();
    }

    /**
     * Takes the platform android.webkit.JsResult, not the X5 type the chrome client uses, and
     * returns false.
     */
    public boolean onJsAlert(WebView arg0, String arg1, String arg2, android.webkit.JsResult arg3)
    {
        return false;
    }

    /**
     * Used by the action-bar button; claims with toasts shown.
     */
    private void try_cc_takeCoin()
    {
        cc_takeCoin(getCurrentUrl(), true);
    }

    /**
     * Claims the coin for url. Checks run in order and each failure returns early: missing URL, no
     * username, already recorded today under yd_news, then couldGetCheckTimeInRect with 10, whose
     * toast speaks of ten seconds between rewards. bForce only decides whether toasts appear and
     * the fast-coin guide is set up; the login screen opens even when it is false.
     */
    public void cc_takeCoin(final String url, final boolean bForce)
    {
        // A null or blank URL means the page has not loaded yet.
        if (url == null || TextUtils.isEmpty(url.trim()))
        {
            if (bForce)
            {
                if (mbShowFastCoin)
                {
                    showFastCoinGuide();

                    Toast.makeText(this, "文章还在加载中，不能领取读取文章的健康币。\n 点击屏幕上跳动的健康币，可以快速获得健康币吆。", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this, "文章还在加载中...\n不能领取健康币吆", Toast.LENGTH_SHORT).show();
                }
            }

            return;
        }

        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
        {
            if (bForce)
                Toast.makeText(this, "登录后才能获得健康币吆", Toast.LENGTH_SHORT).show();
            NV.startActivity(this, CChongLoginActivity40.class);

            return;
        }

        // Duplicate guard: a URL can be claimed once per day, matching the record written on
        // success.
        if (CheckupDataAccess.hasValueByToday(this, "yd_news", url))
        {
            if (bForce)
            {
                if (mbShowFastCoin)
                {
                    showFastCoinGuide();

                    Toast.makeText(this, "本篇文章已经领取过健康币了，不能重复领取健康币。\n 点击屏幕上跳动的健康币，可以快速获得健康币吆。", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this, "本篇文章已经领取过健康币了，\n不能重复领取健康币吆", Toast.LENGTH_SHORT).show();
                }
            }

            return;
        }

        if (!CheckupDataAccess.couldGetCheckTimeInRect(this, 10))
        {
            if (bForce)
            {
                if (mbShowFastCoin)
                {
                    showFastCoinGuide();

                    Toast.makeText(this, "喝口茶慢慢看资讯吆，10秒钟之内不能获得连续获得阅读健康文章的健康币奖励。\n 点击屏幕上跳动的健康币，可以快速获得健康币吆。", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this, "喝口茶慢慢看资讯吆，\n10秒钟之内不能获得连续获得阅读健康文章的健康币奖励吆", Toast.LENGTH_SHORT).show();
                }
            }

            return;
        }

        ToastErrorListener listener = new ToastErrorListener(this)
        {
            @Override
            public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result result)
            {
                // The claim is recorded before the status check, so a reply with any status blocks
                // this URL for today; a network failure writes nothing and allows a retry.
                CheckupDataAccess.writeData(X5CpuWebViewActivity40.this, "yd_news", url);
                CoinRequest.CoinResult data = (CoinRequest.CoinResult) result.getData();

                // A non-success status shows the server's message instead of the coin dialog.
                if (!"success".equals(data.status))
                {
                    CoinRequest.CoinToash_show(X5CpuWebViewActivity40.this, data.msg);
                    return;
                }

                showDialog(new CoinDialogFragment().setCoinStatus(data.add_coin, data.coin, data.today_add_coin, data.show_reward), "1");
                UserInfo info = BloodApp.getInstance().getCCUser();
                // Stores the server's new total on the cached user; resetNaviButton then hides the
                // button because the URL is now recorded.
                info.Coin = data.coin;
                BloodApp.getInstance().setCCUser(info);

                resetNaviButton();
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest req, Exception ex)
            {
                Toast.makeText(X5CpuWebViewActivity40.this, "网络不给力，领取健康币失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        };
        UserInfo user = BloodApp.getInstance().getCCUser();
        // Sends the username, the URL, the literal "1", the coin total known before the claim and
        // the yd_news type.
        final CoinRequest q = new CoinRequest(user.Username, url, "1", user.Coin, "yd_news", listener);
        new RequestManager(this).sendOperation(q);
    }

    /**
     * Installs the claim button and shows it only for a non-empty URL not yet claimed today;
     * INVISIBLE keeps its space in the bar.
     */
    private void resetNaviButton()
    {
        if (mX5WebView == null)
            return;

        getCCSupportActionBar().setNaviBtn("领健康币", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try_cc_takeCoin();
            }
        });

        // 设置健康币可用状态
        String url = getCurrentUrl();
        if (TextUtils.isEmpty(url))
            getCCSupportActionBar().setmNaviBtnVisibility(View.INVISIBLE);
        else if (CheckupDataAccess.hasValueByToday(this, "yd_news", url))
            getCCSupportActionBar().setmNaviBtnVisibility(View.INVISIBLE);
        else
            getCCSupportActionBar().setmNaviBtnVisibility(View.VISIBLE);
    }

    private void loadAd()
    {
        // Requests a vertical reward video tied to the username. On error nothing is stored, so
        // mttRewardVideoAd stays null and onResume tries again.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("912060328")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username).setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL).build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener()
        {
            @Override
            public void onError(int i, String s)
            {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad)
            {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose()
                    {
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1)
                    {
                        // Only a verified reward, b true, grants coins through
                        // CoinDialogFragment.takeRewardCoin; closing or skipping the video grants
                        // nothing.
                        if (b)
                            CoinDialogFragment.takeRewardCoin(X5CpuWebViewActivity40.this);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    private void showFastCoinGuide()
    {
        // Runs once: the button created below is kept in mbTTRewardBtn, which this guard checks.
        // mTTAdNative is created before loadAd because loadAd uses it.
        if (mbTTRewardBtn != null)
            return;

        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(X5CpuWebViewActivity40.this, null);
        mTTAdNative = AdSdkHelper.get().createAdNative(this);
        mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardAD();
            }
        });

        loadAd();
    }

    private void showRewardAD()
    {
        // Each loaded ad is shown at most once, and clearing it lets onResume load the next one;
        // taps before an ad has loaded do nothing.
        if (mttRewardVideoAd != null)
        {
            mttRewardVideoAd.showRewardVideoAd(X5CpuWebViewActivity40.this);
            mttRewardVideoAd = null;
        }
    }

}
