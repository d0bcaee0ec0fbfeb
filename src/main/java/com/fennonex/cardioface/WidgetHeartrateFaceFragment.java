/*
 * A fragment that runs a timed camera heart-rate measurement and turns the last reading, together
 * with an answer the user picked, into a score. Picking a child of the key list sets mAnswerID.
 * The start button then calls startCardio, which opens a camera into a CardioFaceView and starts a
 * 30-second timer. While it runs, callbackUpdateHeartrate keeps the latest reading in curHr;
 * readings arrive as ten times the bpm. When the timer ends, callbackUpdateFinalHeartrate222 stops
 * the camera, scores the reading, and reports the score to the ScoreSyncListener or opens a result
 * screen. stopCardio releases the camera on pause and after a failed start.
 */
package com.fennonex.cardioface;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.camera.views.CardioFaceView;
import com.fennonex.cardioface.camera.views.CardioView;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import vitals.sensor.callback.HeartRateCallback;
import app.ads.ScoreSyncListener;

import java.util.ArrayList;

public class WidgetHeartrateFaceFragment extends G7Fragment implements HeartRateCallback
{
	/**
	 * Non-null means a camera is open: startCardio returns early on it, and stopCardio releases it
	 * and sets it back to null.
	 */
	public Camera mCamera;

	public CardioFaceView mPreview;
	public CardioView cardioView;

	public FrameLayout cameraLayout;

	public TextView mModeTipsView;

	public TextView mBpmText;

	public View mFaceRegion;

	public boolean mIsFingerMode;

	public boolean cancelled = false;
	public HeartWaveView waveView;

	public View mScrollViewContent;

	public View mRootView;

	public FrameLayout resultLayout;

	public static final String TAG = "CardioFace";

	public static final String IS_FINGER_MODE = "finger_mode";
	public static final String KEY_FACE_GUIDE = "face_guide";
	public static final String KEY_FINGER_GUIDE = "finger_guide";

	public View startView;
	public int mNumberOfCameras;
	public int cameraCurrentlyLocked;
	public View mArcView;
	public boolean mbShowResult = false;
	public ScoreSyncListener mCb = null;

	/**
	 * The latest raw reading, which is ten times the bpm. It is reset to 0 when a run starts, so
	 * if it is still 0 when the timer ends, no reading arrived.
	 */
	public int curHr = 0;
	/**
	 * The position of the selected child in the key list; -1 means nothing is selected yet, and
	 * the start button then only shows a toast.
	 */
	public int mAnswerID = -1;

	public ArrayList mHeartRateArray = new ArrayList();
	public int mScore = 0;
	public ValueAnimator mAnimator = null;
	private Handler mHandler = null;
	public ViewGroup mKeyGroup;

	/**
	 * Set from callbackRunningStatusChanged; startCardio hands its negation to the new preview.
	 */
	public boolean isRunning = false;

	private void initFingerMode(boolean bFingergMode)
	{
		mIsFingerMode = bFingergMode;

		mNumberOfCameras = Camera.getNumberOfCameras();
	}

	private boolean startCardio()
	{
		// An already open camera counts as success, so a second start neither adds a preview nor
		// starts another timer.
		if (mCamera != null)
			return true;

		mNumberOfCameras = Camera.getNumberOfCameras();

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// the front camera is opened below, or index 1 when no front camera is found
		int whichCamera = 1;
		// Takes the first front-facing camera; the loop breaks on the first match.
		for (int i = 0; i < mNumberOfCameras; i++)
		{
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				whichCamera = i;
				break;
			}
		}

		if (!mIsFingerMode)
		{
			findViewById(R.id.cardio_iv_guide_pic_2).setVisibility(View.VISIBLE);
			findViewById(R.id.cardio_iv_guide_pic_2).bringToFront();
		}

		curHr = 0;

		cancelled = false;

		waveView.startAnim();

		// The measuring time, in milliseconds, shared by both timer branches below.
		int mWaitTime = 30000;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			if (mHandler == null)
				mHandler = new Handler();
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					callbackUpdateFinalHeartrate222(curHr);
				}
			}, mWaitTime);
		} else
		{
			// the progress bar grows to the full width over the measuring time
			mAnimator = ValueAnimator.ofInt(0, mRootView.getWidth());
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					Integer value = (Integer) animation.getAnimatedValue();
					FrameLayout.LayoutParams paramLayout = (FrameLayout.LayoutParams) mArcView.getLayoutParams();
					paramLayout.width = value;
					mArcView.setLayoutParams(paramLayout);

					// The last animation frame reaches the full root width, and that frame ends
					// the measurement with whatever curHr holds at that moment.
					if (value == mRootView.getWidth())
					{
						callbackUpdateFinalHeartrate222(curHr);
					}
				}
			});
			mAnimator.setDuration(mWaitTime);
			mAnimator.start();
		}

		// The preview is added before the camera opens, so after a failed open the caller's
		// stopCardio has to remove it again.
		mPreview = new CardioFaceView(this.getActivity(), this, mIsFingerMode, mFaceRegion);
		mPreview.setEnableTorch(mIsFingerMode);
		mPreview.setRunning(isRunning ? false : true);
		mPreview.setMixMode(false);
		cameraLayout.addView(mPreview);

		// gracefully handle failure to connect to the camera
		try
		{
			// Camera.open throws when the camera is busy or not permitted; returning false lets
			// the click handler undo the timer, wave animation and preview.
			mCamera = Camera.open(whichCamera);
			cameraCurrentlyLocked = whichCamera;
		}
		catch (Exception e)
		{
			return false;
		}
		if (mCamera == null)
			return false;
		// This failure returns with the camera still open; the caller's stopCardio then releases
		// it.
		if (!mPreview.setCamera(mCamera))
		{
			return false;
		}
		mPreview.startPreviewCamera();
		mBpmText.setText("0");
		if (mIsFingerMode)
		{
			if (isAdded() == true)
			{
				mModeTipsView.setText(getResources().getText(R.string.message_finger));
			}
		} else
		{
			if (isAdded() == true)
			{
				mModeTipsView.setText(getResources().getText(R.string.message_face));
			}
		}

		return true;
	}

	/**
	 * Can run when no camera is open; only the preview view, timers and wave animation are touched
	 * then.
	 */
	private void stopCardio()
	{
		cameraLayout.removeView(mPreview);

		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if (mAnimator != null)
			mAnimator.cancel();

		waveView.stopAnim();

		if (mCamera != null)
		{
			// Important: call release() to release the camera for use by other
			// applications.
			try
			{
				// The frame callback is cleared before the preview stops so that no frame is
				// delivered to a released camera.
				mCamera.setPreviewCallbackWithBuffer(null);

				mCamera.stopPreview();
				mPreview.setCamera(null);
				mCamera.release();
			}
			catch (Exception e)
			{
			}
			// Set to null even when release threw, so the next startCardio opens a camera again
			// instead of returning early.
			mCamera = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		stopCardio();
		// A paused measurement is abandoned, so the start button is enabled again for a new run.
		startView.setEnabled(true);
	}

	public void callbackUpdateFinalHeartrate222(int heartrate)
	{
		// The timer can fire after the fragment has been detached; in that case nothing is scored
		// or reported.
		if (getActivity() == null)
			return;

		curHr = 0;;
		mBpmText.setText(heartrate / 10 + "");
		stopCardio();

		// Base score by answer: position 0 gives 90, 1 gives 80, 2 gives 70, 3 gives 60; any other
		// value gives 0.
		if (mAnswerID == 0)
		{
			mScore = 90;
		} else if (mAnswerID == 1)
		{
			mScore = 80;
		} else if (mAnswerID == 2)
		{
			mScore = 70;
		} else if (mAnswerID == 3)
		{
			mScore = 60;
		} else
		{
			mScore = 0;
		}

		// Above 90 bpm each beat costs a point; from 51 to 89 each beat below 90 adds one, and
		// whatever goes past 90 counts a quarter: answer 1 at 70 bpm gives 80 + 20 = 100, then 90
		// + 10 / 4 = 92. At 50 bpm or less the base is kept, unless no reading arrived, which
		// scores 0.
		int nBeatsPerMinute = heartrate / 10;
		if (heartrate == 0)
		{
			mScore = 0;
		} else if (nBeatsPerMinute > 90)
		{
			mScore -= (nBeatsPerMinute - 90);
		} else if (nBeatsPerMinute > 50)
		{
			mScore += (90 - nBeatsPerMinute);
			if (mScore > 90)
			{
				mScore = 90 + (mScore - 90) / 4;
			}
		}

		// Only a run that got a reading is reported; the amount passed to addScore does not depend
		// on the result.
		if (mCb != null && heartrate != 0)
		{
			mCb.addScore(3);
			mCb.syncResult(0, 0, mScore + "");
		}

		// A score that is reduced exactly to 0 also lands here. For example, answer 3 at 150 bpm
		// gives 60 - 60 = 0. A negative score goes on to the result branch.
		if (mScore == 0)
		{
			if (isAdded())
			{
				mModeTipsView.setText(getResources().getString(R.string.kanya_failed));
			}
		}else if(mbShowResult)
		{
			// The result screen is started through an action string, and the score goes in the
			// "value" extra.
			Intent intent = new Intent("comm.cchong.measure.xinli.XinliKangyaResultActivity");
			intent.putExtra("value", mScore);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		startView.setEnabled(true);
	}

	@Override
	public void callbackUpdateFinalHeartrate(int heartrate)
	{
	}

	@Override
	public void callbackUpdateHeartrate(int heartrate)
	{
		// Only the newest reading is kept for scoring; the final score does not use an average.
		curHr = heartrate;
		mBpmText.setText(heartrate / 10 + "");

		waveView.setFrequency(heartrate / 10);

		if (isAdded() == true)
		{
			mModeTipsView.setText(getResources().getString(R.string.getting_data));
		}

		mHeartRateArray.add(heartrate / 10);
	}

	@Override
	public void callbackRunningStatusChanged(boolean start, boolean state)
	{
		isRunning = start;
	}

	@Override
	public void callbackUpdateFFTCurve(float[] fft, int length)
	{
	}

	@Override
	public void callbackUpdateRealTimeCurve(float[] points, int length)
	{
		cardioView.updateVisualizer(points);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_heart_rate_face_widget, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		initView(view);

		view.invalidate();
	}

	@Override
	public void initView(View view)
	{
		super.initView(view);

		mRootView = view;
		mModeTipsView = (TextView) findViewById(R.id.cardio_tv_mode_tips);
		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mFaceRegion = findViewById(R.id.face_region);
		cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);
		waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
		cardioView = (CardioView) findViewById(R.id.cardio_wave2);
		mArcView = findViewById(R.id.face_process_bar);
		mScrollViewContent = findViewById(R.id.scroll_height_content);

		// This fragment always measures by face, so the torch stays off and the face guide picture
		// is shown.
		initFingerMode(false);

		startView = findViewById(R.id.yalizhishu_show_result);
		startView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mAnswerID != -1)
				{
					startView.setEnabled(false);

					// A start that fails partway is rolled back with stopCardio before the button
					// is enabled again.
					if (!startCardio())
					{
						stopCardio();
						if (isAdded() == true)
						{
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alow_open_camera), Toast.LENGTH_LONG).show();
						}
						startView.setEnabled(true);
					}
				} else
				{
					if(isAdded() == true)
					{
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.kanya_select_option), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		mKeyGroup = (ViewGroup) findViewById(R.id.yalizhishu_keylist);
		for (int i = 0; i < mKeyGroup.getChildCount(); i++)
		{
			mKeyGroup.getChildAt(i).setOnClickListener(keyClickListener);
		}
	}

	/**
	 * Enables every key, then disables the one that was tapped. The second loop reads the answer
	 * back as the position of the single disabled child.
	 */
	public View.OnClickListener keyClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			for (int i = 0; i < mKeyGroup.getChildCount(); i++)
			{
				mKeyGroup.getChildAt(i).setEnabled(true);
			}

			v.setEnabled(false);

			// the disabled child is the selected answer
			for (int i = 0; i < mKeyGroup.getChildCount(); i++)
			{
				if (!mKeyGroup.getChildAt(i).isEnabled())
					mAnswerID = i;
			}
		}
	};

	public void setCb(ScoreSyncListener mCb)
	{
		this.mCb = mCb;
	}

	/**
	 * When true, a nonzero score opens the result screen after the measurement.
	 */
	public void setMbShowResult(boolean mbShowResult)
	{
		this.mbShowResult = mbShowResult;
	}
	
}
