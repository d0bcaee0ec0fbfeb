/*
 * Hosts a web page in an HTML5WebView with a comment bar, share buttons and an action-bar button
 * for claiming a coin reward per article. onContinueCreate builds the view, loads mUrl, and
 * optionally sets up ads; mWebClient and shouldOverrideUrlLoading then route navigation and
 * page-finished events back into the activity. mShare is the shared state: getArticleID and
 * getWellatroUrl derive the article id and reward url from it, falling back to the WebView's
 * current url. cc_takeCoin, resetNaviButton and b_2 share the "yd_news" key, so a claimed url
 * hides the claim button for the rest of the day.
 */
package comm.cchong.Common.BaseActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lechuan.midunovel.nativead.Ad;
import com.lechuan.midunovel.view.FoxWallView;

import comm.cchong.BBS.baiduCpu.MarqueeCommentView;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CommonCpuWebViewFragment;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.Common.Widget.HTML5WebView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import f.a.a.u.a_2;
import f.a.c.f.b_2;
import f.a.c.i.f_2;
import f.a.c.i.j_2;
import f.a.c.i.p;
import f.a.c.i.q;
import f.a.d.c.d_2;
import f.a.d.g.u.g_2;
import f.a.q.a.c_2;

import java.io.File;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common web view
 */

@ContentView(id = R.layout.activity_common_web_view_cpu)
@URLRegister(url = "cchong://utility/common_cpu/")
public class CommonCpuWebViewActivity40 extends CCSupportNetworkActivity {
    @ViewBinding(id = R.id.et_sendmessage)
    public EditText mEditContentView;

    @ViewBinding(id = R.id.btn_face)
    public ImageView btn_face;

    @ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
    public ImageView mUploadPicView;

    @ViewBinding(id = R.id.btn_emj_wechat)
    public ImageView btn_emj_wechat;

    @ViewBinding(id = R.id.btn_send)
    public View mSubmitView;

    @ViewBinding(id = R.id.btn_emj_timeline)
    public ImageView btn_emj_timeline;

    @ViewBinding(id = R.id.btn_emj_fav)
    public ImageView btn_emj_fav;


    public HTML5WebView mWebView;

    /**
     * Filled from the launching intent under key "z5"; buildWapUrl turns it into the url actually
     * loaded.
     */
    @IntentArgs(key = "z5")
    public String mUrl = "";

    @IntentArgs(key = "z6")
    public String mTitle = "";

    /**
     * Defaults to true, so network images stay blocked during the first load until onPageFinished
     * unblocks them.
     */
    @IntentArgs(key = "block_image")
    public boolean mBlockImage = true;

    /**
     * Page share data mapped from the JSON keys desc, imgUrl, title and link; mUrl (link) is what
     * getArticleID and getWellatroUrl parse.
     */
    public static class ShareInfo extends JSONableObject {
        @JSONDict(key = "desc")
        public String mDesc;

        @JSONDict(key = "imgUrl")
        public String mImageUrl;

        @JSONDict(key = "title")
        public String mTitle;

        @JSONDict(key = "link")
        public String mUrl;

    }

    /**
     * Reset to null in onContinueCreate, so getArticleID returns "" and getWellatroUrl falls back
     * to the WebView url until something assigns it.
     */
    public ShareInfo mShare = null;

    /**
     * Only created on about one launch in five (see onContinueCreate); when non-null it gets first
     * claim on key presses and orientation changes, and is destroyed in onDestroy.
     */
    public Ad mTMItAd = null;
    public FoxWallView mOxWallView = null;

    /**
     * Shared client whose callbacks forward into this activity, so overriding
     * shouldOverrideUrlLoading or onPageFinished on the activity changes the page behaviour.
     */
    public WebViewClient mWebClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return CommonCpuWebViewActivity40.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onDestroy nulls mWebView, so a late callback after destruction returns here instead
            // of touching a dead view.
            if (mWebView == null)
                return;

            setTitleBar();
            getLoadingFragment().hide();
            // Images were blocked in createWebView when mBlockImage is true; lifting the block
            // only after the page finishes lets text render before images load.
            mWebView.getSettings().setBlockNetworkImage(false);
            CommonCpuWebViewActivity40.this.onPageFinished(view, url);

            resetNaviButton();
            // Runs last, after the subclass hook and the button refresh, so the script call is
            // made against a page that has finished loading.
            view.loadUrl("javascript:window.java_obj.getyidianShareInfo(wellatroShareInfo);");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Without this the loading overlay shown in onContinueCreate would stay up after a
            // failed load.
            getLoadingFragment().hide();
        }
    };

    private boolean adapt2UrlScheme(String url) {
        try {
            Uri _tmp = Uri.parse(url);
            if (!getString(R.string.url_scheme_host).equals(_tmp.getHost()))
                return false;
            url = getString(R.string.url_scheme) + "://" + getString(R.string.url_scheme_host);
            url += _tmp.getPath();
            if (!TextUtils.isEmpty(_tmp.getQuery()))
                url += "?" + _tmp.getQuery();

            Uri new_uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(new_uri);
            startActivity(it);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Hook for subclasses; returning false here lets the chrome client fall through to the default
     * alert handling.
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * Must run before mWebView.loadUrl in onContinueCreate, which relies on the settings and both
     * clients being in place.
     */
    private void createWebView() {
        mWebView = new HTML5WebView(this);
        mWebView.clearView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(mBlockImage);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (CommonCpuWebViewActivity40.this.onJsAlert(view, url, message, result)) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress 100 refreshes the claim button even on loads where onPageFinished
                // arrives at a different moment.
                if (newProgress == 100) {
                    resetNaviButton();
                }
            }
        });

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Only urls containing the site host literal are changed, and only when getStatInfo returns a
     * non-empty string. Example: ".../page" becomes ".../page?info" and ".../page?x=1" becomes
     * ".../page?x=1&info".
     */
    public String appendDeviceInfoToUrl(String url) {
        if (!url.contains("appsite.example")) {
            return url;
        }

        String info = j_2.getInstance(this).getStatInfo(this);
        if (TextUtils.isEmpty(info)) {
            return url;
        }

        if (url.contains("?")) {
            url = url + "&" + info;
        } else {
            url = url + "?" + info;
        }

        return url;
    }

    /**
     * Passes mUrl through CommonCpuWebViewFragment's parameter helper; the result is the url
     * loaded in onContinueCreate.
     */
    public String buildWapUrl() {
        String url = CommonCpuWebViewFragment.addCpuParam_baidu(this, mUrl);

        return url;
    }

    /**
     * Needs a non-empty article id from mShare, otherwise it returns before wiring any listener.
     * The share link is the fixed article page plus that id. The second share object uses the
     * description as both title and text and differs from the first in its final argument, 0
     * versus 1. Any exception is swallowed, leaving the buttons without these listeners.
     */
    public void initShare() {
        try {
            String articleID = getArticleID();
            if (TextUtils.isEmpty(articleID)) {
                return;
            }

            String desc = mShare.mDesc;
            String title = mShare.mTitle;
            String url = "http://appsite.example/article.php?id=" + articleID;

            final g_2 shareWechat = new g_2(this, title, desc, getResources().getString(R.string.cc_share_default_image), url, 0);
            final g_2 shareTimeline = new g_2(this, desc, desc, getResources().getString(R.string.cc_share_default_image), url, 1);

            final CommonCpuWebViewActivity40 activity = this;


            // After a share goes out, SNSSimpleDialogFragment.cc_takeCoin is called with this
            // activity; when isWXAppSupported is false only the no_weixin_app toast is shown.
            findViewById(R.id.btn_emj_wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!g_2.isWXAppSupported(activity)) {
                        Toast.makeText(activity, activity.getString(R.string.no_weixin_app), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (shareWechat == null) {
                            Toast.makeText(activity, activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        shareWechat.share();
                        SNSSimpleDialogFragment.cc_takeCoin(activity);
                    }
                }
            });

            findViewById(R.id.btn_emj_timeline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!g_2.isWXAppSupported(activity)) {
                        Toast.makeText(activity, activity.getString(R.string.no_weixin_app), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (shareTimeline == null) {
                            Toast.makeText(activity, activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        shareTimeline.share();
                        SNSSimpleDialogFragment.cc_takeCoin(activity);
                    }
                }
            });

        } catch (Exception ex) {
        }
    }


    /**
     * Rebuilds the claim button each time it runs, wiring its click to try_cc_takeCoin. The button
     * is hidden when the reward url is empty or when b_2.hasValueByToday already reports that url
     * under "yd_news", which cc_takeCoin writes on a successful request.
     */
    private void resetNaviButton() {
        if (mWebView == null)
            return;

        // indecator signifies that user had not get coin yet
        getCCSupportActionBar().setNaviBtn("领取 1个 健康币", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try_cc_takeCoin();
            }
        });

        String url = getWellatroUrl();

        if (TextUtils.isEmpty(url)) {
            getCCSupportActionBar().setmNaviBtnVisibility(View.INVISIBLE);
        } else {
            if (b_2.hasValueByToday(this, "yd_news", url)) {
                getCCSupportActionBar().setmNaviBtnVisibility(View.INVISIBLE);    // has acquired
            } else {
                getCCSupportActionBar().setmNaviBtnVisibility(View.VISIBLE);    // need acquire
            }
        }
    }

    /**
     * Takes the text between "article/" and the first "?" of mShare.mUrl, searching
     * case-insensitively but cutting from the original string. Example: ".../Article/12345?from=x"
     * gives "12345". With no "?" the position is -1, not greater than the article index, so the
     * result is "".
     */
    public String getArticleID() {
        if (mShare == null) {
            return "";
        }

        String url = "";

        if (TextUtils.isEmpty(mShare.mUrl)) {
            return "";
        }

        String lowerUrl = mShare.mUrl.toLowerCase();

        int a_index = lowerUrl.indexOf("article/");
        int q_pos = mShare.mUrl.toLowerCase().indexOf("?");

        if (q_pos > a_index) {
            url = mShare.mUrl.substring(a_index + 8, q_pos);
        }

        return url;
    }

    /**
     * Strips the query from mShare.mUrl, e.g. ".../article/12345?from=x" gives
     * ".../article/12345". With no share data, an empty link, or "?" missing or at position 0, it
     * returns mWebView.getUrl() instead, which makes the reward key depend on which case applies.
     */
    public String getWellatroUrl() {

        if (mShare == null) {
            return mWebView.getUrl();
        }

        String url = "";

        if (TextUtils.isEmpty(mShare.mUrl)) {
            return mWebView.getUrl();
        }

        int q_pos = mShare.mUrl.toLowerCase().indexOf("?");

        if (q_pos > 0) {
            url = mShare.mUrl.substring(0, q_pos);
        } else {
            return mWebView.getUrl();
        }

        return url;
    }

    /**
     * Sends the share title, description, image, article id and reward url as one operation; both
     * callbacks are empty, so the result is not checked.
     */
    private void syncYdNews() {
        String url = getArticleID();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        f.a.a.u.b_2 op = new f.a.a.u.b_2(mShare.mTitle, mShare.mDesc, mShare.mImageUrl, url, getWellatroUrl(), new p.a_2() {

            @Override
            public void operationExecutedSuccess(p request, p.c_2 result) {
            }

            @Override
            public void operationExecutedFailed(p request, Exception ex) {

            }
        });

        q bm = new q(this);
        bm.sendOperation(op);
    }

    /**
     * A user without a username is sent to the login screen and nothing is posted. The submit
     * button stays disabled from send until either callback runs, which blocks double posts; only
     * a "success" status clears the input and reloads the marquee through tryGetComment.
     */
    private void tryPostComment() {
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            NV.o(this, CChongLoginActivity40.class);
            return;
        }

        String url = getArticleID();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String comment = mEditContentView.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        mSubmitView.setEnabled(false);

        a_2 postOperation = new a_2(url, comment, new p.a_2() {

            @Override
            public void operationExecutedSuccess(p request, p.c_2 result) {
                a_2.a_3 _rv = (a_2.a_3) result.getData();

                if (!"success".equals(_rv.status)) {
                    showToast(R.string.bbs_create_failed);
                } else {
                    mEditContentView.setText("");
                    tryGetComment();
                }

                mSubmitView.setEnabled(true);
            }

            @Override
            public void operationExecutedFailed(p request, Exception ex) {
                showToast(R.string.bbs_create_failed);
                mSubmitView.setEnabled(true);
            }
        });

        q bm = new q(this);
        bm.sendOperation(postOperation);
    }

    private void try_cc_takeCoin() {
        cc_takeCoin(getWellatroUrl(), true);
    }

    /**
     * Checks run in order: empty url, then not logged in (opens login), then already claimed today
     * for this url, then the 10-second spacing check from b_2. Only if all pass is the request
     * sent. showToast only controls the messages; the login redirect happens either way.
     */
    public void cc_takeCoin(String url, boolean showToast) {
        // 1. 判断referrer合理性
        if (TextUtils.isEmpty(url.trim())) {
            if (showToast) {
                Toast.makeText(CommonCpuWebViewActivity40.this, "文章还在加载中...\n不能领取健康币吆", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // 2. 判断是否登录
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            if (showToast) {
                Toast.makeText(CommonCpuWebViewActivity40.this, "登录后才能获得健康币吆", Toast.LENGTH_SHORT).show();
            }
            NV.o(CommonCpuWebViewActivity40.this, CChongLoginActivity40.class);
            return;
        }

        // 3. 判断是否已经领取
        if (b_2.hasValueByToday(CommonCpuWebViewActivity40.this, "yd_news", url)) {
            if (showToast) {
                Toast.makeText(CommonCpuWebViewActivity40.this, "本篇文章已经领取过健康币了，\n不能重复领取健康币吆", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // 4. 判断是否在10秒之内
        if (!b_2.couldGetCheckTimeInRect(CommonCpuWebViewActivity40.this, 10)) {
            if (showToast) {
                Toast.makeText(CommonCpuWebViewActivity40.this, "喝口茶慢慢看资讯吆，\n10秒钟之内不能获得连续获得阅读健康文章的健康币奖励吆", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // 5. okay， request coin
        f_2 request = new f_2(this) {
            @Override
            public void operationExecutedSuccess(p request, p.c_2 result) {
                // The url is recorded under "yd_news" before the status is read, so a non-success
                // reply also marks it as claimed and hides the button on the next resetNaviButton.
                b_2.writeData(CommonCpuWebViewActivity40.this, "yd_news", url);
                f.a.k.h.a.a_2.a_3 _rv = (f.a.k.h.a.a_2.a_3) result.getData();

                if (!"success".equals(_rv.status)) {
                    f.a.k.h.a.a_2.CoinToash_show(CommonCpuWebViewActivity40.this, _rv.msg);
                } else {
                    showDialog(new CoinDialogFragment().setCoinStatus(_rv.add_coin, _rv.coin, _rv.today_add_coin, _rv.show_reward), "1");

                    // Update coin
                    c_2 user = BloodApp.getInstance().getCCUser();
                    // The coin total from the reply replaces the cached user's value and is
                    // written back through setCCUser, so later requests send the new total.
                    user.Coin = _rv.coin;
                    BloodApp.getInstance().setCCUser(user);

                    resetNaviButton();
                }
            }

            @Override
            public void operationExecutedFailed(p request, Exception ex) {
            }
        };

        c_2 user = BloodApp.getInstance().getCCUser();
        // The request carries the username, reward url, the amount "1", the current cached coin
        // total, the "yd_news" key and the callback above.
        f.a.k.h.a.a_2 op = new f.a.k.h.a.a_2(user.Username, url, "1", user.Coin, "yd_news", request);
        q bm = new q(CommonCpuWebViewActivity40.this);
        bm.sendOperation(op);
    }

    /**
     * The marquee is only shown when the status is "success" and there is at least one result; an
     * empty list or a failure leaves it as it was, and exceptions while casting or binding are
     * printed and ignored.
     */
    public void tryGetComment() {
        final String url = getArticleID();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        f.a.a.u.f_2 getCommentOperation = new f.a.a.u.f_2(url, new p.a_2() {

            @Override
            public void operationExecutedSuccess(p request, p.c_2 result) {
                try {
                    f.a.a.u.g_2 _rv = (f.a.a.u.g_2) result.getData();
                    if ("success".equals(_rv.status) && _rv.results.size() > 0) {

                        MarqueeCommentView comment_marquee = (MarqueeCommentView) findViewById(R.id.comment_marquee);
                        comment_marquee.setVisibility(View.VISIBLE);
                        comment_marquee.setArraysString(_rv.results);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(p request, Exception ex) {

            }
        });

        q bm = new q(this);
        bm.sendOperation(getCommentOperation);
    }

    /**
     * Hides the face, picture and favourite buttons and shows the two share buttons, so the bar
     * serves article comments and sharing. The loading overlay shown here is hidden by
     * onPageFinished, onReceivedError or the DOMContentLoaded marker url.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        btn_face.setVisibility(View.GONE);
        mUploadPicView.setVisibility(View.GONE);

        btn_emj_wechat.setVisibility(View.VISIBLE);
        btn_emj_timeline.setVisibility(View.VISIBLE);

        btn_emj_fav.setVisibility(View.GONE);

        mEditContentView.setHint(getString(R.string.bbs_post_comment));

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryPostComment();
            }
        });

        // Passing the flag as both value and mask turns hardware acceleration on for this window,
        // which the HTML5 page and video playback depend on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        f.a.d.h.a_2 actionbar = getCCSupportActionBar();
        actionbar.showBackBtn(false);
        setTitle(mTitle);

        // Back key buttons
        if (!TextUtils.isEmpty(mTitle)) {
            actionbar.mViewSeparator.setVisibility(View.VISIBLE);
        }
        actionbar.mBackBtn.setVisibility(View.VISIBLE);
        actionbar.mClseBtn.setVisibility(View.GONE);

        // Back walks the WebView history first and only leaves the activity when there is none.
        actionbar.mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack())
                    mWebView.goBack();
                else
                    CommonCpuWebViewActivity40.this.onBackPressed();
            }
        });

        actionbar.mClseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        createWebView();

        getLoadingFragment().showLoading();

        mWebView.loadUrl(buildWapUrl());

        mShare = null;

        if (BloodApp.getInstance().mbResultAD) {
            f.a.j.b_2.initTMAwView(this);
        }
        // nextInt(5) returns 0 to 4, so the interstitial is created on roughly one launch in five
        // and only when the app flag allows it.
        if (BloodApp.getInstance().mbInterstitialAD && new Random().nextInt(5) == 0){
            mTMItAd = f.a.j.b_2.initFoxTbView(this);
        }
        if (BloodApp.getInstance().mbResultWallAD){
            mOxWallView = f.a.j.b_2.initFoxWallView(this, null);
        }
    }

    /**
     * Called after each page finish; the close button appears only once the WebView has history,
     * since the back button then steps back within the page rather than leaving.
     */
    public void setTitleBar() {
        f.a.d.h.a_2 actionbar = getCCSupportActionBar();
        actionbar.showBackBtn(false);

        // Back key buttons
        if (!TextUtils.isEmpty(mTitle)) {
            actionbar.mViewSeparator.setVisibility(View.VISIBLE);
        }
        actionbar.mBackBtn.setVisibility(View.VISIBLE);
        if (mWebView.canGoBack()) {
            actionbar.mClseBtn.setVisibility(View.VISIBLE);
        } else {
            actionbar.mClseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook called from mWebClient after images are unblocked and before the claim button
     * refresh.
     */
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * Ads are released before the WebView; mWebView is nulled so the null checks in the client and
     * resetNaviButton stop late callbacks.
     */
    @Override
    public void onDestroy() {
        if (mTMItAd != null){
            mTMItAd.destroy();
        }
        if (mOxWallView!=null){
            mOxWallView.destroy();
        }
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        mWebView.onPause();
    }

    /**
     * Passes the new orientation to the interstitial ad so it can resize; nothing else reacts to
     * configuration changes here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if (mTMItAd != null) {
            mTMItAd.resetAdSize(newConfig.orientation);
        }
    }

    /**
     * Order matters: the DOMContentLoaded marker, .mp4 and .apk urls are handled before the
     * app-scheme redirect, and any url not starting with "http" (which also covers https) goes to
     * an external ACTION_VIEW. Returning true stops the WebView from loading the url; only the
     * final false lets it load.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Check DOMContentLoaded
        Pattern pat = Pattern.compile("cchong://DOMContentLoaded");
        Matcher mat = pat.matcher(url);
        if (mat.find()) {
            // The page signals readiness by navigating to this marker url, which hides the overlay
            // earlier than onPageFinished would.
            getLoadingFragment().hide();
            return true;
        }

        // if video, dispatch it
        if (url.endsWith(".mp4")) {
            f.a.d.g.b_2.openVideo(this, url);
            return true;
        }

        // if file link, THEM download it
        if (url.endsWith(".apk")) {
            showDialog(new AlertDialogFragment().setTitle("下载文件...").setMessage(url).setButtons("下载", "取消")
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is taken as the first button passed to setButtons, the
                            // download choice; cancel does nothing.
                            if (which == 0) {
                                f.a.d.g.b_2.downloadApkFileFast(CommonCpuWebViewActivity40.this, url);
                            }
                        }
                    }), "");

            return true;
        }

        // Redirect to the app's own url scheme
        if (adapt2UrlScheme(url))
            return true;

        // if not http, use App to open it
        if (!url.startsWith("http")) {
            try {
                Uri _tmp = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, _tmp);
                startActivity(it);
            } catch (Exception ex) {
            }

            return true;
        }

        return false;
    }

    /**
     * Loading stops when the activity is no longer visible, so a page does not keep fetching in
     * the background.
     */
    @Override
    public void onStop() {
        super.onStop();

        mWebView.stopLoading();
    }

    /**
     * Also asks b_2 for today's gift activity each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();

        f.a.j.b_2.tryGetGiftActivityToday(this, null);
    }

    public void viewImage(final String url) {
        showDialog("正在下载图片", "downloading");
        final f.a.c.i.g_2 listener = new f.a.c.i.g_2() {

            @Override
            public boolean confirmIsValid(String imageUrl) {
                return true;
            }

            @Override
            public void imageDownloaded(Bitmap bmp, String imageUrl) {
                dismissDialog("downloading");

                // use system views it
                if (bmp != null) {
                    try {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        File imageFile = f.a.d.g.j_2.getImageFile(j_2.getLocalMediaFileName(url));
                        if (imageFile != null && imageFile.exists() && imageFile.length() > 0) {
                            it.setDataAndType(Uri.fromFile(imageFile), "image/*");
                            startActivity(it);
                            return;
                        }
                    } catch (Exception ex) {
                    }
                }

                f.a.d.g.b_2.viewUri(CommonCpuWebViewActivity40.this, url);
            }

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void imageDownloadStarted(String imageUrl) {
            }
        };

        Handler h = new Handler(this.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                d_2 urlImage = new d_2(url, false, true);

                f.a.d.c.b_2 imageLoader = f.a.d.c.b_2.getInstance(CommonCpuWebViewActivity40.this);
                imageLoader.loadImage(listener, urlImage, 0, -1, -1);
            }
        }, 50);
    }

    public class JsInterface {
        // Receives the page's share info; the data is ignored
        @JavascriptInterface
        public void getyidianShareInfo(final String result) {
        }
    }

    /**
     * The interstitial ad gets the key first; if it consumes it, true is returned and normal back
     * handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (mTMItAd != null) {
            flag = mTMItAd.onKeyBack(keyCode, event);
        }
        if (!flag) {
            return super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
