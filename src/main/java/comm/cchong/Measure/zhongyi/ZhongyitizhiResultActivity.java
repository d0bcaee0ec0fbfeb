/*
 * Shows the result screen of a constitution quiz: the per-question answers from the launching
 * intent are turned into one score per constitution type, each score gets a level, and the levels
 * pick one main type and up to six secondary types. That result fills two text views, colors the
 * matching bars, builds one description card per chosen type, feeds the share text and is written
 * to local storage. The same screen lets a logged-in user claim a daily coin reward once. It also
 * hosts banners, a delayed interaction ad and an optional reward-video button whose ad is loaded
 * in onResume and dropped after each showing.
 */
package comm.cchong.Measure.zhongyi;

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
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.Temai.TemaiFragment;
import comm.cchong.Measure.BannerIndex;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.news.NewsLayoutHelper;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.ad.PromoViewHelper;
import app.constitution.quiz.ConstitutionTypes;
import app.coin.task.CoinRequest;
import app.storage.CheckupDataAccess;
import app.ads.AdSdkHelper;
import app.shortcut.ShortcutBinder;
import app.net.UserInfo;
import app.share3.ShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZhongyitizhiResultActivity extends
		CCSupportNetworkActivity {

	/**
	 * Answers read from the "scoreList" intent extra; question id n is read at index n - 1.
	 */
	public ArrayList<Integer> mArrayList = new ArrayList<Integer>();
	/**
	 * One score per type, filled by getBodyTypeScores for all nine types, so every lookup in it
	 * finds a value.
	 */
	public HashMap<String, Integer> mQuizScore = new HashMap<String, Integer>();
	/**
	 * Level per type: 2 or 1 from the thresholds in getBodyTypeResult; types that reach no
	 * threshold have no entry, so lookups can return null.
	 */
	public HashMap<String, Integer> mQuizResult = new HashMap<String, Integer>();
	/**
	 * Stays PING_HE unless the highest-scoring type has level 2 in mQuizResult.
	 */
	public String mainType = ConstitutionTypes.PING_HE;
	public ArrayList<String> subTypes = new ArrayList<String>();
	/**
	 * Main type first, then subTypes; updateTizhiTypeContent colors card 0 differently from the
	 * rest, so this order matters.
	 */
	public ArrayList<String> allTypes = new ArrayList<String>();
	
	public View mTakeBtn;
	public TextView mCoinTxt;
	public TextView mResultMainType;
	public TextView mResultSubType;
	
	public BannerIndex mBannerResult = null;
	public BannerIndex mBannerWorkout = null;
	public BannerForumTopic mBannerForum = null;

	public TTAdNative mTTAdNative = null;
	/**
	 * Holds a loaded reward video until it is shown; null tells onResume to load a new one.
	 */
	public TTRewardVideoAd mttRewardVideoAd = null;
	public View mbTTRewardBtn = null;

	public TTNativeExpressAd mTTInteractionExpressAd = null;
	/**
	 * Set once the interaction ad has been shown so the delayed render in
	 * initInteractionExpressAd_tt does not render it again.
	 */
	public boolean mbTTInteractionExpressAdShow = false;

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {

		super.onContinueCreate(savedInstanceState);
		this.setContentView(R.layout.activity_result_zhongyizhishu);

		setTitle("中医体质测试结果");
		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener(){
			@Override public void onClick(View v) {	gotoShareApp();	}
		});

		// Must be read before getMainBodyTypeAndSubBodyTypes, which indexes this list for every
		// scored question.
		mArrayList = getIntent().getIntegerArrayListExtra("scoreList");
		mTakeBtn = findViewById(R.id.coin_gain);
		mCoinTxt = (TextView)findViewById(R.id.coin_info);

		mResultMainType = (TextView) findViewById(R.id.result_main_type);
		mResultSubType = (TextView) findViewById(R.id.result_sub_type);

		// Users without a username are sent to the login screen instead of requesting coins, since
		// takeCoin sends the username with the request.
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
					NV.startActivity(ZhongyitizhiResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
				} else {
					takeCoin();
				}
			}
		});
		
		// Runs after mTakeBtn and mCoinTxt are found, because it changes both.
		this.updateCoinState();
		
		// Fills mainType and subTypes; the text views, bars, allTypes and cards below all read
		// them, so this call has to come first.
		this.getMainBodyTypeAndSubBodyTypes();
		mResultMainType.setText(mainType);
		mResultSubType.setText(getSubTypeString());
		// Placed after the main type text is set, because the share text is built from that text
		// view.
		this.initShareData();
		this.updateBarStateByType(R.id.id_bar_pinghe, ConstitutionTypes.PING_HE);
		this.updateBarStateByType(R.id.id_bar_qixu, ConstitutionTypes.QI_XU);
		this.updateBarStateByType(R.id.id_bar_yangxu, ConstitutionTypes.YANG_XU);
		this.updateBarStateByType(R.id.id_bar_yinxu, ConstitutionTypes.YIN_XU);
		this.updateBarStateByType(R.id.id_bar_tanshi, ConstitutionTypes.TAN_SHI);
		this.updateBarStateByType(R.id.id_bar_shire, ConstitutionTypes.SHI_RE);
		this.updateBarStateByType(R.id.id_bar_xueyu, ConstitutionTypes.XUE_YU);
		this.updateBarStateByType(R.id.id_bar_qiyu, ConstitutionTypes.QI_YU);
		this.updateBarStateByType(R.id.id_bar_tebing, ConstitutionTypes.TE_BING);
		// allTypes is built only here, just before updateTizhiTypeContent turns each entry into a
		// card.
		allTypes.add(mainType);
		allTypes.addAll(subTypes);

		this.updateTizhiTypeContent();
		// Saves the result as the main type followed by the space-separated subtypes.
		CheckupDataAccess.writeDataWithExtra(this, "zhongyitizhi", mainType + " " + getSubTypeString(), "type:mobile;");

		mBannerForum = (BannerForumTopic) findViewById(R.id.banner_BBS);
		mBannerResult = PromoViewHelper.tryGetResultBannerWithAD(this);
		mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(this);

		// These list and shortcut loads are posted 10 ms later on the main looper, so they run
		// after onContinueCreate has returned.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsLayoutHelper.getHotNewsList(ZhongyitizhiResultActivity.this);
				NewsLayoutHelper.getRecommenedTopic(ZhongyitizhiResultActivity.this);
				TemaiFragment.getRecommendTemaiMarqueeList(ZhongyitizhiResultActivity.this);
				PromoViewHelper.tryGetGiftActivityToday(ZhongyitizhiResultActivity.this);
				ShortcutBinder.init_default(ZhongyitizhiResultActivity.this);
				ShortcutBinder.init_title(ZhongyitizhiResultActivity.this);
			}
		}, 10);

		NewsLayoutHelper.initX5News(this, null);

		PromoViewHelper.initFloatingCoinUserGuide(this);
		if (BloodApp.getInstance().mbResultAD) {
			PromoViewHelper.initNewsOne(this);
		}

		if (BloodApp.getInstance().mbInteractTtAD) {
			initInteractionExpressAd_tt(this);
		}

		// The reward-video ad object is only created when the helper returns a button; loadAd and
		// showRewardAD depend on that button being non-null.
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

	/**
	 * Loads one 300 by 300 interaction ad; when the load succeeds it tries a render after 500 ms
	 * and shows the ad when rendering succeeds, unless the activity is finishing.
	 */
	public void initInteractionExpressAd_tt(final FragmentActivity activity) {
		if(activity==null){
			return;
		}

		// No interaction ad is requested while the app reports a key version check.
		if (BloodApp.getInstance().isKeyVersionChecking()) {
			return;
		}

		//创建TTAdNative对象
		TTAdNative mTTAdNative = AdSdkHelper.get().createAdNative(activity);
		// Uses its own ad-native instance, separate from the mTTAdNative field used for reward
		// videos.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("946517692") //广告场景位id
				.setAdCount(1) //请求广告数量
				.setExpressViewAcceptedSize(300f,300f) //期望模板广告view的size

				.build();
		//请求广告，对请求回调的广告作渲染处理
		mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty or null list ends the attempt quietly; no retry is made.
				if (ads == null || ads.size() == 0){
					return;
				}
				// Only the first ad is used, matching the count of one in the slot.
				mTTInteractionExpressAd = ads.get(0);
				mTTInteractionExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
					@Override public void onAdClicked(View view, int type) {
					}
					@Override public void onAdShow(View view, int type) {
					}
					@Override public void onAdDismiss() {
					}
					// Showing happens here, after rendering; the flag it sets stops the delayed
					// render below.
					@Override public void onRenderSuccess(View view, float width, float height) {
						//返回view的宽高
						if (activity.isFinishing()) {
							return;
						}
						mTTInteractionExpressAd.showInteractionExpressAd(activity);

						mbTTInteractionExpressAdShow = true;
					}

					@Override public void onRenderFail(View view, String msg, int code) {
					}
				});
				// 延迟渲染广告，已展示则不再渲染
				new Handler().postDelayed(new Runnable() { public void run() {
					// The render is skipped if the ad was already shown or the activity is
					// finishing in the 500 ms wait.
					if (mTTInteractionExpressAd != null && !mbTTInteractionExpressAdShow && !activity.isFinishing()) {
						mTTInteractionExpressAd.render();
					}
				}}, 500);
			}

			@Override public void onError(int code, String message) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new reward video is requested on each resume while the button exists and no loaded ad
		// is waiting, so one is loaded again after showRewardAD clears the field.
		if (mbTTRewardBtn != null && mttRewardVideoAd == null) {
			loadAd();
		}
	}

	@Override public void onDestroy() {
		// Banners and the interaction ad are released before the base class tears the activity
		// down.
		if(mBannerResult!=null){
			mBannerResult.releaseBanner();
		}
		if(mBannerWorkout!=null){
			mBannerWorkout.releaseBanner();
		}
		if(mBannerForum!=null){
			mBannerForum.releaseBanner();
		}
		if(mTTInteractionExpressAd!=null){
			mTTInteractionExpressAd.destroy();
		}
		super.onDestroy();
	}

	public void gotoShareApp() {	
		String shareTitle = getString(R.string.share_result);
		ShareUtils.initDlg(this, shareTitle, this.get_content_long(), this.get_content_short(), shareTitle, this.get_content_short(), this.get_content_long());
    }  
  
    /**
     * Fills the share layout with the same long and short texts that gotoShareApp uses for the
     * dialog.
     */
    public void initShareData() {  
        ShareUtils.initLayout(this, this.get_content_long(), this.get_content_short(), this.get_content_short(), this.get_content_long());  
    }  

	private String get_content_long() {
		return get_content_short() + ".\n小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}
	
	/**
	 * Reads the on-screen main type, so it only returns the type once onContinueCreate has set
	 * that text.
	 */
	private String get_content_short() {
		return "我的主体质是" + mResultMainType.getText().toString();
	}
	/**
	 * Linear search that returns true when key occurs anywhere in arr; an empty array gives false.
	 */
	private boolean isContans(int[] arr, int key){
		for( int i = 0; i < arr.length; i++ ){
			if( key == arr[i]){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * PING_HE uses the scorer that reverses some items; the other eight types use plain sums.
	 */
	private void getBodyTypeScores(){
		mQuizScore.put(ConstitutionTypes.PING_HE, getScore_pinghe(ConstitutionTypes.pinghe_ids));
		mQuizScore.put(ConstitutionTypes.QI_XU, getScore(ConstitutionTypes.qixu_ids));
		mQuizScore.put(ConstitutionTypes.YANG_XU, getScore(ConstitutionTypes.yangxu_ids));
		mQuizScore.put(ConstitutionTypes.YIN_XU, getScore(ConstitutionTypes.yinxu_ids));
		mQuizScore.put(ConstitutionTypes.TAN_SHI, getScore(ConstitutionTypes.tanshi_ids));
		mQuizScore.put(ConstitutionTypes.SHI_RE, getScore(ConstitutionTypes.shire_ids));
		mQuizScore.put(ConstitutionTypes.XUE_YU, getScore(ConstitutionTypes.xueyu_ids));
		mQuizScore.put(ConstitutionTypes.QI_YU, getScore(ConstitutionTypes.qiyu_ids));
		mQuizScore.put(ConstitutionTypes.TE_BING, getScore(ConstitutionTypes.tebing_ids));
	}
	
	/**
	 * Gives each non-PING_HE type level 2 at a score of 40 or more and level 1 at 30 to 39;
	 * PING_HE gets a level only with 60 or more, and which one depends on the other types.
	 */
	private void getBodyTypeResult(){
		Iterator<String> iterator = mQuizScore.keySet().iterator();
		// isTrue0 stays true only if no other type reaches 30; isTrue1 stays true only if none
		// reaches 40.
		boolean isTrue0 = true;
		boolean isTrue1 = true;
		while(iterator.hasNext()){
			String _type =iterator.next();
			int _score = mQuizScore.get(_type);
			if(_type.equals(ConstitutionTypes.PING_HE)){
				continue;
			}
			if(_score>=40){ // 偏颇体质
				mQuizResult.put(_type, 2);
				isTrue0 = false;
				isTrue1 = false;
			}else if(_score>=30){
				mQuizResult.put(_type, 1);
				isTrue0 = false;
			}
		}
		// Example: PING_HE 65, QI_XU 35, all others below 30: isTrue0 is false, isTrue1 is true,
		// so PING_HE gets level 1. With QI_XU at 45 instead, PING_HE gets no level.
		if(mQuizScore.get(ConstitutionTypes.PING_HE)>=60){ // 平和体质
			if(isTrue0){
				mQuizResult.put(ConstitutionTypes.PING_HE, 2);
			}else if(isTrue1){
				mQuizResult.put(ConstitutionTypes.PING_HE, 1);
			}
		}
	}
	
	/**
	 * Takes scores sorted from high to low; only the top entry can become the main type, and
	 * entries 1 to 6 can become subtypes.
	 */
	private void getMainBodyTypeAndSubBodyTypes(){
		getBodyTypeScores();
		getBodyTypeResult();
		HashMap<String, Integer> copy = sortMapByValues(mQuizScore);
		Iterator<Map.Entry<String, Integer>> iterator = copy.entrySet().iterator();
		int i =0;
		while(iterator.hasNext()){
			Map.Entry<String, Integer> entry = iterator.next();
			// Example: sorted order QI_XU 52, YIN_XU 35, ... with QI_XU at level 2 makes QI_XU the
			// main type; if the top entry has level 1 or none, mainType keeps its default and that
			// entry is not a subtype either.
			if(i==0&&mQuizResult.get(entry.getKey())!=null&&mQuizResult.get(entry.getKey())==2){
				mainType = entry.getKey();
			}
			// Positions 1 to 6 qualify at level 1 or 2, so at most six subtypes are kept and the
			// last two sorted entries are never chosen.
			if(i>0&&i<7&&mQuizResult.get(entry.getKey())!=null&&(mQuizResult.get(entry.getKey())==2||mQuizResult.get(entry.getKey())==1)){
				subTypes.add(entry.getKey());
			}
			i++;
		}
	}
	/**
	 * Each subtype is followed by one space, so the result has a trailing space and is empty when
	 * there are no subtypes.
	 */
	private String getSubTypeString(){
		String result = "";
		for(int i = 0;i<subTypes.size();i++){
			result += subTypes.get(i);
			result += " ";
		}
		return result;
	}
	// 按分值从高到低排序
	private HashMap<String, Integer> sortMapByValues(HashMap<String, Integer> aMap) {
		// Sorting a list of entries and copying them into a LinkedHashMap keeps the sorted order
		// when the caller iterates; the returned object is typed as HashMap but keeps that
		// insertion order.
		Set<Map.Entry<String, Integer>> mapEntries = aMap.entrySet();
		List aList = new LinkedList(mapEntries);
		Collections.sort(aList, new Comparator() {
			public int compare(Object o2, Object o1) {
				// The parameters are named o2, o1 in swapped order, which makes the sort
				// descending; example: {A=50, B=70} comes out as B, A. Collections.sort is stable,
				// so equal scores keep the input map's iteration order.
				return ((Comparable) ((Map.Entry) (o1)).getValue()).compareTo(((Map.Entry) (o2)).getValue());
			}
		});
		HashMap aMap2 = new LinkedHashMap();
		for (Iterator it = aList.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry<String, Integer>) it.next();
			aMap2.put(entry.getKey(), entry.getValue());
		}
		return aMap2;
	}
	/**
	 * Scores the PING_HE items. Ids in pinghe_reverse_ids are reverse-scored, the others count
	 * as answered.
	 */
	private int getScore_pinghe(int[] ids){
		// Reverse items count 6 minus the answer, so with answers from 1 to 5 an answer of 5 adds
		// 1 and an answer of 1 adds 5.
		int score = 0;
		for(int i =0;i<ids.length;i++){
			if(isContans(ConstitutionTypes.pinghe_reverse_ids, ids[i])){
				score+=6-mArrayList.get(ids[i]-1);
			}else{
				score+=mArrayList.get(ids[i]-1);
			}
		}
		// Same normalization as getScore: subtract one point per item, then scale by the largest
		// possible remainder of four per item.
		score= score-ids.length;
		score = score*100/(ids.length*4);
		return score;
	}
	/**
	 * Sums the answers for the given 1-based question ids and scales them. Example with 8 items
	 * all answered 3: sum 24, minus 8 gives 16, times 100 gives 1600, divided by 32 gives 50.
	 * Integer division truncates, so 7 items summing to 20 give 1300 / 28 = 46.
	 */
	private int getScore(int[] ids){
		int score = 0;
		for(int i =0;i<ids.length;i++){
			score+=mArrayList.get(ids[i]-1);
		}
		score= score-ids.length;
		score = score*100/(ids.length*4);
		return score;
	}
	
	/**
	 * Bars for the main type turn green, bars for subtypes turn orange, and other bars keep their
	 * layout color; a missing view is skipped.
	 */
	private void updateBarStateByType(int id,String type){
		View view = findViewById(id);
		if(view!=null){
			if(mainType.equals(type)){
				view.setBackgroundColor(getResources().getColor(R.color.text_green_3));
			}else if(subTypes.contains(type)){
				view.setBackgroundColor(getResources().getColor(com.fennonex.cardioface.R.color.text_orange));
			}
		}
	}
	
	/**
	 * Each of these six lookups maps a type to its text resource and falls back to the PING_HE
	 * text for any unmatched type.
	 */
	private int getZongtitezhengByType(String type){
		if(ConstitutionTypes.PING_HE.equals(type)){
			return R.string.zhongyitizhi_pinghe_zongtitezheng;
		}else if(ConstitutionTypes.QI_XU.equals(type)){
			return R.string.zhongyitizhi_qixu_zongtitezheng;
		}else if(ConstitutionTypes.YANG_XU.equals(type)){
			return R.string.zhongyitizhi_yangxu_zongtitezheng;
		}else if(ConstitutionTypes.YIN_XU.equals(type)){
			return R.string.zhongyitizhi_yinxu_zongtitezheng;
		}else if(ConstitutionTypes.TAN_SHI.equals(type)){
			return R.string.zhongyitizhi_tanshi_zongtitezheng;
		}else if(ConstitutionTypes.SHI_RE.equals(type)){
			return R.string.zhongyitizhi_shire_zongtitezheng;
		}else if(ConstitutionTypes.XUE_YU.equals(type)){
			return R.string.zhongyitizhi_xueyu_zongtitezheng;
		}else if(ConstitutionTypes.QI_YU.equals(type)){
			return R.string.zhongyitizhi_qiyu_zongtitezheng;
		}else if(ConstitutionTypes.TE_BING.equals(type)){
			return R.string.zhongyitizhi_tebing_zongtitezheng;
		}
		return R.string.zhongyitizhi_pinghe_zongtitezheng;
	}
	private int getXingtitezhengByType(String type){
		if(ConstitutionTypes.PING_HE.equals(type)){
			return R.string.zhongyitizhi_pinghe_xingtitezheng;
		}else if(ConstitutionTypes.QI_XU.equals(type)){
			return R.string.zhongyitizhi_qixu_xingtitezheng;
		}else if(ConstitutionTypes.YANG_XU.equals(type)){
			return R.string.zhongyitizhi_yangxu_xingtitezheng;
		}else if(ConstitutionTypes.YIN_XU.equals(type)){
			return R.string.zhongyitizhi_yinxu_xingtitezheng;
		}else if(ConstitutionTypes.TAN_SHI.equals(type)){
			return R.string.zhongyitizhi_tanshi_xingtitezheng;
		}else if(ConstitutionTypes.SHI_RE.equals(type)){
			return R.string.zhongyitizhi_shire_xingtitezheng;
		}else if(ConstitutionTypes.XUE_YU.equals(type)){
			return R.string.zhongyitizhi_xueyu_xingtitezheng;
		}else if(ConstitutionTypes.QI_YU.equals(type)){
			return R.string.zhongyitizhi_qiyu_xingtitezheng;
		}else if(ConstitutionTypes.TE_BING.equals(type)){
			return R.string.zhongyitizhi_tebing_xingtitezheng;
		}
		return R.string.zhongyitizhi_pinghe_xingtitezheng;
	}
	private int getChangjianbiaoxianByType(String type){
		if(ConstitutionTypes.PING_HE.equals(type)){
			return R.string.zhongyitizhi_pinghe_changjianbiaoxian;
		}else if(ConstitutionTypes.QI_XU.equals(type)){
			return R.string.zhongyitizhi_qixu_changjianbiaoxian;
		}else if(ConstitutionTypes.YANG_XU.equals(type)){
			return R.string.zhongyitizhi_yangxu_changjianbiaoxian;
		}else if(ConstitutionTypes.YIN_XU.equals(type)){
			return R.string.zhongyitizhi_yinxu_changjianbiaoxian;
		}else if(ConstitutionTypes.TAN_SHI.equals(type)){
			return R.string.zhongyitizhi_tanshi_changjianbiaoxian;
		}else if(ConstitutionTypes.SHI_RE.equals(type)){
			return R.string.zhongyitizhi_shire_changjianbiaoxian;
		}else if(ConstitutionTypes.XUE_YU.equals(type)){
			return R.string.zhongyitizhi_xueyu_changjianbiaoxian;
		}else if(ConstitutionTypes.QI_YU.equals(type)){
			return R.string.zhongyitizhi_qiyu_changjianbiaoxian;
		}else if(ConstitutionTypes.TE_BING.equals(type)){
			return R.string.zhongyitizhi_tebing_changjianbiaoxian;
		}
		return R.string.zhongyitizhi_pinghe_changjianbiaoxian;
	}
	
	private int getXinlitezhengByType(String type){
		if(ConstitutionTypes.PING_HE.equals(type)){
			return R.string.zhongyitizhi_pinghe_xinlitezheng;
		}else if(ConstitutionTypes.QI_XU.equals(type)){
			return R.string.zhongyitizhi_qixu_xinlitezheng;
		}else if(ConstitutionTypes.YANG_XU.equals(type)){
			return R.string.zhongyitizhi_yangxu_xinlitezheng;
		}else if(ConstitutionTypes.YIN_XU.equals(type)){
			return R.string.zhongyitizhi_yinxu_xinlitezheng;
		}else if(ConstitutionTypes.TAN_SHI.equals(type)){
			return R.string.zhongyitizhi_tanshi_xinlitezheng;
		}else if(ConstitutionTypes.SHI_RE.equals(type)){
			return R.string.zhongyitizhi_shire_xinlitezheng;
		}else if(ConstitutionTypes.XUE_YU.equals(type)){
			return R.string.zhongyitizhi_xueyu_xinlitezheng;
		}else if(ConstitutionTypes.QI_YU.equals(type)){
			return R.string.zhongyitizhi_qiyu_xinlitezheng;
		}else if(ConstitutionTypes.TE_BING.equals(type)){
			return R.string.zhongyitizhi_tebing_xinlitezheng;
		}
		return R.string.zhongyitizhi_pinghe_xinlitezheng;
	}
	
	private int getFabingqingxiangByType(String type){
		if(ConstitutionTypes.PING_HE.equals(type)){
			return R.string.zhongyitizhi_pinghe_fabingqingxiang;
		}else if(ConstitutionTypes.QI_XU.equals(type)){
			return R.string.zhongyitizhi_qixu_fabingqingxiang;
		}else if(ConstitutionTypes.YANG_XU.equals(type)){
			return R.string.zhongyitizhi_yangxu_fabingqingxiang;
		}else if(ConstitutionTypes.YIN_XU.equals(type)){
			return R.string.zhongyitizhi_yinxu_fabingqingxiang;
		}else if(ConstitutionTypes.TAN_SHI.equals(type)){
			return R.string.zhongyitizhi_tanshi_fabingqingxiang;
		}else if(ConstitutionTypes.SHI_RE.equals(type)){
			return R.string.zhongyitizhi_shire_fabingqingxiang;
		}else if(ConstitutionTypes.XUE_YU.equals(type)){
			return R.string.zhongyitizhi_xueyu_fabingqingxiang;
		}else if(ConstitutionTypes.QI_YU.equals(type)){
			return R.string.zhongyitizhi_qiyu_fabingqingxiang;
		}else if(ConstitutionTypes.TE_BING.equals(type)){
			return R.string.zhongyitizhi_tebing_fabingqingxiang;
		}
		return R.string.zhongyitizhi_pinghe_fabingqingxiang;
	}
	private int getHuanjingshiyingByType(String type){
		if(ConstitutionTypes.PING_HE.equals(type)){
			return R.string.zhongyitizhi_pinghe_huanjingshiying;
		}else if(ConstitutionTypes.QI_XU.equals(type)){
			return R.string.zhongyitizhi_qixu_huanjingshiying;
		}else if(ConstitutionTypes.YANG_XU.equals(type)){
			return R.string.zhongyitizhi_yangxu_huanjingshiying;
		}else if(ConstitutionTypes.YIN_XU.equals(type)){
			return R.string.zhongyitizhi_yinxu_huanjingshiying;
		}else if(ConstitutionTypes.TAN_SHI.equals(type)){
			return R.string.zhongyitizhi_tanshi_huanjingshiying;
		}else if(ConstitutionTypes.SHI_RE.equals(type)){
			return R.string.zhongyitizhi_shire_huanjingshiying;
		}else if(ConstitutionTypes.XUE_YU.equals(type)){
			return R.string.zhongyitizhi_xueyu_huanjingshiying;
		}else if(ConstitutionTypes.QI_YU.equals(type)){
			return R.string.zhongyitizhi_qiyu_huanjingshiying;
		}else if(ConstitutionTypes.TE_BING.equals(type)){
			return R.string.zhongyitizhi_tebing_huanjingshiying;
		}
		return R.string.zhongyitizhi_pinghe_huanjingshiying;
	}
	
	/**
	 * Inflates one card per entry in allTypes into the container, in list order; calling it again
	 * would add a second set of cards.
	 */
	private void updateTizhiTypeContent(){
		LinearLayout mContainerTizhiType = (LinearLayout)findViewById(R.id.container_TizhiType);
		for(int i = 0;i<allTypes.size();i++){
			View mCellTizhiType = getLayoutInflater().inflate(R.layout.cell_zhongyitizhi_type_content_list, null);
			View layout = mCellTizhiType.findViewById(R.id.id_ly_content);
			TextView type_name = (TextView)mCellTizhiType.findViewById(R.id.id_type_name);
			TextView zongtitezheng = (TextView)mCellTizhiType.findViewById(R.id.id_txt_zongtitezheng);
			TextView xingtitezheng = (TextView)mCellTizhiType.findViewById(R.id.id_txt_xingtitezheng);
			TextView changjianbiaoxian = (TextView)mCellTizhiType.findViewById(R.id.id_txt_changjianbiaoxian);
			TextView xinlitezheng = (TextView)mCellTizhiType.findViewById(R.id.id_txt_xinlitezheng);
			TextView fabingqingxiang = (TextView)mCellTizhiType.findViewById(R.id.id_txt_fabingqingxiang);
			TextView huanjingshiying = (TextView)mCellTizhiType.findViewById(R.id.id_txt_huanjingshiying);
			
			// Index 0 is always mainType, so the first card is green and every subtype card is
			// orange.
			if(i==0){
				layout.setBackgroundColor(getResources().getColor(R.color.text_green_3));
			}else{
				layout.setBackgroundColor(getResources().getColor(com.fennonex.cardioface.R.color.text_orange));
			}
			type_name.setText(allTypes.get(i));
			zongtitezheng.setText(getZongtitezhengByType(allTypes.get(i)));
			xingtitezheng.setText(getXingtitezhengByType(allTypes.get(i)));
			changjianbiaoxian.setText(getChangjianbiaoxianByType(allTypes.get(i)));
			xinlitezheng.setText(getXinlitezhengByType(allTypes.get(i)));
			fabingqingxiang.setText(getFabingqingxiangByType(allTypes.get(i)));
			huanjingshiying.setText(getHuanjingshiyingByType(allTypes.get(i)));
			
			mContainerTizhiType.addView(mCellTizhiType);
		}
	}

	/**
	 * Sends a blocking coin request for the current user; on success it shows the coin dialog,
	 * stores the new balance on the shared user and records the daily marker that updateCoinState
	 * checks.
	 */
	private void takeCoin() {
		ToastErrorListener request_coin = new ToastErrorListener(this) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {

				CoinRequest.CoinResult coinResult = (CoinRequest.CoinResult)result.getData();
				// Any status other than "success" shows the server message and changes no local
				// state.
				if (!"success".equals(coinResult.status)) {

					CoinRequest.CoinToash_show(ZhongyitizhiResultActivity.this, coinResult.msg);
					return;
				}
				CoinDialogFragment cDlg = new CoinDialogFragment().setCoinStatus(coinResult.add_coin, coinResult.coin, coinResult.today_add_coin, coinResult.show_reward);
				showDialog(cDlg, "1");
				PromoViewHelper.getCpuStatus(ZhongyitizhiResultActivity.this);
				UserInfo user = BloodApp.getInstance().getCCUser();
				// The balance from the reply replaces the local one, and the user object is stored
				// back on the app.
				user.Coin = coinResult.coin;
				BloodApp.getInstance().setCCUser(user);
				// The key written here is the same one updateCoinState reads, which hides the
				// claim button for the rest of the day.
				CheckupDataAccess.writeData(ZhongyitizhiResultActivity.this, "zhongyitizhiCoin", "1");
				updateCoinState();
			}

		};

		UserInfo user = BloodApp.getInstance().getCCUser();
		CoinRequest reqq = new CoinRequest(user.Username, "3", user.Coin,"zhongyitizhi", request_coin);
		new RequestManager(this).sendBlockOperation(this, reqq, getString(R.string.stepcounter_taking_coin));

	}

	/**
	 * Hides the claim button and shows the already-claimed text when a claim under
	 * "zhongyitizhiCoin" is recorded for today; otherwise it shows the button.
	 */
	private void updateCoinState() {
		if (CheckupDataAccess.hasGainCoinToday(this, "zhongyitizhiCoin")) {
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		} else {
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}
	}

	/**
	 * Requests a vertical reward video for the current user; the result is only kept in
	 * mttRewardVideoAd, and a load error leaves it null.
	 */
	private void loadAd(){
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("912060328") //广告位id
				.setSupportDeepLink(true)
				.setUserID(BloodApp.getInstance().getCCUser().Username)//用户id
				.setMediaExtra("media_extra") //附加参数
				.setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
				.build();

		//请求广告
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				// Stored so showRewardAD can show it later; no reward is given until the verify
				// callback below.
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

					@Override
					public void onVideoComplete() {
					}

					@Override
					public void onVideoError() {
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String msg) {
						// Coins are granted only when the SDK reports a verified reward; an
						// unverified result grants nothing.
						if (rewardVerify) {
							CoinDialogFragment.takeRewardCoin(ZhongyitizhiResultActivity.this);
						}
					}

					@Override
					public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
					}

					@Override
					public void onSkippedVideo() {
					}

				});
			}

			@Override
			public void onRewardVideoCached() {
			}

			@Override
			public void onRewardVideoCached(TTRewardVideoAd ad) {
			}
		});
	}

	/**
	 * 在合适的时机展示广告。
	 */
	private void showRewardAD() {
		// Does nothing when no ad has loaded; after showing, the field is cleared so the same ad
		// is not shown twice and onResume loads another.
		if (mttRewardVideoAd != null) {
			//在获取到广告后展示
			mttRewardVideoAd.showRewardVideoAd(this);
			mttRewardVideoAd = null;
		}
	}

}
