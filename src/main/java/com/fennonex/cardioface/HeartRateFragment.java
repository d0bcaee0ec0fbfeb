/*
 * Runs a one-minute heart-rate measurement through the back camera and shows the live reading, a
 * pulse curve and a sweeping progress arc. Tapping the mask calls startCardio, which takes a wake
 * lock, opens the camera and adds a CardioFaceView preview that calls back into this class through
 * HeartRateCallback. The callbacks share validePointNum, curHr and mHr: real-time curve frames
 * count valid points while the camera is covered, and heart-rate updates are corrected and
 * displayed once at least 10 points have built up. When the arc animation ends without
 * cancellation, the last curHr becomes the final result, which goes to the score listener and, if
 * enabled, to a result or failure activity. stopCardio undoes all of this on completion, on a
 * failed start and on onPause.
 */
package com.fennonex.cardioface;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.camera.views.ArcView;
import com.fennonex.cardioface.camera.views.CardioFaceView;
import com.fennonex.cardioface.camera.views.CardioView;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import vitals.sensor.callback.HeartRateCallback;
import app.ads.ScoreSyncListener;
import app.ads.FeedAdLoader;

import java.util.ArrayList;
import java.util.List;

public class HeartRateFragment extends G7Fragment implements HeartRateCallback {
	public static final String TAG = "Phone_Measure";
	public static final int REQUEST_CODE_PERMISSION_SETTING = 102;

	public static final String IS_FINGER_MODE = "finger_mode";

	public FrameLayout cameraLayout;
	/**
	 * A non-null camera marks a measurement in progress: startCardio returns early, onPause stops
	 * only then, and the final-result path ignores calls while it is null.
	 */
	public Camera mCamera;
	public int cameraCurrentlyLocked;
	public int mNumberOfCameras;
	public CardioFaceView mPreview;
	public CardioView cardioView; // 实时信号
	public HeartWaveView waveView; // 计算大的脉搏变化
	public TextView mBpmText;
	public TextView mTimeBack;
	public SharedPreferences mPreference;
	public int mRedColor;
	public boolean mIsFingerMode;
	public int mGrayColor;
	public ArcView mArcViewHR;
	public ArcView mArcViewMask;
	public View mResultView;
	public TextView mGuideTxt;
	public TextView mGuideTxt2;
	public View mHeartView;
	public View mCCGuide;
	public View mCCWork;
	public View mFaceRegion;
	 
	public View mWaveView, mViewMask;
	public View mRootView = null;
	public View mGoSetting, mGoSettingLayout;

	/**
	 * Set by onPause so that the arc animation ending after a stop does not report a result.
	 */
	public boolean cancelled = false;
	public boolean mbShowResult = false;
	public int curHr = 0;

	public ScoreSyncListener mCb = null;

	public PowerManager.WakeLock mWakeLock = null;

	/**
	 * Counts covered-camera curve frames in a row and drops to 0 as soon as the camera is
	 * uncovered, so 10 means roughly ten frames in a row.
	 */
	public int validePointNum = 0;

	public boolean mbShowAD = true;
	public boolean mbAdclose = false;
	public boolean mbInit = false;
	public List<Integer> mHr= new ArrayList<Integer>();
	/**
	 * Halves an estimate that jumps above 100 when the previous one was under 65, once at least 4
	 * values exist; e.g. history of 4 ending in 60 and hr 110 gives 55, while the same hr with
	 * only 3 values stays 110.
	 */
	private int getFixedHr(int hr) {
		if (mHr.size() < 4) {  //最开始没有数据最差一点
			return hr;
		}
		//涨太多而且之前都没有那么快
		if (hr > 100 && mHr.get(mHr.size()-1) < 65) {
			return hr/2;
		}
		
		return hr;
	}
	
	/**
	 * Rounds to the nearest pixel for positive input, e.g. 10 dp at density 2.0 gives 20.5 and
	 * then 20.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Reported by the callback and passed inverted to the preview in startCardio.
	 */
	public boolean isRunning = false;

	@Override
	public void callbackRunningStatusChanged(boolean isRunning, boolean motionToolong) {
		this.isRunning = isRunning;
	}

	private void initFingerMode(boolean isFingerMode) {
		this.mIsFingerMode = isFingerMode;
	}

	/**
	 * Returns true at once if a camera is already open. A false return means the start failed
	 * partway, and the caller then runs stopCardio to undo it.
	 */
	private boolean startCardio() {
		if (mCamera != null) {
			return true;
		}

		final PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on for the whole measurement; stopCardio releases it.
		mWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "Locked");
		mWakeLock.acquire();
		mBpmText.setTextColor(mGrayColor);

		// Falls back to camera 0 when no back-facing camera is found.
		int cameraId = 0;
		mNumberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < mNumberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}

		// Clears the previous run's values so getFixedHr and the 10-point gate start fresh.
		curHr = 0;
		validePointNum = 0;
		mHr.clear();

		cancelled = false;
		waveView.startAnim();

		mPreview = new CardioFaceView(getActivity(), this, mIsFingerMode, mFaceRegion);
		mPreview.setEnableTorch(mIsFingerMode);
		mPreview.setRunning(!isRunning);
		mPreview.setMixMode(false);
		// The preview is added before the camera opens, so even a failed open leaves it in the
		// layout for stopCardio to remove.
		cameraLayout.addView(mPreview);
		try {
			mCamera = Camera.open(cameraId);
			cameraCurrentlyLocked = cameraId;
		} catch (Exception e) {
			return false;
		}

		if (mCamera == null) {
			return false;
		} else {
			if (!mPreview.setCamera(mCamera)) {
				return false;
			}
		}

		mPreview.startPreviewCamera();

		mBpmText.setText("000");

		// Sweeps the mask arc over 1 * 60 * 1000 = 60000 ms; the end of this animation, not the
		// final-rate callback, is what produces the result.
		mArcViewMask.animateNew(-90, 270, 1 * 60 * 1000L, new Animator.AnimatorListener() { 

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				if (!cancelled) {
					callbackUpdateFinalHeartrate222(curHr);

					mArcViewMask.stopAnimation();
					mArcViewMask.clearAnimation();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		if (this.isAdded()) {
			mGuideTxt.setText(this.getResources().getText(R.string.getting_data));
			mGuideTxt2.setVisibility(View.VISIBLE);
			mGuideTxt2.setText(this.getResources().getText(R.string.message_finger));
		}
		return true;
	}

	/**
	 * Works after a full or partial start: each step runs whether or not a camera was opened.
	 */
	private void stopCardio() {

		if (mWakeLock != null) {
			try {
				mWakeLock.release();
				mWakeLock = null;
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		mBpmText.setTextColor(mRedColor);

		mArcViewMask.stopAnimation();

		cameraLayout.removeView(mPreview);
		waveView.stopAnim();
		if (this.isAdded()) {
			mGuideTxt.setText(this.getResources().getText(R.string.touch_screen_start));
		}
		mGuideTxt2.setVisibility(View.INVISIBLE);
		mViewMask.setVisibility(View.VISIBLE);

		mArcViewMask.stopAnimation();

		if (mCamera != null) {
			try {
				// Detaches the frame callback and stops the preview before release so the preview
				// stops getting frames from a released camera.
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.stopPreview();
				mPreview.setCamera(null);
				mCamera.release();
			} catch (Exception e) {

			}
			mCamera = null;
		}

	}

	@Override
	public void callbackUpdateFinalHeartrate(final int arg0) {
		mGuideTxt2.setVisibility(View.VISIBLE);
		if (this.isAdded()) {
			mGuideTxt2.setText(this.getResources().getText(R.string.had_get_stable_data_go_to_result));
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mArcViewMask.stopAnimation();
				mArcViewMask.setDegreeTo(270);
				mGuideTxt2.setVisibility(View.INVISIBLE);
			}
		}, 2000);
	}
	/**
	 * Ignored once the camera is closed. Otherwise fails if the camera is not covered or fewer
	 * than 10 valid points came in; if not, shows hr, stops, reports to the listener and launches
	 * a result screen when mbShowResult is set.
	 */
	public void callbackUpdateFinalHeartrate222(final int hr) {
		if (mCamera == null) {
			return;
		}

		if (mPreview.bPressed == false || validePointNum < 10) {
			Intent intent1 = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			return;
		}
		if (hr == 0) {
			mBpmText.setText("000");
		} else {
			mBpmText.setText(hr + "");
		}
		stopCardio();

		if (mCb != null) {
			// The listener gets 3 points and the rate as text, even when hr is 0.
			mCb.addScore(3);
			mCb.syncResult(0, 0, hr + "");
		}

		// Without setMbShowResult(true) the flow ends after reporting.
		if (mbShowResult == false) {
			return;
		}
		Intent intent;
		if (hr> 0) {
			intent = new Intent("comm.cchong.measure.heartrate.HeartrateResultActivity");
			intent.putExtra("rate", hr);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
	}

	@Override
	public void callbackUpdateHeartrate(int hr) {
		
		// The callback value is divided by 10 before correction; e.g. 720 gives 72.
		curHr = getFixedHr(hr/10);
		
		// History keeps the corrected value before the +3 added below.
		mHr.add(curHr);
		if (mPreview.bPressed == false) {
			mGuideTxt2.setVisibility(View.VISIBLE);
			if (this.isAdded()) {
				mGuideTxt2.setText(this.getResources().getText(R.string.make_sure_cover_camera));
			}
			return;
		}

		mGuideTxt2.setVisibility(View.INVISIBLE);
		if (validePointNum < 10) {
			return;
		}
		if (hr == 0) {
			mBpmText.setText("000");
		} else {
			// Three is added to curHr itself, so a value of 72 shows as 75 and the final result
			// also carries the offset.
			curHr += 3;
			mBpmText.setText(curHr + "");
		}

		// The wave gets the raw callback value, not the divided one.
		waveView.setFrequency(hr);
	}

	/**
	 * Loaded on first use from the activity's default preferences.
	 */
	public SharedPreferences getPreference() {
		if (mPreference == null) {
			this.mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		}
		return mPreference;
	}

	@Override
	public void callbackUpdateFFTCurve(float[] arg0, int arg1) {
	}

	@Override
	public void callbackUpdateRealTimeCurve(float[] curve, int threshold) {
		if (mPreview.bPressed == false) {
			mGuideTxt2.setVisibility(View.VISIBLE);
			if (this.isAdded()) {
				mGuideTxt2.setText(this.getResources().getText(R.string.make_sure_cover_camera));
			}
			validePointNum = 0;
			return;
		}
		mGuideTxt2.setVisibility(View.INVISIBLE);
		validePointNum++;
		if (validePointNum < 10) {
			return;
		}
		cardioView.updateVisualizer(curve);
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);

		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mFaceRegion = findViewById(R.id.face_region);
		cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);
		waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
		cardioView = (CardioView) findViewById(R.id.cardio_wave2);

		mViewMask = findViewById(R.id.phoneMeasureMask);
		mWaveView = findViewById(R.id.cardio_wave_view);
		mArcViewHR = (ArcView) findViewById(R.id.arcview_hr);
		mArcViewMask = (ArcView) findViewById(R.id.arcview_hr_mask);
		mGuideTxt = (TextView) findViewById(R.id.guide_info);
		mGuideTxt2 = (TextView) findViewById(R.id.guide_info2);

		mCCGuide = findViewById(R.id.cc_guide);
		mCCWork = findViewById(R.id.cc_work);
		mTimeBack = (TextView) findViewById(R.id.cc_time_dao);

		mGoSetting = findViewById(R.id.cc_go_to_setting);
		mGoSettingLayout = findViewById(R.id.cc_go_to_setting_layout);

		// Switches from the guide to the work view and warns when the device reports no camera
		// flash.
		mTimeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mCCGuide.setVisibility(View.GONE);
				mCCWork.setVisibility(View.VISIBLE);
				mViewMask.setVisibility(View.VISIBLE);
				if (HeartRateFragment.this.isAdded()) {
					boolean hasAccess = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
					if (!hasAccess) {
						Toast.makeText(getActivity(), getResources().getText(R.string.device_no_camera), Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		final Resources t = getActivity().getResources();
		mGrayColor = t.getColor(R.color.activity_bg);
		mRedColor = t.getColor(R.color.button_bkg_orange_solid_press);

		// Finger mode is always on here, so startCardio turns the torch on.
		this.initFingerMode(true);
		// On a failed start the mask is hidden and a link to the app's settings is shown in its
		// place.
		mViewMask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mViewMask.setVisibility(View.INVISIBLE);

				if (!startCardio()) {
					stopCardio();
					if (HeartRateFragment.this.isAdded()) {
						Toast.makeText(getActivity(), getResources().getText(R.string.alow_open_camera), Toast.LENGTH_LONG).show();
					}
					mViewMask.setVisibility(View.GONE);
					mGoSettingLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		mGoSettingLayout.setVisibility(View.GONE);
		mGoSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens this app's system details page; tapping the link also hides it and shows
				// the start mask again.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
				startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);

				mGoSettingLayout.setVisibility(View.GONE);
				mViewMask.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent; the returned view is attached by the fragment framework.
		return inflater.inflate(R.layout.fragment_heart_rate, null);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Marks the run cancelled before stopping so the animation end yields no result.
		if (mCamera != null) {
			this.cancelled = true;
			stopCardio();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume goes back to the guide view with the start mask hidden.
		mViewMask.setVisibility(View.GONE);
		mCCWork.setVisibility(View.INVISIBLE);
		mCCGuide.setVisibility(View.VISIBLE);
		// The ad loads only on the first resume, using the root view saved in onViewCreated.
		if (mbInit == false) {
			mbInit = true;
			if (mbShowAD) {
				FeedAdLoader.init_tt(getActivity(), mRootView, mbAdclose);
			}
		}
	}
	 
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Saved before initView and before onResume, where the ad loader uses it.
		mRootView = rootView;
		initView(rootView);
		rootView.invalidate();
	}

	public void setCb(ScoreSyncListener cb) {
		mCb = cb;
	}

	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}

	/**
	 * These values are read only on the first onResume.
	 */
	public void setShowAD(Boolean showAD, Boolean adclose) {
		mbShowAD = showAD;
		mbAdclose = adclose;
	}

}
