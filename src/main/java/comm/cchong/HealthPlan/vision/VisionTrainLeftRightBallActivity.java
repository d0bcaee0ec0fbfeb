/*
 * Runs a full-screen timed eye exercise in two phases. First a three-tick countdown shows the
 * guide view. Then 72 one-second ticks sweep an arc through a full circle while the background
 * table plays its wave. A single runnable on the main-thread handler drives both phases through
 * mState and mStateTime, reposting itself after each tick. onResume starts the ticks and takes a
 * screen wake lock, and onPause and onDestroy cancel them. The last tick records completion under
 * "visionTrain5", finishes, and opens the result screen with the reward extras.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.View.VisionTrainLeftRightTable;

import app.storage.CheckupDataAccess;

@ContentView(id = R.layout.activity_vision_left_right_ball) @FullScreen
public class VisionTrainLeftRightBallActivity extends CCDoctorActivity40 {
	public ArcView mClock;
    public TextView mTimeBack;
	public View mGuide;
	/**
	 * False during the countdown phase and true during the timed exercise; mStateTime counts ticks
	 * within the current phase and returns to 0 when the phase switches.
	 */
	public boolean mState = false;
	public int mStateTime = 0;
	public PowerManager.WakeLock mWakeLock = null;
    public VisionTrainLeftRightTable mBkg;
    public Handler timehandler = new Handler();
    public Runnable timeunnable= new Runnable(){
		@Override
        public void run() {
			try {
				// Ticks are one second apart, so the countdown shows 2, 1 and 0 on ticks one to
				// three, and the third tick switches to the exercise phase.
				mStateTime++;
				if(!mState) {
					mGuide.setVisibility(View.VISIBLE);
					int time = 3 - mStateTime;
					mTimeBack.setText(""+time);
					if(mStateTime >= 3) {
						mState = true;
						mStateTime = 0;
					}
				}else {
					mGuide.setVisibility(View.INVISIBLE);
					mClock.setDegreeFrom(-90);
		        	// Five degrees per tick from the top (-90); at tick 72 the arc reaches 360
		        	// degrees, which is also the finish condition below.
		        	mClock.setDegreeTo(-90+mStateTime*5);
		        	mClock.invalidate();
		        	if(mStateTime >= 72) {
		        		//停止计时
		    	    	Message msg = new Message();
		    	        handlerStop.sendMessage(msg);
		    	        mState = false;
		    	        mBkg.stopWave();
                        CheckupDataAccess.writeData(VisionTrainLeftRightBallActivity.this, "visionTrain5", "1");
		    	        finish();
                        Intent i = new Intent(VisionTrainLeftRightBallActivity.this, VisionTrainResultActivity.class);
                        i.putExtra("coin_num",2);
                        i.putExtra("coin_type","visionCoin5");
                        i.putExtra("coin_data_type","visionTrain5");
                        i.putExtra("train_name",getString(R.string.cc_health_plan_vision) + " - " + getString(R.string.cc_train_vision_left_right));
                        startActivity(i);
                        // Returning here skips the repost at the end of run, so no further tick is
                        // scheduled once the result screen is started.
                        return;
		    	    }else {
                        mBkg.playWave();
		    	    }
				}
			}catch (final Exception e) {
				
			}
			
			// Also reached after any exception, since the catch is empty, so a failing tick does
			// not stop the timer.
			timehandler.postDelayed(this, 1000);
        }
    };
	/** 停止控制 */
    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs only when the posted message is handled, so the removal happens on a later pass
            // of the main looper rather than inside sendMessage.
            timehandler.removeCallbacks(timeunnable);
        }
    };
    
    public static int dip2px(Context context, float dpValue) {
         final float scale = context.getResources().getDisplayMetrics().density;
         return (int) (dpValue * scale + 0.5f);
    }
    
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		mBkg = (VisionTrainLeftRightTable)findViewById(R.id.cc_bkg);
		mClock = (ArcView)findViewById(R.id.arcview_vision);
		mTimeBack = (TextView)findViewById(R.id.cc_time_dao);
		mGuide = findViewById(R.id.cc_guide);
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-90);
		mState = false;
		mStateTime = 0;
		mTimeBack.setText("3");
	}
	
	private void startExe() {
		// The first tick arrives one second after resume, with mStateTime at 0 from
		// onContinueCreate or the last stopExe.
		timehandler.postDelayed(timeunnable, 1000);
		PowerManager pMgr = (PowerManager) VisionTrainLeftRightBallActivity.this.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen fully lit, ACQUIRE_CAUSES_WAKEUP turns it on when
		// acquired, and ON_AFTER_RELEASE keeps it on briefly after release.
		mWakeLock = pMgr.newWakeLock(PowerManager.ON_AFTER_RELEASE|PowerManager.ACQUIRE_CAUSES_WAKEUP
				|PowerManager.FULL_WAKE_LOCK, "Locked");
		mWakeLock.acquire();
	}
	
	/**
	 * This clears mState and mStateTime, so the countdown starts again from the beginning after
	 * resume. The null check means onDestroy after onPause
	 * does not release the lock a second time.
	 */
	private void stopExe() {
		Message msg = new Message();
        handlerStop.sendMessage(msg);
        mState = false;
        mStateTime = 0;
        if(mWakeLock != null) {
        	try {
        		mWakeLock.release();
        		mWakeLock = null;
        	} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopExe();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopExe();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startExe();
	}
}
