/*
 * Shows a blood pressure reading that arrives as Intent extras and surrounds it with coin rewards,
 * sharing, a history chart, banners and ads. onContinueCreate reads the extras into the reading
 * fields, wires the views and queues the banner, news and ad loads. onResume redraws the value,
 * the arc and the level texts each time the screen returns, and loads a reward video when the
 * reward button exists and none is cached. The level from HealthLevels picks both the on-screen
 * texts and the share texts through getShortResourceIDByLevel and getLongResourceIDByLevel. Coin
 * state is shared through CheckupDataAccess under the key "bloodPressureCoin": takeCoin writes it
 * and updateCoinState reads it.
 */
package comm.cchong.Measure.bloodpressure;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import comm.cchong.Common.Widget.ArcViewNew;

import comm.cchong.BBS.ForumHot.BannerForumTopic;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.Temai.TemaiFragment;
import comm.cchong.Measure.BannerIndex;
import comm.cchong.Measure.MeasureFixByHandActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.news.NewsLayoutHelper;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.ad.PromoViewHelper;
import vitals.bloodpressure.HealthLevels;
import app.net.UserInfo;
import app.coin.task.CoinRequest;
import app.storage.CheckupDataAccess;
import app.share3.ShareUtils;
import app.shortcut.ShortcutBinder;
import app.ads.AdSdkHelper;
import app.account3.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one reading (systolic, diastolic, average heart rate) in public fields that every text
 * builder and onResume read, so they must be set before initShareData or onResume use them.
 */
public class BloodPressureResultActivity extends CCSupportNetworkActivity {
    public TextView mResultShort;
    public TextView mResultLong;
    public TextView mBmpTextPressureAll;
    /**
     * These defaults do not survive onContinueCreate: the "high" and "low" extras replace them and
     * fall back to 0, not to 110 and 70.
     */
    public int nHighBloodPressure = 110;
    public int nLowBloodPressure = 70;
    /**
     * Read from the "average_hr" extra, which also defaults to 70, and passed on unchanged to
     * MeasureFixByHandActivity when the fix button is used.
     */
    public int nHeartReate_average = 70;
    /**
     * Set from the "showCoin" extra, default true, which decides whether the coin rectangle is
     * visible.
     */
    public boolean bShowCoinArea = true;
    /**
     * Set from the "showFix" extra, default false, which decides whether the fix button and its
     * info text are wired or hidden.
     */
    public boolean bShowFix = false;
    public View mFixBtn;
    public TextView mFixInfo;
    public TextView mFixInfo2;
    public ArcViewNew mResultArcView;


    public TextView mCoinTxt;
    public View mCoinRect;
    public View mTakeBtn;


    /**
     * Builds the English subject from a prefix string and the reading, with a space after the
     * slash; for 120 over 80 it yields the prefix followed by " 120/ 80".
     */
    private String get_subject_en() {
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.cc_measure_result_share_my_bp_is));
        builder.append(" ");
        builder.append(nHighBloodPressure);
        builder.append("/ ");
        builder.append(nLowBloodPressure);
        return builder.toString();
    }

    /**
     * Joins the English subject, the short level text and an invitation line with ";\n", then ends
     * with a fixed hashtag line; the level comes from the same HealthLevels call that onResume
     * uses.
     */
    private String get_content_en() {
        StringBuilder builder = new StringBuilder();
        int level = HealthLevels.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);
        builder.append(get_subject_en());
        builder.append(";\n");
        builder.append(getString(getShortResourceIDByLevel(level)));
        builder.append(";\n");
        builder.append(getString(R.string.cc_measure_result_share_try));
        builder.append("\n");
        builder.append(" #health @PulseGaugeApp\n");
        return builder.toString();
    }

    /**
     * Builds the Chinese long share text: the reading as "high/low", the short level text read
     * through getResources().getText, then a fixed invitation and hashtag.
     */
    private String get_content_long() {
        StringBuilder builder = new StringBuilder();
        int level = HealthLevels.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);
        builder.append("我的血压 ");
        builder.append(nHighBloodPressure);
        builder.append("/");
        builder.append(nLowBloodPressure);
        builder.append(",");
        builder.append(getResources().getText(getShortResourceIDByLevel(level)));
        builder.append(";小伙伴们也用手机测测吧~; #健康助手-用手机测血压视力心率情绪#");
        return builder.toString();
    }

    /**
     * Builds the short Chinese text used as the SMS content; it carries only the reading, e.g. 120
     * and 80 give the fixed prefix followed by "120/80~".
     */
    private String get_content_short() {
        StringBuilder builder = new StringBuilder();
        builder.append("手机可以量血压了!我的血压是 ");
        builder.append(nHighBloodPressure);
        builder.append("/");
        builder.append(nLowBloodPressure);
        builder.append("~");
        return builder.toString();
    }

    // reward video ad
    public TTAdNative  mTTAdNative = null;
    /**
     * The cached reward video; null means none is ready, which is what onResume checks before
     * loading another.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * The reward button returned by PromoViewHelper.initDirectGainFiveCoin; null when that helper
     * adds none, which disables the whole reward video path.
     */
    public View    mbTTRewardBtn = null;

    /**
     * Requests one vertical reward video tagged with the current user's name; on load it is stored
     * in mttRewardVideoAd with a listener that grants the coin, and errors are ignored, so a
     * failed load just leaves the field null until the next onResume.
     */
    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID")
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
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Storing the ad here is what lets showRewardAD play it later from the button
                // click.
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
                        // A coin is credited only when the reward is verified.
                        if (b)
                            CoinDialogFragment.takeRewardCoin(BloodPressureResultActivity.this);
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }
        });
    }

    /**
     * Plays the cached video at most once: the field is cleared right after showing, so a second
     * click does nothing until onResume loads a new one.
     */
    private void showRewardAD() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(this);
            mttRewardVideoAd = null;
        }
    }

    // interaction express ad
    public TTNativeExpressAd mTTInteractionExpressAd = null;
    /**
     * Set once the interaction ad has rendered and been shown; the delayed render task checks it
     * so that an ad already on screen is not rendered again.
     */
    public boolean mbTTInteractionExpressAdShow = false;

    /**
     * Loads one 300 by 300 interaction ad for the given activity; the load callback stores it,
     * sets a listener that shows it on render success, and posts the render 500 ms later. It
     * returns early for a null activity or when BloodApp reports isKeyVersionChecking.
     */
    public void initInteractionExpressAd_tt(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        if( BloodApp.getInstance().isKeyVersionChecking() ) {
            return;
        }

        TTAdNative mTTAdNativeInteraction = AdSdkHelper.get().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_AD_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();

        mTTAdNativeInteraction.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result leaves mTTInteractionExpressAd null, so nothing is
                // rendered and onDestroy has nothing to destroy.
                if (null == list || list.size() == 0) {
                    return;
                }
                mTTInteractionExpressAd = list.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // Rendering finishes asynchronously, so the activity may be closing by
                        // then; showing the ad on a finishing activity is skipped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(activity);
                        mbTTInteractionExpressAdShow = true;
                    }

                    @Override
                    public void onAdDismiss() {
                    }
                });
                // render
                Handler handler = new Handler();
                // The render is deferred 500 ms and runs only if an ad is held, has not been shown
                // yet and the activity is still alive.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTTInteractionExpressAd != null &&
                                mbTTInteractionExpressAdShow == false && !activity.isFinishing()) {
                            mTTInteractionExpressAd.render();
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_blood_pressure);
        setTitle(getResources().getString(R.string.cc_measure_bloodpress_result));

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        // Missing extras give 0 for both pressures, 70 for the heart rate, true for showCoin and
        // false for showFix.
        nHighBloodPressure = getIntent().getIntExtra("high", 0);
        nLowBloodPressure = getIntent().getIntExtra("low", 0);
        nHeartReate_average = getIntent().getIntExtra("average_hr", 70);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);
        bShowFix = getIntent().getBooleanExtra("showFix", false);

        mResultShort = (TextView) findViewById(R.id.result_short_string);
        mResultLong = (TextView) findViewById(R.id.result_long_string);
        mBmpTextPressureAll = (TextView) findViewById(R.id.result_value);
        mResultArcView = (ArcViewNew) findViewById(R.id.arc_view_result);

        mCoinRect = findViewById(R.id.coin_rect);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);

        // GONE rather than INVISIBLE, so a hidden coin area takes no layout space.
        if (bShowCoinArea) {
            mCoinRect.setVisibility(View.VISIBLE);
        } else {
            mCoinRect.setVisibility(View.GONE);
        }

        mFixBtn = findViewById(R.id.btn_fix);
        mFixInfo = (TextView) findViewById(R.id.fix_info);
        mFixInfo2 = (TextView) findViewById(R.id.fix_info_2);

        // The fix info text is filled only when the "cc3" preference is non-empty; the message
        // combines the user name and the "cc4" preference between fixed strings.
        if (bShowFix) {
            // show fix zone
            String cc3 = PreferenceUtils.get(this, "cc3", "");

            if (TextUtils.isEmpty(cc3)) {
                mFixInfo.setVisibility(View.GONE);
            } else {
                UserInfo user = BloodApp.getInstance().getCCUser();
                String name = user.Username;
                String cc4 = PreferenceUtils.get(this, "cc4", "");
                // An empty user name becomes three spaces so the message keeps its spacing around
                // the name.
                if(TextUtils.isEmpty(name)){
                    name = "   ";
                }
                mFixInfo.setText(getString(R.string.jiaozhun_base_data) + name
                        + " : " + cc4 +  getString(R.string.jiaozhun_base_if_you_not)
                        + " " + name  +  getString(R.string.jiaozhun_base_jiaozhun_for_youself));
            }

            mFixBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LoginChecker.checkUser returning false stops the click; otherwise the fix
                    // screen starts with the average heart rate and this screen finishes.
                    if (!LoginChecker.checkUser(BloodPressureResultActivity.this)) {
                        return;
                    }

                    NV.startActivity(BloodPressureResultActivity.this,
                            MeasureFixByHandActivity.class,
                            "average_hr", nHeartReate_average);
                    BloodPressureResultActivity.this.finish();
                }
            });
        } else {
            // hide fix
            mFixInfo.setVisibility(View.GONE);
            mFixBtn.setVisibility(View.GONE);
        }

        // Loads the digital font from assets for the large pressure value; the asset must exist or
        // createFromAsset fails.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBmpTextPressureAll.setTypeface(face);

        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user name no coin request is sent; the login screen opens instead,
                // with the "z13" extra holding a login prompt string.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.startActivity(BloodPressureResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });

        // With "goDataList" true the screen closes itself 100 ms after creation; otherwise the
        // posted task does nothing.
        final boolean goDataList = getIntent().getBooleanExtra("goDataList", false);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (goDataList) {
                    BloodPressureResultActivity.this.finish();
                }
            }
        }, 100);
        // Sets the coin button and text from today's stored state before the user can press the
        // button.
        updateCoinState();
        //share result
        initShareData();

        // The chart fragment is declared in the layout and found by id; it is limited to the
        // "bloodPressure" type and shown without its list, title bar or red mode.
        HistoryGrapFragment fragment = ((HistoryGrapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.list_fragment));
        ArrayList<String> types = new ArrayList<String>();
        types.add("bloodPressure");
        fragment.setTypeList(types);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);

        // Tapping the data title opens the full blood pressure history screen.
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(BloodPressureResultActivity.this);
            }
        });

        // banner zone
        mBannerForum = (BannerForumTopic)findViewById(R.id.banner_BBS);
        // The result and workout banners may be null; all three banner fields are released in
        // onDestroy when present.
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);

        // News, recommended topics, marquee items, the daily gift and the shortcuts are fetched 10
        // ms later on the main looper, after onContinueCreate has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsLayoutHelper.getHotNewsList(BloodPressureResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(BloodPressureResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(BloodPressureResultActivity.this);
                // get gift info
                PromoViewHelper.tryGetGiftActivityToday(BloodPressureResultActivity.this);
                ShortcutBinder.init_default(BloodPressureResultActivity.this);
                ShortcutBinder.init_title(BloodPressureResultActivity.this);
            }
        }, 10);

        // The result-page news ad and the interaction ad are each gated by a flag on BloodApp.
        if (BloodApp.getInstance().mbResultAD) {
            PromoViewHelper.initNewsOne(this);
        }

        if (BloodApp.getInstance().mbInteractTtAD) {
            initInteractionExpressAd_tt(this);
        }

        PromoViewHelper.initFloatingCoinUserGuide(this);
        // news
        NewsLayoutHelper.initX5News(this, null);

        // The reward button is the switch for the reward video flow: the ad loader and click
        // handler exist only when it is non-null.
        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this,null);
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


    /**
     * Sends a blocking coin request with the user name, "5", the current coin count and
     * "bloodPressure". On a "success" status it shows the coin dialog, stores the new total on the
     * user, records "bloodPressureCoin" and refreshes the button; any other status only shows
     * data.msg.
     */
    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult data = (CoinRequest.CoinResult) result.getData();
                // A non-success status returns before the record is written, so the gain button
                // stays visible and the user can try again.
                if (!"success".equals(data.status)) {
                    CoinRequest.CoinToash_show(BloodPressureResultActivity.this,data.msg);
                    return;
                }
                CoinDialogFragment fragment = new CoinDialogFragment();
                showDialog(fragment.setCoinStatus(data.add_coin, data.coin, data.today_add_coin, data.show_reward), "1");
                PromoViewHelper.getCpuStatus(BloodPressureResultActivity.this);
                UserInfo user = BloodApp.getInstance().getCCUser();
                user.Coin = data.coin;
                BloodApp.getInstance().setCCUser(user);
                // This record is what hasGainCoinToday checks in updateCoinState, so the button
                // hides right after a successful gain.
                CheckupDataAccess.writeData(BloodPressureResultActivity.this, "bloodPressureCoin", "1");
                updateCoinState();
            }
        };
        UserInfo user = BloodApp.getInstance().getCCUser();

        CoinRequest request = new CoinRequest(user.Username, "5", user.Coin, "bloodPressure", listener);
        RequestManager manager = new RequestManager(this);
        manager.sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Hides the gain button and shows the already-gained text when today's "bloodPressureCoin"
     * record exists; otherwise it shows the button and the task-done text.
     */
    private void updateCoinState() {
        if (CheckupDataAccess.hasGainCoinToday(this, "bloodPressureCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }



    /**
     * Opens the share dialog with the long, short and English texts; the share_result title is
     * passed as both the title and the subject.
     */
    public void gotoShareApp() {
        String title = getString(R.string.share_result);
        String content = get_content_long();
        String smsContent = get_content_short();
        String subject = title;
        String subject_en = get_subject_en();
        String content_en = get_content_en();
        ShareUtils.initDlg(this, title, content, smsContent, subject, subject_en, content_en);
    }


    /**
     * Fills the on-page share layout with the same texts as the dialog minus the title; it is
     * called after the extras are read, so the texts carry the real reading.
     */
    public void initShareData() {
        String content = get_content_long();
        String smsContent = get_content_short();
        String subject_en = get_subject_en();
        String content_en = get_content_en();
        ShareUtils.initLayout(this, content, smsContent, subject_en, content_en);
    }

    public BannerIndex     mBannerResult = null;
    public BannerForumTopic mBannerForum = null;
    public BannerIndex     mBannerWorkout = null;

    /**
     * Banners are released and the interaction ad is destroyed before super.onDestroy; the fields
     * are null-checked because each may never have been created.
     */
    @Override
    public void onDestroy() {
        // banner end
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


    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume from the stored reading, so the texts and arc always match
        // nHighBloodPressure and nLowBloodPressure.
        int level = HealthLevels.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);

        mBmpTextPressureAll.setText(nHighBloodPressure + "/" + nLowBloodPressure);

        // arc view
        int degree_to = 405;
        if (nHighBloodPressure <= 200) {
            // The end angle grows linearly from 135 at 0 to 405 at 200, with integer division. For
            // example, 120 gives 120*270/200 = 162, plus 135 = 297. Readings above 200 keep the
            // full end angle of 405.
            degree_to = nHighBloodPressure * 270 / 200 + 135;
        }
        // The arc always starts at 135; with the 0 default from a missing "high" extra, the end is
        // also 135 and the arc is empty.
        mResultArcView.setDegreeFrom(135);
        mResultArcView.setDegreeTo(degree_to);
        mResultArcView.startAnim();


        // Levels with no mapping give -1 from both lookup methods, and that id goes straight to
        // getText.
        mResultShort.setText(getResources().getText(getShortResourceIDByLevel(level)));
        mResultLong.setText(getResources().getText(getLongResourceIDByLevel(level)));


        // Loads a new reward video only when the reward flow is enabled and none is cached, which
        // covers the first resume and each return after a video has been shown.
        if (mbTTRewardBtn != null && mttRewardVideoAd == null) {
            loadAd();
        }
    }

    /**
     * Maps the HealthLevels level to a short result string id: levels 1 to 6 map to the matching
     * string and 11 to the seventh; any other level returns -1.
     */
    private int getShortResourceIDByLevel(int level) {
        int id = -1;

        switch (level) {
            case 1:
                id = com.fennonex.cardioface.R.string.short_result_blood_one;
                break;
            case 2:
                id = com.fennonex.cardioface.R.string.short_result_blood_two;
                break;
            case 3:
                id = com.fennonex.cardioface.R.string.short_result_blood_three;
                break;
            case 4:
                id = com.fennonex.cardioface.R.string.short_result_blood_four;
                break;
            case 5:
                id = com.fennonex.cardioface.R.string.short_result_blood_five;
                break;
            case 6:
                id = com.fennonex.cardioface.R.string.short_result_blood_six;
                break;
            case 11:
                id = com.fennonex.cardioface.R.string.short_result_blood_seven;
                break;
            default:
                break;
        }

        return id;
    }

    /**
     * Same mapping as getShortResourceIDByLevel but to the long result strings, so the two texts
     * always describe the same level; unmapped levels return -1.
     */
    private int getLongResourceIDByLevel(int level) {
        int id = -1;

        switch (level) {
            case 1:
                id = com.fennonex.cardioface.R.string.long_result_blood_one;
                break;
            case 2:
                id = com.fennonex.cardioface.R.string.long_result_blood_two;
                break;
            case 3:
                id = com.fennonex.cardioface.R.string.long_result_blood_three;
                break;
            case 4:
                id = com.fennonex.cardioface.R.string.long_result_blood_four;
                break;
            case 5:
                id = com.fennonex.cardioface.R.string.long_result_blood_five;
                break;
            case 6:
                id = com.fennonex.cardioface.R.string.long_result_blood_six;
                break;
            case 11:
                id = com.fennonex.cardioface.R.string.long_result_blood_seven;
                break;
            default:
                break;
        }

        return id;
    }
}
