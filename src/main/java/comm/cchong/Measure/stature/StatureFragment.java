/*
 * Guides a two-step height measurement: GPS altitude is read once with the phone on the ground and
 * once on the head. Location updates write each fix's altitude into the active step's label until
 * mGPSDone freezes it, which the buttons or volume keys can set. A Timer posts a message every 3
 * s, and the Handler rotates the guide text. The GPS status listener redraws satellites as dots on
 * a sky map. An accelerometer listener feeds a GravityDetector and prints its readings into
 * mShengaoTxt. Location listeners live from onResume to onPause, and the sensor listener and wake
 * lock from initView to onDestroyView.
 */
package comm.cchong.Measure.stature;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.R;

import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Common.Widget.ArcView;

import app.util.core.AppContext;
import sensor.gravity.GravityDetector;
import sensor.gravity.WakeLockHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class StatureFragment extends CCCheckFragment
{
	public String TAG = "StatureFragment";
	public TextView mJingduTxt;
	public TextView mWeiduTxt;
	public TextView mGaoduTxt;
	public TextView mShengaoTxt;
	public TextView mGuideInfo;

	public ProgressBar mProBar1, mProBar2;
	public ArcView mArcView1, mArcView2;
	public TextView mGaodu1, mGaodu2;
	public TextView mStep1, mStep2;
	public View mStepTop1, mStepTop2;
	public ImageView mStepImg1, mStepImg2;
	public TextView mButton1, mButton2;

	/**
	 * Selects which altitude is being captured: GROUND targets mGaodu1 and HEAD targets mGaodu2,
	 * in the location listener, the key handler and the guide text.
	 */
	public enum StepState
	{
		SetepState_GROUND, // 脚底
		SetepState_HEAD // 头顶
	};

	public StepState mStepState;

	public FrameLayout mGPSMap;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(comm.cchong.BloodAssistant.R.layout.fragment_stature_measure, null);
	}

	// 按音量键确认当前步骤的高度
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only volume keys are reported as handled; any other key returns false straight away.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP)
		{
			return false;
		}
		// The current step is frozen only if its altitude label already has text; with an empty
		// label mGPSDone is unchanged, but the key is still consumed.
		if (mStepState == StepState.SetepState_GROUND)
		{
			String gaoduTxt = mGaodu1.getText().toString();
			if (gaoduTxt != null && gaoduTxt.length() != 0)
			{
				mGPSDone = true;
			}
		}
		else
		{
			String gaoduTxt = mGaodu2.getText().toString();
			if (gaoduTxt != null && gaoduTxt.length() != 0)
			{
				mGPSDone = true;
			}
		}
		return true;
	}

	/**
	 * Removing both listeners stops GPS callbacks while paused. The timer is cancelled and nulled
	 * because a cancelled Timer cannot schedule again, so onResume builds a fresh Timer and task.
	 */
	public void onPause()
	{
		super.onPause();
		if (mLocationManager != null)
		{			
			mLocationManager.removeUpdates(locationListener); // 停止定位
			mLocationManager.removeGpsStatusListener(statusListener);
		}
		mTimer.cancel();
		mTimer = null;		
	}

	public void onResume()
	{
		super.onResume();
		// Location updates and the GPS status listener are registered on every resume, since
		// onPause removes them. Passing true to getBestProvider picks only providers that are
		// currently enabled. The zero time and distance ask for every fix.
		if (mLocationManager != null)
		{
			String provider = mLocationManager.getBestProvider(mCriteria, true);
			if (provider != null)
			{
				mLocationManager.requestLocationUpdates(provider, 0, 0, locationListener);
			}
			mLocationManager.addGpsStatusListener(statusListener); // 注册GPS状态监听事件
		}
		// On first start initView has already scheduled the timer, so this branch runs only after
		// onPause has nulled it.
		if (mTimer == null)
		{
			try
			{
				task = new GuideTimerTask(); // 已调度过的任务不能再次调度
				mTimer = new Timer();
				mTimer.schedule(task, 1000, 3000); // 延时1000ms后执行，3000ms执行一次
			}
			catch (IllegalStateException e)
			{

			}
		}
	}

	/**
	 * Unregisters the accelerometer listener and releases the wake lock that initView acquired,
	 * before the views go away.
	 */
	public void onDestroyView()
	{
		stopDetectGravity();
		super.onDestroyView();
	}

	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}

	/**
	 * Views are looked up first because the sensor listener writes mShengaoTxt and setStepState
	 * reads mGaodu1 and mGaodu2. mCriteria must be built before updateLocationData, which passes
	 * it to getBestProvider.
	 */
	public void initView(View anchor)
	{
		super.initView(anchor);
		
		mJingduTxt = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.jingdu);
		mWeiduTxt = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.weidu);
		mGaoduTxt = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.gaodu);
		mShengaoTxt = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.shengao);
		mGuideInfo = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.guide_info);
		mProBar1 = (ProgressBar) findViewById(comm.cchong.BloodAssistant.R.id.location_1_loading);
		mProBar2 = (ProgressBar) findViewById(comm.cchong.BloodAssistant.R.id.location_2_loading);
		mArcView1 = (ArcView) findViewById(comm.cchong.BloodAssistant.R.id.location_1_loaded);
		mArcView2 = (ArcView) findViewById(comm.cchong.BloodAssistant.R.id.location_2_loaded);
		mGaodu1 = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.location_1_gaodu);
		mGaodu2 = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.location_2_gaodu);
		mStep1 = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.gaodu_step_1);
		mStepTop1 = findViewById(comm.cchong.BloodAssistant.R.id.gaodu_step_1_top);
		mStep2 = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.gaodu_step_2);
		mStepTop2 = findViewById(comm.cchong.BloodAssistant.R.id.gaodu_step_2_top);
		mStepImg1 = (ImageView) findViewById(comm.cchong.BloodAssistant.R.id.gaodu_step_1_dot);
		mStepImg2 = (ImageView) findViewById(comm.cchong.BloodAssistant.R.id.gaodu_step_2_dot);
		mButton1 = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.gaodu1_button);
		mButton2 = (TextView) findViewById(comm.cchong.BloodAssistant.R.id.gaodu2_button);
		
		mGPSMap = (FrameLayout)findViewById(comm.cchong.BloodAssistant.R.id.gps_map);

		mStep1.setOnClickListener(mStep1Click);
		mStepTop1.setOnClickListener(mStep1Click);
		mStep2.setOnClickListener(mStep2Click);
		mStepTop2.setOnClickListener(mStep2Click);

		// startDetectGravity creates mGravityDetectorListener, which the next line dereferences,
		// so these two lines must stay in this order.
		startDetectGravity();
		mShengaoTxt.setText("" + mGravityDetectorListener.mGravityDetector.gravity());

		mButton1.setOnClickListener(new View.OnClickListener()
		{

			// Toggles on the button's own label. While it is not the re-fetch text, an existing
			// altitude sets mGPSDone and the label becomes the re-fetch text; an empty altitude
			// only shows a toast. Otherwise mGPSDone is cleared so location updates resume writing
			// mGaodu1.
			public void onClick(View arg0)
			{
				String gaoduTxt = mGaodu1.getText().toString();
				if (!"重新获取".equals(mButton1.getText().toString()))
				{
					if (gaoduTxt == null || gaoduTxt.length() == 0)
					{
						Toast.makeText(getActivity(), "请等待获取海拔", Toast.LENGTH_LONG).show();
					}
					else
					{
						mGPSDone = true;
						mButton1.setText("重新获取");
					}
				}
				else
				{
					mGPSDone = false;
					mButton1.setText("获取高度");
				}

			}
		});

		mButton2.setOnClickListener(new View.OnClickListener()
		{

			// Compares mGaodu2's text with the re-fetch text. When an altitude is present it sets
			// mGPSDone, then disables and relabels the button; an empty altitude shows the wait
			// toast.
			public void onClick(View arg0)
			{
				String gaoduTxt = mGaodu2.getText().toString();
				if (!"重新获取".equals(gaoduTxt))
				{
					if (gaoduTxt == null || gaoduTxt.length() == 0)
					{
						Toast.makeText(getActivity(), "请等待获取海拔", Toast.LENGTH_LONG).show();
					}
					else
					{
						mGPSDone = true;
						mButton2.setEnabled(false);

						mButton2.setText("重新获取");
					}
				}
				else
				{
					mGPSDone = false;
				}
			}
		});

		// 启动GPS定位
		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE); // 获取定位服务
		mCriteria = new Criteria(); // 查询条件
		mCriteria.setAccuracy(Criteria.ACCURACY_FINE); // 精细
		mCriteria.setAltitudeRequired(true); // 需要海拔信息
		mCriteria.setBearingRequired(false); // 不需要方位信息
		mCriteria.setCostAllowed(true); // 允许产生资费
		mCriteria.setPowerRequirement(Criteria.POWER_HIGH); // 高电耗
		mCriteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH); // 高海拔精度

		// The location listeners are registered in onResume, which follows.
		updateLocationData(); // 更新定位数据
		
		// Starts on the ground step, which also colours both arcs by whether their labels hold an
		// altitude.
		setStepState(StepState.SetepState_GROUND);
		
		// The first schedule happens here; the later onResume sees a non-null mTimer and skips its
		// own.
		if (mTimer == null)
		{
			try
			{
				task = new GuideTimerTask(); // 已调度过的任务不能再次调度
				mTimer = new Timer();
				mTimer.schedule(task, 1000, 3000); // 延时1000ms后执行，3000ms执行一次
			}
			catch (IllegalStateException e)
			{

			}
		}
		
	}
	
	public Timer mTimer = null;
	/**
	 * Replaced by a new task each time a Timer is built, since one TimerTask can be scheduled only
	 * once.
	 */
	public GuideTimerTask task = new GuideTimerTask();
	// 构造一个定时任务的类
	public class GuideTimerTask extends java.util.TimerTask
	{

		/**
		 * Runs on the Timer's background thread, so it only posts a message; the Handler touches
		 * the TextView on its own thread.
		 */
		@Override
		public void run()
		{
			// 需要做的事:发送消息
			Message message = new Message();
			// 1 is the only code handleMessage acts on.
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Built without an explicit Looper, so it dispatches on the thread that constructed the
	 * fragment.
	 */
	public Handler handler = new Handler()
	{

		@Override	
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// The text is chosen before the index advances, so the index cycles 0, 1, 2, 0;
				// for example index 2 shows its hint, then becomes 3 and is reset to 0.
				mGuideInfo.setText(getCurrentGuide());
				mGuideIdx++;
				if (mGuideIdx > 2)
				{
					mGuideIdx = 0;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Once mGPSDone is set it returns the fixed confirmation for the current step. Otherwise
	 * mGuideIdx picks one of three hints, and only index 0 depends on the step. The final empty
	 * string is reached only for an index outside 0 to 2.
	 */
	private String getCurrentGuide()
	{
		if(mGPSDone)
		{
			if(mStepState == StepState.SetepState_GROUND)
			{
				return "已经获取脚底的高度";
			}
			else
			{
				return "已经获取头顶的高度";
			}
		}
		else
		{
			if(mGuideIdx == 0)
			{
				if(mStepState == StepState.SetepState_GROUND)
				{
					return "请打开GPS,并把手机放在地上";
				}
				else
				{
					return "请打开GPS,并把手机放在头顶";
				}
			}
			else if(mGuideIdx == 1)
			{
				return "正在获取高度信息";
			}
			else if(mGuideIdx == 2)
			{
				return "如果已获得高度, 请按音量键确认";
			}
		}
		return "";
	}

	/**
	 * Held from startDetectGravity until stopDetectGravity.
	 */
	public WakeLockHelper mPwlForGravity = new WakeLockHelper("startDetectGravity");
	public SensorManager mSensorManager;
	/**
	 * Field initialisers run when the fragment is constructed, so AppContext.context() must
	 * already be set by then.
	 */
	public Sensor mSensor = (mSensorManager = (SensorManager) AppContext.context().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	/**
	 * Replaced with a new instance on each startDetectGravity.
	 */
	public GravitySensorListener mGravityDetectorListener;

	public class GravitySensorListener implements SensorEventListener
	{
		/**
		 * Each listener owns its own detector, so restarting detection starts from an empty
		 * history.
		 */
		public GravityDetector mGravityDetector = new GravityDetector();

		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{

		}

		public void onSensorChanged(SensorEvent event)
		{
			// The event is pushed before gravity() is read, so the shown value includes this
			// sample. The label then lists gravity and the x, y and z values on separate lines,
			// overwriting the text initView set.
			mGravityDetector.pushEvent(event);

			mShengaoTxt.setText(mGravityDetectorListener.mGravityDetector.gravity() + "\r\n" + event.values[0] + "\r\n" + event.values[1] + "\r\n" + event.values[2]);
		}
	}

	private void startDetectGravity()
	{
		mPwlForGravity.acquireWakeLock(AppContext.context());
		mGravityDetectorListener = new GravitySensorListener();
		// The last argument is a sampling period in microseconds: 100000 / 1000 = 100 µs, which is
		// not one of the SENSOR_DELAY constants. The system treats it only as a hint.
		mSensorManager.registerListener(mGravityDetectorListener, mSensor, 100000 / 1000);
	}

	private void stopDetectGravity()
	{
		// Unregisters the current listener from every sensor it was registered for, then releases
		// the wake lock.
		mSensorManager.unregisterListener(mGravityDetectorListener);
		mPwlForGravity.releaseWakeLock();
	}

	/**
	 * Both the step label and its top view switch to the ground step.
	 */
	public View.OnClickListener mStep1Click = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			setStepState(StepState.SetepState_GROUND);
		}

	};

	public View.OnClickListener mStep2Click = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			setStepState(StepState.SetepState_HEAD);
		}

	};

	/**
	 * Records the step and shows its spinner and highlight. Each arc is then coloured by whether
	 * its label has an altitude, and any empty label clears mGPSDone. For example, moving to HEAD
	 * with mGaodu2 empty clears the flag, so the next fixes fill mGaodu2. If both labels are
	 * filled, mGPSDone keeps its previous value.
	 */
	private void setStepState(StepState stepState)
	{
		mStepState = stepState;
		switch (stepState)
		{
		case SetepState_GROUND:
			mProBar1.setVisibility(View.VISIBLE);
			mProBar2.setVisibility(View.INVISIBLE);
			mStep1.setTextColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.pedometer_red));
			mStep2.setTextColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.text_gray_1));
			mStepImg1.setImageResource(comm.cchong.BloodAssistant.R.drawable.dot_steps_finished);
			mStepImg2.setImageResource(comm.cchong.BloodAssistant.R.drawable.dot_steps_current);
			break;

		case SetepState_HEAD:
			mProBar2.setVisibility(View.VISIBLE);
			mProBar1.setVisibility(View.INVISIBLE);
			mStep2.setTextColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.pedometer_red));
			mStep1.setTextColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.text_gray_1));

			mStepImg2.setImageResource(comm.cchong.BloodAssistant.R.drawable.dot_steps_finished);
			mStepImg1.setImageResource(comm.cchong.BloodAssistant.R.drawable.dot_steps_current);
			break;
		}

		String gaodu1 = mGaodu1.getText().toString();
		if (gaodu1 == null || gaodu1.length() == 0)
		{
			mArcView1.setStrokeColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.loading_red));
			mGPSDone = false;
		}
		else
		{
			mArcView1.setStrokeColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.text_gray_1));
		}
		String gaodu2 = mGaodu2.getText().toString();
		if (gaodu2 == null || gaodu2.length() == 0)
		{
			mArcView2.setStrokeColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.loading_red));
			mGPSDone = false;
		}
		else
		{
			mArcView2.setStrokeColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.text_gray_1));
		}
	}

	public LocationManager mLocationManager; // 定位管理器
	public Criteria mCriteria = null; // 定位规则
	public Location mLocation; // 当前位置点对象
	/**
	 * Number of satellites in the most recent status report; it also sets the number of dots
	 * drawn.
	 */
	public int mSatelliteNum; // 适用卫星数量
	/**
	 * Reused across reports and cleared before each refill.
	 */
	public ArrayList<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	public int mGuideIdx = 0;

	/**
	 * Shared by both steps. While true, onLocationChanged stops writing the active step's altitude
	 * label. The buttons and volume keys set it; button 1's re-fetch branch and setStepState clear
	 * it.
	 */
	public boolean mGPSDone;

	/**
	 * Checks only the GPS provider, and shows a toast for either result when isShowToast is true.
	 */
	private boolean gpsIsOpen(boolean isShowToast)
	{
		LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
		{
			if(isShowToast)Toast.makeText(getActivity(), "未开启GPS", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(isShowToast)Toast.makeText(getActivity(), "GPS已开启", Toast.LENGTH_SHORT).show();
		return true;
	}

	// 更新位置数据
	private void updateLocationData()
	{
		// GPS未开启时不更新
		if(!gpsIsOpen(true))
		{
			return;
		}
		
		// Seeds the labels once from the last known fix. Unlike the listener this ignores
		// mGPSDone, and a null result leaves every label as it was.
		mLocation = mLocationManager.getLastKnownLocation(mLocationManager.getBestProvider(mCriteria, true)); // 查询最适合的位置信息

		if (mLocation != null)
		{
			// 在经度、纬度栏中分别显示当前的经度与纬度
			mWeiduTxt.setText("test-纬度:" + mLocation.getLatitude());
			mJingduTxt.setText("test-经度:" + mLocation.getLongitude());
			mGaoduTxt.setText("test-高度:" + mLocation.getAltitude());
			if(mStepState == StepState.SetepState_GROUND)
			{
				mGaodu1.setText(mLocation.getAltitude() + "");
			}
			else
			{
				mGaodu2.setText(mLocation.getAltitude() + "");
			}
		}
	}

	/**
	 * Every non-null fix rewrites the three coordinate labels. Only while mGPSDone is false does
	 * the altitude also go into the active step's label, as a plain double string such as "12.5";
	 * that label's emptiness is what the buttons and keys test.
	 */
	public final LocationListener locationListener = new LocationListener()
	{

		// 地理位置发生改变时触发
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				// 在经度、纬度栏中分别显示当前的经度与纬度
				mWeiduTxt.setText("test-纬度:" + location.getLatitude());
				mJingduTxt.setText("test-经度:" + location.getLongitude());
				mGaoduTxt.setText("test-高度:" + location.getAltitude());
				if(mStepState == StepState.SetepState_GROUND)
				{
					if(!mGPSDone)
					{
						mGaodu1.setText(location.getAltitude() + "");
					}
				}
				else
				{
					if(!mGPSDone)
					{
						mGaodu2.setText(location.getAltitude() + "");
					}
				}
			}
		}

		// GPS设备状态发生改变触发
		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}

		// GPS设备可用触发
		public void onProviderEnabled(String provider)
		{

		}

		// GPS设备不可用时触发
		public void onProviderDisabled(String provider)
		{

		}

	};

	// GPS状态监听器(获取卫星状态)
	public final GpsStatus.Listener statusListener = new GpsStatus.Listener()
	{

		@Override
		public void onGpsStatusChanged(int event)
		{

			// getGpsStatus(null) asks the manager to allocate a new GpsStatus on each callback.
			GpsStatus gpsStatus = mLocationManager.getGpsStatus(null); // 获得当前卫星状态

			GetGPSStatus(event, gpsStatus); // 获得卫星数量相关数据

		}
	};

	// 更改GPS状态显示状态
	private void GetGPSStatus(int event, GpsStatus gpsStatus)
	{
		// Status callbacks can arrive after the fragment is detached; without an Activity no dot
		// Views can be created.
		if (getActivity() == null)
		{
			return;
		}

		if (gpsStatus != null)
		{
			switch (event)
			{
			// Only the periodic satellite report redraws the map; other GPS events fall through
			// the switch.
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // 周期性报告卫星状态
				// 获取GPS最大的搜索卫星数
				int maxSatellites = gpsStatus.getMaxSatellites();

				// 创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();

				// 设置当前卫星数量初始值
				int count = 0;

				numSatelliteList.clear(); // 清空存放卫星对象的列表

				// 循环显示卫星信息
				while (iters.hasNext() && count <= maxSatellites)
				{
					// 保存每一个卫星
					GpsSatellite gpsSatellite = iters.next();

					// 将卫星放入列表
					numSatelliteList.add(gpsSatellite);

					count++; // 卫星数量加1
				}
				mSatelliteNum = numSatelliteList.size(); // 获取适用卫星数量

				// 将红色圆圈添加到布局中
				mGPSMap.removeAllViews();
				for (int i = 0; i < mSatelliteNum; ++i)
				{
					View dot = new View(getActivity());
					dot.setBackgroundResource(R.drawable.circle_red);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(10, 10);

					float azi = numSatelliteList.get(i).getAzimuth();  //得到方位角
		            float ele = numSatelliteList.get(i).getElevation();//得到仰角 
		            // Y also uses half the width, so the plot assumes a square map. Before layout
		            // getWidth returns 0, which places every dot at the top-left corner.
		            int middle = mGPSMap.getWidth()/2; 
		            
		            // Radius shrinks as elevation grows, and the division by 90 below finishes it:
		            // elevation 90 lands on the centre and elevation 0 lands middle pixels out.
		            // With a width of 200 (middle 100), azimuth 90 and elevation 45 give R = 4500,
		            // X = 4500 * 1 / 90 + 100 = 150 and Y = 100, so the dot sits 50 px right of
		            // centre.
		            double R = (middle) *(90 - ele);
		            
		                    //获取二维图像的X轴坐标：  
		            int CoordsX = (int) (R * Math.sin(azi * Math.PI / 180) / 90) + middle;  
		   			//获取二维图像的Y轴坐标：    
		           
		            int CoordsY = middle - (int) (R * Math.cos(azi * Math.PI / 180) / 90);   
					
					
					lp.leftMargin = CoordsX;
					lp.topMargin = CoordsY;
					// Inserting at index i keeps the dots in the same order as numSatelliteList.
					mGPSMap.addView(dot, i, lp);
				}
				break;
			}
		}
	}
}
