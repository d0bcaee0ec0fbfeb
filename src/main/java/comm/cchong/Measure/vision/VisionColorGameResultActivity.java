/*
 * Shows the result of the color-recognition game: it reads the score passed in the launching
 * intent, turns it into a percentile sentence, and fills share layouts, a history chart and
 * promotional panels with it. A daily coin reward is claimed through a server request; on success
 * a local day marker is written and updateCoinState re-reads that marker to hide the claim button.
 * Two ad flows hang off the activity. A reward video is loaded in onResume and consumed once when
 * shown. An interstitial is optionally loaded during onContinueCreate and shown after it renders.
 * onDestroy releases the banners and the interstitial.
 */
package comm.cchong.Measure.vision;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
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
import java.util.Locale;

public class VisionColorGameResultActivity extends CCSupportNetworkActivity {

    public TextView mBpmText;
    public TextView mResultTxt;
    public int mScore = 0;//最终得分
    public BannerIndex mBannerResult = null;
    public BannerIndex mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;
    public TextView mCoinTxt;
    public View mTakeBtn;

    /**
     * Returns the same sentence as getStrByScore; the share texts use it as their subject and as
     * the prefix of the long share text.
     */
    private String getShortResultTxt(int score) {
        return getStrByScore(score);
    }

    /*
    25分对应50%; 高于25分按0.85的幂趋近100%, 最高99.9%;
    低于25分每少1分乘以0.8
    * */
    private String getStrByScore(int j) {
        // The percentage is continuous at the pivot 25. At j = 25 the else branch gives 0.8^0 ×
        // 0.5 = 0.5, shown as 50. At j = 30 the result is (1 − 0.85^5) × 0.5 + 0.5 ≈ (1 − 0.444) ×
        // 0.5 + 0.5 ≈ 0.778, shown as 77.8. At j = 20 the result is 0.8^5 × 0.5 ≈ 0.164, shown as
        // 16.4.
        int base = 25;
        float p = 0;
        if (j > base) {
            p = (1 - ((float) Math.pow(0.85, j - base))) * 0.5F + 0.5F;
            float a = 100 * p;
            // The cap first takes effect at j = 64, where 0.85^39 ≈ 0.0018 yields about 99.91. At
            // j = 63 the value is about 99.896 and passes unchanged.
            if (a > 99.9F) {
                a = 99.9F;
            }
            p = a;
        } else {
            // This branch never reaches zero: a score of 0 gives 0.8^25 × 0.5 × 100 ≈ 0.19, and
            // negative scores only shrink it further.
            p = (float) Math.pow(0.8, base - j) * 0.5F;
            p = 100 * p;
        }
        String out = "";
        try {
            // The format resource receives the integer score, then the float percentage, in that
            // order. If formatting throws, the exception is swallowed and the empty initial string
            // is returned, so the result text and every share text built from it come out blank
            // instead of failing.
            out = String.format(Locale.getDefault(), getString(R.string.cc_measure_vision_color_game_result), j, p);
        } catch (Exception e) {
        }
        return out;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_vision_color_game);
        setTitle(getResources().getString(R.string.cc_measure_vision_tab_5));

        // The action bar button opens the share dialog, built from the same text helpers that
        // initShareData uses to fill the in-page share layout.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });
        // The score comes from the "value" extra and defaults to 0 when absent; 0 is then shown
        // and formatted like any other score.
        mScore = getIntent().getIntExtra("value", 0);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mResultTxt = (TextView) findViewById(R.id.result_txt);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);

        mBpmText.setText("" + mScore);
        mResultTxt.setText(getStrByScore(mScore));

        // Claiming needs a logged-in user. An empty username opens the login screen, passing a
        // prompt message under the "z13" key, and sends no request.
        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.startActivity(VisionColorGameResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });
        // This must run after mTakeBtn and mCoinTxt are looked up, because it sets their
        // visibility and text from today's stored claim marker.
        updateCoinState();
        initShareData();
        // The history chart is filtered to the "visonColorGame" type and shown without its list,
        // title bar or red styling. The cast relies on the list_fragment slot in this layout
        // holding a HistoryGrapFragment.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> historyType = new ArrayList<>();
        historyType.add("visonColorGame");
        fragment.setTypeList(historyType);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_ColorGame(VisionColorGameResultActivity.this);
            }
        });
        mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);

        // 初始化Banner
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);
        // The news, topic, marquee, gift and shortcut loaders are posted to the main looper with a
        // 10 ms delay, so they run after onContinueCreate has returned rather than inside it.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsLayoutHelper.getHotNewsList(VisionColorGameResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(VisionColorGameResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(VisionColorGameResultActivity.this);
                PromoViewHelper.tryGetGiftActivityToday(VisionColorGameResultActivity.this);
                ShortcutBinder.init_default(VisionColorGameResultActivity.this);
                ShortcutBinder.init_title(VisionColorGameResultActivity.this);
            }
        }, 10);
        NewsLayoutHelper.initX5News(this, null);

        // 触发默认浮动窗口
        PromoViewHelper.initFloatingCoinUserGuide(this);
        // Both ad panels are gated by app-wide flags on the application object; with a flag off,
        // that panel is never requested.
        if (BloodApp.getInstance().mbResultAD) {
            PromoViewHelper.initNewsOne(this);
        }
        if (BloodApp.getInstance().mbInteractTtAD) {
            initInteractionExpressAd_tt(this);
        }
        // initDirectGainFiveCoin may return null. The ad loader is created only when a reward
        // button exists, which is why onResume checks the same button before calling loadAd.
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

    private String get_subject_en() {
        return getShortResultTxt(mScore);
    }

    /**
     * Extends the result sentence with a share invitation and a fixed hashtag line for the English
     * share body.
     */
    private String get_content_en() {
        return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @SampleVitalsApp\n";
    }

    // 短标题
    private String get_content_short() {
        return "手机可以测量色彩识别度了, 小伙伴们也用手机测测吧";
    }

    // 长标题
    private String get_content_long() {
        return getShortResultTxt(mScore) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
    }

    /**
     * The same title string fills two parameter slots of initDlg, alongside the long and short
     * texts and the English subject and body.
     */
    public void gotoShareApp() {
        String title = getString(R.string.share_result);
        String content_short = get_content_short();
        String content_long = get_content_long();
        ShareUtils.initDlg(this, title, content_long, content_short, title, get_subject_en(),
                get_content_en());
    }

    public void initShareData() {
        String content_short = get_content_short();
        String content_long = get_content_long();
        ShareUtils.initLayout(this, content_long, content_short, get_subject_en(), get_content_en());
    }

    /**
     * Sends one coin claim for this task. Only the success branch of the listener writes the local
     * day marker, so a rejected or failed request leaves the claim button visible for another try.
     */
    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult cResult = (CoinRequest.CoinResult) result.getData();
                // A response whose status is not exactly "success" counts as a refusal: its
                // message is shown and nothing is stored.
                if (!TextUtils.equals("success", cResult.status)) {
                    CoinRequest.CoinToash_show(VisionColorGameResultActivity.this, cResult.msg);
                } else {
                    showDialog(new CoinDialogFragment().setCoinStatus(cResult.add_coin, cResult.coin, cResult.today_add_coin, cResult.show_reward), "1");
                    PromoViewHelper.getCpuStatus(VisionColorGameResultActivity.this);
                    UserInfo info = BloodApp.getInstance().getCCUser();
                    // The local user's coin count is replaced with the server's total and saved
                    // back, so later requests send the updated count.
                    info.Coin = cResult.coin;
                    BloodApp.getInstance().setCCUser(info);
                    // The marker written under "visonColorGameCoin" is the same key
                    // updateCoinState checks, so this write is what hides the claim button for the
                    // rest of the day.
                    CheckupDataAccess.writeData(VisionColorGameResultActivity.this, "visonColorGameCoin", "1");
                    updateCoinState();
                }
            }
        };

        UserInfo user = BloodApp.getInstance().getCCUser();
        // The task key sent to the server, "visonColorGame", is separate from the local day-marker
        // key "visonColorGameCoin"; the two must not be swapped.
        CoinRequest request = new CoinRequest(user.Username, "1", user.Coin, "visonColorGame", listener);
        new RequestManager(VisionColorGameResultActivity.this).sendBlockOperation(VisionColorGameResultActivity.this, request, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * A visible button with the task-done text means a claim is still open today; a hidden button
     * with the already-gained text means today's marker exists.
     */
    private void updateCoinState() {
        boolean isTodayGainedCoin = CheckupDataAccess.hasGainCoinToday(this, "visonColorGameCoin");
        if (isTodayGainedCoin) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    @Override
    public void onDestroy() {
        // Each banner or ad is released only if it exists. The banner helpers may return null, and
        // the interstitial is set only after a successful load.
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
     * Reward-video state: the button exists only when the promo helper returned one, the loader is
     * created alongside it, and mttRewardVideoAd holds at most one loaded ad until it is shown.
     */
    public View mbTTRewardBtn = null;
    public TTAdNative mTTAdNative = null;
    public TTRewardVideoAd mttRewardVideoAd = null;

    @Override
    public void onResume() {
        super.onResume();
        // A new reward video is requested on every resume while none is held. This includes coming
        // back from a shown ad, because showRewardAD clears the reference.
        if (mbTTRewardBtn != null) {
            if (mttRewardVideoAd == null) {
                loadAd();
            }
        }
    }

    private void loadAd() {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username)
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // Loading is asynchronous. Until onRewardVideoAdLoad runs, mttRewardVideoAd stays null and
        // a tap on the reward button does nothing. Load errors are ignored, so the next resume
        // simply tries again.
        mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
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

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The coin is requested only when the SDK reports the reward as verified.
                        if (rewardVerify) {
                            CoinDialogFragment.takeRewardCoin(VisionColorGameResultActivity.this);
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * An ad is shown at most once. The reference is cleared right after showing, so the same ad is
     * never replayed and onResume can fetch a fresh one.
     */
    private void showRewardAD() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(this);
            mttRewardVideoAd = null;
        }

    }

    /**
     * mbTTInteractionExpressAdShow records that the interstitial was displayed, which stops the
     * delayed render from running it again.
     */
    public TTNativeExpressAd mTTInteractionExpressAd = null;
    public boolean mbTTInteractionExpressAdShow = false;

    /**
     * Does nothing for a null activity or while the app is in its key-version-check mode.
     * Otherwise it requests a single 300×300 template interstitial.
     */
    public void initInteractionExpressAd_tt(final FragmentActivity a) {
        if (a == null) {
            return;
        }
        if (BloodApp.getInstance().isKeyVersionChecking()) {
            return;
        }
        String posId = "YOUR_INTERACTION_AD_CODE_ID";
        // This is a local loader, separate from the mTTAdNative field used for reward videos.
        TTAdNative mTTAdNative = AdSdkHelper.get().createAdNative(a);
        // 模板插屏广告请求
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result ends the flow with no ad stored, so onDestroy has nothing
                // to destroy.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTInteractionExpressAd = ads.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onAdDismiss() {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Rendering can finish after the activity has started closing, so the ad
                        // is shown only while the activity is still alive.
                        if (a.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(a);
                        mbTTInteractionExpressAdShow = true;
                    }
                });
                // Rendering starts 500 ms after loading and is skipped if the ad was already shown
                // or the activity is finishing. The render-success callback above then displays
                // the ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTTInteractionExpressAd != null && !mbTTInteractionExpressAdShow && !a.isFinishing()) {
                            mTTInteractionExpressAd.render();
                        }
                    }
                }, 500);
            }

            @Override
            public void onError(int code, String message) {
            }
        });


    }

}
