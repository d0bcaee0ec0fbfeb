/*
 * Measures breathing from the microphone over one minute. Tapping the mask starts a 60-second arc
 * animation, takes a screen wake lock and starts a VoiceRecorder. Levels reported through
 * onLevelChange are posted to mHandler, which feeds the wave view and shows its wave count in
 * mBpmText. When the arc ends while a recording is still active, the fragment stops recording,
 * stores that count as "breathRate" and opens the result screen or finishes. onPause stops
 * recording and releases the wake lock, so a test left midway stores nothing.
 */
package comm.cchong.Measure.breatheRate;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;
import app.common.measure.breath.BreathListener;
import app.common.measure.breath.VoiceRecorder;

public class BreathRateSoundFragment extends CCCheckFragment implements BreathListener {
	
	public TextView mGuideInfo;
	public TextView mShowInfo;
	public ArcView mArcView;
    public BreathWaveView mWaveView;

	public TextView mBpmText;
	public View mViewMask;
	/**
	 * Non-null only while a test is recording. It blocks a second start and decides whether the
	 * arc's end stores a result.
	 */
	public VoiceRecorder mRecord = null;
	public PowerManager.WakeLock mWakeLock = null;
	/**
	 * With false, the end of a test finishes the host activity instead of opening the result
	 * screen.
	 */
	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}

	public boolean mbShowResult = true;
	
	@Override
	public void onStartBlow() {			
	}
	
	@Override
    public void onStopBlow(int estimate) {
		return;
    }

	/**
	 * Parses the shown count. Only a value above 0 opens the result screen, by action string with
	 * the "rate" extra; parse errors are caught and printed.
	 */
	private void showResultPage() {
		// 分析结果UI
		try
		{
			if (mbShowResult==false)
			{
				getActivity().finish();
			}
			else
			{
				String resultHR = mBpmText.getText().toString();
				int result = Integer.parseInt(resultHR);
				if (result>0)
				{
					Intent it = new Intent("comm.cchong.measure.breatheRate.BreathRateResultActivity");
					it.putExtra("rate", result);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ScoreSyncListener mCb = null;
    /**
     * onLevelChange posts what=0 messages with the level in arg1, so wave and text updates run on
     * this handler's looper thread.
     */
    public Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
	        if (msg.what == 0)
			{
	        	mWaveView.updateVisualizer(msg.arg1);
				// The wave count shown here is the value storeCheckData saves and showResultPage
				// passes on.
				mBpmText.setText("" + mWaveView.getWaveNumber());
				mBpmText.invalidate();
			}
    	}
    }; 
    
	@Override
	public void initView(View v) {
		super.initView(v);

		mShowInfo = (TextView) findViewById(R.id.show_text_info);	
        mWaveView = (BreathWaveView) findViewById(R.id.wave);
        
		mViewMask = findViewById(R.id.phoneMeasureMask);
		mViewMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTestCheck();
			}
		});
 		
		mArcView = (ArcView) findViewById(R.id.arcview_hr_mask);
		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mGuideInfo = (TextView) findViewById(R.id.guide_info);		
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		return inflater.inflate(R.layout.fragment_breath_rate_sound, null);
	}
	
	@Override
	public void onLevelChange(int level) {
		Message m = mHandler.obtainMessage(0, level, 0);
		m.sendToTarget();
		
		return;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing mRecord here makes a later arc end return without storing or showing anything.
		stopRecordThread();
		mArcView.stopAnimation();
		releaseWakeLock();
	}

	private void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		mWakeLock = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);        
        initView(view);
        view.invalidate();
    }

	public void setCb(ScoreSyncListener cb) {
		this.mCb = cb;
	}

    public void startRecordThread() {
    	// Any running recorder is ended first. The new one starts 100 ms later, and a stop within
    	// that delay nulls mRecord so it never starts.
    	stopRecordThread();
    	
    	if (mRecord == null)
    	{
	    	mRecord = new VoiceRecorder(this);
	    	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mRecord != null)
						mRecord.start();
				}
	    	}, 100);
    	}
    }
    
	public void startTestCheck() {
		// A tap while recording is ignored.
		if (mRecord != null)
			return;
		mGuideInfo.setText(getResources().getString(R.string.cc_measure_breathrate_now_testing));
		
		releaseWakeLock();
		PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on and awake for the whole minute of measurement.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
		
		// -90 to 270 sweeps one full circle in 60000 ms, the length of the measurement.
		mArcView.animateNew(-90, 270, 60000L, new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// A test already stopped (screen left) stores and shows nothing.
				if (mRecord == null)
					return;
				// Recording stops before the count is read, so the stored and passed values match.
				stopTestCheck();
				storeCheckData();
				showResultPage();
				
				mArcView.stopAnimation();
				mArcView.clearAnimation();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		startRecordThread();
	}

	public void stopRecordThread() {
		if (mRecord != null) {
			mRecord.end();
			mRecord = null;
		}
		mWaveView.clearData();
	}
	
	public void stopTestCheck() {
		// The wake lock is released even when no recording is active.
		releaseWakeLock();
		if (mRecord == null)
			return;

		mGuideInfo.setText(getResources().getString(R.string.cc_measure_breathrate_now_testing));
		stopRecordThread();
	}

	public void storeCheckData() {
		// Saves the displayed count as "breathRate" with "type:mobile;"; the result screen's chart
		// lists this type.
		CheckupDataAccess.writeDataWithExtra(getActivity(),
				"breathRate", mBpmText.getText().toString(), "type:mobile;");
	}
}
