/*
 * Shows the heart-rate reading passed in through the intent, slides a heart marker along a scale
 * to match it, and lets the user tag the reading with an activity state that is stored locally
 * under a per-state key. A once-a-day coin reward is claimed through a blocking network request,
 * and the same "heartRateCoin" key that records the claim also hides the claim button on later
 * visits. Share texts, a history chart limited to heart rate, banners, news and two kinds of ads
 * are set up in onContinueCreate. The reward video is loaded in onResume, shown once on click,
 * then cleared so that the next resume loads another. Banners and the interaction ad are released
 * in onDestroy.
 */
package comm.cchong.Measure.heartrate;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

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
import comm.cchong.BBS.ForumHot.BannerForumTopic;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.HRCalActivity;
import comm.cchong.MainPage.Temai.TemaiFragment;
import comm.cchong.Measure.BannerIndex;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen for a single heart-rate measurement; all setup happens in onContinueCreate, so
 * views and fields are only valid after it has run.
 */
public class HeartrateResultActivity extends CCSupportNetworkActivity {
    public View mHeartView;
    public TextView mBpmText;
    public ViewGroup mSportLayout;
    public View mCoinRect;
    public View mTakeBtn;
    public TextView mCoinTxt;
    /**
     * Starts as true and is overwritten from the "showCoin" intent extra, which also defaults to
     * true when absent.
     */
    public boolean bShowCoinArea = true;
    /**
     * The initial 110 is replaced in onContinueCreate by the "rate" extra, which becomes 0 if the
     * extra is missing; share texts, stored readings and the marker position all use this value.
     */
    public int heartRate = 110;
    public BannerIndex mBannerResult = null;
    public BannerIndex mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;
    public TTAdNative mTTAdNative = null;
    /**
     * Null means no reward video is ready; it is set by the load callback and cleared again right
     * after it is shown.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;


    /**
     * Non-null only when the promo helper created the reward button; it gates both creating
     * mTTAdNative and calling loadAd.
     */
    public View mbTTRewardBtn = null;
    public TTNativeExpressAd mTTInteractionExpressAd=null;
    /**
     * Set once the interaction ad has been shown, so the delayed render in
     * initInteractionExpressAd_tt does not run a second time.
     */
    public boolean mbTTInteractionExpressAdShow=false;

    /**
     * Shared by every child of mSportLayout; each child's tag is its index as a string, set in
     * onContinueCreate, and this listener uses it to pick both the label and the storage key.
     */
    public View.OnClickListener mSportOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment()
                    .setCanCancel(true)
                    .setTitle("确认当前的运动状态是 " + getSportString(v.getTag().toString()) + " ？")
                    .setButtons(getString(R.string.cancel), getString(R.string.confirm))
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // setButtons lists cancel first and confirm second, so index 1 is the
                            // confirm button; cancel does nothing.
                            if (i == 1) {
                                // Re-enables every child and resets it to gray, then disables only
                                // the tapped one, so a single state at a time shows as selected in
                                // red.
                                for (int j = 0; j < mSportLayout.getChildCount(); j++) {
                                    mSportLayout.getChildAt(j).setEnabled(true);
                                    ((TextView)mSportLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.gray));
                                }

                                v.setEnabled(false);
                                ((TextView)v).setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.solid_red));

                                // Stores the current reading under the key for the chosen state,
                                // for example tag "2" gives "heartRateFatburn"; confirming again
                                // on another state writes under that state's key.
                                CheckupDataAccess.writeData(HeartrateResultActivity.this, getSportDB(v.getTag().toString()), "" + heartRate);
                            }
                        }
                    });

            showDialog(dialogFragment, "");
        }
    };

    /**
     * Maps tags "0" to "4" to display labels; any other tag, including null-free but unknown
     * values, falls back to the same label as "0".
     */
    private String getSportString(String s) {
        if ("0".equals(s)) {
            return getString(R.string.cc_measure_heartrate_sport_1);
        } else if ("1".equals(s)) {
            return getString(R.string.cc_measure_heartrate_sport_2);
        } else if ("2".equals(s)) {
            return "燃烧脂肪";
        } else if ("3".equals(s)) {
            return getString(R.string.cc_measure_heartrate_sport_3);
        } else if ("4".equals(s)) {
            return getString(R.string.cc_measure_heartrate_sport_4);
        }
        return getString(R.string.cc_measure_heartrate_sport_1);
    }

    /**
     * Uses the same tag order as getSportString, so the two must be changed together; unknown tags
     * are stored as "heartRateRest".
     */
    private String getSportDB(String s) {
        if ("0".equals(s)) {
            return "heartRateRest";
        } else if ("1".equals(s)) {
            return "heartRateWarmup";
        } else if ("2".equals(s)) {
            return "heartRateFatburn";
        } else if ("3".equals(s)) {
            return "heartRateYouyang";
        } else if ("4".equals(s)) {
            return "heartRateWuyang";
        }
        return "heartRateRest";
    }

    /**
     * 分享给朋友
     */
    public void gotoShareApp() {
        // The same string serves as both the dialog title and the fifth argument to initDlg.
        String title = getString(R.string.share_result);

        ShareUtils.initDlg(this, title, get_content_long(), get_content_short(), title, get_subject_en(), get_content_en());
    }

    private String get_subject_en() {
        // With heartRate 72 this yields the localized prefix followed by " 72".
        return getString(R.string.cc_measure_result_share_my_heartrate_is) + " " + heartRate;
    }

    private String get_content_en() {
        // Joins the English subject and the invite text with ";\n", then appends the hashtag line.
        String msg = get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try);
        msg += "\n #health @SampleHealthApp\n";
        return msg;
    }

    private String get_content_short() {
        return "手机可以量心率了!我现在的心率为 " + heartRate + "~";
    }

    private String get_content_long() {
        return "我现在的心率为 " + heartRate + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
    }

    /**
     * Feeds the same four texts as gotoShareApp into the share layout; it must run after heartRate
     * is read or the texts carry the default value.
     */
    public void initShareData() {
        ShareUtils.initLayout(this, get_content_long(), get_content_short(), get_subject_en(), get_content_en());
    }


    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setContentView(R.layout.activity_result_heart_rate);
        setTitle(getResources().getString(R.string.cc_measure_heartrate_result));
        getCCSupportActionBar().setNaviBtn(getString(R.string.share_add_coin), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoShareApp();
            }
        });

        // Must come before the BPM text, the share data and onResume, since all of them read
        // heartRate.
        heartRate = getIntent().getIntExtra("rate", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);

        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mSportLayout = (ViewGroup) findViewById(R.id.heart_rate_sport_list);
        mCoinRect = findViewById(R.id.coin_rect);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);

        View btn = findViewById(R.id.ly_hr_zone);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(HeartrateResultActivity.this, HRCalActivity.class);
                }
            });
        }

        if (bShowCoinArea == true) {
            mCoinRect.setVisibility(View.VISIBLE);
        } else {
            mCoinRect.setVisibility(View.GONE);
        }

        mBpmText.setText("" + heartRate);
        // Loads the digital-style font from the app assets for the BPM number only.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBpmText.setTypeface(tf);

        // Tags each child with its position, for example the third child gets "2", which
        // mSportOnClickListener maps to a label and a storage key.
        for (int i = 0; i < mSportLayout.getChildCount(); i++) {
            mSportLayout.getChildAt(i).setTag("" + i);
            mSportLayout.getChildAt(i).setOnClickListener(mSportOnClickListener);
        }

        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty username is treated as not logged in, so the user is sent to login with
                // an extra instead of claiming coins.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.startActivity(HeartrateResultActivity.this, CChongLoginActivity40.class,
                            "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });

        // Sets the claim button and its message from whether today's coin was already taken.
        updateCoinState();

        initShareData();

        // The fragment is looked up from the layout and cast directly; it is then narrowed to the
        // single "heartRate" series with the list, title bar and red mode turned off.
        HistoryGrapFragment historyFragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("heartRate");
        historyFragment.setTypeList(typeList);
        historyFragment.setShowList(false);
        historyFragment.setShowTitlebar(false);
        historyFragment.setRedMode(false);
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_HeartRate(HeartrateResultActivity.this);
            }
        });

        mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);


        // Posted to the main looper with a 10 ms delay, so these loaders run after
        // onContinueCreate has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsLayoutHelper.getHotNewsList(HeartrateResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(HeartrateResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(HeartrateResultActivity.this);
                PromoViewHelper.tryGetGiftActivityToday(HeartrateResultActivity.this);
                ShortcutBinder.init_default(HeartrateResultActivity.this);
                ShortcutBinder.init_title(HeartrateResultActivity.this);
            }
        }, 10);

        NewsLayoutHelper.initX5News(this, null);

        PromoViewHelper.initFloatingCoinUserGuide(this);

        // App-wide flags on BloodApp decide whether the news item and the interaction ad are set
        // up on this screen.
        if (BloodApp.getInstance().mbResultAD) {
            PromoViewHelper.initNewsOne(this);
        }

        if( BloodApp.getInstance().mbInteractTtAD ){
            initInteractionExpressAd_tt(this);
        }

        // The ad native object is created only when the reward button exists; loadAd relies on it
        // being non-null, and onResume checks the same button first.
        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this, null);
        if( mbTTRewardBtn != null ){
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
        // Each banner and the interaction ad are released before super.onDestroy so that they do
        // not outlive the activity.
        if (mBannerResult != null) {
            mBannerResult.releaseBanner();
        }

        if (mBannerWorkout != null) {
            mBannerWorkout.releaseBanner();
        }
        if (mBannerForum != null) {
            mBannerForum.releaseBanner();
        }

        if(mTTInteractionExpressAd!=null){
            mTTInteractionExpressAd.destroy();
        }
        super.onDestroy();
    }

    private void updateCoinState() {
        // Reads the same "heartRateCoin" key that takeCoin writes on success, so after a claim the
        // button stays hidden for the rest of that day.
        if (CheckupDataAccess.hasGainCoinToday(this, "heartRateCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    private void takeCoin() {
        // The listener handles a response the server accepted; a status other than "success" only
        // shows the server message, and nothing is stored.
        ToastErrorListener listener = new ToastErrorListener(HeartrateResultActivity.this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult data = (CoinRequest.CoinResult) result.getData();
                if (!"success".equals(data.status)) {
                    CoinRequest.CoinToash_show(HeartrateResultActivity.this, data.msg);
                } else {
                    // On success it shows the coin dialog, refreshes the cached user coin total,
                    // records today's claim and re-runs updateCoinState to hide the button.
                    CoinDialogFragment coinDlg = new CoinDialogFragment().setCoinStatus(data.add_coin,
                            data.coin, data.today_add_coin, data.show_reward);
                    showDialog(coinDlg, "1");
                    PromoViewHelper.getCpuStatus(HeartrateResultActivity.this);

                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = data.coin;
                    BloodApp.getInstance().setCCUser(user);
                    CheckupDataAccess.writeData(HeartrateResultActivity.this, "heartRateCoin", "1");

                    updateCoinState();
                }
            }
        };

        //Gain coin
        UserInfo info = BloodApp.getInstance().getCCUser();
        // Sends the username, the fixed code "3", the current coin total and the "heartRate"
        // source; the blocking call shows the taking-coin text while it waits.
        CoinRequest api = new CoinRequest(info.Username, "3", info.Coin, "heartRate", listener);
        new RequestManager(this).sendBlockOperation(this, api, getString(R.string.stepcounter_taking_coin));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads a reward video only when the button exists and none is cached; because
        // showRewardAD clears the field, returning from the video loads a fresh one.
        if( mbTTRewardBtn != null && mttRewardVideoAd==null ){
            loadAd();
        }
        // ValueAnimator needs API 11, so older devices skip the marker animation entirely.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {

            return;
        }
        // The usable track width is the display width minus the margin30 dimension.
        final int max = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin30);

        // Half the heart view's width is the start offset; if the view has not been laid out yet,
        // this is 0.
        int left1 = mHeartView.getWidth() / 2;
        int left2 = 0;
        if (heartRate < 20) {
            left2 = 0;
        } else if (heartRate >= 20 && heartRate <= 125) {
            // Maps 20 to 125 bpm linearly onto 0 to max, multiplying before dividing to keep
            // integer precision; with max 1000 and rate 72, (72-20)*1000/105 = 495. Below 20 gives
            // 0 and above 125 gives max.
            left2 = (heartRate - 20) * max / 105;
        } else {
            left2 = max * 105 / 105;
        }

        // keep the heart marker within the scale
        int target = left2 + left1;
        // Caps the end position at max plus the margin10 dimension; for example with max 1000,
        // left1 40, rate 130 and margin10 of 20 px, target 1040 is cut to 1020.
        if (target > max + getResources().getDimensionPixelSize(R.dimen.margin10)) {
            target = getResources().getDimensionPixelSize(R.dimen.margin10) + max;
        }
        // Animates the left margin from left1 to target over 1500 ms; the cast assumes the heart
        // view sits in a LinearLayout.
        ValueAnimator va = ValueAnimator.ofInt(left1, target);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                params.leftMargin = value;
                mHeartView.setLayoutParams(params);
            }
        });
        va.setDuration(1500);
        va.start();
    }

    private void loadAd(){

        // Requests a vertical reward video tied to the current username as user ID.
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
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                // Keeping the loaded ad in the field is what lets showRewardAD play it and stops
                // onResume from loading another.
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

                    // Coins are granted only when the verify flag is true; the other arguments are
                    // not used.
                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        // Grants the reward coins once the SDK verifies the reward.
                        if (b)
                            CoinDialogFragment.takeRewardCoin(HeartrateResultActivity.this);
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }
        });


    }


    /**
     * Plays the cached video at most once per load, then nulls the field so that a second tap does
     * nothing until onResume loads a new ad.
     */
    private void showRewardAD() {
        if (mttRewardVideoAd != null) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(this);
            mttRewardVideoAd=null;
        }
    }

    // ////////////////TT交互 start/////////////////////////
    @SuppressWarnings("rawtypes")
    public void initInteractionExpressAd_tt(final FragmentActivity activity) {
        // A null activity or an active key-version check skips the interaction ad entirely.
        if( activity == null ){
            return;
        }

        if( BloodApp.getInstance().isKeyVersionChecking() ){
            return;
        }

        // This local ad native hides the field of the same name and is used only for this one
        // request.
        TTAdNative mTTAdNative = AdSdkHelper.get().createAdNative(activity);
        AdSlot adv = new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_AD_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        mTTAdNative.loadInteractionExpressAd(adv, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result is ignored; only the first ad is kept, since the slot
                // asks for one.
                if (list == null || list.size() == 0) {
                    return;
                }
                mTTInteractionExpressAd = list.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                    }
                    @Override
                    public void onAdClicked(View view, int type) {
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                    }
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }
                    // Shows the ad once rendering succeeds, unless the activity is already
                    // finishing, and marks it shown.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        if (activity.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(activity);
                        mbTTInteractionExpressAdShow = true;
                    }
                });
                // render after a short delay unless the ad is already shown

                (new Handler()).postDelayed(new Runnable() {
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
    // ////////////////TT交互 end/////////////////////////
}
