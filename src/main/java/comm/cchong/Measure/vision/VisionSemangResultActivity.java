/*
 * Shows the result of a five-question color-vision check. It reads the score, the per-question
 * image keys and the chosen answers from the launching intent. It then shows the score with a
 * normal or abnormal label and a score-band text, and marks each of the five step dots as right,
 * unanswered or wrong. A coin button lets a logged-in user claim a reward through a blocking
 * network request; success writes the local "visionSemangCoin" flag and refreshes the button
 * through updateCoinState. The screen also embeds a history chart filtered to "visionSemang",
 * prepares share texts, and loads banners, a rewarded video ad and an interstitial ad, which
 * onResume reloads and onDestroy releases.
 */
package comm.cchong.Measure.vision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import app.ad.PromoViewHelper;
import app.net.UserInfo;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.storage.CheckupDataAccess;
import app.news.NewsLayoutHelper;
import app.shortcut.ShortcutBinder;
import app.share3.ShareUtils;
import app.coin.task.CoinRequest;
import app.ads.AdSdkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 色盲检测－结果显示界面
 */
public class VisionSemangResultActivity extends CCSupportNetworkActivity
{

	public TextView mBpmText;
	public TextView mBpmText2;
	public TextView mCoinTxt;
	public TextView mResultTxt;
	
	/**
	 * onContinueCreate replaces these initial values with the intent extras "value", "key" and
	 * "answer". Both arrays must hold at least five entries because the step loop indexes them by
	 * the positions in mStepTopIds.
	 */
	public int mScore = 0;
	public int[] mAnswerArray = new int[5]; // 答案列表,0表示未回答
	public String[] mImageArray = new String[5]; // 题目图片列表
	public ViewGroup[] mStepArray = new ViewGroup[5]; // 步骤视图列表
	
	public View mTakeBtn;
	
	public BannerIndex mBannerResult = null;
	public BannerIndex mBannerWorkout = null;

	public BannerForumTopic mBannerForum = null;
	
	/**
	 * mTTAdNative is created only when the reward button exists. mttRewardVideoAd holds a loaded
	 * rewarded video that has not yet been shown and is cleared once shown, which is how onResume
	 * decides whether a new load is needed.
	 */
	public TTAdNative mTTAdNative = null;
	public TTRewardVideoAd mttRewardVideoAd = null;
	public View              mbTTRewardBtn = null;
	
	/**
	 * Container ids for the five question steps, in the same order as mImageArray and
	 * mAnswerArray. The first child of each container is treated as the ImageView dot.
	 */
	public static final int[] mStepTopIds =
	{
		R.id.semang_step_1_top,
		R.id.semang_step_2_top,
		R.id.semang_step_3_top,
		R.id.semang_step_4_top,
		R.id.semang_step_5_top,
	};
	
	/**
	 * The flag records that the interstitial was already shown, so the delayed render in
	 * initInteractionExpressAd_tt does not render it a second time.
	 */
	public TTNativeExpressAd mTTInteractionExpressAd = null;
	public boolean mbTTInteractionExpressAdShow  = false;
	
    /**
     * Requests a vertical rewarded video tied to the current username. On load, the ad is stored
     * for showRewardAD and given a listener whose only effect is granting coins through
     * CoinDialogFragment. Load errors are ignored, so the field stays null and the next onResume
     * tries again.
     */
    private void loadAd(){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")//广告位id
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username)//设置用户id
                .setMediaExtra("media_extra")//附加参数
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                .build();

        //step4:请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {}

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {}

                    @Override
                    public void onAdVideoBarClick() {}

                    @Override
                    public void onAdClose() {}

                    @Override
                    public void onVideoComplete() {}

                    @Override
					public void onVideoError() {}

                    /**
					 * 奖励达成时触发该回调
					 * @param rewardVerify  是否有效达成
					 * @param rewardAmount  奖励的数量
					 * @param rewardName    奖励的名称
					 * @param errorCode     错误码
					 * @param errorMsg      详细信息
					 */
					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount,
										String rewardName,int errorCode, String errorMsg) {
						// Coins are granted only when the SDK reports the reward as valid.
						// rewardAmount and rewardName are ignored, so the grant itself is left to
						// takeRewardCoin.
						if (rewardVerify) {
							CoinDialogFragment.takeRewardCoin(VisionSemangResultActivity.this);
						}
					}

					@Override
					public void onRewardArrived(boolean arg0, int arg1, Bundle arg2) {}

                    @Override
					public void onSkippedVideo() {}
                });
            }

            /**
             * 视频广告缓存成功
             */
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {}

            /**
			 * 视频广告物料加载成功
			 */
			@Override
			public void onRewardVideoCached() {}
        });

    }

	/**
	 * Shows the loaded video at most once, because the reference is dropped right after showing. A
	 * second tap does nothing until onResume has loaded a new ad.
	 */
	private void showRewardAD(){
		if (mttRewardVideoAd != null) {
			//step6:在获取到广告后展示
			mttRewardVideoAd.showRewardVideoAd(VisionSemangResultActivity.this);
			mttRewardVideoAd = null;
		}
	}
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_semang);
		
		setTitle(getResources().getString(R.string.cc_measure_check_semang_result_title));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				gotoShareApp();
			}
		});
        
		// A missing "value" extra falls back to 0, which then shows the abnormal label and the
		// lowest score band.
		mScore = getIntent().getIntExtra("value", 0);
		mImageArray = getIntent().getStringArrayExtra("key");
		mAnswerArray = getIntent().getIntArrayExtra("answer");
		
        mBpmText = (TextView)findViewById(R.id.bmp_info);
        mBpmText2 = (TextView)findViewById(R.id.bmp_info2);
        mResultTxt = (TextView)findViewById(R.id.result_txt);
        
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView)findViewById(R.id.coin_info);

        mBpmText.setText("" + mScore);
        // Only a perfect 100 counts as normal; any lower score, for example 80, gets the abnormal
        // label.
        if (mScore == 100)
        {
        	mBpmText2.setText(getResources().getString(R.string.cc_data_normal));
        }else{
        	mBpmText2.setText(getResources().getString(R.string.cc_data_disnormal));
        }
        
        mResultTxt.setText(getStrByScore(mScore));
        
        // A dot is marked right when isIntEqualString matches the question's image key to its
        // answer. Otherwise, an answer of 0 means unanswered and shows the current-step dot, and
        // any other value shows the wrong dot.
        for (int i = 0; i < mStepTopIds.length; i++)
        {
        	mStepArray[i] = (ViewGroup)findViewById(mStepTopIds[i]);
        	ImageView imgView = (ImageView)mStepArray[i].getChildAt(0);
        	
    		if (imgView != null)
    		{
    			if (VisionSemangFragment.isIntEqualString(mImageArray[i], mAnswerArray[i]))
    			{
    				imgView.setImageResource(R.drawable.dot_steps_right);
    			}
    			else
    			{
    				if (mAnswerArray[i] == 0)
    				{
    					imgView.setImageResource(R.drawable.dot_steps_current);
    				}
    				else
    				{
    					imgView.setImageResource(R.drawable.dot_steps_wrong);
    				}
    			}
    		}
        }
        
        // Claiming needs a logged-in user: an empty username opens the login screen with a prompt
        // instead of sending the coin request.
        mTakeBtn.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
				{
					NV.startActivity(VisionSemangResultActivity.this, CChongLoginActivity40.class, "z13", VisionSemangResultActivity.this.getResources().getString(R.string.cc_coin_login_to_gain_coins));
				}
				else
				{
					takeCoin();
				}
			}
		});
        
        // Sets the button's initial visibility from the stored coin flag before any claim is made.
        updateCoinState();
        
        initShareData();
        
        // 添加历史记录
        HistoryGrapFragment historyGrapFragment = (HistoryGrapFragment)getSupportFragmentManager().findFragmentById( R.id.list_fragment );
        // The embedded history fragment is limited to the "visionSemang" record type and shows the
        // chart only, without its list or title bar.
        ArrayList<String> typeNamesFilter = new ArrayList<String>();
        typeNamesFilter.add("visionSemang");
        historyGrapFragment.setTypeList(typeNamesFilter);
        historyGrapFragment.setShowList(false);
        historyGrapFragment.setShowTitlebar(false);
        historyGrapFragment.setRedMode(false);
        
		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				HistoryGrapActivity.openHistoryGrapActivity_VisionSemang(VisionSemangResultActivity.this);
			}
		});
        
		mBannerForum = (BannerForumTopic)findViewById(R.id.banner_BBS);
        
		// These helpers may return null, so onDestroy checks each banner before releasing it.
		mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
		mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);
		// Feed, shop, gift and shortcut loading is posted to the main thread with a 10 ms delay,
		// so it runs after onContinueCreate returns.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() 
        {
			@Override
			public void run() 
			{
				NewsLayoutHelper.getHotNewsList(VisionSemangResultActivity.this);
				NewsLayoutHelper.getRecommenedTopic(VisionSemangResultActivity.this);
				
				TemaiFragment.getRecommendTemaiMarqueeList(VisionSemangResultActivity.this);
				
				PromoViewHelper.tryGetGiftActivityToday(VisionSemangResultActivity.this);
				
				// 初始化快捷入口
				ShortcutBinder.init_default(VisionSemangResultActivity.this);
				
				ShortcutBinder.init_title(VisionSemangResultActivity.this);
			}
		}, 10);
		
		NewsLayoutHelper.initX5News(this, null);
		PromoViewHelper.initFloatingCoinUserGuide(this);
		
        // The single news item and the interstitial ad are set up only when the matching app-wide
        // flags are on.
        if (BloodApp.getInstance().mbResultAD)
		{
			PromoViewHelper.initNewsOne(this);
		}
        
		if (BloodApp.getInstance().mbInteractTtAD)
		{
			initInteractionExpressAd_tt(this);
		}
    
    	//激励视频广告
    	mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(this, null);
    	// Without the reward button, mTTAdNative stays null and onResume never calls loadAd.
    	if(mbTTRewardBtn != null){
    		 //step1:初始化sdk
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
	 * Two-way summary used in the share texts: 100 gives the no-color-blindness text, and any
	 * other score gives the color-blindness text.
	 */
	private String getShortResultTxt(int iScore)
	{
		if (iScore == 100)
		{
			return getResources().getString(R.string.cc_measure_check_semang_have_none);
		}
		else
		{
			return getResources().getString(R.string.cc_measure_check_semang_had);
		}
	}
	
	/**
	 * Exactly 100, 80 or 60 each pick their own text, and 40 or below picks the lowest band. Any
	 * other value, for example 90 or 50, matches no branch and returns an empty string.
	 */
	private String getStrByScore(int iScore)
	{
		if (iScore == 100)
		{
			return getResources().getString(R.string.cc_measure_check_semang_score_100);
		}
		else if (iScore == 80)
		{
			return getResources().getString(R.string.cc_measure_check_semang_score_80);
		}
		else if (iScore == 60)
		{
			return getResources().getString(R.string.cc_measure_check_semang_score_60);
		}
		else if (iScore <= 40)
		{
			return getResources().getString(R.string.cc_measure_check_semang_score_40);
		}
		
		return "";
	}
	
	private String get_content_short()
	{
		return "手机可以量色盲了! 小伙伴们也用手机测测吧~";
	}
	
	/**
	 * The result summary comes from the current mScore, so mScore must be read from the intent
	 * before this is called.
	 */
	private String get_content_long()
	{
		return this.getShortResultTxt(mScore) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}
	
	private String get_subject_en()
	{
		return this.getShortResultTxt(mScore);
	}
	
	/**
	 * English share body: the result summary, the localized try-it line and a hashtag footer.
	 */
	private String get_content_en()
	{
		return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @SampleVitals\n";
	}
	/**
	 * Fills the in-page share layout with the same four texts that gotoShareApp passes to the
	 * dialog.
	 */
	public void initShareData()
	{
		ShareUtils.initLayout(this,
				this.get_content_long(),
				this.get_content_short(),
				get_subject_en(),
				get_content_en());
	}
	
	/**
	 * The share-result string serves both as the dialog title and as one of the text arguments.
	 */
	public void gotoShareApp() {		
		String title = this.getString(R.string.share_result);
		ShareUtils.initDlg(this, title,
				this.get_content_long(),
				this.get_content_short(),
				title,
				get_subject_en(),
				get_content_en());
	}
	/**
	 * Sends a blocking coin request tagged "visionSemang" with type "3", carrying the user's name
	 * and current coin count. If the status is not "success", the server message is shown as a
	 * toast and nothing else changes. On success, the coin dialog opens, the user's coin total is
	 * replaced with the server value and saved, the claim flag is written and the button state is
	 * refreshed.
	 */
	private void takeCoin() 
	{
		ToastErrorListener listener = new ToastErrorListener(this)
		{
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) 
			{
			    CoinRequest.CoinResult coinResult = (CoinRequest.CoinResult)result.getData();
			    if (!"success".equals(coinResult.status)){
			    	CoinRequest.CoinToash_show(VisionSemangResultActivity.this, coinResult.msg);
	                return;
			    }
			    
				VisionSemangResultActivity.this.showDialog(new CoinDialogFragment().setCoinStatus(coinResult.add_coin,
						coinResult.coin,coinResult.today_add_coin,coinResult.show_reward),"1");
				
                PromoViewHelper.getCpuStatus(VisionSemangResultActivity.this);

                // 同步豆子
                UserInfo user = BloodApp.getInstance().getCCUser();
                user.Coin = coinResult.coin;
				BloodApp.getInstance().setCCUser(user);
				// Records the claim under the same key that updateCoinState checks through
				// hasGainCoinToday.
				CheckupDataAccess.writeData(VisionSemangResultActivity.this, "visionSemangCoin", "1");
				updateCoinState();
			}
		};
		
		UserInfo currentUser = BloodApp.getInstance().getCCUser();
		CoinRequest request = new CoinRequest(currentUser.Username, "3", currentUser.Coin, "visionSemang", listener);
		RequestManager requestMgr = new RequestManager(this);
		requestMgr.sendBlockOperation(this, request, this.getString(R.string.stepcounter_taking_coin));
	}
	
	/**
	 * Hides the claim button and shows the already-gained text when hasGainCoinToday reports the
	 * key; otherwise shows the button with the task-done text. It runs at startup and after each
	 * successful claim.
	 */
	private void updateCoinState()
	{
		if (CheckupDataAccess.hasGainCoinToday(this, "visionSemangCoin"))
		{
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		}
		else
		{
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}
	}
	
    /**
     * Any of these may be null because each one is set up only under a condition, so each is
     * checked before release.
     */
    @Override
    public void onDestroy() {
    	if (mBannerResult!=null)
    	{
    		mBannerResult.releaseBanner();
    	}
    	
    	if (mBannerWorkout!=null)
    	{
    		mBannerWorkout.releaseBanner();
    	}
    	
    	if (mBannerForum!=null)
    	{
    		mBannerForum.releaseBanner();
    	}
    	
    	if(mTTInteractionExpressAd != null){
    		mTTInteractionExpressAd.destroy();
		}
 
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        
    	// Loads only when the reward button exists and no unshown ad is held. Returning after a
    	// shown video, which cleared the field, therefore fetches the next one.
    	if(mbTTRewardBtn != null && mttRewardVideoAd == null){
    		loadAd();
    	}
    }
    
    /**
	 * 加载插屏模板广告
	 */
	public void initInteractionExpressAd_tt(final FragmentActivity activity)
	{
		// Nothing is requested without an activity or while the app is checking its key version.
		if (activity==null) return;
		
		  //判断是否正在进行key的检测  
		if(BloodApp.getInstance().isKeyVersionChecking()){
			return;
		}
	        //step4:请求广告
	    AdSdkHelper.get().createAdNative(activity).loadInteractionExpressAd(
	    		new AdSlot.Builder()
	            .setCodeId("YOUR_INTERACTION_EXPRESS_CODE_ID")//广告位id
	            .setAdCount(1)//请求广告数量
	            .setExpressViewAcceptedSize(300, 300)//期望模板广告view的size,单位dp
	            .build(),
	         new TTAdNative.NativeExpressAdListener() {
	             @Override
	             public void onError(int code, String message) {   	 }

	             @Override
	             public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
	                 // A null or empty list leaves mTTInteractionExpressAd unchanged, so nothing
	                 // is rendered.
	                 if (ads == null || ads.size() == 0) {
	                     return;
	                 }
	                 mTTInteractionExpressAd = ads.get(0);
	                 mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
	                     @Override
	                     public void onAdClicked(View view, int type) {    }

	                     @Override
	                     public void onAdShow(View view, int type) {  }

	                     @Override
	                     public void onRenderFail(View view, String msg, int code) {
	                     }
	                     @Override
	                     public void onRenderSuccess(View view, float width, float height) {
	                    	 // The render callback can arrive after the user has left, and showing
	                    	 // on a finishing activity is skipped.
	                    	 if (activity.isFinishing()) {
	                    	     return;
	                    	 }
	                    	 mTTInteractionExpressAd.showInteractionExpressAd(activity);
	                         mbTTInteractionExpressAdShow  = true;
	                     }

	                     @Override
	                     public void onAdDismiss() {
	                    	 
	                     }
	                 });
					// Rendering starts 500 ms after the load, and only if the ad has not been
					// shown yet and the activity is still active. A successful render then shows
					// the ad through onRenderSuccess.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mTTInteractionExpressAd != null
									&& !mbTTInteractionExpressAdShow && !activity.isFinishing()) {
								mTTInteractionExpressAd.render();
							}
						}
					}, 500);

	             }
	         }
	            );
	  }
}
