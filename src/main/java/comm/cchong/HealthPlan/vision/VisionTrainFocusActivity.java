/*
 * Runs a timed focus exercise: after a 3-2-1 countdown, a view is repeatedly zoomed and turned by
 * a random amount while an arc fills over 90 one-second ticks. The tick Runnable, posted by
 * startExe on resume and removed through handlerStop, drives both the countdown and the exercise
 * phase through the shared mState and mStateTime fields. Every fifth tick starts a new
 * grow-then-shrink animation pair built in updateAnimation. On the last tick the code saves a
 * completion flag, finishes and opens the result screen; pausing resets the state, so resuming
 * restarts the countdown.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.View.VisionTrainBackgroundTable;

import app.storage.CheckupDataAccess;

import java.util.Random;

@ContentView(id = R.layout.activity_vision_focus)
@FullScreen
public class VisionTrainFocusActivity  extends CCDoctorActivity40{

	public VisionTrainBackgroundTable mBkg = null;
	public View mBall = null;
	public ArcView mClock = null;
	public TextView mTimeBack = null;
	public View mGuide = null;
	
	public AnimationSet  mAnimationShow = null;
	public AnimationSet  mAnimationHide = null;
	
	public boolean mState = false;
	public int mStateTime = 0;
	public PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Converts dp to pixels by display density, rounded to nearest: 10dp at density 2.75 gives
	 * 27.5 + 0.5, cast to 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		    final float scale = context.getResources().getDisplayMetrics().density;
		    return (int) (dpValue * scale + 0.5f);
	}
	
	private void startExe() {		    	
		timehandler.postDelayed(timeunnable, 1000);
	    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
	}
	
	/**
	 * Also resets mState and mStateTime, so after a pause the next startExe begins the countdown
	 * again and the arc progress starts over.
	 */
	private void stopExe() {
		Message message = new Message(); 
		handlerStop.sendMessage(message);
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
	
	/**
	 * Builds a random zoom and turn. A value from 0 to 44 gives a scale of 2.0 to 6.4 and a turn
	 * of 0, 90, 180 or 270 degrees; for example, 23 gives 4.3 and 270. The show set runs 2500 ms,
	 * and its end listener starts the reverse hide set, so one pair spans 5000 ms.
	 */
	private void updateAnimation() {
	    mAnimationShow = new AnimationSet(true);
	    Random generator = new Random(System.currentTimeMillis());
    	int value = generator.nextInt(45);
    	float scaleValue = 2 + (float)value / 10.0f;
    	float rotateValue = 90 * (value % 4);
	    ScaleAnimation mScaleAnimationScaleShow = new ScaleAnimation(1, scaleValue, 1, scaleValue,
	            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    mScaleAnimationScaleShow.setDuration(2500);
	    mScaleAnimationScaleShow.setRepeatCount(0);
	    RotateAnimation mRotateAnimationScaleShow = new RotateAnimation(0, rotateValue, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
	    mRotateAnimationScaleShow.setDuration(2500);
	    mRotateAnimationScaleShow.setRepeatCount(0);
	    mAnimationShow.addAnimation(mScaleAnimationScaleShow);
	    mAnimationShow.addAnimation(mRotateAnimationScaleShow);
	    
	    mAnimationHide = new AnimationSet(true);
	    ScaleAnimation mScaleAnimationScaleHide = new ScaleAnimation(scaleValue, 1, scaleValue, 1,
	            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    mScaleAnimationScaleHide.setDuration(2500);
	    mScaleAnimationScaleHide.setRepeatCount(0);
	    RotateAnimation mRotateAnimationScaleHide = new RotateAnimation(rotateValue, 0, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
	    mRotateAnimationScaleHide.setDuration(2500);
	    mRotateAnimationScaleHide.setRepeatCount(0);
	    mAnimationHide.addAnimation(mScaleAnimationScaleHide);
	    mAnimationHide.addAnimation(mRotateAnimationScaleHide);
	    	
	    mAnimationShow.setAnimationListener(new Animation.AnimationListener() {
	        @Override
	        public void onAnimationStart(Animation animation) {
	                                    
	        }
	        @Override
	        public void onAnimationRepeat(Animation animation) {
	                                    
	        }
	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	mBall.startAnimation(mAnimationHide);
	        }
	    });

	    mBall.startAnimation(mAnimationShow);
	}
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		mBkg = (VisionTrainBackgroundTable) findViewById(R.id.cc_bkg);
		mBall = findViewById(R.id.cc_ball);
		mClock = (ArcView) findViewById(R.id.arcview_vision);
		mTimeBack = (TextView)findViewById(R.id.cc_time_dao);
		mGuide = findViewById(R.id.cc_guide);
		
		// The arc starts empty, from -90 to -90.
		mBkg.setShowCenter(false);
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-90);
		
		mState = false;
		mStateTime = 0;
		mTimeBack.setText("3");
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
	
	public Handler timehandler = new Handler();
	public Runnable  timeunnable=new Runnable()
	{
		@Override
		public void run()
		{ 
			// Exceptions in a tick are swallowed, so the repost at the end still happens.
			try {
				mStateTime++;
				if(!mState) {
					mGuide.setVisibility(View.VISIBLE);
					// Shows 2, 1 and 0; on the third tick the exercise phase starts with
					// mStateTime back at 0, and the guide stays visible until the next tick hides
					// it.
					int num = 3 -mStateTime;			
					mTimeBack.setText(""+num);
					if(mStateTime >= 3) {
						mState = true;
						mStateTime = 0;
					}
				} else {
					mGuide.setVisibility(View.INVISIBLE);
					mClock.setDegreeFrom(-90);
					// Each tick adds 4 degrees, so tick 90 reaches -90 + 360 = 270, a full turn.
					mClock.setDegreeTo(-90+(mStateTime*4));
					mClock.invalidate();
										
					// mStateTime / 5 >= 18 first holds at tick 90. The tick is then removed, the
					// flag saved and the result screen opened with 2 coins, and return skips the
					// repost.
					if((mStateTime / 5) >= 18) {
						Message message = new Message(); 
						handlerStop.sendMessage(message);
						mState = false;
						
						CheckupDataAccess.writeData(VisionTrainFocusActivity.this, "visionTrain7", "1");
						finish();
						Intent intent = new Intent(VisionTrainFocusActivity.this, VisionTrainResultActivity.class);
						intent.putExtra("coin_num", 2);
						intent.putExtra("coin_type", "visionCoin7");
						intent.putExtra("coin_data_type", "visionTrain7");
						intent.putExtra("train_name", VisionTrainFocusActivity.this.getString(R.string.cc_health_plan_vision) + " - " + VisionTrainFocusActivity.this.getString(R.string.cc_train_vision_circle_focus));
						startActivity(intent);
						return;
					} else {
						// Ticks 1, 6, 11 and so on start a new animation, five seconds apart,
						// matching the 5000 ms each pair runs.
						if((mStateTime % 5) == 1) {
							updateAnimation();
						}
					}
				}	
			} catch (Exception e) {
			}
						
			timehandler.postDelayed(this, 1000);
		}     
	};
	
	public final Handler handlerStop = new Handler(){
        @Override
        public void handleMessage(Message msg) {    
            super.handleMessage(msg);    
            timehandler.removeCallbacks(timeunnable);
        }
	};
}
