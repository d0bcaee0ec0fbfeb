/*
 * Shows one measured score, read from the launch intent, as a number, a band text and an animated
 * heart marker sliding along a scale, together with a daily coin reward, sharing, a history chart
 * and several ad and news areas. The score is stored in result in onContinueCreate before any
 * share text or label is built, and onResume later turns it into a horizontal offset for the
 * marker. Coins can be claimed once a day through a server request whose success writes a local
 * flag that updateCoinState reads; a separate rewarded video, loaded in onResume and shown on a
 * button tap, grants coins through its verify callback. Banners and the interaction ad set up here
 * are released in onDestroy.
 */
package comm.cchong.Measure.xinli;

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
import app.ad.PromoViewHelper;
import app.coin.task.CoinRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;
import app.news.NewsLayoutHelper;
import app.share3.ShareUtils;
import app.shortcut.ShortcutBinder;
import app.storage.CheckupDataAccess;

import java.util.ArrayList;
import java.util.List;

public class XinliKangyaResultActivity extends CCSupportNetworkActivity {
    public TextView mBpmText;
    public TextView mResultTxt;
    public View mHeartView;

    public View mCoinRect;
    public TextView mCoinTxt;
    public View mTakeBtn;
    public boolean bShowCoinArea = true;

    /**
     * Score from the "value" extra, 0 when absent; every share text, the band label and the marker
     * position derive from it.
     */
    public int result = 0;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //广告区域
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public BannerIndex mBannerResult = null;
    public BannerIndex mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;
    public TTAdNative mTTAdNative = null;
    /**
     * Holds one loaded reward video at a time; null means none is ready, which makes onResume
     * request another.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * Non-null only when the promo helper created a reward button; it gates both creating the ad
     * object and loading videos.
     */
    public View mbTTRewardBtn = null;
    public TTNativeExpressAd mTTInteractionExpressAd = null;
    /**
     * Set once the interaction ad has been shown, so the delayed render in
     * initInteractionExpressAd_tt does not render it again.
     */
    public boolean mbTTInteractionExpressAdShow = false;

    /**
     * English share subject: a resource prefix, a space and the score, so a score of 82 ends in "
     * 82".
     */
    private String get_subject_en() {
        return getString(R.string.cc_measure_result_share_my_kangya_is) + " " + result;
    }

    /**
     * The long and short share texts are fixed strings with the score inserted.
     */
    private String get_content_long() {
        return "我的抗压指数为 " + result + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
    }

    private String get_content_short() {
        return "手机可以测抗压指数了!我的抗压指数为 " + result;
    }

    /**
     * Built on the subject, so the English text always carries the score.
     */
    private String get_content_en() {
        return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @iCareMonitor\n";
    }

    /**
     * The lowest band is open at 60 and the others closed at the top: 59 gives result_60, 60
     * through 75 give result_75, 76 through 80 give result_80, and 81 or more give result_100;
     * negative scores fall in the first band.
     */
    public String getResultTxt(int res) {
        if (res < 60) {
            return getResources().getString(R.string.cc_measure_xinli_kangya_result_60);
        } else if (res <= 75) {
            return getResources().getString(R.string.cc_measure_xinli_kangya_result_75);
        } else if (res <= 80) {
            return getResources().getString(R.string.cc_measure_xinli_kangya_result_80);
        } else  {
            return getResources().getString(R.string.cc_measure_xinli_kangya_result_100);
        }
    }

    /**
     * Opened from the action bar button; the texts are rebuilt on each call, so they follow the
     * current result.
     */
    public void gotoShareApp() {
        String titleDialog = getString(R.string.share_result);
        ShareUtils.initDlg(this, titleDialog,
                get_content_long(), get_content_short(),
                titleDialog, get_subject_en(), get_content_en());
    }

    /**
     * Fills the share layout once during setup, which works only because result has already been
     * read by then.
     */
    public void initShareData() {
        ShareUtils.initLayout(this,
                get_content_long(), get_content_short(),
                get_subject_en(), get_content_en());
    }

    /**
     * Requests one vertical reward video for the current user. mTTAdNative must already exist,
     * which holds because onResume calls this only when the reward button, and so the ad object,
     * were created.
     */
    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username)//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Keeping the ad lets a later tap on the reward button show it; on error the field
                // stays null, so the next onResume tries again.
                mttRewardVideoAd = ad;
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

                    //视频播放完成后，奖励验证回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Coins are granted only when the SDK confirms the reward; other callbacks
                        // here grant nothing.
                        if (rewardVerify) {
                            CoinDialogFragment.takeRewardCoin(XinliKangyaResultActivity.this);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }

                });
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    /**
     * A tap with no ad loaded does nothing. Clearing the field after showing means each ad is
     * shown at most once and onResume loads a replacement when the activity resumes.
     */
    private void showRewardAD() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(this);
            mttRewardVideoAd = null;
        }
    }

    /**
     * Reads the per-day flag that takeCoin writes after a successful claim; a claimed day hides
     * the button and shows the already-gained text.
     */
    private void updateCoinState() {
        if (CheckupDataAccess.hasGainCoinToday(this, "xinliKangyaCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    /**
     * Sends a blocking coin request with the user's name and current coin count; the listener
     * below handles its result.
     */
    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult coinResult = (CoinRequest.CoinResult) result.getData();
                // Any status other than success shows the server message and returns before the
                // daily flag is written, so the button stays available for another try.
                if (!"success".equals(coinResult.status)) {
                    CoinRequest.CoinToash_show(XinliKangyaResultActivity.this, coinResult.msg);
                    return;
                }

                // Shows the award dialog, then copies the new coin total into the cached user so
                // later reads of the user see the updated balance.
                showDialog(new CoinDialogFragment().setCoinStatus(coinResult.add_coin, coinResult.coin, coinResult.today_add_coin, coinResult.show_reward), "1");
                PromoViewHelper.getCpuStatus(XinliKangyaResultActivity.this);
                UserInfo userInfo = BloodApp.getInstance().getCCUser();
                userInfo.Coin = coinResult.coin;
                BloodApp.getInstance().setCCUser(userInfo);
                // Writing the flag before updateCoinState is what switches the area to the
                // already-gained state.
                CheckupDataAccess.writeData(XinliKangyaResultActivity.this, "xinliKangyaCoin", "1");
                updateCoinState();
            }
        };

        UserInfo userInfo = BloodApp.getInstance().getCCUser();
        CoinRequest request = new CoinRequest(userInfo.Username, "3", userInfo.Coin, "xinliKangya", listener);
        RequestManager requestManager = new RequestManager(this);
        requestManager.sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setContentView(R.layout.activity_result_kangya);

        setTitle(getResources().getString(R.string.cc_measure_xinli_kangya_result));
        // The action bar button opens the share dialog.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoShareApp();
            }
        });
        // Read before any view or share text uses result; a missing extra gives 0 and the lowest
        // band.
        result = getIntent().getIntExtra("value", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin",true);
        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mResultTxt = (TextView) findViewById(R.id.result_txt);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
        mCoinRect = findViewById(R.id.coin_rect);
        // The "showCoin" extra, true by default, hides the whole coin area when false.
        if (bShowCoinArea){
            mCoinRect.setVisibility(View.VISIBLE);
        }else{
            mCoinRect.setVisibility(View.GONE);
        }
        mBpmText.setText(""+result);
        mResultTxt.setText(getResultTxt(result));
        // The digital-style font from assets is applied only to the score number.
        Typeface mStype = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

        mBpmText.setTypeface(mStype);
        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user with an empty name is sent to the login screen instead of making a claim.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.startActivity(XinliKangyaResultActivity.this,CChongLoginActivity40.class,"z13",getResources().getString(R.string.cc_coin_login_to_gain_coins));
                }else {
                    takeCoin();
                }
            }
        });
        // Sets the coin area from today's flag before any claim is made.
        updateCoinState();
        initShareData();
        // The history chart is limited to the xinliKangya type, the key the measurement screen
        // stores readings under, and shown without list, title bar or red mode.
        HistoryGrapFragment fragment = (HistoryGrapFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> al = new ArrayList<>();
        al.add("xinliKangya");
        fragment.setTypeList(al);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);
        // Tapping the data title opens the full history screen.
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(XinliKangyaResultActivity.this);
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////
        //view start
        ///////////////////////////////////////////////////////////////////////////////////////
        mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);

        //显示资讯+热点话题
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //资讯
                NewsLayoutHelper.getHotNewsList(XinliKangyaResultActivity.this);
                //热点
                NewsLayoutHelper.getRecommenedTopic(XinliKangyaResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(XinliKangyaResultActivity.this);
                PromoViewHelper.tryGetGiftActivityToday(XinliKangyaResultActivity.this);
                ShortcutBinder.init_default(XinliKangyaResultActivity.this);
                ShortcutBinder.init_title(XinliKangyaResultActivity.this);
            }
        }, 10);

        NewsLayoutHelper.initX5News(this, null);
        PromoViewHelper.initFloatingCoinUserGuide(this);
        // Each optional ad area depends on an app-wide switch.
        if (BloodApp.getInstance().mbResultAD) {
            PromoViewHelper.initNewsOne(this);
        }
        if (BloodApp.getInstance().mbInteractTtAD) {
            initInteractionExpressAd_tt(this);
        }

        // The helper returns the reward button or null; only when a button exists is an ad object
        // created and taps wired to showRewardAD.
        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this, null);
        if (mbTTRewardBtn != null) {
            mTTAdNative = AdSdkHelper.get().createAdNative(this);
            mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardAD();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Banners and the interaction ad are released before super.onDestroy.
        if (mBannerResult != null){
            mBannerResult.releaseBanner();
        }
        if (mBannerWorkout != null){
            mBannerWorkout.releaseBanner();
        }
        if (mBannerForum != null) {
            mBannerForum.releaseBanner();
        }
        if (mTTInteractionExpressAd != null) {
            mTTInteractionExpressAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onContinueCreate, so a reward ad is
        // requested whenever the button exists and none is held.
        if (mbTTRewardBtn != null && mttRewardVideoAd == null) {
            loadAd();
        }

        // ValueAnimator arrived with API 11, so older platforms skip the marker animation; the ad
        // load above still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            return;
        }
        // The marker starts at half its own width and moves right by resultInt.
        int base = mHeartView.getWidth()/2;
        // Usable width W is the display width minus the margin30 dimension.
        int screemWidth = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin30);
        int resultInt = 0;
        // The scale is four equal quarters: 0 to 60 fills the first, and 60 to 75, 75 to 90 and
        // above 90 each add W/60 per point from the start of their quarter. With W = 1000, 60
        // gives 250, 75 gives 500, 90 gives 750 and 100 gives 750 + 166 = 916 under integer
        // division.
        if (result <= 60){
            resultInt = result*screemWidth/(120+60+60);
        }else if (result <= 75){
            resultInt = screemWidth/4 + (result-60)*screemWidth/60;
        }else if (result <= 90){
            resultInt = screemWidth/2 + (result-75)*screemWidth/60;
        }else {
            resultInt = 3*screemWidth/4 + (result-90)*screemWidth/60;
        }
        int progress = base+resultInt;
        // Clamps the end so the marker stops at W plus margin10 however high the score; with W =
        // 1000 a score of 200 would otherwise add 750 + 1833.
        if(progress>screemWidth+ getResources().getDimensionPixelSize(R.dimen.margin10)){
            progress = screemWidth + getResources().getDimensionPixelSize(R.dimen.margin10);
        }
        // Animates the heart's left margin from the start offset to progress over 1500 ms; each
        // resume replays it.
        ValueAnimator va = ValueAnimator.ofInt(base,progress);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams)mHeartView.getLayoutParams());
                lp.leftMargin = value.intValue();
                mHeartView.setLayoutParams(lp);
            }
        });
        va.setDuration(1500);
        va.start();
    }

    /**
     * Loads one interaction ad and shows it once rendered; returns early for a null activity or
     * while isKeyVersionChecking is true.
     */
    public void initInteractionExpressAd_tt(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        if (BloodApp.getInstance().isKeyVersionChecking()) {
            return;
        }
        TTAdNative ttAdNative = AdSdkHelper.get().createAdNative(activity);
        // The ad is requested at an accepted size of 300 by 300.
        float expressViewHeight = 300.0f;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_AD_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, expressViewHeight)
                .build();
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves mTTInteractionExpressAd null, so nothing is rendered
                // here or destroyed in onDestroy.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTInteractionExpressAd = ads.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The ad is not shown once the activity is finishing.
                        if (activity.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(activity);
                        mbTTInteractionExpressAdShow = true;
                    }
                });

                // Rendering starts 500 ms after load, only if the ad has not been shown and the
                // activity is still open; showing happens in onRenderSuccess above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTTInteractionExpressAd != null) {
                            if (!mbTTInteractionExpressAdShow && !activity.isFinishing()) {
                                mTTInteractionExpressAd.render();
                            }
                        }
                    }
                }, 500);
            }
        });
    }
}
