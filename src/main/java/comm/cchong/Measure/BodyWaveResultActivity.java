/*
 * Shows the results of a camera-based measurement (blood pressure, heart rate, oxygen, a value nK,
 * the pulse wave and an emotion reading) and lets the user claim coins and share the numbers.
 * onContinueCreate reads every value from the launching Intent, fills the views and rates each
 * value against fixed thresholds. It then sends the heart-rate series to an emotion request, whose
 * reply fills the emotion views and is stored as an "emo" record. The claimable coin total comes
 * from per-metric flags stored for today, and a successful claim sets all six flags. Share texts
 * are rebuilt from the same fields whenever they are requested, while ad objects are loaded
 * alongside and released in onDestroy.
 */
package comm.cchong.Measure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fennonex.cardioface.camera.views.WaveView;

import app.news.NewsLayoutHelper;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.storage.CheckupDataAccess;
import app.account3.LoginChecker;
import app.coin.task.CoinRequest;
import app.share3.ShareUtils;
import app.ad.PromoViewHelper;
import emokit.data.EmoModinfoRequest;
import emokit.data.HeartRateRequest;
import vitals.bloodpressure.HealthLevels;
import app.shortcut.ShortcutBinder;
import app.net.UserInfo;
import app.ads.AdSdkHelper;
import comm.cchong.BBS.ForumHot.BannerForumTopic;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapFragment;
import comm.cchong.DataRecorder.MPChart.WaveListActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.Temai.TemaiFragment;
import comm.cchong.Measure.emoface.EmokitResultActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import java.util.ArrayList;
import java.util.List;

public class BodyWaveResultActivity extends CCSupportNetworkActivity {

    public TextView mBloodPressValue;
    public TextView mHeartRateValue;
    public TextView mOxygenValue;

    public TextView mKKKValue;
    public TextView mEmoValue;

    public TextView mBloodPressContent;
    public TextView mHeartRateContent;
    public TextView mKKKContent;
    public TextView mOxygenContent;

    /**
     * One marker per metric. getmCoinNumCheck changes the text of each marker whose coin was
     * already claimed today to the "had gain" string.
     */
    public CheckedTextView mBloodPressCoin, mHeartRateCoin, mOxygenCoin, mKKKCoin, mWaveCoin, mEmoCoin;

    /**
     * These are defaults only. onContinueCreate overwrites all six values from Intent extras, and
     * a missing extra becomes 0, or the hr value in the case of the average.
     */
    public int nHighBloodPressure = 110;
    public int nLowBloodPressure = 70;
    public int nHeartReate = 70;
    public int nHeartReate_average = 70;
    public int nOxygen = 97;
    public float nK = 0.43f;
    /**
     * mHr is the heart-rate series sent to the emotion service and saved with its result. nWave
     * holds the pulse-wave samples drawn by mWaveView.
     */
    public ArrayList<Integer> mHr;
    public ArrayList<String> nWave;

    public View mFixBtn;
    public TextView mFixInfo;
    public TextView mFixInfo2;

    public View mTakeBtn;
    public TextView mCoinTxt;
    public TextView mCoinDone;
    public WaveView mWaveView;
    public TextView mEmoContent;
    /**
     * Set only after a successful coin claim. updateCoinState then shows the "already gained" text
     * and hides the claim button.
     */
    public boolean mbHadTake = false;
    /**
     * Coins claimable on this screen, between 0 and 20, as computed by getmCoinNumCheck.
     */
    public int mCoinNum = 0;

    /**
     * When true, the emotion texts are enlarged and coloured purple once the emotion reply
     * arrives.
     */
    public boolean mbEmokitMode = false;

    /**
     * Releases each promo banner that was created and destroys the interaction ad, if one loaded,
     * before the base class tears the activity down. Each field is null-checked because
     * PromoViewHelper and the ad callback may never have set it.
     */
    @Override
    public void onDestroy() {
        if (mBannerResult != null) {
            mBannerResult.releaseBanner();
        }
        if (mBannerWorkout != null) {
            mBannerWorkout.releaseBanner();
        }
        if (mBannerResult2 != null) {
            mBannerResult2.releaseBanner();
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
     * Banners come from PromoViewHelper in onContinueCreate and may remain null. They are released
     * only in onDestroy.
     */
    public BannerIndex mBannerResult = null, mBannerResult2 = null, mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;

    /**
     * Loads a reward video only when the reward button exists and no video is held. Because
     * showRewardAD clears mttRewardVideoAd after showing a video, returning to this screen
     * afterwards fetches a fresh one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mbTTRewardBtn != null && mttRewardVideoAd == null) {
            loadAd();
        }
    }

    /**
     * Builds the long share text from the current fields. getEmotionStr contributes nothing until
     * the emotion reply has filled mEmoContent, so the text depends on when it is built.
     */
    private String get_content_long() {
        String mContent = "我的血压是 " + nHighBloodPressure + "/" + nLowBloodPressure + ";"
                + "心率是" + nHeartReate + ";"
                + getEmotionStr()
                + getKKKContent(nK) + ";"
                + "血氧是" + nOxygen + ";" + "小伙伴们也用手机测测吧~; " + "#体检宝-用手机测血压视力心率情绪#";
        return mContent;
    }

    private String get_content_short() {
        String mContent = "我用体检宝做体检啦，检查结果是：";
        return mContent;
    }

    /**
     * English share body with blood pressure, heart rate and oxygen on separate lines. The emotion
     * reading and nK are not included.
     */
    private String get_content_en() {
        String mContent = getString(R.string.cc_measure_result_share_my_bp_is) + " " + nHighBloodPressure
                + "/ " + nLowBloodPressure + ";\n"
                + getString(R.string.cc_measure_result_share_my_heartrate_is) + "  " + nHeartReate + ";\n"
                + getString(R.string.cc_measure_result_share_my_oxygen_is) + "  " + nOxygen + ";\n"
                + " #health @SampleHealthApp\n"
                + "";
        return mContent;
    }

    /**
     * English subject line containing only the blood pressure, for example "… 120/ 80;".
     */
    private String get_subject_en() {
        String mContent = getString(R.string.cc_measure_result_share_my_bp_is) + " " + nHighBloodPressure
                + "/ " + nLowBloodPressure + ";";
        return mContent;
    }

    /*
     * initialize share content
     */
    public void initShareData() {
        ShareUtils.initLayout(this,
                get_content_long(),
                get_content_short(),
                get_subject_en(),
                get_content_en());
    }

    /**
     * Opens the share dialog with texts rebuilt at click time, so an emotion result that arrived
     * after initShareData still appears in the long text.
     */
    public void gotoShareApp() {
        String content = getString(R.string.share_result);
        ShareUtils.initDlg(this, content,
                get_content_long(),
                get_content_short(),
                content,
                get_subject_en(),
                get_content_en()
        );
    }

    /**
     * Main setup. It reads the measured values, binds views, computes coins and texts, starts the
     * emotion request, configures the history chart, then loads news, banners and ads. The order
     * matters: the coin views must be bound before getmCoinNumCheck touches them, and mEmoContent
     * must be bound before getEmoData and initShareData read it.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_body_wave_result);
        setTitle(getString(R.string.cc_bodywave_result));

        getCCSupportActionBar().setNaviBtn(getString(R.string.share_add_coin),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        gotoShareApp();
                    }
                });

        // Missing extras default to 0. average_hr falls back to the hr value, so it stays
        // meaningful when the caller sends only hr.
        nHighBloodPressure = getIntent().getIntExtra("high", 0);
        nLowBloodPressure = getIntent().getIntExtra("low", 0);
        nHeartReate = getIntent().getIntExtra("hr", 0);
        nHeartReate_average = getIntent().getIntExtra("average_hr", nHeartReate);
        nOxygen = getIntent().getIntExtra("oxygen", 0);
        nK = getIntent().getFloatExtra("k", 0.00f);
        nWave = getIntent().getStringArrayListExtra("wave");
        mHr = getIntent().getIntegerArrayListExtra("emokit");
        mbEmokitMode = getIntent().getBooleanExtra("emokitMode", false);

        mBloodPressValue = (TextView) findViewById(R.id.blood_pressure_value);
        mHeartRateValue = (TextView) findViewById(R.id.heartrate_value);
        mKKKValue = (TextView) findViewById(R.id.kkk_value);
        mOxygenValue = (TextView) findViewById(R.id.oxygen_value);
        mBloodPressContent = (TextView) findViewById(R.id.blood_pressure_content);
        mHeartRateContent = (TextView) findViewById(R.id.heartrate_content);
        mKKKContent = (TextView) findViewById(R.id.kkk_content);
        mOxygenContent = (TextView) findViewById(R.id.oxygen_content);
        mWaveView = (WaveView) findViewById(R.id.cc_value_wave_ppg);
        mEmoValue = (TextView) findViewById(R.id.emokit_value);
        mEmoContent = (TextView) findViewById(R.id.emokit_content);
        mEmoContent2 = (TextView) findViewById(R.id.emokit_content_2);
        mEmoContent3 = (TextView) findViewById(R.id.emokit_content_3);

        mBloodPressCoin = (CheckedTextView) findViewById(R.id.blood_pressure_coin);
        mHeartRateCoin = (CheckedTextView) findViewById(R.id.heartrate_coin);
        mKKKCoin = (CheckedTextView) findViewById(R.id.kkk_coin);
        mOxygenCoin = (CheckedTextView) findViewById(R.id.oxygen_coin);
        mWaveCoin = (CheckedTextView) findViewById(R.id.wave_coin);
        mEmoCoin = (CheckedTextView) findViewById(R.id.emokit_coin);

        mFixBtn = findViewById(R.id.btn_fix);
        mFixInfo = (TextView) findViewById(R.id.fix_info);
        mFixInfo2 = (TextView) findViewById(R.id.fix_info_2);
        // An empty "cc3" preference hides both calibration notes. Otherwise the note names the
        // current user, with three spaces when the username is empty, and appends the "cc4"
        // preference value after a colon.
        if (TextUtils.isEmpty(PreferenceUtils.get(this, "cc3", ""))) {
            mFixInfo.setVisibility(View.GONE);
            mFixInfo2.setVisibility(View.GONE);
        } else {
            String name_cur = BloodApp.getInstance().getCCUser().Username;
            String date_cc4 = PreferenceUtils.get(this, "cc4", "");
            if (TextUtils.isEmpty(name_cur)) {
                name_cur = "   ";
            }
            mFixInfo.setText(getString(R.string.jiaozhun_base_data) + name_cur
                    + " : " + date_cc4
                    + getString(R.string.jiaozhun_base_if_you_not) + " "
                    + name_cur + getString(R.string.jiaozhun_base_jiaozhun_for_youself));
        }
        mFixBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calibration requires a logged-in user. The average heart rate is passed on to
                // the manual calibration screen.
                if (LoginChecker.checkUser(BodyWaveResultActivity.this)) {
                    NV.startActivity(BodyWaveResultActivity.this, MeasureFixByHandActivity.class, "average_hr", nHeartReate_average);
                }
            }
        });

        // Must run after the six coin markers are bound, because it rewrites the text of markers
        // that were already claimed.
        mCoinNum = getmCoinNumCheck();

        // The level code chooses the short and long blood pressure texts below. Only levels 1 to 6
        // and 11 map to strings.
        int bp_l = HealthLevels.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);

        mBloodPressValue.setText(nHighBloodPressure + "/" + nLowBloodPressure);
        mHeartRateValue.setText("" + nHeartReate);
        mKKKValue.setText("" + nK);
        mOxygenValue.setText("" + nOxygen);
        ((View) mBloodPressContent.getParent()).setOnClickListener(mBloodPressureClick);
        ((View) mHeartRateContent.getParent()).setOnClickListener(mHeartRateClick);
        ((View) mOxygenContent.getParent()).setOnClickListener(mOxygenClick);
        ((View) mKKKContent.getParent()).setOnClickListener(mKKKClick);
        ((View) mWaveView.getParent()).setOnClickListener(mWaveClick);
        ((View) mEmoContent.getParent()).setOnClickListener(mEmoClick);

        mBloodPressContent.setText(getResources().getText(getShortResourceIDByLevel(bp_l))
                + "\n" + getResources().getText(getLongResourceIDByLevel(bp_l)));

        // Each metric's tap target is the parent of its content view, set just above. A tap opens
        // that metric's history.
        mHeartRateContent.setText(getHeartRateContent(nHeartReate));
        mOxygenContent.setText(getOxygenContent(nOxygen));
        mKKKContent.setText(getKKKContent(nK));
        mWaveView.updateVisualizer(nWave);

        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
        mCoinDone = (TextView) findViewById(R.id.coin_info_done);
        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = BloodApp.getInstance().getCCUser();
                // An empty username counts as logged out. The login screen opens with a message
                // about gaining coins, and no request is sent.
                if (TextUtils.isEmpty(user.Username)) {
                    NV.startActivity(BodyWaveResultActivity.this, CChongLoginActivity40.class, "z13",
                            getResources().getString(R.string.cc_coin_login_to_gain_coins));
                    return;
                }
                takeCoin();
            }
        });

        // Shows the claimable count straight away. getEmoData is asynchronous, so initShareData
        // runs before any emotion text exists.
        updateCoinState();
        getEmoData();
        initShareData();
        // The embedded history chart shows only the four numeric metrics, without its list, title
        // bar or red styling.
        HistoryGrapFragment mFragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("bloodPressure");
        typeList.add("heartRate");
        typeList.add("kkk");
        typeList.add("oxygen");
        mFragment.setTypeList(typeList);
        mFragment.setShowList(false);
        mFragment.setShowTitlebar(false);
        mFragment.setRedMode(false);

        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_MeasureData(BodyWaveResultActivity.this);
            }
        });

        mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerResult2 = PromoViewHelper.tryGetResultBannerWithAD2(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);

        // 稍后单独请求消息列表及推荐内容
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs from the main-thread queue about 10 ms later, so these loads start only
                // after onContinueCreate has returned.
                NewsLayoutHelper.getHotNewsList(BodyWaveResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(BodyWaveResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(BodyWaveResultActivity.this);
                PromoViewHelper.tryGetGiftActivityToday(BodyWaveResultActivity.this);

                ShortcutBinder.init_default(BodyWaveResultActivity.this);
                ShortcutBinder.init_title(BodyWaveResultActivity.this);
            }
        }, 10);
        NewsLayoutHelper.initX5News(this, null);

        PromoViewHelper.initFloatingCoinUserGuide(this);
        // App-level flags decide whether the news item and the interaction ad are loaded on this
        // screen.
        if (BloodApp.getInstance().mbResultAD) {
            PromoViewHelper.initNewsOne(this);
        }
        if (BloodApp.getInstance().mbInteractTtAD) {
            initInteractionExpressAd_tt(this);
        }
        // The reward button exists only if PromoViewHelper creates it. The ad loader is created
        // only in that case, and onResume relies on the same null check before calling loadAd.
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

    public TextView mEmoContent2;
    public TextView mEmoContent3;

    /**
     * Ad state shared by the load, show and release paths. mbTTInteractionExpressAdShow records
     * that the interaction ad has already been shown, so the delayed render is skipped.
     */
    public TTAdNative mTTAdNative = null;
    public TTRewardVideoAd mttRewardVideoAd = null;
    public View mbTTRewardBtn = null;
    public TTNativeExpressAd mTTInteractionExpressAd = null;
    public boolean mbTTInteractionExpressAdShow = false;

    /**
     * Requests a vertical reward video for the current username. Load errors are ignored, leaving
     * mttRewardVideoAd null so that onResume tries again.
     */
    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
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
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // Kept until showRewardAD uses it. Of the listener callbacks below, only
                // onRewardVerify does anything.
                mttRewardVideoAd = rewardVideoAd;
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
                        // Coins are granted only when the reward is verified. Skipping or failing
                        // playback grants nothing.
                        if (!rewardVerify) {
                            return;
                        }
                        CoinDialogFragment.takeRewardCoin(BodyWaveResultActivity.this);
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
     * Does nothing if no video has loaded yet. The reference is cleared after showing so the same
     * video is never shown twice.
     */
    private void showRewardAD() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(BodyWaveResultActivity.this);
            mttRewardVideoAd = null;
        }
    }

    /**
     * Tap handlers for the result rows. The four numeric metrics open their history chart, while
     * the wave and emotion rows open list screens.
     */
    public View.OnClickListener mBloodPressureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(BodyWaveResultActivity.this);
        }
    };

    public View.OnClickListener mHeartRateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HistoryGrapActivity.openHistoryGrapActivity_HeartRate(BodyWaveResultActivity.this);
        }
    };

    public View.OnClickListener mOxygenClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HistoryGrapActivity.openHistoryGrapActivity_Oxygen(BodyWaveResultActivity.this);
        }
    };

    public View.OnClickListener mKKKClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HistoryGrapActivity.openHistoryGrapActivity_KKK(BodyWaveResultActivity.this);
        }
    };

    public View.OnClickListener mWaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NV.startActivity(BodyWaveResultActivity.this, WaveListActivity.class);
        }
    };

    public View.OnClickListener mEmoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NV.startActivity(BodyWaveResultActivity.this, EmoListActivity.class);
        }
    };

    /**
     * True when a record for this key has been stored today. This is how coin claims are limited
     * to once per day.
     */
    private boolean hasCheckToday(String key) {
        return CheckupDataAccess.hasDataByToday(BodyWaveResultActivity.this, key);
    }

    /**
     * Sums coins for metrics not yet claimed today: 5 for blood pressure and 3 each for the other
     * five, 20 at most. For example, if only blood pressure was claimed today, the total is 15 and
     * only the blood pressure marker gets the "had gain" text.
     */
    private int getmCoinNumCheck() {
        int n = 0;
        if (!hasCheckToday("bloodPressureCoin")) {
            n += 5;
        } else {
            mBloodPressCoin.setText(getResources().getText(R.string.cc_coin_had_gain));
        }

        if (!hasCheckToday("heartRateCoin")) {
            n += 3;
        } else {
            mHeartRateCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
        }

        if (!hasCheckToday("oxygenCoin")) {
            n += 3;
        } else {
            mOxygenCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
        }

        if (!hasCheckToday("kkkCoin")) {
            n += 3;
        } else {
            mKKKCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
        }

        if (!hasCheckToday("waveCoin")) {
            n += 3;
        } else {
            mWaveCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
        }

        if (!hasCheckToday("emoCoin")) {
            n += 3;
        } else {
            mEmoCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
        }

        return n;
    }

    /**
     * Below 50 is slow, 50 to 94 is normal, and 95 or more is fast. For example, 72 returns the
     * normal string.
     */
    public String getHeartRateContent(int nHeartReate) {
        if (nHeartReate < 50) {
            return getResources().getString(R.string.cc_bodywave_heart_rate_slow);
        }
        if (nHeartReate < 95) {
            return getResources().getString(R.string.cc_bodywave_heart_rate_normal);
        }
        return getResources().getString(R.string.cc_bodywave_heart_rate_fast);
    }

    /**
     * Below 94 gets the low-oxygen text. For example, 93 is low and 94 is normal.
     */
    public String getOxygenContent(int nOxygen) {
        if (nOxygen < 94) {
            return getResources().getString(R.string.cc_bodywave_oxygen_slow);
        }
        return getResources().getString(R.string.cc_bodywave_oxygen_normal);
    }

    /**
     * Below 0.49 is normal. The default 0.43 is normal, and 0.49 or more is high.
     */
    public String getKKKContent(float nK) {
        if (nK < 0.49f) {
            return getResources().getString(R.string.cc_bodywave_kkk_normal);
        }
        return getResources().getString(R.string.cc_bodywave_kkk_high);
    }

    /**
     * Reads the emotion text from its view rather than from stored data. It returns "" before the
     * emotion reply arrives or when the reply had no main result.
     */
    public String getEmotionStr() {
        String emo = mEmoContent.getText().toString();
        if (TextUtils.isEmpty(emo)) {
            return "";
        }
        return getString(R.string.cc_data_emo) + ": " + emo + ";";
    }

    /**
     * Sends one claim covering all unclaimed metrics. With nothing to claim it only shows a toast,
     * so no request is made.
     */
    private void takeCoin() {
        if (mCoinNum <= 0) {
            showToast(getResources().getString(R.string.cc_no_health_coin));
            return;
        }
        ToastErrorListener cb = new ToastErrorListener(BodyWaveResultActivity.this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult coinresult = (CoinRequest.CoinResult) result.getData();
                // A non-"success" status shows the server message and leaves the daily flags
                // unset, so the claim can be tried again.
                if (!"success".equals(coinresult.status)) {
                    CoinRequest.CoinToash_show(BodyWaveResultActivity.this, coinresult.msg);
                    return;
                }

                CoinDialogFragment f = new CoinDialogFragment().setCoinStatus(coinresult.add_coin, coinresult.coin, coinresult.today_add_coin, coinresult.show_reward);
                showDialog(f, "1");
                PromoViewHelper.getCpuStatus(BodyWaveResultActivity.this);

                // Keeps the cached user's coin balance in step with the server's reply.
                UserInfo user = BloodApp.getInstance().getCCUser();
                user.Coin = coinresult.coin;
                BloodApp.getInstance().setCCUser(user);

                // Marks all six metrics as claimed today, including those claimed earlier. A
                // second visit the same day therefore computes 0 coins.
                CheckupDataAccess.writeData(BodyWaveResultActivity.this, "bloodPressureCoin", "1");
                CheckupDataAccess.writeData(BodyWaveResultActivity.this, "heartRateCoin", "1");
                CheckupDataAccess.writeData(BodyWaveResultActivity.this, "kkkCoin", "1");
                CheckupDataAccess.writeData(BodyWaveResultActivity.this, "oxygenCoin", "1");
                CheckupDataAccess.writeData(BodyWaveResultActivity.this, "waveCoin", "1");
                CheckupDataAccess.writeData(BodyWaveResultActivity.this, "emoCoin", "1");
                mbHadTake = true;
                updateCoinState();
            }
        };

        UserInfo info = BloodApp.getInstance().getCCUser();
        // The amount is sent as a string together with the user's current balance, tagged
        // "fast_check". The request blocks the screen with a progress message.
        CoinRequest request = new CoinRequest(info.Username, "" + mCoinNum, info.Coin, "fast_check", cb);
        RequestManager mgr = new RequestManager(this);
        mgr.sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Refreshes the count shown. Once a claim has succeeded it swaps in the "already gained" text
     * and hides the claim button.
     */
    private void updateCoinState() {
        mCoinTxt.setText("" + mCoinNum);

        if (mbHadTake) {
            mCoinDone.setText(getResources().getString(R.string.cc_coin_you_had_gain));
            mTakeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a blood pressure level from HealthLevels to a short text in the camera library's
     * resources. Levels 1 to 6 and 11 are mapped, and any other level returns -1.
     */
    private int getShortResourceIDByLevel(int mLevel) {
        switch (mLevel) {
            case 1:
                return com.fennonex.cardioface.R.string.short_result_blood_one;
            case 2:
                return com.fennonex.cardioface.R.string.short_result_blood_two;
            case 3:
                return com.fennonex.cardioface.R.string.short_result_blood_three;
            case 4:
                return com.fennonex.cardioface.R.string.short_result_blood_four;
            case 5:
                return com.fennonex.cardioface.R.string.short_result_blood_five;
            case 6:
                return com.fennonex.cardioface.R.string.short_result_blood_six;
            case 11:
                return com.fennonex.cardioface.R.string.short_result_blood_seven;
            default:
                return -1;
        }
    }

    /**
     * Companion to getShortResourceIDByLevel, returning the longer explanation for the same
     * levels.
     */
    private int getLongResourceIDByLevel(int mLevel) {
        switch (mLevel) {
            case 1:
                return com.fennonex.cardioface.R.string.long_result_blood_one;
            case 2:
                return com.fennonex.cardioface.R.string.long_result_blood_two;
            case 3:
                return com.fennonex.cardioface.R.string.long_result_blood_three;
            case 4:
                return com.fennonex.cardioface.R.string.long_result_blood_four;
            case 5:
                return com.fennonex.cardioface.R.string.long_result_blood_five;
            case 6:
                return com.fennonex.cardioface.R.string.long_result_blood_six;
            case 11:
                return com.fennonex.cardioface.R.string.long_result_blood_seven;
            default:
                return -1;
        }
    }

    /**
     * Sends the heart-rate series to the emotion service and fills up to three emotion lines from
     * the reply. Each line whose field is empty is hidden. A failed request is ignored, so the
     * emotion views keep their layout state.
     */
    private void getEmoData() {
        BaseApiRequest.Callback emocb = new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                HeartRateRequest.HeartRateResponse response = (HeartRateRequest.HeartRateResponse) result.getData();
                // A null response or result skips every view update and the stored record.
                if (response != null && response.result != null) {
                    if (!TextUtils.isEmpty(response.result.rc_main)) {
                        String emokitResult = HeartRateRequest.getStrBy_rc(BodyWaveResultActivity.this, response.result.rc_main);
                        mEmoContent.setText(emokitResult);
                    } else {
                        mEmoContent.setText("");
                        mEmoContent.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(response.result.exciting)) {
                        String rci = HeartRateRequest.getStrBy_exciting(BodyWaveResultActivity.this, response.result.exciting);
                        mEmoContent2.setText("兴奋度：" + rci);
                    } else {
                        mEmoContent2.setText("");
                        mEmoContent2.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(response.result.exciting_trend)) {
                        // The trend value is turned into text by the same mapper as the excitement
                        // level.
                        String rci = HeartRateRequest.getStrBy_exciting(BodyWaveResultActivity.this, response.result.exciting_trend);
                        mEmoContent3.setText("兴奋趋势：" + rci);
                    } else {
                        mEmoContent3.setText("");
                        mEmoContent3.setVisibility(View.GONE);
                    }
                    if (mbEmokitMode) {
                        mEmoContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                        mEmoContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                        mEmoContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                        mEmoContent.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
                        mEmoContent2.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
                        mEmoContent3.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
                    }

                    // Stores main result, minor result and the raw series as one "emo" record
                    // joined by ";", for example "a;b;[72, 75, 80]", with extra "type:mobile;".
                    CheckupDataAccess.writeDataWithExtra(BodyWaveResultActivity.this,
                            "emo", response.result.rc_main + ";" + response.result.rc_minor + ";" + mHr.toString(), "type:mobile;");
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }

        };

        // Turns the list form "[72, 75, 80]" into "72,75,80" for the request.
        String strhr = mHr.toString().replace("[", "").replace("]", "").replace(" ", "");

        new RequestManager(this).sendOperation(false, new HeartRateRequest(strhr, emocb), new G7HttpRequestCallback[]{});
    }

    /**
     * Fetches detailed emotion data. When STATUS is 0 it opens the emotion result screen with the
     * story and icon data plus the current emotion text, then finishes this screen so Back does
     * not return to it.
     */
    private void getEmoDetailData(String strhr) {
        ToastErrorListener cb = new ToastErrorListener(BodyWaveResultActivity.this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                EmoModinfoRequest.EmoModinfoResponse response = (EmoModinfoRequest.EmoModinfoResponse) result.getData();
                if (response.STATUS == 0) {
                    NV.startActivity(BodyWaveResultActivity.this, EmokitResultActivity.class,
                            "story", response.RESULT.getStory(),
                            "icon_desc", response.RESULT.getIcon_desc(),
                            "icon_detail", response.RESULT.getIcon_detail(),
                            "emo_content", mEmoContent.getText().toString(),
                            "icon", response.RESULT.getIcon());
                    finish();
                }
            }
        };

        new RequestManager(this).sendOperation(new EmoModinfoRequest(strhr, cb));
    }

    /**
     * Loads one 300×300 interaction ad for the given activity. Nothing is loaded when the activity
     * is null or the app reports it is in version checking.
     */
    public void initInteractionExpressAd_tt(final FragmentActivity a) {
        if (a == null) {
            return;
        }
        if (BloodApp.getInstance().isKeyVersionChecking()) {
            return;
        }
        AdSdkHelper.get().createAdNative(a).loadInteractionExpressAd(new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_AD_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result leaves mTTInteractionExpressAd null, so the delayed render and
                // onDestroy both skip it.
                if (list == null || list.size() == 0) {
                    return;
                }
                mTTInteractionExpressAd = list.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                    }

                    // Showing happens only after rendering succeeds, and never on an activity that
                    // is already finishing.
                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        if (a.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(a);
                        mbTTInteractionExpressAdShow = true;
                    }
                });

                // Rendering is requested 500 ms after loading. It is skipped if the ad was already
                // shown or the activity is finishing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTTInteractionExpressAd != null && !mbTTInteractionExpressAdShow && !a.isFinishing()) {
                            mTTInteractionExpressAd.render();
                        }
                    }
                }, 500);
            }
        });
    }

}
