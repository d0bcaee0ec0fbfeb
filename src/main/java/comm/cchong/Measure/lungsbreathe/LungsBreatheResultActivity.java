/*
 * Shows a lung-capacity result, lets the user claim a once-a-day coin for it, and hosts the
 * sharing, history, news and ad widgets around it. onContinueCreate reads the measured value from
 * the intent, fills the views and wires each button. onResume animates a marker to a spot matching
 * the value and, when the reward button exists, preloads a reward video. The coin flow runs from
 * the take button through takeCoin to updateCoinState, which reads the same "lungsBreathCoin" flag
 * that takeCoin writes. Ad objects are kept in fields so that onDestroy and later callbacks can
 * reach them.
 */
package comm.cchong.Measure.lungsbreathe;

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
import app.common.ad.result.ResultTextHelper;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.storage.CheckupDataAccess;
import app.news.NewsLayoutHelper;
import app.shortcut.ShortcutBinder;
import app.coin.task.CoinRequest;
import app.share3.ShareUtils;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class LungsBreatheResultActivity extends CCSupportNetworkActivity {
    public View mHeartView;
    public TextView mBpmText;
    public TextView mResultTxt;
    public View mCoinRect;
    public boolean bShowCoinArea = true;
    /**
     * Measured lung capacity that is displayed, shared and used to place the marker;
     * onContinueCreate replaces this default with the "rate" extra, or 0 when that extra is
     * absent.
     */
    public int oxygen = 1000;
    public TextView mCoinTxt;
    public View mTakeBtn;
    public BannerIndex mBannerResult = null;
    public BannerIndex mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;
    public TTAdNative mTTAdNative = null;
    /**
     * Reward video that has loaded but not been shown; null means none is ready, which is the
     * condition onResume checks before loading another.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * Reward button returned by PromoViewHelper; when it is null, no reward ad is ever loaded or
     * shown.
     */
    public View mbTTRewardBtn = null;
    public TTNativeExpressAd mTTInteractionExpressAd = null;
    /**
     * Set once the interaction ad has been displayed, so the delayed render in
     * initInteractionExpressAd_tt does not run again.
     */
    public boolean mbTTInteractionExpressAdShow = false;

    /**
     * Shared by gotoShareApp and initShareData so that the dialog and the inline share layout
     * carry the same text.
     */
    private String get_subject_en() {
        return getString(R.string.cc_measure_result_share_my_fvc_is) + " " + oxygen;
    }

    private String get_content_en() {
        return get_subject_en() + ";" + "\n" + getString(R.string.cc_measure_result_share_try) + "\n" + " #health @SampleVitalsApp\n";
    }

    private String get_content_short() {
        return "手机可以量肺活量了!我的肺活量是 " + oxygen;
    }

    private String get_content_long() {
        return "我的肺活量是 " + oxygen + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
    }

    @Override
    public void onContinueCreate(Bundle saveInstance) {
        super.onContinueCreate(saveInstance);
        setContentView(R.layout.activity_result_lungs_breathe);
        setTitle(getResources().getString(R.string.cc_measure_lungsbreath_result));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoShareApp();

            }
        });
        // Both extras are read before any view is filled, because the text, the coin area and the
        // marker position all depend on them.
        oxygen = getIntent().getIntExtra("rate", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);
        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
        mCoinRect = findViewById(R.id.coin_rect);
        if (bShowCoinArea) {
            mCoinRect.setVisibility(View.VISIBLE);
        } else {
            mCoinRect.setVisibility(View.GONE);
        }
        mResultTxt = (TextView) findViewById(R.id.result_txt);   //体检结果
        mBpmText.setText("" + oxygen);
        // The comment text is chosen by ResultTextHelper from the measured value.
        mResultTxt.setText(ResultTextHelper.getRandomStringByLevel(this, oxygen));
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBpmText.setTypeface(typeFace);
        mTakeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo user = BloodApp.getInstance().getCCUser();
                // A coin claim needs a username, so users who are not logged in are sent to the
                // login screen and no request is made.
                if (TextUtils.isEmpty(user.Username)) {
                    NV.startActivity(LungsBreatheResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                    return;
                }
                takeCoin();
            }
        });
        // Sets the button state from today's stored flag, so a coin that was already claimed hides
        // the button when the screen reopens.
        updateCoinState();
        initShareData();
        // The embedded history fragment is limited to the "lungsBreath" series and shows only the
        // graph, with no list or title bar; tapping the data title opens the full history screen
        // instead.
        HistoryGrapFragment his = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> listTemp = new ArrayList<String>();
        listTemp.add("lungsBreath");
        his.setTypeList(listTemp);
        his.setShowList(false);
        his.setShowTitlebar(false);
        his.setRedMode(false);
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_LungsBreath(LungsBreatheResultActivity.this);
            }
        });

        mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);
        // These loaders are posted to the main looper with a 10 ms delay, so they run after
        // onContinueCreate has returned rather than inside it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsLayoutHelper.getHotNewsList(LungsBreatheResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(LungsBreatheResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(LungsBreatheResultActivity.this);
                PromoViewHelper.tryGetGiftActivityToday(LungsBreatheResultActivity.this);
                ShortcutBinder.init_default(LungsBreatheResultActivity.this);
                ShortcutBinder.init_title(LungsBreatheResultActivity.this);
            }
        }, 10);

        // 初始化新闻
        NewsLayoutHelper.initX5News(this, null);
        PromoViewHelper.initFloatingCoinUserGuide(this);
        if(BloodApp.getInstance().mbResultAD) {
            // newsOne
            PromoViewHelper.initNewsOne(this);
        }
        // The interaction ad is requested only when the app-level flag allows it;
        // initInteractionExpressAd_tt applies further checks of its own.
        if(BloodApp.getInstance().mbInteractTtAD) {
            // TT广告
            initInteractionExpressAd_tt(this);
        }
        // 初始化外置
        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this,null);
        // The reward ad client is created only when there is a button to trigger it; loadAd and
        // showRewardAD depend on that client.
        if(mbTTRewardBtn!=null) {
            mTTAdNative = AdSdkHelper.get().createAdNative(this);
            mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardAD();
                }
            });
        }
    }

    /**
     * Frees each banner and the interaction ad before the base class tears down the activity; each
     * one is checked for null because it may never have been created.
     */
    @Override
    public void onDestroy() {
        if (mBannerResult != null) {
            mBannerResult.releaseBanner();
        }
        if (mBannerWorkout != null) {
            mBannerWorkout.releaseBanner();
        }
        if (mBannerForum != null) {
            mBannerForum.releaseBanner();
        }
        if(mTTInteractionExpressAd!=null) {
            mTTInteractionExpressAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sends a blocking coin request for this measurement type. On success it updates the cached
     * user's coin total, stores today's "lungsBreathCoin" flag and refreshes the button. A reply
     * whose status is not "success" only shows the server message.
     */
    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult coinResult = (CoinRequest.CoinResult) result.getData();
                if (!TextUtils.equals("success", coinResult.status)) {
                    CoinRequest.CoinToash_show(LungsBreatheResultActivity.this, coinResult.msg);
                } else {
                    // The dialog receives the amount added, the new total, today's added total and
                    // the reward flag, all taken straight from the server reply.
                    CoinDialogFragment f = new CoinDialogFragment().setCoinStatus(coinResult.add_coin, coinResult.coin, coinResult.today_add_coin, coinResult.show_reward);
                    showDialog(f, "1");

                    PromoViewHelper.getCpuStatus(LungsBreatheResultActivity.this);
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = coinResult.coin;
                    BloodApp.getInstance().setCCUser(user);
                    // Written before updateCoinState so that hasGainCoinToday sees it and hides
                    // the take button right away.
                    CheckupDataAccess.writeData(LungsBreatheResultActivity.this, "lungsBreathCoin", "1");
                    updateCoinState();
                }
            }
        };

        UserInfo user = BloodApp.getInstance().getCCUser();
        CoinRequest request = new CoinRequest(user.Username, "3", user.Coin, "lungsBreath", listener);
        new RequestManager(this).sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * A claim already recorded today hides the take button and switches the text; otherwise the
     * button is shown again.
     */
    private void updateCoinState() {
        if (CheckupDataAccess.hasGainCoinToday(this, "lungsBreathCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reward video is loaded only when the button exists and no ad is waiting; showRewardAD
        // clears the field, so the next resume fetches a fresh ad.
        if (mbTTRewardBtn != null&&mttRewardVideoAd==null) {
            loadAd();
        }
        // ValueAnimator exists only from Honeycomb on, so older systems skip the marker animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        // Half of the marker's current width; the animation starts here and the same amount is
        // added to the end position.
        int xx = mHeartView.getWidth() / 2;

        // Track width in pixels, which is the screen width minus the margin30 dimension.
        int vWidth = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin30);
        int marginFin = 0;

        // Maps the value onto four equal quarters of the track: 0–1500, 1500–2500, 2500–4000 and
        // 4000–5500, and anything above 5500 goes to the end. With vWidth 1000 and a value of
        // 2000, the result is 250 + 500*1000/4000 = 375. The boundaries join up, because 1500
        // gives 250, 2500 gives 500, 4000 gives 750 and 5500 gives 1000.
        if (oxygen <= 1500) {
            marginFin = oxygen * vWidth / 6000;
        } else if (oxygen <= 2500) {
            marginFin = vWidth / 4 + (oxygen - 1500) * vWidth / 4000;
        } else if (oxygen <= 4000) {
            marginFin = vWidth / 2 + (oxygen - 2500) * vWidth / 6000;
        } else if (oxygen <= 5500) {
            marginFin = vWidth * 3 / 4 + (oxygen - 4000) * vWidth / 6000;
        } else {
            marginFin = vWidth;
        }
        marginFin += xx;
        // The end position is capped at the track width plus margin10, so a value past the last
        // band cannot push the marker beyond that point.
        if (marginFin > getResources().getDimensionPixelSize(R.dimen.margin10) + vWidth) {
            marginFin = getResources().getDimensionPixelSize(R.dimen.margin10) + vWidth;
        }
        // Each animation frame writes the current value into the marker's leftMargin; this
        // requires the marker's parent to be a LinearLayout, because the cast below depends on it.
        ValueAnimator valAni = ValueAnimator.ofInt(xx, marginFin);
        valAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                params.leftMargin = curValue;
                mHeartView.setLayoutParams(params);
            }
        });
        valAni.setDuration(1500);
        valAni.start();
    }

    public void gotoShareApp() {
        final String title = getString(R.string.share_result);
        ShareUtils.initDlg(this, title, get_content_long(), get_content_short(), title, get_subject_en(), get_content_en());
    }

    public void initShareData() {
        ShareUtils.initLayout(this, get_content_long(), get_content_short(), get_subject_en(), get_content_en());
    }

    /**
     * 加载视频广告
     */
    private void loadAd() {
        // Requests a vertical reward video tagged with the current username. The ad is kept only
        // when loading succeeds, and errors are ignored, which leaves the field null.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username) //将用户名传给穿山甲
                .setMediaExtra("media_extra") //扩展参数
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                // The shared listener is attached here, so every loaded video grants the reward
                // through onRewardVerify.
                mttRewardVideoAd.setRewardAdInteractionListener(mRewardAdInteractionListener);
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
     * 激励视频回调
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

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
            //奖励验证回调，领取金币
            if (rewardVerify)
                CoinDialogFragment.takeRewardCoin(LungsBreatheResultActivity.this);
        }

        @Override
        public void onRewardArrived(boolean b, int i, Bundle bundle) {

        }

        @Override
        public void onSkippedVideo() {

        }
    };

    /**
     * Does nothing when no video has loaded yet. After showing a video it clears the field, so the
     * same ad is never shown twice and onResume knows to load a new one.
     */
    private void showRewardAD() {
        if (mttRewardVideoAd != null) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(this);
            mttRewardVideoAd = null;
        }
    }

    /**
     * Loads a single 300×300 dp interaction ad, renders it after 500 ms and shows it once
     * rendering succeeds. It is skipped when the activity is null or during key-version checking.
     * It builds its own local ad client instead of using the field that reward videos use.
     */
    public void initInteractionExpressAd_tt(FragmentActivity activity) {
        if ( activity == null) {
            return;
        }

        if (BloodApp.getInstance().isKeyVersionChecking()) {
            return;
        }
        TTAdNative mTTAdNative = AdSdkHelper.get().createAdNative(activity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_AD_CODE_ID") //插屏ID
                .setAdCount(1) //请求广告数量

                .setExpressViewAcceptedSize(300, 300) //期望模板广告view的size,单位dp

                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result leaves mTTInteractionExpressAd unset, so onDestroy has
                // nothing to destroy.
                if(ads==null||ads.size()==0) {
                    return;
                }
                mTTInteractionExpressAd = ads.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {

                    }
                    @Override
                    public void onAdShow(View view, int i) {

                    }
                    @Override
                    public void onAdClicked(View view, int i) {

                    }
                    @Override
                    public void onRenderFail(View view, String s, int i) {
                    }
                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // Rendering completes asynchronously, so the activity may already be
                        // closing by then; showing the ad at that point is skipped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(activity);
                        mbTTInteractionExpressAdShow = true;
                    }
                });
                //延迟渲染插屏广告，渲染成功后展示
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mTTInteractionExpressAd!=null) {
                            // Renders only when the ad has not been shown yet and the activity is
                            // still alive, which stops a late timer from rendering again.
                            if(!mbTTInteractionExpressAdShow && !activity.isFinishing()) {
                                mTTInteractionExpressAd.render();
                            }
                        }
                    }
                },500);
            }
        });
    }
}
