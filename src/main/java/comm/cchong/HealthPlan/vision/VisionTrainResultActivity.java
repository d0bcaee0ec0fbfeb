/*
 * Shows the screen reached after a vision training exercise and lets a logged-in user claim that
 * exercise's coins once per day. The coin count, local flag key, request data type and exercise
 * name arrive as intent extras. A tap on the coin view either opens login or calls takeCoin.
 * takeCoin sends a CoinRequest, and on success updates the cached user's coin total, writes the
 * day's flag under mTrainCoinType, and lets updateCoinState hide the button. The screen also
 * offers sharing, loads banners, recommended content and an interaction ad, and can show a reward
 * video through an optional reward button. Banners and the interaction ad held in fields are
 * released in onDestroy.
 */
package comm.cchong.HealthPlan.vision;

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
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.Temai.TemaiFragment;
import comm.cchong.Measure.BannerIndex;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.news.NewsLayoutHelper;
import app.storage.CheckupDataAccess;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.coin.task.CoinRequest;
import app.shortcut.ShortcutBinder;
import app.ad.PromoViewHelper;
import app.share3.ShareUtils;
import app.net.UserInfo;
import app.ads.AdSdkHelper;

import java.util.List;

@ContentView(id = R.layout.activity_vision_train_result)
public class VisionTrainResultActivity extends CCSupportNetworkActivity
{
	public int mCoinNum;
	/**
	 * Local key for "coins already claimed today", taken from the "coin_type" extra (for example
	 * "visionCoin9"). The "" initializer is replaced, and getStringExtra gives null when the extra
	 * is absent.
	 */
	public String mTrainCoinType = "";
	/**
	 * Data type sent with the coin request, from the "coin_data_type" extra (for example
	 * "visionTrain9"). This differs from the local flag key.
	 */
	public String mTrainType = "";
	public String mTrainName = "";
	public TextView mCoinNumView;
	public View mCoinGainView;
	public TextView mCoinTitle;
	public TextView mTrainTextView;
	public BannerIndex mBannerResult = null;
	public BannerIndex mBannerMeasure = null;
	public BannerIndex mBannerWorkout = null;
	public BannerForumTopic mBannerForum = null;
	public TTAdNative mTTAdNative = null;
	/**
	 * Loaded reward video. It is set back to null once shown, so each loaded ad plays at most once
	 * and onResume loads a new one.
	 */
	public TTRewardVideoAd mttRewardVideoAd = null;
	/**
	 * Reward button from PromoViewHelper, or null. When null, mTTAdNative is never created and no
	 * reward video is loaded.
	 */
	public View mbTTRewardBtn = null;

	public TTNativeExpressAd mTTInteractionExpressAd = null;
	/**
	 * Set when the interaction ad has been shown, so the delayed render request is skipped.
	 */
	public boolean mbTTInteractionExpressAdShow = false;

	@Override
	public void onContinueCreate(Bundle bundle)
	{
		super.onContinueCreate(bundle);

		mCoinNumView = (TextView) findViewById(R.id.coin_num);
		mCoinGainView = findViewById(R.id.coin_gain);
		mCoinTitle = (TextView) findViewById(R.id.coin_info);
		mTrainTextView = (TextView) findViewById(R.id.train_name);

		// Defaults to 1 when the extra is missing. Both training screens below pass 2.
		mCoinNum = getIntent().getIntExtra("coin_num", 1);
		mTrainCoinType = getIntent().getStringExtra("coin_type");
		mTrainType = getIntent().getStringExtra("coin_data_type");

		mTrainName = getIntent().getStringExtra("train_name");
		setTitle(getString(R.string.rp_tip_action_done) + " " + mTrainName);

		mCoinNumView.setText("" + mCoinNum);
		mTrainTextView.setText(" " + mTrainName);

		mCoinGainView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// An empty username means no one is logged in, so login is opened instead of
				// sending a coin request.
				if(TextUtils.isEmpty( BloodApp.getInstance().getCCUser().Username))
				{
					NV.startActivity(VisionTrainResultActivity.this,CChongLoginActivity40.class,"z13",VisionTrainResultActivity.this.getResources().getString(R.string.cc_coin_login_to_gain_coins));
				}else
				{
					takeCoin();
				}

			}
		});
		// The action-bar button opens the share dialog built by gotoShareApp.
		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				gotoShareApp();

			}
		});

		initShareLy();

		((TextView) findViewById(R.id.share_type)).setText(getString(R.string.share_result_workout));

		mBannerForum = (BannerForumTopic) this.findViewById(R.id.banner_BBS);
		// Each helper may return null. onDestroy checks every banner before releasing it.
		mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
		mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);
		mBannerMeasure = PromoViewHelper.tryGetMeasureBannerWithAD(this);

		// load recommended content after a short delay
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			public void run()
			{
				NewsLayoutHelper.getHotNewsList(VisionTrainResultActivity.this);
				NewsLayoutHelper.getRecommenedTopic(VisionTrainResultActivity.this);
				TemaiFragment.getRecommendTemaiMarqueeList(VisionTrainResultActivity.this);
				PromoViewHelper.tryGetGiftActivityToday(VisionTrainResultActivity.this);
				ShortcutBinder.init_measure(VisionTrainResultActivity.this);
				ShortcutBinder.init_default(VisionTrainResultActivity.this);
				ShortcutBinder.init_title(VisionTrainResultActivity.this);
			}
		}, 10);

		NewsLayoutHelper.initX5News(this, null);

		PromoViewHelper.initFloatingCoinUserGuide(this);

		// Both ad features depend on flags held by the application object.
		if (BloodApp.getInstance().mbResultAD)
		{
			PromoViewHelper.initNewsOne(this);
		}
		if(BloodApp.getInstance().mbInteractTtAD)
		{
			initInteractionExpressAd_tt(this);
		}
		// Returns the reward button view, or null when there is none.
		mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin( this,null);
		if( mbTTRewardBtn!=null)
		{
			// loadAd uses this native loader, so onResume only calls loadAd when mbTTRewardBtn is
			// non-null.
			mTTAdNative = AdSdkHelper.get().createAdNative( this);
			mbTTRewardBtn.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showRewardAD();
				}
			});
		}
	}

	@Override public void onDestroy()
	{
		// Banners and the interaction ad are released before super.onDestroy.
		if (mBannerResult != null)
			mBannerResult.releaseBanner();
		if (mBannerMeasure != null)
			mBannerMeasure.releaseBanner();
		if (mBannerWorkout != null)
			mBannerWorkout.releaseBanner();
		if (mBannerForum != null)
			mBannerForum.releaseBanner();

		if (mTTInteractionExpressAd != null)
		{
			mTTInteractionExpressAd.destroy();
		}

		super.onDestroy();
	}

	/*
	 * 弹出分享对话框
	 */
	public void gotoShareApp()
	{
		// shareResult is passed twice, and the last argument appends a hashtag line to the share
		// content.
		String shareResult = getString(R.string.share_result_workout);
		String shareResult2 = getString(R.string.share_workout_content_1) + mTrainName + getString(R.string.share_workout_content_2);
		String shareTitle = getString(R.string.share_workout_title);
		String shareContent = getString(R.string.share_workout_content_1) + mTrainName + getString(R.string.share_workout_content_2);
		ShareUtils.initDlg(this, shareResult, shareResult2, shareTitle, shareResult, shareContent, shareContent + "\n #health @SampleHealthApp\n");
	}
	/**
	 * Returns without loading when there is no activity or when the version check flag is on.
	 * Otherwise it requests one 300x300 express ad. On load, it keeps the first ad and attaches a
	 * listener that shows the ad once rendering succeeds. It then asks for rendering 500 ms later
	 * if the ad has not been shown yet.
	 */
	public void initInteractionExpressAd_tt(final FragmentActivity activity)
	{
		if( activity == null)
		{
			return;
		}
		if( BloodApp.getInstance().isKeyVersionChecking() )
		{
			return;
		}
		AdSdkHelper.get().createAdNative(activity).loadInteractionExpressAd(
				new AdSlot.Builder().setCodeId( "YOUR_INTERACTION_EXPRESS_CODE_ID")
						.setAdCount(1)
						.setExpressViewAcceptedSize(300,300)
						.build(),new TTAdNative.NativeExpressAdListener() {

					@Override
					public void onError(int i, String s)
					{

					}

					@Override
					public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
					{
						// A null or empty result leaves mTTInteractionExpressAd unchanged, so
						// nothing is shown.
						if (ads == null || ads.size() == 0)
						{
							return;
						}
						mTTInteractionExpressAd = ads.get(0);
						mTTInteractionExpressAd.setExpressInteractionListener(
								new TTNativeExpressAd.AdInteractionListener() {
									@Override
									public void onAdDismiss()
									{

									}

									@Override
									public void onAdShow(View view, int i)
									{

									}

									@Override
									public void onAdClicked(View view, int i)
									{

									}

									@Override
									public void onRenderFail(View view, String s, int i)
									{

									}

									@Override
									public void onRenderSuccess(View view, float v, float v1)
									{
										// A screen that is already closing does not get the ad.
										if (activity.isFinishing())
										{
											return;
										}
										mTTInteractionExpressAd.showInteractionExpressAd(activity);
										mbTTInteractionExpressAdShow = true;
									}});
						// 500ms 后若尚未显示则渲染，渲染成功后展示
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if( mTTInteractionExpressAd != null && !mbTTInteractionExpressAdShow && !activity.isFinishing())
								{
									mTTInteractionExpressAd.render();
								}
							}
						},500);
					}
				});

	}

	/**
	 * 初始化分享楼层
	 */
	public void initShareLy()
	{
		String shareResult2 = getString(R.string.share_workout_content_1) + mTrainName + getString(R.string.share_workout_content_2);
		String shareTitle = getString(R.string.share_workout_title);
		String shareContent = getString(R.string.share_workout_content_1) + mTrainName + getString(R.string.share_workout_content_2);
		ShareUtils.initLayout(this, shareResult2, shareTitle, shareContent, shareContent + "\n #health @SampleHealthApp\n");
	}

	/**
	 * True when a flag for this key has already been written today.
	 */
	private boolean hasGainToday(String trainType)
	{
		return CheckupDataAccess.hasDataByToday( this,trainType);
	}

	private void storeGainState(String trainType)
	{
		CheckupDataAccess.writeData( this,trainType,"1");
	}

	private void takeCoin()
	{

		// The callback only handles success responses. Failures go to ToastErrorListener's own
		// handling.
		final ToastErrorListener listener = new ToastErrorListener(this)
		{
			@Override public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
			{
				CoinRequest.CoinResult data = (CoinRequest.CoinResult) result.getData();
				// A non-"success" status shows the server message and leaves the local flag
				// unwritten, so the claim button stays visible.
				if (!"success".equals(data.status))
				{
					CoinRequest.CoinToash_show(VisionTrainResultActivity.this, data.msg);
					return;

				}
				showDialog(new CoinDialogFragment().setCoinStatus(data.add_coin, data.coin, data.today_add_coin,data.show_reward), "1");
				PromoViewHelper.getCpuStatus(VisionTrainResultActivity.this);
				UserInfo user = BloodApp.getInstance().getCCUser();
				// The cached user takes the coin total returned by the server, not a locally added
				// value.
				user.Coin = data.coin;
				BloodApp.getInstance().setCCUser(user);

				// The flag must be written before updateCoinState, or the button would stay
				// visible after a successful claim.
				storeGainState(mTrainCoinType);
				updateCoinState();
			}

		};
		UserInfo user = BloodApp.getInstance().getCCUser();
		// The coin count is sent as a string, together with the current cached total and the data
		// type.
		CoinRequest task = new CoinRequest(user.Username, mCoinNum + "", user.Coin, mTrainType, listener);
		// Sent as a blocking operation that shows the "taking coin" text while it waits.
		new RequestManager(this).sendBlockOperation(this, task, getString(R.string.stepcounter_taking_coin));
	}

	/**
	 * Hides the claim view and shows the "already gained" text when today's flag exists. Otherwise
	 * it clears the text and shows the claim view.
	 */
	private void updateCoinState()
	{
		if (hasGainToday(mTrainCoinType))
		{
			mCoinTitle.setText(getString(R.string.cc_measure_check_you_had_gained_today));
			mCoinGainView.setVisibility( View.GONE);
		}
		else
		{
			mCoinTitle.setText("");
			mCoinGainView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Re-checking on every resume refreshes the button after returning from login or the coin
		// dialog.
		updateCoinState();

		if( mbTTRewardBtn!=null  && mttRewardVideoAd == null)
		{
			loadAd();
		}
	}


	private void loadAd() {

		// Vertical reward video slot tied to the current username.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId( "YOUR_REWARD_VIDEO_CODE_ID")
				.setSupportDeepLink( true)
				.setUserID(BloodApp.getInstance().getCCUser().Username)
				.setMediaExtra("media_extra")
				// 竖屏播放
				.setOrientation(TTAdConstant.VERTICAL)
				.build();

		// 请求广告
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
			}

			//视频广告加载后，视频资源缓存到本地的回调
			@Override
			public void onRewardVideoCached() {
			}

			@Override
			public void onRewardVideoCached(TTRewardVideoAd ad) {
			}

			//视频广告素材加载到内存的回调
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

					//视频播放完成回调
					@Override
					public void onVideoComplete() {
					}

					@Override
					public void onVideoError() {
					}

					//视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
						// Only a verified reward grants coins, through CoinDialogFragment.
						if (!rewardVerify)
						{
							return;
						}
						CoinDialogFragment.takeRewardCoin(VisionTrainResultActivity.this);
					}

					@Override
					public void onSkippedVideo() {
					}

					@Override
					public void onRewardArrived(boolean b, int i, Bundle bundle) {

					}
				});
			}
		});

	}

	/**
	 * If no video has loaded yet, a tap does nothing. After showing, the field is cleared so the
	 * next onResume loads another video.
	 */
	private void showRewardAD()
	{
		if (mttRewardVideoAd != null)
		{
			mttRewardVideoAd.showRewardVideoAd(this);
			mttRewardVideoAd = null;
		}

	}
}
