/*
 * Shows the result of a blood-oxygen measurement: the percentage from the launching intent is
 * displayed with a verbal rating, a heart marker slides along a scale to that value, and the
 * embedded history chart is limited to the oxygen series. The screen also offers a once-a-day coin
 * claim sent to the server, a share dialog, and optional ads: a reward video that grants coins
 * once verified, and an interstitial that is shown after it renders. onContinueCreate wires views
 * and listeners. onResume reloads the reward video when none is held and replays the heart
 * animation. onDestroy releases the banners and the interstitial.
 */
package comm.cchong.Measure.oxygen;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import comm.cchong.BBS.ForumHot.BannerForumTopic;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.Temai.TemaiFragment;
import comm.cchong.Measure.BannerIndex;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.ads.AdSdkHelper;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.storage.CheckupDataAccess;
import app.coin.task.CoinRequest;
import app.share3.ShareUtils;
import app.news.NewsLayoutHelper;
import app.ad.PromoViewHelper;
import app.shortcut.ShortcutBinder;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class OxygenResultActivity extends CCSupportNetworkActivity {

    /**
     * Read from the "showCoin" extra in onContinueCreate, with true as the default; false hides
     * the whole coin rectangle.
     */
    public boolean bShowCoinArea = true;
    /**
     * Only a starting value. onContinueCreate replaces it with the "rate" extra, which becomes 0
     * when the extra is absent, so the share texts, rating and heart position all use the intent's
     * value.
     */
    public int oxygen = 94;
    public BannerIndex mBannerResult = null;
    public BannerIndex mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;


    public TTAdNative mTTAdNative = null;
    /**
     * Holds a loaded reward video between loadAd and showRewardAD; null means nothing is ready,
     * and onResume checks exactly this before loading another.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * Non-null only when PromoViewHelper.initDirectGainFiveCoin returned a button; its presence
     * gates both creating mTTAdNative and loading reward videos in onResume.
     */
    public View mbTTRewardBtn = null;
    public TTNativeExpressAd mTTInteractionExpressAd = null;    //用于存放模板插屏广告
    /**
     * Set once the interstitial has been shown, so the delayed render in
     * initInteractionExpressAd_tt skips an ad that is already on screen.
     */
    public boolean mbTTInteractionExpressAdShow = false;

    private String get_subject_en()
    {
        // For oxygen 96 this gives the localized "my oxygen is" string followed by " 96".
        return getString(R.string.cc_measure_result_share_my_oxygen_is) + " " + oxygen;
    }
    private String get_content_long(){return "我的血氧是 " + oxygen + "," + getResultTxt(oxygen) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";}
    private String get_content_short(){return "手机可以测血氧了！我的血氧是 " + oxygen;}
    /**
     * English share body: subject, rating and the try-it line, each ended by a semicolon and
     * newline, then a hashtag line.
     */
    private String get_content_en()
    {
        String s = get_subject_en() + ";\n" + getResultTxt(oxygen) + ";\n"
                + getString(R.string.cc_measure_result_share_try ) + "\n";
        s += " #health @VitalsTrackerApp\n";
        return s;
    }

    public View mHeartView;
    public TextView mBpmText,mResultTxt;

    public View mCoinRect, mTakeBtn;
    public TextView mCoinTxt;

    /**
     * The four share texts are built from oxygen at call time, so this must run after oxygen is
     * read from the intent, as it does in onContinueCreate.
     */
    public void initShareData()
    {
        ShareUtils.initLayout(this, get_content_long(), get_content_short(), get_subject_en(), get_content_en());
    }

    /**
     * Called from the action-bar button; the texts are rebuilt on every click, so they always
     * reflect the current oxygen.
     */
    public void gotoShareApp() {
        String title = getString(R.string.share_result);
        ShareUtils.initDlg(this, title, get_content_long(), get_content_short(), title, get_subject_en(), get_content_en());
    }


    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_oxygen);

        // Measure state
        setTitle(getResources().getString(R.string.cc_measure_oxygen_result));

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoShareApp();
            }
        });



        // Must come before any text, share data or rating is built, since all of them read oxygen.
        oxygen = getIntent().getIntExtra("rate",0);


        // coin
        bShowCoinArea = getIntent().getBooleanExtra("showCoin",true);
        mHeartView = findViewById(R.id.heart);
        mBpmText = ((TextView)findViewById(R.id.bmp_info));
        mCoinRect = findViewById(R.id.coin_rect);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);

        if (bShowCoinArea)
        {
            mCoinRect.setVisibility(View.VISIBLE);
        }
        else
        {
            mCoinRect.setVisibility(View.GONE);
        }

        mResultTxt = (TextView) findViewById(R.id.result_txt);
        // Concatenation with an empty string turns the int into text for the digital-font label.
        mBpmText.setText("" + oxygen);
        mResultTxt.setText(getResultTxt(oxygen));
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBpmText.setTypeface(typeFace);


        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty username marks an anonymous user, who is sent to login with a prompt
                // instead of claiming; takeCoin therefore always runs with a named user.
                if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
                {
                    // 匿名用户去登录
                    NV.startActivity(OxygenResultActivity.this, CChongLoginActivity40.class,
                            "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));

                    return;
                }

                takeCoin();
            }
        });

        // Sets the claim button and caption from today's stored claim state before the user can
        // tap.
        updateCoinState();

        //分享
        initShareData();

        // history
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        // The fragment is found in the layout and cast, so activity_result_oxygen must hold a
        // HistoryGrapFragment at list_fragment; it is set to the "oxygen" series with no list,
        // title bar or red mode.
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("oxygen");

        fragment.setTypeList(typeList);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);

        // Tapping the data title opens the full oxygen history screen.
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Oxygen(OxygenResultActivity.this);

            }
        });

        mBannerForum = (BannerForumTopic)findViewById(R.id.banner_BBS);
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);

        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                // These loaders run from a 10 ms delayed post on the main looper, so they execute
                // after onContinueCreate has returned, not inline with layout setup.
                NewsLayoutHelper.getHotNewsList(OxygenResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(OxygenResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(OxygenResultActivity.this);
                PromoViewHelper.tryGetGiftActivityToday(OxygenResultActivity.this);
                ShortcutBinder.init_default(OxygenResultActivity.this);
                ShortcutBinder.init_title(OxygenResultActivity.this);
            }
        }, 10);

        // x5 initial
        NewsLayoutHelper.initX5News(OxygenResultActivity.this, null);

        PromoViewHelper.initFloatingCoinUserGuide(this);

        // Both ad paths are switched by app-wide flags on the BloodApp instance.
        if (BloodApp.getInstance().mbResultAD)
        {
            PromoViewHelper.initNewsOne(this);
        }

        if(BloodApp.getInstance().mbInteractTtAD)
        {
            initInteractionExpressAd_tt(this);
        }


        // The reward-video path exists only if this button was created; the click does nothing
        // until loadAd has stored a video.
        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this, null);
        if (mbTTRewardBtn != null){
            mTTAdNative = AdSdkHelper.get().createAdNative(this);
            mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardAD();
                }
            });
        }

    }


    private void loadAd() {

        // Vertical reward-video slot carrying the username as user ID; the SDK's later
        // verification callback decides whether coins are granted.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("912060328")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username)
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        // Loading is asynchronous. onError ignores failures, leaving mttRewardVideoAd null, so the
        // next onResume tries again.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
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
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        //奖励验证，直接获得王者币
                        if (b) {
                            // Only a verified reward grants coins; every other callback of this
                            // listener is empty.
                            CoinDialogFragment.takeRewardCoin(OxygenResultActivity.this);
                        }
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

    /**
     * Does nothing if no video is loaded yet, so an early tap is silently ignored.
     */
    private void showRewardAD(){
        if (mttRewardVideoAd != null){
            mttRewardVideoAd.showRewardVideoAd(OxygenResultActivity.this);
            // Dropping the reference means each loaded video is shown at most once, and the next
            // onResume loads a fresh one.
            mttRewardVideoAd = null;
        }
    }

    /**
     * Sends the oxygen coin claim for the current user as a blocking request with a progress
     * message; the result is handled in the listener below.
     */
    private void takeCoin() {

        ToastErrorListener errorListener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result obj) {

                CoinRequest.CoinResult mCoinResult;
                mCoinResult = (CoinRequest.CoinResult) obj.getData();

                // A non-"success" status shows the server's message and stops, so no dialog, local
                // coin update or claim marker happens. On success the coin dialog is shown with
                // the added, total and today's amounts.
                if (!"success".equals(mCoinResult.status)) {
                    // 如果领取出错
                    CoinRequest.CoinToash_show(OxygenResultActivity.this, mCoinResult.msg);
                    return;
                }

                // 收币窗口
                showDialog(new CoinDialogFragment().setCoinStatus(mCoinResult.add_coin, mCoinResult.coin, mCoinResult.today_add_coin, mCoinResult.show_reward), "1");

                PromoViewHelper.getCpuStatus(OxygenResultActivity.this);

                // 更新本地金币数据
                UserInfo user = BloodApp.getInstance().getCCUser();
                // The cached user's coin total is replaced by the server's total, not incremented
                // locally.
                user.Coin = mCoinResult.coin;
                BloodApp.getInstance().setCCUser(user);

                // This marker is written only on success; updateCoinState reads it back through
                // hasGainCoinToday to hide the button.
                CheckupDataAccess.writeData(OxygenResultActivity.this, "oxygenCoin", "1");

                updateCoinState();
            }
        };

        UserInfo user = BloodApp.getInstance().getCCUser();

        // The user's current username and coin total go into the request together with the fixed
        // "3" and the "oxygen" tag.
        CoinRequest request = new CoinRequest(user.Username,
                "3", user.Coin, "oxygen", errorListener);
        new RequestManager(this).sendBlockOperation(this, request, this.getString(R.string.stepcounter_taking_coin));
    }

    /**
     * If today's "oxygenCoin" claim is recorded, hides the claim button and shows the
     * already-gained caption; otherwise it shows the button with the task-done caption.
     */
    private void updateCoinState() {
        if (CheckupDataAccess.hasGainCoinToday(OxygenResultActivity.this, "oxygenCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    /**
     * Maps a percentage to a rating string: anything below 94 gives the low text, 94 to 97 gives
     * normal, and above 97 gives good. For example, 95 fails both low checks and passes value <=
     * 97, so it returns the normal text.
     */
    public String getResultTxt(int value)
    {
        if(value < 90)
            return getResources().getString(R.string.cc_measure_oxygen_result_low);
        if(value < 94)
            return getResources().getString(R.string.cc_measure_oxygen_result_low);

        if(value <= 97)
            return getResources().getString(R.string.cc_measure_oxygen_result_nomal);

        return getResources().getString(R.string.cc_measure_oxygen_result_good);
    }

    // for advertise
    @Override
    public void onDestroy() {
        // Banners and the interstitial are released before super.onDestroy; any of them may still
        // be null if it was never created.
        if (mBannerResult != null) {
            mBannerResult.releaseBanner();
        }
        if(mBannerWorkout != null) {
            mBannerWorkout.releaseBanner();
        }
        if (mBannerForum != null){
            mBannerForum.releaseBanner();
        }
        if (mTTInteractionExpressAd != null){
            mTTInteractionExpressAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new reward video is requested only when the reward button exists and no video is held,
        // for example after one was shown and cleared.
        if (mbTTRewardBtn != null && mttRewardVideoAd == null){
            loadAd();
        }

        // ValueAnimator needs API 11 (Honeycomb), so older devices skip the heart animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return ;

        // show heart
        int heartRight = mHeartView.getWidth() / 2;
        // Usable scale width: the display width minus the margin30 padding.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin30);
        int heartLeft = 0;
        // The scale is piecewise linear: 80–90 maps to the first quarter, 90–94 to the second,
        // 94–97 to the third and 97–100 to the last. With screenWidth 1000 and oxygen 96: 500 +
        // 1000*2/12 = 500 + 166 = 666. Multiplying before dividing keeps integer precision.
        if(oxygen < 80) heartLeft = 0;
        else if(oxygen <= 90) heartLeft = screenWidth * (oxygen - 80) / 40;
        else if(oxygen <= 94) heartLeft = screenWidth / 4 +  screenWidth * (oxygen - 90) / 16;
        else if(oxygen <= 97) heartLeft = screenWidth / 2 + screenWidth * (oxygen - 94) / 12;
        else if(oxygen <= 100) heartLeft = 3 * screenWidth / 4 + screenWidth * (oxygen - 97) / 12;
        else heartLeft = screenWidth;

        // Shifted by half the heart's width, the same value the animation starts from; the result
        // is then capped at screenWidth plus margin10.
        heartLeft += heartRight;

        // too long?
        if(heartLeft > screenWidth + getResources().getDimensionPixelSize(R.dimen.margin10))
            heartLeft = screenWidth + getResources().getDimensionPixelSize(R.dimen.margin10);

        // Animates the heart's left margin from half its width to the computed position over 1.5
        // seconds, rerunning on every resume.
        ValueAnimator xPositionAnimator = ValueAnimator.ofInt(heartRight, heartLeft);
        xPositionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                // The cast requires the heart's parent to be a LinearLayout; setLayoutParams is
                // needed so the new margin triggers a relayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                params.leftMargin = curValue;
                mHeartView.setLayoutParams(params);
            }
        });
        xPositionAnimator.setDuration(1500);
        xPositionAnimator.start();

    }

    /**
     * Loads one 300x300 interstitial, stores it in mTTInteractionExpressAd, and renders it after
     * 500 ms; the ad is shown in onRenderSuccess.
     */
    public void initInteractionExpressAd_tt(final FragmentActivity activity) {

        if (activity == null)
            return;

        // Returns without loading any ad while the app reports key version checking.
        if (BloodApp.getInstance().isKeyVersionChecking())
        {
            return;
        }

        TTAdManager ttAdManager = AdSdkHelper.get(); //单例初始化
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("946517692")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)//**模板广告必须设置
                .build();
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity);
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result leaves mTTInteractionExpressAd unset, so the delayed
                // render below is never scheduled.
                if (list == null || list.size() == 0) {
                    return;
                }
                mTTInteractionExpressAd = list.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }


                    @Override
                    public void onAdShow(View view, int type) {

                    }


                    //渲染失败回调
                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }


                    //渲染成功回调
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Showing on a finishing activity is skipped, so the ad is not attached to
                        // a closing screen.
                        if (activity.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(activity);
                        mbTTInteractionExpressAdShow = true;
                    }


                    //广告被关闭回调
                    @Override
                    public void onAdDismiss() {

                    }
                });
                // 延时渲染广告的Handler
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // Rendering is deferred 500 ms and skipped if the ad was already shown or
                        // the activity is closing; a successful render then triggers
                        // onRenderSuccess.
                        if (mTTInteractionExpressAd != null && !mbTTInteractionExpressAdShow && !activity.isFinishing()){
                            mTTInteractionExpressAd.render();
                        }
                    }
                }, 500);
            }
        });
    }

}
