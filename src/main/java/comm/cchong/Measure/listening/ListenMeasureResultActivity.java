/*
 * Shows the result of a hearing-range test passed in as the intent extras valueStart and valueEnd.
 * The upper value is rated into one of seven text bands, and the screen adds a history chart,
 * share options, a daily coin reward and promotional and ad content. onContinueCreate reads the
 * extras, fills the views, wires the buttons and starts the loaders. takeCoin sends a coin
 * request; on success it records "listenCoin", and updateCoinState then hides the collect button.
 * A rewarded video is loaded in onResume, shown once by showRewardAD and then cleared, and
 * onDestroy releases the banners and the interaction ad.
 */
package comm.cchong.Measure.listening;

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
import app.share3.ShareUtils;
import app.shortcut.ShortcutBinder;
import app.ads.AdSdkHelper;

import java.util.ArrayList;
import java.util.List;

public class ListenMeasureResultActivity extends CCSupportNetworkActivity {
    /**
     * Lower and upper ends of the measured range in Hz, read from valueStart and valueEnd; both
     * are 0 when the extra is absent.
     */
    public int mValueStart = 0;
    public int mValueEnd = 0;
    public TextView mBpmText;
    public TextView mResultTxt;
    public TextView mBpmText2;
    public View mTakeBtn;
    public View mCoinRect;
    /**
     * Read from the showCoin extra, default true; false hides the whole coin rectangle, including
     * the collect button.
     */
    public boolean bShowCoinArea = true;
    public TextView mCoinTxt;

    /**
     * Kept only so onDestroy can release them; each may stay null when the helper or the layout
     * gives none.
     */
    public BannerIndex mBannerResult = null;
    public BannerIndex mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;

    /**
     * Thresholds are checked from the highest down and the first one low reaches wins. For
     * example, 16500 fails 19000 and 17000 and gets the 16000 string, while anything under 8000,
     * including the default 0, gets the 0000 string.
     */
    private String getShortResultTxt(int low) {
        if (low >= 19000) {
            return getResources().getString(R.string.cc_measure_listen_result_19000_2);
        } else if (low >= 17000) {
            return getResources().getString(R.string.cc_measure_listen_result_17000_2);
        } else if (low >= 16000) {
            return getResources().getString(R.string.cc_measure_listen_result_16000_2);
        } else if (low >= 15000) {
            return getResources().getString(R.string.cc_measure_listen_result_15000_2);
        } else if (low >= 12000) {
            return getResources().getString(R.string.cc_measure_listen_result_12000_2);
        } else if (low >= 8000) {
            return getResources().getString(R.string.cc_measure_listen_result_8000_2);
        } else {
            return getResources().getString(R.string.cc_measure_listen_result_0000_2);
        }
    }

    /**
     * Long on-screen version of getShortResultTxt, with the same bands. Keep the two in step so
     * the displayed rating and the shared rating agree.
     */
    private String getStrByScore(int low) {
        if (low >= 19000) {
            return getResources().getString(R.string.cc_measure_listen_result_19000);
        } else if (low >= 17000) {
            return getResources().getString(R.string.cc_measure_listen_result_17000);
        } else if (low >= 16000) {
            return getResources().getString(R.string.cc_measure_listen_result_16000);
        } else if (low >= 15000) {
            return getResources().getString(R.string.cc_measure_listen_result_15000);
        } else if (low >= 12000) {
            return getResources().getString(R.string.cc_measure_listen_result_12000);
        } else if (low >= 8000) {
            return getResources().getString(R.string.cc_measure_listen_result_8000);
        } else {
            return getResources().getString(R.string.cc_measure_listen_result_0000);
        }
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // The layout is set here, so it must come before every findViewById below.
        this.setContentView(R.layout.activity_result_listen);
        setTitle(getResources().getString(R.string.cc_measure_listen_result_title));
        // The action-bar button opens the share dialog built by gotoShareApp.
        this.getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        this.mValueStart = this.getIntent().getIntExtra("valueStart", 0);
        this.mValueEnd = this.getIntent().getIntExtra("valueEnd", 0);
        this.bShowCoinArea = this.getIntent().getBooleanExtra("showCoin", true);
        this.mBpmText = (TextView) this.findViewById(R.id.bmp_info);
        this.mBpmText2 = (TextView) this.findViewById(R.id.bmp_info2);
        this.mResultTxt = (TextView) this.findViewById(R.id.result_txt);

        this.mTakeBtn = this.findViewById(R.id.coin_gain);
        this.mCoinTxt = (TextView) this.findViewById(R.id.coin_info);
        this.mCoinRect = this.findViewById(R.id.coin_rect);
        if (this.bShowCoinArea)
            this.mCoinRect.setVisibility(View.VISIBLE);
        else
            this.mCoinRect.setVisibility(View.GONE);

        // String concatenation turns the ints into decimal text; missing extras show as 0.
        this.mBpmText.setText("" + this.mValueStart);
        this.mBpmText2.setText("" + this.mValueEnd);
        // Only the upper end decides the rating; mValueStart is displayed and shared but never
        // rated.
        this.mResultTxt.setText(getStrByScore(mValueEnd));

        this.mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    // A user with an empty username is sent to the login screen with a prompt, and
                    // the click returns without a request. After logging in, the user has to tap
                    // the button again.
                    NV.startActivity(ListenMeasureResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));

                    return;
                }
                takeCoin();

            }
        });

        // Sets the initial button state from whether listenCoin has already been recorded for
        // today.
        this.updateCoinState();

        // init share data
        initShareData();

        // The layout must contain a HistoryGrapFragment with id list_fragment. It is limited to
        // the "listen" type and shows only the graph, with no list, no title bar and red mode off.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> types = new ArrayList<String>();
        types.add("listen");
        fragment.setTypeList(types);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);

        this.findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Listen(ListenMeasureResultActivity.this);
            }
        });

        mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);

        // Either helper may return null, which onDestroy checks before releasing.
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);

        // Posted to the main looper with a 10 ms delay, so these loaders run only after
        // onContinueCreate has returned and the layout is in place.
        int DELAY = 10;
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsLayoutHelper.getHotNewsList(ListenMeasureResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(ListenMeasureResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(ListenMeasureResultActivity.this);
                PromoViewHelper.tryGetGiftActivityToday(ListenMeasureResultActivity.this);
                ShortcutBinder.init_default(ListenMeasureResultActivity.this);
                ShortcutBinder.init_title(ListenMeasureResultActivity.this);
            }
        }, DELAY);

        NewsLayoutHelper.initX5News(this, null);

        PromoViewHelper.initFloatingCoinUserGuide(this);

        // App-wide flags decide whether the result news ad and the interaction ad are set up.
        if (BloodApp.getInstance().mbResultAD)
            PromoViewHelper.initNewsOne(ListenMeasureResultActivity.this);

        if (BloodApp.getInstance().mbInteractTtAD)
            initInteractionExpressAd_tt(ListenMeasureResultActivity.this);

        // initDirectGainFiveCoin returns the reward button or null. The ad native is created only
        // when a button exists, and onResume's guard on mbTTRewardBtn keeps loadAd from running
        // without it.
        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this, null);
        if (mbTTRewardBtn != null) {
            mTTAdNative = AdSdkHelper.get().createAdNative(ListenMeasureResultActivity.this);
            mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardAD();
                }
            });
        }
    }

    /**
     * Sends a blocking coin request with type "3", source "listen", the username and the locally
     * known coin count; the listener below handles the reply.
     */
    private void takeCoin() {
        ToastErrorListener mTakeCoinListener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest aOperation, BaseApiRequest.Result result) {
                CoinRequest.CoinResult mCoinresult = (CoinRequest.CoinResult) result.getData();
                // Any status other than "success" shows the server message and leaves the button
                // and the daily mark unchanged.
                if (!"success".equals(mCoinresult.status)) {
                    CoinRequest.CoinToash_show(ListenMeasureResultActivity.this, mCoinresult.msg);
                    return;
                }

                CoinDialogFragment cf = new CoinDialogFragment();
                cf.setCoinStatus(mCoinresult.add_coin, mCoinresult.coin, mCoinresult.today_add_coin, mCoinresult.show_reward);
                showDialog(cf, "1");

                PromoViewHelper.getCpuStatus(ListenMeasureResultActivity.this);

                // Replaces the cached coin count with the server's total. It then writes the
                // listenCoin mark, so hasGainCoinToday reports it and updateCoinState hides the
                // button.
                UserInfo user = BloodApp.getInstance().getCCUser();
                user.Coin = mCoinresult.coin;
                BloodApp.getInstance().setCCUser(user);
                CheckupDataAccess.writeData(ListenMeasureResultActivity.this, "listenCoin", "1");
                updateCoinState();

            }
        };
        UserInfo user = BloodApp.getInstance().getCCUser();
        CoinRequest coinrequest = new CoinRequest(user.Username, "3", user.Coin, "listen", mTakeCoinListener);
        RequestManager mRequestManager = new RequestManager(ListenMeasureResultActivity.this);

        // The taking-coin string is passed to the request manager with this activity for the
        // duration of the blocking request.
        mRequestManager.sendBlockOperation(this, coinrequest, getString(R.string.stepcounter_taking_coin));

    }

    private void updateCoinState() {
        // A recorded gain hides the collect button and shows the already-gained text; otherwise
        // the button is shown with the task-done text.
        if (CheckupDataAccess.hasGainCoinToday(this, "listenCoin")) {
            this.mTakeBtn.setVisibility(View.GONE);
            this.mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            this.mTakeBtn.setVisibility(View.VISIBLE);
            this.mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    private String get_content_long() {
        // Fixed Chinese text wrapping the range as start~end in Hz and the short rating of
        // mValueEnd, followed by a tag line. get_content_short carries only the range.
        String cnt = "我的听力范围是 " + mValueStart + "~" + mValueEnd + "Hz," + getShortResultTxt(mValueEnd) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
        return cnt;
    }

    private String get_content_short() {
        return "手机可以检查听力了!我的听力范围是 "
                + mValueStart + "~" + mValueEnd + "Hz";
    }

    private String get_subject_en() {
        // The English subject is just the short rating; get_content_en adds a line inviting others
        // to try and a hashtag footer.
        return getShortResultTxt(this.mValueEnd);
    }

    private String get_content_en() {
        return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try)
                + "\n #health @ExampleHealthApp\n";

    }

    public void gotoShareApp() {
        String title = getString(R.string.share_result);
        // The share title is passed twice: once as the dialog title and once as a separate
        // argument.
        ShareUtils.initDlg(ListenMeasureResultActivity.this, title, get_content_long(), get_content_short(),
                title, get_subject_en(), get_content_en());
    }

    public void initShareData() {
        ShareUtils.initLayout(ListenMeasureResultActivity.this, get_content_long(), get_content_short(),
                get_subject_en(), get_content_en());
    }

    /**
     * mbTTRewardBtn comes from initDirectGainFiveCoin, and mTTAdNative is set only alongside it.
     * mttRewardVideoAd holds a loaded video that has not been shown yet, and is null otherwise.
     */
    public View mbTTRewardBtn = null;
    public TTAdNative mTTAdNative = null;
    public TTRewardVideoAd mttRewardVideoAd = null;

    /**
     * Requests a vertical rewarded video with the username as the user id. A load error is
     * ignored, so mttRewardVideoAd stays null and the next onResume tries again.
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
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Storing the ad here is what lets showRewardAD play it and stops onResume from
                // loading another.
                mttRewardVideoAd = ttRewardVideoAd;

                //设置广告互动监听回调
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
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        // Only a verified reward requests the reward coins.
                        if (rewardVerify)
                            CoinDialogFragment.takeRewardCoin(ListenMeasureResultActivity.this);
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
     * Plays the cached video once and clears the field, so one load can never be shown twice. A
     * tap with nothing loaded does nothing, and the next onResume loads a fresh video.
     */
    private void showRewardAD() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(ListenMeasureResultActivity.this);
            mttRewardVideoAd = null;
        }
    }

    /**
     * mbTTInteractionExpressAdShow is set when the ad is shown; the delayed render below checks it
     * to avoid rendering a second time.
     */
    public TTNativeExpressAd mTTInteractionExpressAd = null;
    public boolean mbTTInteractionExpressAdShow = false;

    /**
     * Returns early for a null activity or while the key version check is active. Otherwise it
     * requests one express interaction ad at an accepted size of 300 by 300.
     */
    public void initInteractionExpressAd_tt(FragmentActivity activity) {
        if (activity == null)
            return;
        if (BloodApp.getInstance().isKeyVersionChecking())
            return;

        TTAdNative mTTAdNative = AdSdkHelper.get().createAdNative(activity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_EXPRESS_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300f, 300f) //期望模板广告view的size
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result leaves mTTInteractionExpressAd unchanged and shows
                // nothing.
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
                    public void onRenderSuccess(View view, float width, float height) {
                        // Does not show the ad once the activity is finishing.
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
                // Rendering starts 500 ms after loading, and only if an ad exists, has not been
                // shown and the activity is not finishing. A successful render then shows it
                // through onRenderSuccess.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTTInteractionExpressAd != null && !mbTTInteractionExpressAdShow && !activity.isFinishing())
                            mTTInteractionExpressAd.render();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases each banner and the interaction ad that was actually created before calling
        // super.onDestroy.
        if (mBannerResult != null)
            mBannerResult.releaseBanner();

        if (mBannerWorkout != null)
            mBannerWorkout.releaseBanner();

        if (mBannerForum != null)
            mBannerForum.releaseBanner();

        if (mTTInteractionExpressAd != null)
            mTTInteractionExpressAd.destroy();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when the reward button exists, which means mTTAdNative was created, and no
        // unshown video is waiting. Returning to the screen therefore does not replace a video
        // that is already loaded.
        if (mbTTRewardBtn != null && mttRewardVideoAd == null)
            loadAd();
    }
}
