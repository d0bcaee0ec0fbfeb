/*
 * Shows the result screen of a vision test: it reads the score passed in the launching Intent,
 * turns it into label and advice text through the score-to-text helpers, and sets up the share
 * texts, a once-a-day coin reward, the vision history chart and several banner and ad areas. The
 * coin button runs takeCoin, whose success path writes the "visionValueCoin" flag that
 * updateCoinState reads to hide the button. The reward video is loaded in onResume, shown by the
 * reward button and cleared after one showing, so the next resume loads a new one. Banners and the
 * interaction ad are released in onDestroy.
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

import app.ads.AdSdkHelper;
import app.news.NewsLayoutHelper;
import app.storage.CheckupDataAccess;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.ad.PromoViewHelper;
import app.shortcut.ShortcutBinder;
import app.coin.task.CoinRequest;
import app.share3.ShareUtils;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The score-to-text helpers read mScore, so it must be set from the Intent before any text or
 * share content is built.
 */
public class VisionValueResultActivity extends CCSupportNetworkActivity {
	public float mScore = 0.0f;
	public boolean bShowCoinArea = true;
	public TextView mBpmText;
	public TextView mBpmText2;
	public TextView mResultTxt;
	public View mTakeBtn;
	public TextView mCoinTxt;
	public View mCoinRect;
	public BannerIndex mBannerResult = null;
	public BannerIndex mBannerWorkout = null;
	public BannerForumTopic mBannerForum = null;

	/**
	 * Created only when the reward button exists, so a non-null mbTTRewardBtn means this is also
	 * non-null.
	 */
	public TTAdNative mTTAdNative = null;
	/**
	 * Holds at most one loaded reward video; null means none is ready and makes onResume request
	 * another.
	 */
	public TTRewardVideoAd mttRewardVideoAd = null;
	public View mbTTRewardBtn = null;

	public TTNativeExpressAd mTTInteractionExpressAd = null;
	/**
	 * Set once the interaction ad has been shown, so the delayed render in
	 * initInteractionExpressAd_tt does not render it again.
	 */
	public boolean mbTTInteractionExpressAdShow = false;

	/**
	 * Walks the thresholds from high to low and returns the string for the first one the score
	 * reaches. For example, 0.45 fails 0.5 but passes 0.4 and gives cc_measure_vision_result_250.
	 * Below 0.1 it gives cc_measure_vision_result_1000, and at 1.0 or more it gives an empty
	 * string.
	 */
	private String getGlassesDegree(float fScores) {
		if (fScores >= 1.0f) {
			return "";// well, this is no degree
		} else if (fScores >= 0.8f) {
			return getString(R.string.cc_measure_vision_result_100);
		} else if (fScores >= 0.6f) {
			return getString(R.string.cc_measure_vision_result_150);
		} else if (fScores >= 0.5f) {
			return getString(R.string.cc_measure_vision_result_200);
		} else if (fScores >= 0.4f) {
			return getString(R.string.cc_measure_vision_result_250);
		} else if (fScores >= 0.3f) {
			return getString(R.string.cc_measure_vision_result_350);
		} else if (fScores >= 0.25f) {
			return getString(R.string.cc_measure_vision_result_400);
		} else if (fScores >= 0.2f) {
			return getString(R.string.cc_measure_vision_result_450);
		} else if (fScores >= 0.15f) {
			return getString(R.string.cc_measure_vision_result_500);
		} else if (fScores >= 0.12f) {
			return getString(R.string.cc_measure_vision_result_600);
		} else if (fScores >= 0.1f) {
			return getString(R.string.cc_measure_vision_result_650);
		} else {
			return getString(R.string.cc_measure_vision_result_1000);
		}
	}

	/**
	 * Scores of 1.0 or more get the no-glasses sentence. Any lower score gets the degree prefix
	 * followed by getGlassesDegree, so the empty string from that method is never shown.
	 */
	private String getShortResultTxt(float FScores) {
		if (FScores >= 1.0f) {
			return this.getString(R.string.cc_measure_vision_result_need_no_ware);
		} else {
			return getString(R.string.cc_measure_vision_result_degree_is) + " " + getGlassesDegree(FScores);
		}
	}

	/**
	 * Builds the full result text: a first line with the score and the short result, a blank line,
	 * then one of four advice paragraphs chosen by the bands 1.0, 0.6 and 0.2. For a score of 0.7
	 * the first line ends with cc_measure_vision_result_150, followed by
	 * cc_measure_vision_value_result_6.
	 */
	private String getStrByScore(float score) {
		// The short result uses mScore rather than the parameter, so the two match only when the
		// method is called with mScore, as every call in this class does.
		String strRet = getString(R.string.cc_measure_vision_result_your_vision) + " " + score + "，" + getShortResultTxt(mScore) + "\n\n";

		if (score >= 1.0f)
			strRet += getResources().getString(R.string.cc_measure_vision_value_result_10);
		else if (score >= 0.6f)
			strRet += getResources().getString(R.string.cc_measure_vision_value_result_6);
		else if (score >= 0.2f)
			strRet += getResources().getString(R.string.cc_measure_vision_value_result_2);
		else
			strRet += getResources().getString(R.string.cc_measure_vision_value_result_0);
		return strRet;
	}

	private String get_content_en() {
		// English share body: the subject line, the short result, the invitation string, then a
		// fixed hashtag line.
		String str = get_subject_en() + ";\n" + getShortResultTxt(mScore) + ",\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @HealthToolbox\n";
		return str;
	}

	private String get_content_long() {
		String str = "我的视力是 " + mScore + "," + getShortResultTxt(mScore) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
		return str;
	}

	private String get_content_short() {
		String str = "手机可以查视力了!我的视力是 " + mScore;
		return str;
	}

	private String get_subject_en() {
		return getString(R.string.cc_measure_result_share_my_eye_is) + " " + mScore;
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below, because every view lookup depends
		// on it.
		super.onContinueCreate(savedInstanceState);
		this.setContentView(R.layout.activity_result_vision_value);

		String str = getResources().getString(R.string.cc_measure_vision_value_result_title);
		this.setTitle(str);

		this.getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoShareApp();
			}
		});

		// Missing extras fall back to a score of 0.0, which yields the lowest result band, and to
		// showing the coin area.
		mScore = getIntent().getFloatExtra("value", 0.0f);
		bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);
		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mBpmText2 = (TextView) findViewById(R.id.bmp_info2);
		mResultTxt = (TextView) findViewById(R.id.result_txt);
		mTakeBtn = findViewById(R.id.coin_gain);
		mCoinTxt = (TextView) findViewById(R.id.coin_info);
		mCoinRect = findViewById(R.id.coin_rect);
		if (bShowCoinArea) {
			mCoinRect.setVisibility(View.VISIBLE);
		} else {
			mCoinRect.setVisibility(View.GONE);
		}
		mBpmText.setText("" + mScore);
		// 0.8 is also where getGlassesDegree starts returning a degree string, so the normal and
		// myopia labels follow the same cut.
		if (mScore >= 0.8f) {
			mBpmText2.setText(getResources().getString(R.string.cc_data_normal));
		} else {
			mBpmText2.setText(getResources().getString(R.string.cc_measure_vision_value_myopia));
		}
		mResultTxt.setText(getStrByScore(mScore));

		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A user with no username is sent to login with a message instead of requesting
				// coins.
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					Class<CChongLoginActivity40> cls = CChongLoginActivity40.class;
					NV.startActivity(VisionValueResultActivity.this, cls, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
				} else {
					takeCoin();
				}

			}
		});

		updateCoinState();

		initShareData();

		// The history chart fragment comes from the layout. Limiting its type list to
		// "visionValue" makes it chart only vision records, with its list and title bar hidden.
		HistoryGrapFragment list_fg = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		{
			ArrayList<String> list = new ArrayList<String>();
			list.add("visionValue");
			list_fg.setTypeList(list);
			list_fg.setShowList(false);
			list_fg.setShowTitlebar(false);
			list_fg.setRedMode(false);
		}

		// Tapping the data title opens the full vision history screen.
		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HistoryGrapActivity.openHistoryGrapActivity_VisionValue(VisionValueResultActivity.this);
			}
		});

		// 热门社区
		mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);

		mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
		mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);
		// These loaders run in a main-thread callback 10 ms later rather than inline, so they
		// start after the rest of this setup has finished.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsLayoutHelper.getHotNewsList(VisionValueResultActivity.this);
				NewsLayoutHelper.getRecommenedTopic(VisionValueResultActivity.this);
				TemaiFragment.getRecommendTemaiMarqueeList(VisionValueResultActivity.this);
				PromoViewHelper.tryGetGiftActivityToday(VisionValueResultActivity.this);
				ShortcutBinder.init_default(VisionValueResultActivity.this);
				ShortcutBinder.init_title(VisionValueResultActivity.this);
			}
		}, 10);

		NewsLayoutHelper.initX5News(this, null);
		PromoViewHelper.initFloatingCoinUserGuide(this);

		if (BloodApp.getInstance().mbResultAD) {
			PromoViewHelper.initNewsOne(this);
		}

		// The app-wide flag turns the interstitial on or off.
		if (BloodApp.getInstance().mbInteractTtAD) {
			initInteractionExpressAd_tt(this);
		}

		// A null return means no reward button is shown, so no ad client is made and onResume
		// never loads a reward video.
		mbTTRewardBtn = PromoViewHelper.initDirectGainFiveCoin(VisionValueResultActivity.this, null);
		if (null != mbTTRewardBtn) {
			mTTAdNative = AdSdkHelper.get().createAdNative(this);

			mbTTRewardBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRewardAD();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Each banner is released only if it was created. The interaction ad is destroyed before
		// the base class tears down.
		if (mBannerResult != null)
			mBannerResult.releaseBanner();

		if (mBannerWorkout != null)
			mBannerWorkout.releaseBanner();

		if (mBannerForum != null)
			mBannerForum.releaseBanner();

		if (mTTInteractionExpressAd != null) {
			mTTInteractionExpressAd.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Builds the same four texts as initShareData, but opens them in a share dialog rather than
	 * placing them in the layout.
	 */
	public void gotoShareApp() {
		String content = get_content_long();
		String content_short = get_content_short();
		String subject_en = get_subject_en();
		String content_en = get_content_en();

		ShareUtils.initDlg(this, "分享视力测试信息", content, content_short, getString(R.string.share_result), subject_en, content_en);
	}

	/**
	 * Sends a blocking coin request for the "visionValue" task, with a progress message while it
	 * runs. The listener reads the reply as a CoinResult.
	 */
	private void takeCoin() {
		ToastErrorListener listener = new ToastErrorListener(this) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				final CoinRequest.CoinResult data = (CoinRequest.CoinResult) result.getData();
				// Any status other than "success" only shows the server message, so the daily flag
				// stays unset and the button stays visible.
				if (!"success".equals(data.status)) {
					CoinRequest.CoinToash_show(VisionValueResultActivity.this, data.msg);
				} else {
					VisionValueResultActivity.this.showDialog(new CoinDialogFragment().setCoinStatus(data.add_coin, data.coin, data.today_add_coin, data.show_reward), "1");

					PromoViewHelper.getCpuStatus(VisionValueResultActivity.this);

					final UserInfo user = BloodApp.getInstance().getCCUser();
					// The local user is given the server's coin total so later requests send the
					// up-to-date balance.
					user.Coin = data.coin;
					BloodApp.getInstance().setCCUser(user);

					// Writing this key marks today's coin as taken. updateCoinState checks the
					// same key, so the two strings must match.
					CheckupDataAccess.writeData(VisionValueResultActivity.this, "visionValueCoin", "1");
					updateCoinState();
				}
			}
		};

		final UserInfo user = BloodApp.getInstance().getCCUser();
		CoinRequest r = new CoinRequest(user.Username, "3", user.Coin, "visionValue", listener);

		RequestManager rq = new RequestManager(this);
		rq.sendBlockOperation(this, r, this.getString(R.string.stepcounter_taking_coin));
	}

	/**
	 * Hides the take button and shows the already-gained text once today's flag exists. Otherwise
	 * it shows the button with the task-done text.
	 */
	private void updateCoinState() {
		if (CheckupDataAccess.hasGainCoinToday(this, "visionValueCoin")) {
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		} else {
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 激励广告
		if (mbTTRewardBtn != null && mttRewardVideoAd == null) {
			loadAd();
		}
	}

	/**
	 * Skips loading when the activity is null or the app reports key-version checking. Otherwise
	 * it requests one 300 by 300 express interstitial.
	 */
	public void initInteractionExpressAd_tt(final FragmentActivity activity) {
		if (activity == null) {
			return;
		}
		if (BloodApp.getInstance().isKeyVersionChecking()) {
			return;
		}

		TTAdNative mTTInteractionAdNative = AdSdkHelper.get().createAdNative(activity);

		// 创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_INTERACTION_AD_CODE_ID").setAdCount(1).setExpressViewAcceptedSize(300, 300).build();
		// 请求插屏广告
		mTTInteractionAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty result leaves mTTInteractionExpressAd null, so onDestroy has nothing to
				// destroy.
				if (ads == null || ads.size() == 0) {
					return;
				}

				mTTInteractionExpressAd = ads.get(0);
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
					public void onRenderSuccess(View view, float width, float height) {
						//返回view的宽高 单位 dp
						//展示广告
						if (activity.isFinishing()) {
							return;
						}
						mTTInteractionExpressAd.showInteractionExpressAd(activity);
						mbTTInteractionExpressAdShow = true;
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
					}
				});

				// Rendering starts 500 ms after loading. The flag and finishing checks stop a
				// second render or one on a closing screen.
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

	private void loadAd() {
		// The username is passed as the user id, and the ad is requested in vertical orientation.
		AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_REWARD_AD_CODE_ID").setSupportDeepLink(true).setUserID(BloodApp.getInstance().getCCUser().Username).setMediaExtra("media_extra")
				.setOrientation(TTAdConstant.VERTICAL).build();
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

			@Override
			public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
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

					/**
					 * 视频播放完成回调
					 */
					@Override
					public void onVideoComplete() {

					}

					@Override
					public void onVideoError() {
					}

					/**
					 * 视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
					 */
					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
						// A coin reward is granted only when the SDK confirms the reward. Closing
						// or skipping the video grants nothing.
						if (rewardVerify) {
							CoinDialogFragment.takeRewardCoin(VisionValueResultActivity.this);
						}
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
	 * The reference is cleared after showing, because one loaded video is shown only once. The
	 * next onResume then loads another.
	 */
	private void showRewardAD() {
		if (mttRewardVideoAd != null) {
			mttRewardVideoAd.showRewardVideoAd(VisionValueResultActivity.this);
			mttRewardVideoAd = null;
		}
	}

	/**
	 * Puts the long, short and English share texts into the page's share layout. Because these
	 * texts come from mScore, this must run after the score is read.
	 */
	public void initShareData() {
		String content = get_content_long();
		String content_short = get_content_short();
		String subject_en = get_subject_en();
		String content_en = get_content_en();
		ShareUtils.initLayout(this, content, content_short, subject_en, content_en);
	}

}
