/*
 * Shows the result screen for the depression questionnaire. The score passed in the launching
 * intent appears as a number, a banded verdict and an animated heart marker, and is reused in the
 * share texts. A once-a-day coin reward is claimed through a server request and recorded in local
 * checkup data, and that record decides whether the claim button shows. Around this the screen
 * sets up a history chart, deferred news and promo content, an optional interaction express ad
 * that renders itself after a delay, and a reward video that onResume loads and a button click
 * consumes.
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

import app.ads.AdSdkHelper;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.news.NewsLayoutHelper;
import app.storage.CheckupDataAccess;
import app.ad.PromoViewHelper;
import app.shortcut.ShortcutBinder;
import app.share3.ShareUtils;
import app.coin.task.CoinRequest;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class XinliYiyuzhengResultActivity extends CCSupportNetworkActivity {
	/**
	 * Score read once from the intent extra "value"; it drives the verdict text, the share strings
	 * and the heart animation target.
	 */
	public int result = 0;
	public View mHeartView;
	public TextView mBpmText;
	public TextView mResultTxt;
	public View mTakeBtn;
	public TextView mCoinTxt;
	public BannerIndex mBannerResult = null;
	public BannerIndex mBannerWorkout = null;
	public BannerForumTopic mBannerForum = null;

	public TTAdNative mTTAdNative = null;
	public TTRewardVideoAd mttRewardVideoAd = null;
	public TTNativeExpressAd mTTInteractionExpressAd = null;
	/**
	 * Set only after the interaction ad has rendered and been shown; the delayed render task
	 * checks it so a shown ad is not rendered again.
	 */
	public boolean mbTTInteractionExpressAdShow = false;

	/**
	 * Entry view returned by the promo helper; when it is null no ad native is created and no
	 * reward video is ever loaded or shown.
	 */
	public View mbTTRewardBtn = null;

	/**
	 * Loads one 300x300 interaction express ad, attaches a listener that shows it once rendering
	 * succeeds, then schedules the render 500 ms later. Errors, clicks and render failures are
	 * ignored, so a failed ad simply never appears.
	 */
	public void initInteractionExpressAd_tt(final FragmentActivity activity) {
		if (activity == null) return;
		// No ad is requested while the app reports its key version check as active.
		if (BloodApp.getInstance().isKeyVersionChecking() ) {
			return;
		}
		float expressViewWidth = 300;
		float expressViewHeight = 300;
		// This local ad native is separate from the field of the same name, which is used only for
		// the reward video.
		TTAdNative mTTAdNative = AdSdkHelper.get().createAdNative(activity);
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("946517692")
				.setAdCount(1)
				.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
				.build();
		mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAds) {
				// With no ad returned the field stays null, so neither the delayed render nor
				// onDestroy touches an ad.
				if (expressAds == null || expressAds.size() == 0) {
					return;
				}
				mTTInteractionExpressAd = expressAds.get(0);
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
						// The render can finish after the user has left, and showing on a
						// finishing activity is skipped.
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
				// Rendering is deferred by 500 ms and skipped if the ad was already shown or the
				// activity is finishing; a successful render is what triggers the display.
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

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setContentView(R.layout.activity_result_yiyuzheng);
		this.setTitle(getResources().getString(R.string.cc_measure_xinli_yiyu_result));
		this.getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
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

		// Concatenation turns the int into text, so TextView does not take it as a string resource
		// id.
		mBpmText.setText("" + result);
		mResultTxt.setText(getResultTxt(result));
		Typeface mFont = Typeface.createFromAsset(this.getAssets(), "fonts/digital.ttf");
		mBpmText.setTypeface(mFont);
		// A user without a username is sent to login with a coin prompt instead of claiming.
		mTakeBtn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					NV.startActivity(XinliYiyuzhengResultActivity.this, CChongLoginActivity40.class, "z13",
							getResources().getString(R.string.cc_coin_login_to_gain_coins));
				} else {
					takeCoin();
				}
			}

		});

		updateCoinState();


		initShareData();

		// The layout must contain this history fragment; it is limited to "xinliYiyu" records and
		// shown as a chart only, without list or title bar.
		HistoryGrapFragment list = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("xinliYiyu");
		list.setTypeList(typeList);
		list.setShowList(false);
		list.setShowTitlebar(false);
		list.setRedMode(false);
		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryGrapActivity.openHistoryGrapActivity_Xinliyiyu(XinliYiyuzhengResultActivity.this);
			}
		});

		mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);
		mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
		mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);
		// Posting with a 10 ms delay on the main looper runs the news, topic, promo and shortcut
		// loading after onContinueCreate has returned.
		Handler mMainHandler = new Handler(Looper.getMainLooper());
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsLayoutHelper.getHotNewsList(XinliYiyuzhengResultActivity.this);
				NewsLayoutHelper.getRecommenedTopic(XinliYiyuzhengResultActivity.this);
				TemaiFragment.getRecommendTemaiMarqueeList(XinliYiyuzhengResultActivity.this);
				PromoViewHelper.tryGetGiftActivityToday(XinliYiyuzhengResultActivity.this);
				ShortcutBinder.init_default(XinliYiyuzhengResultActivity.this);
				ShortcutBinder.init_title(XinliYiyuzhengResultActivity.this);
			}
		}, 10);

		NewsLayoutHelper.initX5News(this, null);

		PromoViewHelper.initFloatingCoinUserGuide(this);

		// Each optional ad block is enabled separately by an app-wide flag.
		if (BloodApp.getInstance().mbResultAD) {
			PromoViewHelper.initNewsOne(this);
		}

		if (BloodApp.getInstance().mbInteractTtAD) {
			initInteractionExpressAd_tt(this);
		}


		// The reward button exists only if the helper created one, and its click plays the video
		// cached by loadAd.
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


	public void initShareData() {
		ShareUtils.initLayout(this, get_content_long(), get_content_short(), get_subject_en(), get_content_en());
	}

	public void gotoShareApp() {
		String subject = getString(R.string.share_result);
		ShareUtils.initDlg(this, subject, get_content_long(), get_content_short(), subject, get_subject_en(), get_content_en());
	}


	/**
	 * Long share text built from the score and the short verdict sentence, so it matches the
	 * on-screen banding.
	 */
	private String get_content_long() {
		return "我的抑郁测试得分为 " + result + "," + getShortResultTxt(result)
				+ ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}

	private String get_content_short() {
		return "手机可以测抑郁症了! " + getShortResultTxt(result);
	}

	private String get_subject_en() {
		return getString(R.string.cc_measure_result_share_my_yiyu_is) + " " + result;
	}

	/**
	 * English body built on the English subject, so the score appears once in the headline line.
	 */
	private String get_content_en() {
		return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try)
				+ "\n #health @PulseCheckApp\n";
	}


	/**
	 * Score bands are below 8, 8 to 20, 21 to 30, and above 30; for example 8 gives the "_8"
	 * string, 21 gives "_20" and 31 gives "_30".
	 */
	public String getResultTxt(int value) {
		if (value < 8) {
			return getResources().getString(R.string.cc_measure_xinli_yiyu_result_0);
		} else if (value <= 20) {
			return getResources().getString(R.string.cc_measure_xinli_yiyu_result_8);
		} else if (value <= 30) {
			return getResources().getString(R.string.cc_measure_xinli_yiyu_result_20);
		} else {
			return getResources().getString(R.string.cc_measure_xinli_yiyu_result_30);
		}

	}

	/**
	 * Uses the same thresholds as getResultTxt, so the shared sentence and the displayed verdict
	 * always fall in the same band.
	 */
	public String getShortResultTxt(int value) {
		if (value < 8) {
			return "我没有抑郁的情绪。";
		} else if (value <= 20) {
			return "我只是偶尔产生一点抑郁情绪";
		} else if (value <= 30) {
			return "我疑似患上了抑郁症";
		} else {
			return "我疑似已患上了严重的抑郁症";
		}

	}

	/**
	 * Claims the daily coin reward through a blocking server request for the logged-in user.
	 */
	private void takeCoin() {
		ToastErrorListener callback = new ToastErrorListener(this) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				final CoinRequest.CoinResult data = (CoinRequest.CoinResult) result.getData();
				// On success the cached user coin balance is replaced with the server value, the
				// daily marker is written, and then updateCoinState hides the button; any other
				// status only shows the server message.
				if ("success".equals(data.status)) {
					showDialog(new CoinDialogFragment().setCoinStatus(data.add_coin, data.coin, data.today_add_coin, data.show_reward), "1");

					PromoViewHelper.getCpuStatus(XinliYiyuzhengResultActivity.this);

					UserInfo info = BloodApp.getInstance().getCCUser();
					info.Coin = data.coin;
					BloodApp.getInstance().setCCUser(info);
					CheckupDataAccess.writeData(XinliYiyuzhengResultActivity.this, "xinliYiyuCoin", "1");
					updateCoinState();
				} else {
					CoinRequest.CoinToash_show(XinliYiyuzhengResultActivity.this, data.msg);
				}
			}
		};

		UserInfo info = BloodApp.getInstance().getCCUser();
		// Sends the username, the literal "3", the current coin balance and the "xinliYiyu" task
		// name.
		CoinRequest request = new CoinRequest(info.Username, "3", info.Coin, "xinliYiyu", callback);
		new RequestManager(this).sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
	}

	/**
	 * Chooses the button and text from whether the "xinliYiyuCoin" marker counts as gained today;
	 * it runs at startup and after each successful claim.
	 */
	private void updateCoinState() {
		if (CheckupDataAccess.hasGainCoinToday(this, "xinliYiyuCoin")) {
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		} else {
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}

	}

	@Override
	public void onDestroy() {
		if (this.mBannerResult != null)
			this.mBannerResult.releaseBanner();
		if (this.mBannerWorkout != null)
			this.mBannerWorkout.releaseBanner();
		if (this.mBannerForum != null)
			this.mBannerForum.releaseBanner();
		if (this.mTTInteractionExpressAd != null) {
			this.mTTInteractionExpressAd.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
/*	计算公式
心情指数应该在心跳的位置
0-8分之间，从起点线性移动到宽度1/4处，8分在1/4
8-20分之间，应该在地址宽度1/4, 跳到1/2宽度之间 8分应该在1/4，20分在1/2，线性分布
20-30分，应该在1/2到0.75宽度，20分应该在1/2， 30分应该在0.75
30分以上，从0.75宽度起继续线性增加，最多到右边界
*/

		super.onResume();

		// Loads a fresh reward video on each resume when none is cached, including after
		// showRewardAD has consumed the previous one.
		if (this.mbTTRewardBtn != null) {
			if (mttRewardVideoAd == null) {
				loadAd();
			}

		}

		// ValueAnimator needs API 11, so older devices skip the heart animation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			return;

		// The marker starts half its own width in and is offset by the same half-width at the end.
		int leftMargin = mHeartView.getWidth() / 2;
		int targetLeft = 0;
		// Track width is the screen width less a 30-dimension margin.
		int itemWidth = getWindowManager().getDefaultDisplay().getWidth()- getResources().getDimensionPixelSize(R.dimen.margin30);
		// Piecewise mapping puts 8 at 1/4, 20 at 1/2 and 30 at 3/4 of the track; for example, with
		// a track of 1000 px a score of 14 gives 250 + 6*1000/48 = 375 before the half-width is
		// added.
		if (result <= 8) {
			targetLeft += (itemWidth * result) / 32;
		} else if (result <= 20) {
			targetLeft = itemWidth / 4 + ((result - 8) * itemWidth) / (48);
		} else if (result <= 30) {
			targetLeft = (itemWidth/2)+ ((result - 20) * itemWidth) / (40);
		} else {
			targetLeft = (itemWidth*3/4)+ ((result - 30) * itemWidth) / (60);
		}
		targetLeft += leftMargin;

		// Above 30 the position keeps growing, so it is clamped to the track width plus a
		// 10-dimension margin.
		if(targetLeft>itemWidth+getResources().getDimensionPixelSize(R.dimen.margin10))
			targetLeft =itemWidth+ getResources().getDimensionPixelSize(R.dimen.margin10);


		// Each frame writes the animated value into the heart view's left margin over 1.5 seconds.
		ValueAnimator animator = ValueAnimator.ofInt(leftMargin, targetLeft);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
				layout.leftMargin = value;
				mHeartView.setLayoutParams(layout);
			}
		});
		animator.setDuration(1500);
		animator.start();
	}


	/**
	 * Requests a vertical reward video for the current username; load errors are ignored, so the
	 * field stays null and the button does nothing until a later resume retries.
	 */
	private void loadAd() {
		// 激励广告代码位初始化
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("912060328")
				.setSupportDeepLink(true)
				.setUserID(BloodApp.getInstance().getCCUser().Username)//用户id,必传参数
				.setMediaExtra("media_extra") //附加参数，可选
				.setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向
				.build();
		//广告加载监听
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				//广告加载失败
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				// Cached here until showRewardAD plays it; only a verified reward grants coins.
				mttRewardVideoAd = ad;
				//广告流程监听
				mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
					@Override
					public void onAdShow() {
						//广告展示
					}

					@Override
					public void onAdVideoBarClick() {
						//广告中的素材被点击
					}

					@Override
					public void onAdClose() {
						//广告关闭
					}

					@Override
					public void onVideoComplete() {
						//广告播放完成
					}

					@Override
					public void onVideoError() {
						//广告播放错误
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int amount, String s, int i, String s1) {
						//广告奖励到账回调
						if (rewardVerify) {
							// Coins are granted only when the SDK verifies the reward, not when
							// the video merely completes or closes.
							CoinDialogFragment.takeRewardCoin(XinliYiyuzhengResultActivity.this);
						}

					}

					@Override
					public void onRewardArrived(boolean b, int i, Bundle bundle) {
						//广告奖励到账回调
					}

					@Override
					public void onSkippedVideo() {
						//广告跳过播放
					}

				});
			}


			@Override
			public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

			}

			@Override
			public void onRewardVideoCached() {
				//广告素材加载到物料缓存池完成

			}
		});

	}


	/**
	 * Each loaded video is shown at most once; clearing the field lets the next onResume load a
	 * new one, and a click before loading finishes does nothing.
	 */
	private void showRewardAD() {
		if (mttRewardVideoAd != null) {
			mttRewardVideoAd.showRewardVideoAd(this);
			mttRewardVideoAd = null;
		}
	}

}
