/*
 * Shows a check result passed in through the "value" intent extra and maps it to a descriptive
 * line and to share texts. A logged-in user can claim a coin reward once a day through a blocking
 * CoinRequest; on success the cached user's coin total is updated, the "visonSeruoCoin" flag is
 * written and updateCoinState hides the claim button. The screen also sets up a history chart for
 * the "visonSeruo" type, banners, news and, when app flags allow, an interstitial express ad. When
 * the reward button exists, onResume loads a rewarded video whenever none is held, and
 * showRewardAD clears the held ad so the next resume loads a new one. Banners and the interstitial
 * are released in onDestroy.
 */
package comm.cchong.Measure.vision;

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
import app.ads.AdSdkHelper;
import app.storage.CheckupDataAccess;
import app.shortcut.ShortcutBinder;
import app.share3.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class VisionSeruoResultActivity extends CCSupportNetworkActivity {
    /**
     * Raw result string read from the intent. Only the cc_data_normal and cc_data_disnormal texts
     * produce a description; any other value, including null, leads to empty result and share
     * text.
     */
    public String mScore = "";
    public BannerIndex mBannerResult = null;
    public BannerIndex mBannerWorkout = null;
    public BannerForumTopic mBannerForum = null;

    // TT广告
    public TTAdNative mTTAdNative = null;
    /**
     * Rewarded video ready to show; null means none has loaded yet or the last one was already
     * shown.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * Reward button returned by initDirectGainFiveCoin; non-null enables the rewarded-video flow,
     * and both the ad loader and onResume depend on it.
     */
    public View mbTTRewardBtn = null;
    public TTNativeExpressAd mTTInteractionExpressAd = null;
    /**
     * Set once the interstitial is shown, so the delayed render in initInteractionExpressAd_tt
     * does not render it again.
     */
    public boolean mbTTInteractionExpressAdShow = false;

    public TextView mBpmText;
    public TextView mResultTxt;
    public View mTakeBtn;
    public TextView mCoinTxt;

    /**
     * Compares the resource string against the score rather than the reverse, so a null score
     * falls through to "" instead of throwing.
     */
    private String getShortResultTxt(String score) {
        if(getResources().getString(R.string.cc_data_disnormal).equals(score)) {
            return getResources().getString(R.string.cc_measure_check_seruo_result_disnormal_sns);
        } else if(getResources().getString(R.string.cc_data_normal).equals(score)) {
            return getResources().getString(R.string.cc_measure_check_seruo_result_normal_sns);
        }

        return "";
    }

    /**
     * Same mapping as getShortResultTxt but returns the longer description shown in mResultTxt.
     */
    private String getStrByScore(String score) {
        if(getResources().getString(R.string.cc_data_disnormal).equals(score)) {
            return getResources().getString(R.string.cc_measure_check_seruo_result_disnormal);
        } else if(getResources().getString(R.string.cc_data_normal).equals(score)) {
            return getResources().getString(R.string.cc_measure_check_seruo_result_normal);
        }

        return "";
    }

    private String get_subject_en() {
        return getShortResultTxt(mScore);
    }
    private String get_content_short() {
        String str = "手机可以量色弱了, 小伙伴们也用手机测测吧";
        return str;
    }
    private String get_content_long() {
        // Short result plus a fixed suffix; if the score is not recognised the text begins with
        // the bare ";" separator.
        String str = getShortResultTxt(mScore) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
        return str;
    }
    private String get_content_en() {
        // English share text: result sentence, the localized "try it" line and a fixed tag line.
        String str = get_subject_en() + ";\n" +
                getString(R.string.cc_measure_result_share_try) + "\n #health @ExampleHealthApp\n";
        return str;
    }

    public void initShareData() {
        // Share texts are built from mScore, so this must run after mScore is read in
        // onContinueCreate.
        ShareUtils.initLayout(this, get_content_long(), get_content_short(), get_subject_en(), get_content_en());
    }

    /**
     * Requests a rewarded video tied to the current user's Username. It uses mTTAdNative, which is
     * created only when the reward button exists; onResume calls this only in that case.
     */
    private void loadAd(){
        // 激励视频广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("912060328")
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

            //广告视频素材加载到，确保视频下载完成，不影响播放体验
            @Override
            public void onRewardVideoCached() { }

            //视频广告的素材加载完毕，比如视频url等，在每次广告播放之前务必重新loadAd,adLoad成功之后才可调用show
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Keeping the ad here is what lets showRewardAD show it later; until this callback
                // runs, the button click does nothing.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }

                    @Override
                    public void onSkippedVideo() {}

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                        // Coins are granted only when the SDK reports a verified reward; skipping
                        // or closing early grants nothing.
                        if (rewardVerify) {
                            CoinDialogFragment.takeRewardCoin(VisionSeruoResultActivity.this);
                        }
                    }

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
                });
            }

            //视频广告加载后的视频资源缓存到本地，在回调方法前，广告配置中设置了选择了先下载视频，就不会回调本回调方法
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    private void showRewardAD() {
        // Clicks before a load finishes are ignored. Clearing the field after showing prevents the
        // same ad from being shown twice and makes onResume load a fresh one.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(this);
            mttRewardVideoAd = null;
        }
    }

    /**
     * Sends a CoinRequest for the "visonSeruo" task with the user's name and current coin count,
     * and shows a blocking progress message while it runs.
     */
    private void takeCoin() {
        ToastErrorListener tel = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result obj) {
                CoinRequest.CoinResult result = (CoinRequest.CoinResult) obj.getData();
                // Any status other than exactly "success", including null, only shows the server
                // message as a toast.
                if( !"success".equals(result.status) ) {
                    CoinRequest.CoinToash_show(VisionSeruoResultActivity.this, result.msg);
                } else {
                    // The dialog shows coins added, the new total, today's total and the reward
                    // flag from the response.
                    VisionSeruoResultActivity.this.showDialog(new CoinDialogFragment()
                            .setCoinStatus(result.add_coin, result.coin, result.today_add_coin, result.show_reward), "1");

                    PromoViewHelper.getCpuStatus(VisionSeruoResultActivity.this);

                    // Copies the new total into the cached user so other screens see the updated
                    // balance.
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = result.coin;
                    BloodApp.getInstance().setCCUser(user);

                    // Writes the daily flag before updateCoinState so that the check below finds
                    // it and hides the claim button.
                    CheckupDataAccess.writeData(VisionSeruoResultActivity.this, "visonSeruoCoin", "1");

                    updateCoinState();
                }
            }
        };

        UserInfo user = BloodApp.getInstance().getCCUser();
        CoinRequest ar = new CoinRequest(user.Username, "1", user.Coin, "visonSeruo", tel);
        new RequestManager(this).sendBlockOperation(this, ar, getString(R.string.stepcounter_taking_coin));
    }



    /**
     * Toggles the claim button and message according to whether the "visonSeruoCoin" task was
     * already rewarded today.
     */
    private void updateCoinState() {
        if (CheckupDataAccess.hasGainCoinToday(VisionSeruoResultActivity.this, "visonSeruoCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setContentView(R.layout.activity_result_vision_seruo);
        setTitle(getResources().getString(R.string.cc_measure_check_seruo_result_title));

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        // Must be read before the texts are set and before initShareData, which both depend on it.
        mScore = getIntent().getStringExtra("value");

        mBpmText = (TextView)findViewById(R.id.bmp_info);
        mResultTxt = (TextView)findViewById(R.id.result_txt);

        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView)findViewById(R.id.coin_info);

        mBpmText.setText(mScore);
        mResultTxt.setText(getStrByScore(mScore));
        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with no name is sent to the login screen instead of triggering a request
                // the server would tie to an empty account.
                if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.startActivity(VisionSeruoResultActivity.this, CChongLoginActivity40.class, "z13",
                            getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });
        updateCoinState();
        initShareData();

        // Limits the embedded history chart to the single "visonSeruo" record type and shows only
        // the chart, without list or title bar.
        HistoryGrapFragment summary = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> typeList = new ArrayList<String>();
        String typeDBName = "visonSeruo";
        typeList.add(typeDBName);
        summary.setTypeList(typeList);
        summary.setShowList(false);
        summary.setShowTitlebar(false);
        summary.setRedMode(false);

        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(VisionSeruoResultActivity.this);
            }
        });

        // Ads 广告
        mBannerForum = (BannerForumTopic)findViewById(R.id.banner_BBS);
        mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
        mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);
        // Posts the news, mall, gift and shortcut loading to the main thread 10 ms later, so it
        // runs after creation has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsLayoutHelper.getHotNewsList(VisionSeruoResultActivity.this);
                NewsLayoutHelper.getRecommenedTopic(VisionSeruoResultActivity.this);
                TemaiFragment.getRecommendTemaiMarqueeList(VisionSeruoResultActivity.this); // 商城滚动

                PromoViewHelper.tryGetGiftActivityToday(VisionSeruoResultActivity.this);

                ShortcutBinder.init_default(VisionSeruoResultActivity.this);
                ShortcutBinder.init_title(VisionSeruoResultActivity.this);
            }

        }, 10);

        NewsLayoutHelper.initX5News(this, null);
        PromoViewHelper.initFloatingCoinUserGuide(this);

        // App-wide flags decide whether the news block and the interstitial are set up at all.
        if (BloodApp.getInstance().mbResultAD) {
            PromoViewHelper.initNewsOne(this);
        }

        if (BloodApp.getInstance().mbInteractTtAD) {
            // 初始化插屏广告
            initInteractionExpressAd_tt(this);
        }

        //初始化穿山甲 大视频广告
        if((mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this, null)) != null) {
            // The ad client is created only inside this branch, so loadAd must never run when
            // mbTTRewardBtn is null.
            mTTAdNative = AdSdkHelper.get().createAdNative(this);
            mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardAD();
                }
            });
        }
    }
    public void gotoShareApp() {
        String title = getString(R.string.share_result);

        // Opens the share dialog with the same texts as the share layout, using the share-result
        // title twice.
        ShareUtils.initDlg(this, title, get_content_long(), get_content_short(), title, get_subject_en(), get_content_en());
    }

    //插屏广告
    public void initInteractionExpressAd_tt(final FragmentActivity activity) {
        // Nothing is loaded for a null activity or while isKeyVersionChecking reports true.
        if (activity == null) {
            return;
        }

        if (BloodApp.getInstance().isKeyVersionChecking()) {
            return;
        }

        // Asks for one interstitial express ad with a requested view size of 300 by 300 dp.
        AdSdkHelper.get().createAdNative(activity).loadInteractionExpressAd(new AdSlot.Builder()
                .setCodeId("946517692")
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(300,300) //期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {}

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result leaves mTTInteractionExpressAd unset, so onDestroy has
                // nothing to destroy.
                if (ads == null || ads.size() == 0){
                    return;
                }
                mTTInteractionExpressAd = ads.get(0);
                mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {}

                    @Override
                    public void onAdShow(View view, int type) {}

                    @Override
                    public void onRenderFail(View view, String msg, int code) {}

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Showing on a finishing activity is skipped; the render result is then
                        // discarded.
                        if (activity.isFinishing()) {
                            return;
                        }
                        mTTInteractionExpressAd.showInteractionExpressAd(activity);
                        mbTTInteractionExpressAdShow = true;
                    }

                    @Override
                    public void onAdDismiss() {}
                });
                // Starts rendering 500 ms after load unless the ad was already shown or the
                // activity is finishing; a successful render then shows it through
                // onRenderSuccess.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(null != mTTInteractionExpressAd && !mbTTInteractionExpressAdShow && !activity.isFinishing()) {
                            mTTInteractionExpressAd.render();
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the reward flow is enabled and no ad is held, which after showRewardAD
        // is always the case.
        if (mbTTRewardBtn != null) {
            if(null == mttRewardVideoAd) {
                loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Banners and the interstitial are released before super.onDestroy, while the activity is
        // still valid.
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
}
