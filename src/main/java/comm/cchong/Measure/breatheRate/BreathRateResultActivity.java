/*
 * Shows a breathing-rate result that arrives as the "rate" intent extra. It animates a marker
 * along a scale, offers a once-per-day coin claim that needs a login, and hosts sharing, a history
 * chart and several promo and ad areas. onContinueCreate reads the extras, wires the views and
 * starts the background fetches. onResume loads a reward video when the reward button exists and
 * replays the marker animation. takeCoin records the day's claim under "heartRateCoin", the same
 * key updateCoinState checks to hide the claim button. onDestroy releases the banners and the
 * interaction ad.
 */
package comm.cchong.Measure.breatheRate;

import android.animation.ValueAnimator;
import android.content.Intent;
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

public class BreathRateResultActivity extends CCSupportNetworkActivity {

	/**
	 * Holds the value from the "rate" extra despite its name; the initial 110 is replaced in
	 * onContinueCreate (0 if the extra is absent).
	 */
	public int heartRate = 110;
	public TextView mBpmText;
	public View mHeartView, mTakeBtn;
	public TextView mCoinTxt;
	public View mCoinRect;
	/**
	 * Set from the "showCoin" extra, defaulting to true, so a caller that omits the extra gets the
	 * coin area.
	 */
	public boolean bShowCoinArea = true;

	public BannerIndex mBannerResult = null;
	public BannerIndex mBannerWorkout = null;
	public BannerForumTopic mBannerForum = null;

	//ttad
    public TTAdNative mTTAdNative = null;
    /**
     * Set only by the load callback in loadAd and cleared by showRewardAD, so each loaded video is
     * shown at most once and onResume knows when to load another.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * Null when initDirectGainFiveCoin offers no button; then mTTAdNative is never created and
     * loadAd is never called.
     */
    public View mbTTRewardBtn = null;
    public TTNativeExpressAd mTTInteractionExpressAd = null;
    /**
     * Becomes true once the ad renders and is shown, which stops the delayed render in
     * initInteractionExpressAd_tt from rendering again.
     */
    public boolean mbTTInteractionExpressAdShow = false;

	private String get_subject_en() {
		return this.getString(R.string.cc_measure_result_share_my_breathrate_is) + " " + heartRate;
	}

	private String get_content_long() {
		return "我现在的呼吸频率为 " + heartRate + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}

	private String get_content_en() {
		return get_subject_en() + ";\n" + this.getString(R.string.cc_measure_result_share_try) + "\n #health @VitalsTrackerApp\n";
	}

	private String get_content_short() {
		return "手机可以测呼吸频率了!我现在的呼吸频率为 " + heartRate + "~";
	}

	/**
	 * Called from the action-bar button; passes the same title twice plus the long, short and
	 * English texts to the share dialog.
	 */
	public void gotoShareApp() {
		String title = getString(R.string.share_result);
		ShareUtils.initDlg(this, title, get_content_long(), get_content_short(),
				title, get_subject_en(), get_content_en());
	}

	public void initShareData() {
		ShareUtils.initLayout(this, get_content_long(), get_content_short(),
				get_subject_en(), get_content_en());
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_breath_rate);
		setTitle(getResources().getString(R.string.cc_measure_breathrate_result));

		getCCSupportActionBar().setNaviBtn(
				getResources().getString(R.string.share_add_coin),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoShareApp();
					}
				});

		// Extras are read before any view text is set, since mBpmText and the marker animation in
		// onResume both use heartRate.
		Intent it = this.getIntent();
		heartRate = it.getIntExtra("rate", 0);
		bShowCoinArea = it.getBooleanExtra("showCoin", true);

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

		mBpmText.setText("" + heartRate);
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查登录状态
				UserInfo ui = BloodApp.getInstance().getCCUser();
				// With no username the coin cannot be credited, so the login screen opens with the
				// prompt text under the "z13" key instead of calling takeCoin.
				if (TextUtils.isEmpty(ui.Username))// 没有登陆的情况下或者登录注册时连接
				{
					NV.startActivity(
							BreathRateResultActivity.this,
							CChongLoginActivity40.class,
							"z13",
							BreathRateResultActivity.this
									.getString(R.string.cc_coin_login_to_gain_coins));
				} else {
					takeCoin();
				}
			}
		});

		// Must run after mTakeBtn and mCoinTxt are found above, because it sets their state from
		// today's stored claim.
		updateCoinState();

		initShareData();

		// The chart fragment is limited to the "breathRate" type, the key
		// BreathRateSoundFragment.storeCheckData writes, and shows only the chart without list or
		// title bar.
		HistoryGrapFragment listFrag = (HistoryGrapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("breathRate");
		listFrag.setTypeList(typeList);
		listFrag.setShowList(false);
		listFrag.setShowTitlebar(false);
		listFrag.setRedMode(false);

		findViewById(R.id.data_tilte).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HistoryGrapActivity.openHistoryGrapActivity_BreathRate(BreathRateResultActivity.this);
					}
				});
		
    	mBannerForum = (BannerForumTopic)findViewById(R.id.banner_BBS);
    	
    	// Either banner may come back null; onDestroy checks before releasing.
    	mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
    	mBannerWorkout  = PromoViewHelper.tryGetWorkoutBannerWithAD(this);    
        
        //拉取网络数据
    	new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
		    	NewsLayoutHelper.getHotNewsList(BreathRateResultActivity.this);					
		    	NewsLayoutHelper.getRecommenedTopic(BreathRateResultActivity.this);				
		    	TemaiFragment.getRecommendTemaiMarqueeList(BreathRateResultActivity.this);
	
		    	PromoViewHelper.tryGetGiftActivityToday(BreathRateResultActivity.this);
				
				ShortcutBinder.init_default(BreathRateResultActivity.this);
				ShortcutBinder.init_title(BreathRateResultActivity.this);
			}
    	}, 10);
    	
    	NewsLayoutHelper.initX5News(BreathRateResultActivity.this, null);
		PromoViewHelper.initFloatingCoinUserGuide(this);
    	//穿山甲广告
        if (BloodApp.getInstance().mbResultAD) {
        	PromoViewHelper.initNewsOne(this);
        }
        
        //穿山甲广告
        if (BloodApp.getInstance().mbInteractTtAD) {
        	initInteractionExpressAd_tt(this);
        }
        
        //穿山甲广告 积分
        mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this, null);
        if (mbTTRewardBtn != null) {
            mTTAdNative = AdSdkHelper.get().createAdNative(BreathRateResultActivity.this);
        	mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showRewardAD();
				}
        	});
        }		
	}
    
	/**
	 * Banners and the interaction ad are released before super.onDestroy while the activity is
	 * still intact.
	 */
	@Override
	public void onDestroy() {
		if(mBannerResult!=null)
	        mBannerResult.releaseBanner();		        			 
		if(mBannerWorkout!=null)
	        mBannerWorkout.releaseBanner();		        			 
		if(mBannerForum!=null)
	        mBannerForum.releaseBanner();
		
		if (mTTInteractionExpressAd != null)
			mTTInteractionExpressAd.destroy();
		
		super.onDestroy();		
	}

	/**
	 * Requests one vertical reward video tied to the current username. Load errors are ignored,
	 * which leaves mttRewardVideoAd null so the next onResume tries again.
	 */
	private void loadAd() {
       	AdSlot adSlot = new AdSlot.Builder()
       			.setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username)//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

       	mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onRewardVideoCached() {

			}

			@Override
			public void onRewardVideoCached(TTRewardVideoAd ad) {
			}

			//load广告成功后存储返回的广告对象
			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				//缓存到内存中
				mttRewardVideoAd = ad;
				//设置广告的互动监听回调
				mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

					@Override
					public void onAdShow() {}

					@Override
					public void onAdVideoBarClick() {}

					@Override
					public void onAdClose() {}

					@Override
					public void onVideoComplete()
					{
					}

					@Override
					public void onVideoError() {}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,String errorMsg) {
						// A coin is granted only when the SDK verifies the reward; the amount and
						// name it reports are not used.
						if (rewardVerify)
							CoinDialogFragment.takeRewardCoin(BreathRateResultActivity.this);
		    		}

					@Override
					public void onSkippedVideo() {}

					@Override
					public void onRewardArrived(boolean b, int i, Bundle bundle) {
					}
				});
			}
       	});
   	}

    /**
     * A click before the video has loaded does nothing. Clearing the field after showing makes the
     * next onResume load a fresh video.
     */
    private void showRewardAD() {
		if (mttRewardVideoAd != null) {
			mttRewardVideoAd.showRewardVideoAd(this);
			mttRewardVideoAd = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs before the API check below so the reward video is loaded on every version.
		if ((mbTTRewardBtn!=null) && (mttRewardVideoAd == null)) loadAd();
		
		// ValueAnimator exists only from API 11, so older devices get no marker animation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			return;

		final int iHearBtnWidth = mHeartView.getWidth() / 2;
		// The usable track width is the display width minus margin30.
		final int iCutWidth = this.getWindowManager().getDefaultDisplay().getWidth()
				- getResources().getDimensionPixelSize(R.dimen.margin30);
		// The scale is split into thirds. Below 12 fills the first third, 12 to 20 fills the
		// second, and above 20 advances one third per 33 units. Example with iCutWidth 1000 and a
		// rate of 16: 333 + 4000/24 = 333 + 166 = 499.
		int marginTo = 0;
		if (heartRate < 12)
		{
			marginTo = iCutWidth * heartRate / 36;
		} else if (heartRate >= 12 && heartRate <= 20)
		{
			marginTo = iCutWidth / 3 + iCutWidth * (heartRate - 12) / 24;
		} else
		{
			marginTo = iCutWidth * 2 / 3 + iCutWidth * (heartRate - 20) / 100;
		}

		// Shifts the target by half the marker width, matching the animation's start value. The
		// result is then capped at iCutWidth + margin10 so large rates stay on screen.
		marginTo += iHearBtnWidth;
		if (marginTo > iCutWidth
				+ getResources().getDimensionPixelSize(R.dimen.margin10))
			marginTo = iCutWidth
					+ getResources().getDimensionPixelSize(R.dimen.margin10);

		// Each onResume replays the slide from the start position to marginTo over 1500 ms.
		ValueAnimator va = ValueAnimator.ofInt(iHearBtnWidth, marginTo);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();

				// The cast requires the marker's parent to be a LinearLayout.
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mHeartView
						.getLayoutParams();
				lp.leftMargin = value;
				mHeartView.setLayoutParams(lp);
			}
		});
		// 持续1500ms
		va.setDuration(1500);
		va.start();
	}

	/**
	 * Sends a coin request with the username, "3", the cached coin count and the "heartRate" tag
	 * as a blocking operation that shows a progress message.
	 */
	private void takeCoin() {
		ToastErrorListener errorListener = new ToastErrorListener(this) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request,
					BaseApiRequest.Result result) {
				CoinRequest.CoinResult coinResult = (CoinRequest.CoinResult) result
						.getData();
				// A non-"success" status only shows the server message. The day is not marked, so
				// the button stays available.
				if (false == "success".equals(coinResult.status)) {
					CoinRequest.CoinToash_show(BreathRateResultActivity.this, coinResult.msg);
					return;
				}

				showDialog(new CoinDialogFragment().setCoinStatus(
						coinResult.add_coin, coinResult.coin,
						coinResult.today_add_coin, coinResult.show_reward), "1");
				
		        PromoViewHelper.getCpuStatus(BreathRateResultActivity.this);
		        
				// Copies the server's coin total into the cached user so later requests send the
				// updated count.
				UserInfo ui = BloodApp.getInstance().getCCUser();
				ui.Coin = coinResult.coin;
				BloodApp.getInstance().setCCUser(ui);

				// Marks today's claim under "heartRateCoin" before updateCoinState reads that key
				// to hide the button.
				CheckupDataAccess.writeData(BreathRateResultActivity.this, "heartRateCoin", "1");
				updateCoinState();
			}
		};

		UserInfo ui = BloodApp.getInstance().getCCUser();
		CoinRequest request = new CoinRequest(ui.Username, "3", ui.Coin,
				"heartRate", errorListener);
		new RequestManager(this).sendBlockOperation(this, request,
				getString(R.string.stepcounter_taking_coin));
	}

	/**
	 * Hides the claim button once today's claim is stored and swaps the status text; it runs both
	 * at creation and after a successful claim.
	 */
	private void updateCoinState() {
		if (CheckupDataAccess.hasGainCoinToday(this,
				"heartRateCoin")) {
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(
					R.string.cc_measure_check_you_had_gained_today));
		} else {
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(
					R.string.cc_measure_check_task_had_done));
		}
	}

	// 初始化穿山甲包
	public void initInteractionExpressAd_tt(final FragmentActivity activity ) {
		// Loads nothing for a null activity or while isKeyVersionChecking is true. Otherwise it
		// requests one 300x300 express interaction ad.
		if (null == activity) return;

		if (BloodApp.getInstance().isKeyVersionChecking()) return;

		TTAdNative ttAdNative = AdSdkHelper.get().createAdNative(activity);

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("YOUR_INTERACTION_AD_CODE_ID")
				.setAdCount(1)
				.setExpressViewAcceptedSize(300, 300)
				.build();
		
		ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener(){
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads==null || ads.size()==0)
					return;
		
				// Only the first returned ad is kept; an empty or null list leaves the field
				// unchanged.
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
				    	// Showing on a finishing activity is skipped, and the shown flag then
				    	// stays false.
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

				// Renders 500 ms after loading, unless the ad was already shown or the activity is
				// finishing. A successful render reaches onRenderSuccess above, which shows the
				// ad.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						if ( (mTTInteractionExpressAd != null) && (!mbTTInteractionExpressAdShow && !activity.isFinishing()))
							mTTInteractionExpressAd.render();
					}
				}, 500);
			}
		});
	}
}
