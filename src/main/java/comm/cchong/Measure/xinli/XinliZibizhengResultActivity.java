/*
 * Shows the result screen for a self-assessment score passed in the launching intent. The screen
 * displays the score, a text band and a heart marker that slides along a scale. It lets a
 * logged-in user claim coins once per day through a blocking network request. It also offers
 * sharing, a history chart, promotional banners and two kinds of ads. State is shared through
 * public fields: `result` drives the text, the marker position and every share string, and
 * `mbTTRewardBtn` gates whether the reward ad is ever loaded.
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

import app.news.NewsLayoutHelper;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.ad.PromoViewHelper;
import app.coin.task.CoinRequest;
import app.net.UserInfo;
import app.storage.CheckupDataAccess;
import app.ads.AdSdkHelper;
import app.share3.ShareUtils;
import app.shortcut.ShortcutBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters: `onContinueCreate` builds views and ad objects, `onResume` (re)loads
 * the reward ad and animates the marker, and `onDestroy` releases banners and the interaction ad.
 */
public class XinliZibizhengResultActivity extends CCSupportNetworkActivity {

    /**
     * Score from the intent extra "value". A missing extra gives 0, which lands in the lowest band
     * (< 26) everywhere the score is classified.
     */
    public int result = 0;

    public TextView mBpmText;
    public TextView mResultTxt;
    public View mTakeBtn;
    public TextView mCoinTxt;
    public View mHeartView;

    public BannerIndex mBannerResult = null;
    public BannerIndex mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;
    public TTAdNative mTTAdNative = null;
    public TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * Non-null only when `PromoViewHelper.initDirectGainFiveCoin` returned a button. Both
     * `mTTAdNative` creation and `loadAd` in `onResume` depend on it, so without the button no
     * reward ad is requested.
     */
    public View mbTTRewardBtn = null;

    public TTNativeExpressAd mTTInteractionExpressAd = null;
    /**
     * Set once the interaction ad is shown, so the delayed render task does not render it again.
     */
    public boolean mbTTInteractionExpressAdShow = false;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setContentView(R.layout.activity_result_zibizheng);
        setTitle(getResources().getString(R.string.cc_measure_xinli_zibi_result));
        // The action bar button opens the share dialog built from the score-based strings below.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        result = getIntent().getIntExtra("value", 0);

        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
        mResultTxt = (TextView) findViewById(R.id.result_txt);

        // The raw integer score is shown as-is; the band wording comes from `getResultTxt`.
        mBpmText.setText("" + result);
        mResultTxt.setText(getResultTxt(result));

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBpmText.setTypeface(font);

        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty username means no logged-in user, so the login screen opens with a
                // prompt instead of sending the coin request, which needs `Username`.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.startActivity(XinliZibizhengResultActivity.this,
                        CChongLoginActivity40.class, "z13",
                        getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });

        // Sets the claim button's visibility from the stored per-day record before the user can
        // tap it.
        updateCoinState();

        initShareData();

        // The chart fragment comes from the layout and is limited to the "xinliZibi" record type,
        // the same key the coin request uses. Only the graph is shown, without list or title bar;
        // tapping the header opens the full history screen.
        HistoryGrapFragment xxListFragment = (HistoryGrapFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> typelist = new ArrayList<String>();
        typelist.add("xinliZibi");
        xxListFragment.setTypeList(typelist);
        xxListFragment.setShowList(false);
        xxListFragment.setShowTitlebar(false);
        xxListFragment.setRedMode(false);

        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(XinliZibizhengResultActivity.this);
            }
        });

        mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);

        //banner
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);

        // 从网络拉去热点新闻和推广活动
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsLayoutHelper.getHotNewsList(XinliZibizhengResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(XinliZibizhengResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(XinliZibizhengResultActivity.this);
                PromoViewHelper.tryGetGiftActivityToday(XinliZibizhengResultActivity.this);

                // set shortcut button binder.
                ShortcutBinder.init_default(XinliZibizhengResultActivity.this);
                ShortcutBinder.init_title(XinliZibizhengResultActivity.this);
            }
        }, 10);

        // init news layout.
        NewsLayoutHelper.initX5News(this, null);

        PromoViewHelper.initFloatingCoinUserGuide(this);

        // news one.
        if (BloodApp.getInstance().mbResultAD) {
            PromoViewHelper.initNewsOne(this);
        }
        //插屏广告
        if (BloodApp.getInstance().mbInteractTtAD) {
            initInteractionExpressAd_tt(this);
        }
        // The ad loader is created only together with the reward button, which keeps `loadAd` from
        // running with a null `mTTAdNative`.
        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this, null);
        if (mbTTRewardBtn != null) {
            mTTAdNative = AdSdkHelper.get().createAdNative(this);
            mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardAD();
                }
            });
        }
    }


    /**
     * Banners and the interaction ad are released before `super.onDestroy()`; each is null-checked
     * because any of them may never have been created.
     */
    @Override
    public void onDestroy() {
        //banner
        if (mBannerResult != null) {
            mBannerResult.releaseBanner();
        }

        if (mBannerWorkout != null) {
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

    /**
     * Three bands: below 26, 26 to 31 inclusive, and above 31. `onResume` and `getShortResultTxt`
     * use the same boundaries.
     */
    public String getResultTxt(int result) {
        if (result < 26) {
            return getResources().getString(R.string.cc_measure_xinli_zibi_result_0);
        } else if (result <= 31) {
            return getResources().getString(R.string.cc_measure_xinli_zibi_result_31);
        } else {
            return getResources().getString(R.string.cc_measure_xinli_zibi_result_53);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //激励广告
        if ((mbTTRewardBtn != null) && (mttRewardVideoAd == null)) {
            loadAd();
        }

        // `ValueAnimator` needs API 11, so older devices skip the marker animation but still get
        // the reward ad load above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        // The animation starts at half the heart view's width. `length` is the display width minus
        // the `margin30` dimension, used as the scale length in pixels.
        final int start = mHeartView.getWidth() / 2;
        final int length = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin30);
        int stop = 0;
        // Each band starts at a third of the scale and advances `length/93` pixels per point. With
        // length 930: a score of 20 gives 200, 28 gives 310 + 20 = 330, and 40 gives 620 + 90 =
        // 710, each before adding `start`. Multiplying before dividing keeps small scores from
        // truncating to zero.
        if (result < 26) {
            stop = result * length / 93;
        } else if (result <= 31) {
            stop = length / 3 + (result - 26) * length / 93;
        } else {
            stop = length * 2 / 3 + (result - 31) * length / 93;
        }
        stop += start;
        //防止心型过界
        if (stop > (length + getResources().getDimensionPixelSize(R.dimen.margin10))) {
            stop = length + getResources().getDimensionPixelSize(R.dimen.margin10);
        }

        // Animates the heart's left margin from `start` to `stop` over 1.5 s. The cast requires
        // the heart to sit in a `LinearLayout`.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, stop);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                lp.leftMargin = value;
                mHeartView.setLayoutParams(lp);
            }
        });
        valueAnimator.setDuration(1500);
        valueAnimator.start();
    }

    /**
     * Requests a vertical reward video for the current username. The result arrives asynchronously
     * in `onRewardVideoAdLoad`; errors and the caching callbacks are ignored, so a failed load
     * just leaves `mttRewardVideoAd` null.
     */
    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
            .setSupportDeepLink(true)
            .setUserID(BloodApp.getInstance().getCCUser().Username)//用户id,必传参数
            .setMediaExtra("media_extra") //附加参数，可选
            .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build();
        //请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoCached() {
            }

            //视频广告视频素材加载完毕，比如视频url等资源加载完成，albumImage，icon等素材无需关注
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Caching the ad here is what makes the reward button work; until this callback
                // fires, `showRewardAD` does nothing.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    //视频播放页显示了
                    @Override
                    public void onAdShow() {

                    }

                    //视频播放页关闭了
                    @Override
                    public void onAdClose() {
                    }

                    //视频播放页面的单击时间
                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                    //视频播放结束
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        // Coins are granted only when the SDK reports the reward as verified;
                        // other playback events are ignored.
                        if (rewardVerify) {
                            CoinDialogFragment.takeRewardCoin(XinliZibizhengResultActivity.this);
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }
                });
            }
        });
    }

    /**
     * Shows the cached ad at most once: the field is cleared right after `showRewardVideoAd`, so
     * repeated taps do nothing until `onResume` loads another.
     */
    private void showRewardAD() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(this);
            mttRewardVideoAd = null;
        }
    }


    /**
     * Loads one 300x300 express interstitial and shows it after rendering. Nothing happens for a
     * null activity or while the app reports key-version checking.
     */
    public void initInteractionExpressAd_tt(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        if (BloodApp.getInstance().isKeyVersionChecking()) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId("YOUR_INTERACTION_EXPRESS_CODE_ID")
            .setAdCount(1)
            .setExpressViewAcceptedSize(300f, 300f)
            .build();
        TTAdNative adNative = AdSdkHelper.get().createAdNative(activity);
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A successful response with no ads is treated as nothing to show.
                if (ads == null || ads.size() == 0) {
                    //网络请求成功，但是没有填充广告
                    return;
                }
                // Only the first ad is used and kept in a field so `onDestroy` can destroy it.
                mTTInteractionExpressAd = ads.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Rendering can finish after the user leaves, so showing is skipped for a
                        // finishing activity.
                        if (activity.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(activity);
                        mbTTInteractionExpressAdShow = true;
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onAdDismiss() {
                    }
                });
                // Rendering is started 500 ms later and skipped if the ad was already shown or the
                // activity is finishing. `onRenderSuccess` then performs the actual show.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTTInteractionExpressAd != null && !mbTTInteractionExpressAdShow && !activity.isFinishing()) {
                            mTTInteractionExpressAd.render();
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * English subject for sharing: the localized prefix followed by the score.
     */
    private String get_subject_en() {
        return getString(R.string.cc_measure_result_share_my_zibi_is) + " " + result;
    }

    /**
     * English body reuses the subject and appends a prompt line and fixed hashtag and handle text.
     */
    private String get_content_en() {
        return get_subject_en() + ";\n"
            + getString(R.string.cc_measure_result_share_try) + "\n" + " #health" + " @PulseGaugeApp\n";
    }

    /**
     * Chinese short share text: a fixed headline plus the band phrase from `getShortResultTxt`.
     */
    private String get_content_short() {
        return "手机可以测自闭症了!" + getShortResultTxt(result);
    }

    /**
     * Chinese long share text includes the numeric score, the band phrase and a fixed hashtag
     * title.
     */
    private String get_content_long() {
        return "我的自闭症测试得分为 " + result + "," + getShortResultTxt(result) + ";小伙伴们也用手机测测吧~; #" + "体检宝-用手机测血压视力心率情绪" + "#";
    }

    /**
     * Returns a short first-person phrase for each band, using the same boundaries as
     * `getResultTxt`.
     */
    public String getShortResultTxt(int result) {
        if (result < 26) {
            return "我没有自闭的倾向";
        } else if (result <= 31) {
            return "我有轻微的自闭倾向";
        } else {
            return "我有一定的自闭倾向";
        }
    }

    /**
     * Builds the share dialog with both Chinese texts and both English texts, reusing
     * `share_result` as dialog title and share title.
     */
    public void gotoShareApp() {
        String title = getString(R.string.share_result);

        ShareUtils.initDlg(this, title, get_content_long(), get_content_short(),
            title, get_subject_en(), get_content_en());
    }

    /**
     * Fills the on-page share layout with the same four strings; called once during create, after
     * `result` is set.
     */
    public void initShareData() {
        ShareUtils.initLayout(this, get_content_long(), get_content_short()
            , get_subject_en(), get_content_en());
    }

    /**
     * Claims the coin reward over the network. The request must be built with the current user's
     * username and coin count. On success, the server's new coin total is written to the app user,
     * today's "xinliZibiCoin" record is stored, and `updateCoinState` hides the button. On
     * failure, the server's message is shown.
     */
    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(final BaseApiRequest request, final BaseApiRequest.Result response) {
                CoinRequest.CoinResult data = (CoinRequest.CoinResult) response.getData();
                // Only the literal status "success" counts; any other status shows `data.msg`
                // instead of the dialog.
                if ("success".equals(data.status)) {
                    showDialog(new CoinDialogFragment().setCoinStatus(data.add_coin,
                        data.coin, data.today_add_coin,
                        data.show_reward), "1");
                    PromoViewHelper.getCpuStatus(XinliZibizhengResultActivity.this);
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = data.coin;
                    BloodApp.getInstance().setCCUser(user);
                    // This record is what `updateCoinState` reads through `hasGainCoinToday`, so
                    // it blocks a second claim the same day.
                    CheckupDataAccess.writeData(XinliZibizhengResultActivity.this, "xinliZibiCoin", "1");
                    updateCoinState();
                } else {
                    CoinRequest.CoinToash_show(XinliZibizhengResultActivity.this, data.msg);
                }
            }
        };
        UserInfo user = BloodApp.getInstance().getCCUser();
        CoinRequest request = new CoinRequest(user.Username, "3", user.Coin, "xinliZibi", listener);

        // Sent as a blocking operation with a "taking coin" progress message, so the user waits
        // for the result before acting again.
        RequestManager requestManager = new RequestManager(XinliZibizhengResultActivity.this);
        requestManager.sendBlockOperation(XinliZibizhengResultActivity.this, request,
            getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Hides the claim button and shows the "already gained today" text when today's record exists.
     * Otherwise it shows the button with the "task done" text.
     */
    private void updateCoinState() {
        if (CheckupDataAccess.hasGainCoinToday(this, "xinliZibiCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }
}
