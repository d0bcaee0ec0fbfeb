/*
 * A fragment that shows today's step count as an animated number and an arc, and hosts buttons for
 * exercises, sharing and related screens. onViewCreated calls initView, which finds the views and
 * attaches a listener object to each button, each listener holding this fragment. onResume reads
 * today's data from the StepCounterManager singleton and starts both animations. The
 * STEP_COUNTER_STEPS_CHANGED broadcast handler then refreshes the same views from the cached
 * DailySteps. gotoShareApp opens one of two share dialogs, depending on an app-wide flag.
 */
package comm.cchong.HealthPlan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.PersonCenter.Share.CChongShareDialog;
import comm.cchong.PersonCenter.Share.CChongShareDialogEn;
import comm.cchong.Common.Widget.ArcViewNew;
import comm.cchong.Common.Widget.CYNumberSwitcher;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;

import app.pedometer.model.DailySteps;
import app.pedometer.model.StepCounterManager;
import app.share.WeiboShare.ShareCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HealthPlanFragment2 extends CCCheckFragment{

	public HealthPlanFragment2() {
		super();
	}
	
	protected CYNumberSwitcher mNumberSwitcher;
	protected ArcViewNew mArcViewStep;
	
	private boolean mInited = false;
	
	/**
	 * Maps steps onto arc degrees that start at -90 (the arc's start angle). For example, 1000
	 * steps gives 1000*360/5000 - 90 = -18, and 2500 steps gives 90. At 5000 steps or more, the
	 * result is capped at 269.
	 */
	private int getAngle(int step) {
		if (step >= 5000)
			return 269;
		else {
			return step * 360 / 5000 - 90;
		}
	}
	
	/**
	 * Formats the current local date as zero-padded year-month-day.
	 */
	private String getCurrentDate(){
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(date);
	}
	
	private StepCounterManager mPedometerManager;
	private DailySteps mDailyData;
	/**
	 * Created once per fragment instance and passed to the share dialog as the callback for one
	 * platform.
	 */
	private ShareCallback callback = new HealthPlanShareCallback(this);
	
	protected void gotoShareApp(View v) {

		boolean isUseSBShare = BloodApp.getInstance().isUseSBShare();
		// When the flag is set, a dialog with a fixed message and image per platform is shown.
		// Otherwise, an English dialog is shown that lists the apps able to receive plain-text
		// sends.
		if (isUseSBShare) {
			CChongShareDialog shareDialog = new CChongShareDialog();
			shareDialog.setData(getActivity());
			shareDialog.setDauTitle(getString(R.string.share_app));
			shareDialog.setWeixinPlatform("", "我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~", 
					getResources().getString(R.string.cc_share_default_image), 
					getResources().getString(R.string.cc_share_default_url_share_cn));
			shareDialog.setFriendsPlatform("我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
					"",
					getResources().getString(R.string.cc_share_default_image), 
					getResources().getString(R.string.cc_share_default_url_share_cn));
			shareDialog.setWeiboPlatform("我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
								getResources().getString(R.string.cc_share_default_image),
								callback);
			shareDialog.setQZonePlatform("体检宝-测血压视力心率情绪", 
					"我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~", 
					getResources().getString(R.string.cc_share_default_image), 
					getResources().getString(R.string.cc_share_default_url),
					getResources().getString(R.string.cc_share_default_image));
			shareDialog.setQQPlatform("体检宝-测血压视力心率情绪", 
					"我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
					getResources().getString(R.string.cc_share_default_image), 
					getResources().getString(R.string.cc_share_default_url),
					getResources().getString(R.string.cc_share_default_image));
			showDialog(shareDialog, "DAUshare");
		} else {
			// The message text is shared, and the English dialog gets the message plus the
			// download link as its URL argument.
			String share_content = "Suggest an application [ iCare Health Monitor ], without peripherals, direct measurement of blood pressure, heart rate," +
					" blood oxygen, vision using a mobile phone." + "\r\n"+getString(R.string.cc_measure_result_share_try)+"\n #iCareHealthMonitor# @SampleHealthApp\r\n";
			String share_link = getString(R.string.cc_measure_result_share_download_link) + "http://www.health-app.example/share_en.php";
			String content = share_content + share_link;
			String mTitle = getString(R.string.share) + " " + getString(
				R.string.app_name);
			String mContent = share_content;
			String mUrl = content;
	
			CChongShareDialogEn shareJYApp = new CChongShareDialogEn();
			shareJYApp.setData(getActivity());
			shareJYApp.setDauInfo(mTitle, mContent, mUrl);
			// This intent is never started; it is only used to query which activities accept
			// ACTION_SEND with text/plain.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
	
			/** 获取可以接收该Intent的Activity组件 **/
			final List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
			shareJYApp.setResolveData(resInfo);
	
			showDialog(shareJYApp, "DAUshare");
		}
	}
		

	@Override
	public void initView(View mMainView) {
		super.initView(mMainView);
		try
		{
			String url;
			// The store page differs by app language, and the chosen URL is handed to the message
			// button's listener.
			if (BloodApp.getInstance().isLanguageCN()) url = "http://www.health-app-cn.example/store/index_zh.php";
			else url = "http://www.health-app.example/store/";
			findViewById(R.id.msg).setOnClickListener(new MsgClickListener(this, url));
			findViewById(R.id.chunjie).setOnClickListener(new ChunjieClickListener(this));
		} catch (Exception e) {
			
		}
		
		// These two views are needed by onResume and the broadcast handler, which use them without
		// null checks.
		mNumberSwitcher = (CYNumberSwitcher) findViewById(R.id.pedometer_textview_steps);
		mArcViewStep = (ArcViewNew) findViewById(R.id.pedometer_arcview_step);
		
		findViewById(R.id.home_layout_sports).setOnClickListener(new HomeSportsClickListener(this));
		findViewById(R.id.kuaisujianfei).setOnClickListener(new KuaisujianfeiClickListener(this));
		findViewById(R.id.random_move).setOnClickListener(new RandomMoveClickListener(this));
		findViewById(R.id.up_down).setOnClickListener(new UpDownClickListener(this));
		findViewById(R.id.left_right).setOnClickListener(new LeftRightClickListener(this));
		findViewById(R.id.two_object).setOnClickListener(new TwoObjectClickListener(this));
		findViewById(R.id.circle_focus).setOnClickListener(new CircleFocusClickListener(this));
		findViewById(R.id.blind_move).setOnClickListener(new BlindMoveClickListener(this));
		findViewById(R.id.zayan).setOnClickListener(new ZayanClickListener(this));
		findViewById(R.id.close_two_eye).setOnClickListener(new CloseTwoEyeClickListener(this));
		findViewById(R.id.yanbaojiancao).setOnClickListener(new YanbaojiancaoClickListener(this));
		findViewById(R.id.jiangyacao).setOnClickListener(new JiangyacaoClickListener(this));
		findViewById(R.id.fenxi).setOnClickListener(new FenxiClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass result is discarded; inflating with a null root means the layout's root
		// layout parameters are not applied against the container.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_health_plan2, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mPedometerManager = StepCounterManager.sharedInstance();
		// mDailyData is cached here and reused by stepCounterChanged, so a broadcast that arrives
		// before the first onResume would find it null.
		mDailyData = mPedometerManager.getDataToday();

		int step = mDailyData.getStep();

		mNumberSwitcher.setNumber(step);
		// The arc is animated from the start angle on every resume, so returning to the fragment
		// replays the fill up to today's angle.
		mArcViewStep.setDegreeFrom(-90f);
		int angle = getAngle(step);
		mArcViewStep.setDegreeTo(angle);
		mArcViewStep.start();
		mNumberSwitcher.start();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// View wiring happens here, after inflation, because the superclass onCreateView result is
		// not used.
		initView(view);
		view.invalidate();
	}
	
	@BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
	public void stepCounterChanged(Context context, Intent intent) {
		// Reads the cached DailySteps rather than fetching today's data again.
		int step = mDailyData.getStep();
		mNumberSwitcher.setNumber(step);
		mArcViewStep.setDegreeFrom(-90f);
		int angle = getAngle(step);
		mArcViewStep.setDegreeTo(angle);
	}
}
