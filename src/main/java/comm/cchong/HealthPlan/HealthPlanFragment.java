/*
 * Drives the health plan tab: it inflates the layout, wires dozens of tiles to training,
 * measurement, massage, news and history-chart screens, and shows today's step count with
 * distance, calories and a progress bar. Lifecycle order matters here. onViewCreated calls
 * initView, which binds the clicks and takes the step fields from the shared StepCounterManager.
 * onResume then calls reloadData to push the current counts into the widgets and animate them.
 * Counts refresh again when the STEP_COUNTER_STEPS_CHANGED responder fires, and the animation
 * replays when an on_fragment_show responder names this class.
 */
package comm.cchong.HealthPlan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Common.Widget.CYNumberSwitcherRed;
import comm.cchong.Common.Widget.CYNumberSwitcherRedSmall;
import comm.cchong.Common.Widget.SpringProgressView;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainBTVActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainTeaActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainZhuyuActivity;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainShuiqianActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.SixPackExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;
import comm.cchong.MainPage.CpuNewsActivity;
import comm.cchong.massage.MassageWorkoutActivity;

import app.pedometer.model.DailySteps;
import app.pedometer.model.StepCounterManager;
import app.common.helper.ClickNavigator;

public class HealthPlanFragment extends CCCheckFragment implements SensorEventListener {
	
    /**
     * Root of the inflated layout, used to find every click target and step widget; null until
     * initView runs.
     */
    public View mRootView;
	public CYNumberSwitcherRedSmall mDistanceNum;
	public CYNumberSwitcherRedSmall mCalariesNum;
	/**
	 * This and the pedometer fields below are assigned only in initView. updateStepInfo
	 * dereferences them, so calling it before initView throws a NullPointerException.
	 */
	public CYNumberSwitcherRed mStepNum;
	public StepCounterManager mPedometerManager;
	/**
	 * Today's record is fetched once in initView. updateStepInfo re-reads its step count from this
	 * same object rather than calling getDataToday again, so new counts show only if this object
	 * reflects them.
	 */
	public DailySteps mDailyData;
	public SpringProgressView mStepBar;
	
	/**
	 * Called from onResume. updateStepInfo must run before showFlash, because showFlash animates
	 * from zero up to the number that updateStepInfo just stored in mStepNum. If updateStepInfo
	 * throws, showFlash is skipped and the exception is dropped by the empty catch.
	 */
	private void reloadData() {
		boolean indexAd = BloodApp.getInstance().mbIndexAD;
		try {
			updateStepInfo();
			showFlash();
		} catch (Exception e) {
		}
		
	}

    public void hideTitle() {
    }

    @Override
    public void initView(View container) {
        super.initView(container);

        mRootView = container; 
        
        // The whole binding sequence runs in one try block. If any line throws, every binding
        // after it, including the step widgets at the end, stays unset and the exception is
        // dropped.
        try {
        	
           	 // Each bindClick call hands ClickNavigator the host activity, the root view, a view
           	 // id and the activity class for that id. The variants with two more arguments add a
           	 // key and a value after the class.
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.random_move, VisionTrainRandomBallActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.up_down, VisionTrainUpDownBallActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.left_right, VisionTrainLeftRightBallActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.two_object, VisionTrainTwoObjectActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.circle_focus, VisionTrainFocusActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.blind_move, VisionTrainBlindMoveActivity.class);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.zayan, VisionTrainZayanActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.close_two_eye, VisionTrainCloseTwoEyeActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.yanbaojiancao, VisionTrainExericeActivity.class);
           	 
           	 // MassageWorkoutActivity is bound to many ids in this method, and only the number
           	 // after the "z0" key tells those entries apart. A number can be reused: 24 is passed
           	 // for both xinxueguan_xuezhi_tuina and richang_gaoxuezhi_tuina.
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.vision_baineizhang_tuina, MassageWorkoutActivity.class, "z0", 38);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.vision_qingguangyan_tuina, MassageWorkoutActivity.class, "z0", 39);
           	 
           	 // The five listening entries open one activity and differ only in the "step" value, 1
           	 // through 5.
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.nieerlang, ListenTrainExericeActivity.class, "step",1);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.nieerping, ListenTrainExericeActivity.class, "step",2);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.songerlang, ListenTrainExericeActivity.class, "step",3);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.ningertuo, ListenTrainExericeActivity.class, "step",4);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.laerlang, ListenTrainExericeActivity.class, "step",5);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.listen_erming_tuina, MassageWorkoutActivity.class, "z0", 37);
           	 
           	 // This entry passes a text value under "z4", the same key the news entries further
           	 // down use with CpuNewsActivity.
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.listen_video, CpuNewsActivity.class, "z4", "本地");
           	 
           	 // WorkoutLevelActivity is bound five times, and the entries differ only by which of
           	 // its LEVEL_TYPE constants goes under "z4".
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.weight_plan_hiit, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.weight_plan_abs, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.weight_plan_ass, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.weight_plan_leg, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.weight_workout_arm, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ARM);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.workout_fast, FastExeActivity.class);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.workout_abs, SixPackExeActivity.class);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.kuaisujianfei, LoseWeightTrainExericeActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.shuiqianjianfei, LoseWeightTrainShuiqianActivity.class);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.weight_ctl_souxiaotui_tuina, MassageWorkoutActivity.class, "z0", 31);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.weight_workout_tuina, MassageWorkoutActivity.class, "z0", 5);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.btv_workout, BloodPressTrainBTVActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.jiangyacao, BloodPressTrainExericeActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.zhuyu, BloodPressTrainZhuyuActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.tea, BloodPressTrainTeaActivity.class);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.xinxueguan_xueya_tuina, MassageWorkoutActivity.class, "z0", 25);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.xinxueguan_xuezhi_tuina, MassageWorkoutActivity.class, "z0", 24);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.xinxueguan_guanxinbing_tuina, MassageWorkoutActivity.class, "z0", 22);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.yiyuzheng, XinliYiyuDirectMeasureActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.zibizheng, XinliZibiDirectMeasureActivity.class);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.kangya, XinliKangyaDirectMeasureActivity.class);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.xinli_huanya_tuina, MassageWorkoutActivity.class, "z0", 14);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.xinli_toutong_tuina, MassageWorkoutActivity.class, "z0", 7);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.xinli_shimian_tuina, MassageWorkoutActivity.class, "z0", 16);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.xinli_xuanyun_tuina, MassageWorkoutActivity.class, "z0", 42);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_neck_tuina, MassageWorkoutActivity.class, "z0", 11);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_yaojilaosun_tuina, MassageWorkoutActivity.class, "z0", 9);
           	ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_gaoxuezhi_tuina, MassageWorkoutActivity.class, "z0", 24);
           	ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_zuogushenjing_tuina, MassageWorkoutActivity.class, "z0", 15);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_guzhishusong_tuina, MassageWorkoutActivity.class, "z0", 26);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_jianzhouyan_tuina, MassageWorkoutActivity.class, "z0", 41);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_yaozhuijianpan_tuina, MassageWorkoutActivity.class, "z0", 10);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_biyan_tuina, MassageWorkoutActivity.class, "z0", 12);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_zhichuang_tuina, MassageWorkoutActivity.class, "z0", 13);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_weiyan_tuina, MassageWorkoutActivity.class, "z0", 17);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_yanyan_tuina, MassageWorkoutActivity.class, "z0", 18);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_kouqiangkuiyang_tuina, MassageWorkoutActivity.class, "z0", 1);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_bianmi_tuina, MassageWorkoutActivity.class, "z0", 3);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_xiongmen_tuina, MassageWorkoutActivity.class, "z0", 43);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_zengzhong_tuina, MassageWorkoutActivity.class, "z0", 8);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_quxingchundou_tuina, MassageWorkoutActivity.class, "z0", 0);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_shoulian_tuina, MassageWorkoutActivity.class, "z0", 35);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_meibai_tuina, MassageWorkoutActivity.class, "z0", 36);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_fangtuofa_tuina, MassageWorkoutActivity.class, "z0", 6);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_jiejiu_tuina, MassageWorkoutActivity.class, "z0", 4);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_jieyan_tuina, MassageWorkoutActivity.class, "z0", 27);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_qianliexianyan_tuina, MassageWorkoutActivity.class, "z0", 21);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_zaoxie_tuina, MassageWorkoutActivity.class, "z0", 20);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_suojing_tuina, MassageWorkoutActivity.class, "z0", 19);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_xinglengdan_tuina, MassageWorkoutActivity.class, "z0", 2);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_fengxiong_tuina, MassageWorkoutActivity.class, "z0", 28);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_beiyun_tuina, MassageWorkoutActivity.class, "z0", 34);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_tongjing_tuina, MassageWorkoutActivity.class, "z0", 30);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_yuejingshitiao_tuina, MassageWorkoutActivity.class, "z0", 32);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_ruxianzengsheng_tuina, MassageWorkoutActivity.class, "z0", 29);
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_penqiangyan_tuina, MassageWorkoutActivity.class, "z0", 33);
           	 
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.richang_neck_workout, NeckExeActivity.class);
           	 
           	 // The six news entries share CpuNewsActivity and are told apart only by the text
           	 // passed under "z4".
           	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.ydnews_jiankang, CpuNewsActivity.class, "z4", "健康");
             ClickNavigator.bindClick(getActivity(), mRootView, R.id.ydnews_jianfei, CpuNewsActivity.class, "z4", "减肥");
             ClickNavigator.bindClick(getActivity(), mRootView, R.id.ydnews_laonianjiankang, CpuNewsActivity.class, "z4", "生活");
             ClickNavigator.bindClick(getActivity(), mRootView, R.id.ydnews_yangsheng, CpuNewsActivity.class, "z4", "母婴");
             ClickNavigator.bindClick(getActivity(), mRootView, R.id.ydnews_yixue, CpuNewsActivity.class, "z4", "生命医学");
        	 ClickNavigator.bindClick(getActivity(), mRootView, R.id.ydnews_xinli, CpuNewsActivity.class, "z4", "女性");
        	 
        	 // The five analysis entries are looked up and null-checked one at a time, so a layout
        	 // that lacks one of them still gets the others wired. Each entry opens its own
        	 // HistoryGrapActivity entry point with the host activity.
        	 View vf= mRootView.findViewById(R.id.vision_fenxi);
        	 if(vf!=null)
        	 {
        		 vf.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 HistoryGrapActivity.openHistoryGrapActivity_VisionPlan(getActivity());
					}
				});
        	 }
        	 
        	 View lf= mRootView.findViewById(R.id.listen_fenxi);
        	 if(lf!=null)
        	 {
        		 lf.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 HistoryGrapActivity.openHistoryGrapActivity_ListenPlan(getActivity());
					}
				});
        	 }
        	 
        	 View wf= mRootView.findViewById(R.id.weight_fenxi);
        	 if(wf!=null)
        	 {
        		 wf.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 HistoryGrapActivity.openHistoryGrapActivity_LoseweightPlan(getActivity());
					}
				});
        	 }
        	 
        	 View bf= mRootView.findViewById(R.id.bp_fenxi);
        	 if(bf!=null)
        	 {
        		 bf.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 HistoryGrapActivity.openHistoryGrapActivity_BPPlan(getActivity());
					}
				});
        	 }
        	 
        	 View xf= mRootView.findViewById(R.id.xinli_fenxi);
        	 if(xf!=null)
        	 {
        		 xf.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 HistoryGrapActivity.openHistoryGrapActivity_XinliPlan(getActivity());
					}
				});
        	 }
        	 
        	// 运动模块
			mPedometerManager = StepCounterManager.sharedInstance();
			mDailyData = mPedometerManager.getDataToday();
			
			// These casts assume the layout declares exactly these widget types. A mismatch throws
			// ClassCastException, which the empty catch swallows, leaving the step fields null for
			// later refreshes.
			mStepNum = (CYNumberSwitcherRed) mRootView.findViewById(R.id.step_numbers);
			mCalariesNum = (CYNumberSwitcherRedSmall) mRootView.findViewById(R.id.step_calories);
			mDistanceNum = (CYNumberSwitcherRedSmall) mRootView.findViewById(R.id.step_meter);
			mStepBar = (SpringProgressView) mRootView.findViewById(R.id.step_bar);
			
			// Unlike the analysis entries, step_ly is dereferenced without a null check. If it is
			// absent, the NullPointerException falls into the empty catch, and since this is the
			// last step only this listener is lost.
			mRootView.findViewById(R.id.step_ly).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the pedometer screen, passing the key "att" with the value false.
					NV.startActivity(getActivity(), PedometerActivity.class,
							"att", false);
				}
			});
        
        } catch (Exception e) {
	    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base class's onCreateView is still invoked, but this layout is the view that is
        // returned. It is inflated without a parent, so the fragment container attaches it later,
        // and lookups wait until onViewCreated.
        View rootView =  inflater.inflate(R.layout.fragment_health_plan, null);

        
        return rootView;
    }
    
    
	/**
	 * Both SensorEventListener callbacks are empty. The shown widgets change only through
	 * updateStepInfo and showFlash.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Unlike reloadData, this calls updateStepInfo outside any try block and does not call
	 * showFlash afterwards. A failure here is not caught in this method.
	 */
	@BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
	public void stepCounterChanged(Context context, Intent intent) {
		updateStepInfo();
	}
	
	/**
	 * Refreshes all four step widgets from a single read of the day's step count, so they agree
	 * with each other.
	 */
	private void updateStepInfo() {
		int step = mDailyData.getStep();
		mStepNum.setNumber(step);
		// Distance is the height times 0.4, divided by 100, times the steps, truncated to int. For
		// example, a height of 170 with 1000 steps gives 170 × 0.4 = 68, then 68 / 100 = 0.68,
		// then 0.68 × 1000 = 680.
		mDistanceNum.setNumber((int) (mPedometerManager.getHeight(getActivity()) * 0.4f / 100 * step));
		mCalariesNum.setNumber(mPedometerManager.getCalories(step, getActivity()));
		// The bar's maximum is fixed at 5000 and set again on every refresh. The current count is
		// the raw step total, with no clamping here.
		mStepBar.setMaxCount(5000);
		mStepBar.setCurrentCount(step);
	}
    @Override
    public void onResume() {
    	// In the fragment lifecycle, onResume runs after onViewCreated, so initView has already
    	// assigned the fields reloadData reads. The refresh and animation also repeat each time
    	// the fragment comes back to the foreground.
    	super.onResume();
    	
    	reloadData();
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// initView runs here, with the view returned from onCreateView, so the tree exists before
		// any lookup or click wiring. The invalidate call after it asks for a redraw once wiring
		// is done.
		initView(view);
		view.invalidate();
	}
	
	@BroadcastResponder(action = "on_fragment_show")
	public void onfragmentshowAnimation(Context context, Intent intent) {
		String fragmentName = intent.getStringExtra("fragment_name");
		// Class.toString() yields "class " followed by the fully qualified name, so the sender
		// must put that exact form in "fragment_name", not the bare name. A missing extra reads as
		// null, equals returns false and nothing animates.
		if (HealthPlanFragment.class.toString().equals(fragmentName)) {
			showFlash();
		}
	}
	
	/**
	 * Animates the progress bar from 0 to the number currently held in mStepNum over 1000 ms, and
	 * starts the three number widgets. If mStepNum is still null, the NullPointerException is
	 * caught and nothing animates.
	 */
	public void showFlash()
	{
		try {
			// ValueAnimator.ofInt interpolates integers, so getAnimatedValue returns an Integer.
			// With 0 steps the start and end are equal and the bar stays at zero for the whole
			// run.
			ValueAnimator clickValueAnimatorReduce = ValueAnimator.ofInt(0, mStepNum.getNumber());
			clickValueAnimatorReduce.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {

					Integer value = (Integer) animation.getAnimatedValue();
					// The maximum is set again on every frame alongside the current value, keeping
					// the same fixed 5000 scale that updateStepInfo uses.
					mStepBar.setMaxCount(5000);
					mStepBar.setCurrentCount(value.intValue());
				}
			});
			clickValueAnimatorReduce.setDuration(1000L);
			clickValueAnimatorReduce.start();
			
			// The number widgets are started right after the bar animation, so they begin at the
			// same moment as the bar.
			mStepNum.start();
			mCalariesNum.start();
			mDistanceNum.start();
		} catch (Exception e) {

		}
	}
}
