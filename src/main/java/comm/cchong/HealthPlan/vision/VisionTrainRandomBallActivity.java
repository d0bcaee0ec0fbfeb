/*
 * Runs a full-screen timed eye exercise in which a ball appears at a random spot on each tick. One
 * runnable on the main-thread handler first counts down three ticks with a guide view. Over the
 * next 60 ticks it sweeps an arc 6 degrees per tick, moves the ball and plays a show animation
 * that chains into a hide animation. onResume starts the ticks and a screen wake lock, and onPause
 * and onDestroy cancel them and reset the state. Tick 60 stores completion under "visionTrain4",
 * finishes, and opens the result screen with the reward extras.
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
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;

import app.storage.CheckupDataAccess;

import java.util.Random;

@ContentView(id = R.layout.activity_vision_random_ball) @FullScreen
public class VisionTrainRandomBallActivity extends CCDoctorActivity40 {
	public View mBkg;
	public View mBall;
	public ArcView mClock;
    public TextView mTimeBack;
	public Animation mAnimationShow, mAnimationHide;
	public View mGuide;
	/**
	 * False during the countdown phase and true during the exercise; mStateTime counts ticks
	 * within the current phase and is reset to 0 at each phase switch.
	 */
	public boolean mState = false;
	public int mStateTime = 0;
	public PowerManager.WakeLock mWakeLock = null;
    
    public Handler timehandler = new Handler();
    public Runnable timeunnable= new Runnable(){
		@Override
        public void run() {
			try {
				mStateTime++;
				if(!mState) {
					mGuide.setVisibility(View.VISIBLE);
					// Ticks run 1 s, 3 s and 5 s after resume, showing 2, 1 and 0, and the third
					// one switches phase, so the first exercise tick comes at 7 s.
					int time = 3 - mStateTime;
					mTimeBack.setText(""+time);
					if(mStateTime >= 3) {
						mState = true;
						mStateTime = 0;
					}
				}else {
					mGuide.setVisibility(View.INVISIBLE);
					mClock.setDegreeFrom(-90);
		        	// Six degrees per tick means 60 ticks close the circle; at two seconds per
		        	// tick the exercise lasts 120 seconds.
		        	mClock.setDegreeTo(-90+mStateTime*6);
		        	mClock.invalidate();
		        	// The ball is placed on ticks 1 to 59 only, since tick 60 ends the session.
		        	if(mStateTime >= 60) {
		        		//停止计时
		    	    	Message msg = new Message();
		    	        handlerStop.sendMessage(msg);
		    	        mState = false;
                        CheckupDataAccess.writeData(VisionTrainRandomBallActivity.this, "visionTrain4", "1");
		    	        finish();
                        Intent i = new Intent(VisionTrainRandomBallActivity.this, VisionTrainResultActivity.class);
                        i.putExtra("coin_num",2);
                        i.putExtra("coin_type","visionCoin4");
                        i.putExtra("coin_data_type","visionTrain4");
                        i.putExtra("train_name",getString(R.string.cc_health_plan_vision) + " - " + getString(R.string.cc_train_vision_random_move));
                        startActivity(i);
                        return;
		    	    }else {
		    	    	// A new generator is seeded from the current time on every tick.
		    	    	Random random = new Random(System.currentTimeMillis());   
		    	    	// Subtracting 30 dp keeps the margins away from the right and bottom
		    	    	// edges, e.g. width 1080 px at density 3 gives a bound of 990, so x falls
		    	    	// in 0..989. If the view is not laid out yet or is narrower than 30 dp,
		    	    	// nextInt throws IllegalArgumentException; the empty catch absorbs it, the
		    	    	// arc has already advanced, and the ball stays put until the next tick.
		    	    	int x = random.nextInt(mBkg.getWidth() - dip2px(VisionTrainRandomBallActivity.this, 30));   
		    	    	int y = random.nextInt(mBkg.getHeight() - dip2px(VisionTrainRandomBallActivity.this, 30));
		    	    	
		    	    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mBall.getLayoutParams();
		    			layoutParams.leftMargin = x;
		    			layoutParams.topMargin = y;
		    			mBall.setLayoutParams(layoutParams);//根据随机获取出来的坐标值建立小球
		    			// The show animation's listener starts the hide animation when it ends, so
		    			// each placement plays show and then hide.
		    			mBall.startAnimation(mAnimationShow);
		    	    }
				}
			}catch (final Exception e) {
				
			}
			
			// Reposts every two seconds, also after a swallowed exception; only the finish branch
			// returns before this.
			timehandler.postDelayed(this, 2000);
        }
    };
	/** 停止控制 */
    public final Handler handlerStop = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The removal runs when the message is handled on the main looper, not at the moment
            // sendMessage is called.
            timehandler.removeCallbacks(timeunnable);
        }

    };
    
    /**
     * Converts dp to pixels by screen density and rounds to the nearest pixel, e.g. 30 dp at
     * density 2.75 gives 82.5 + 0.5, truncated to 83.
     */
    public static int dip2px(Context context, float dpValue) {
         final float scale = context.getResources().getDisplayMetrics().density;
         return (int) (dpValue * scale + 0.5f);
    }
    
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		mBkg = findViewById(R.id.cc_bkg);
		mBall = findViewById(R.id.cc_ball);
		mClock = (ArcView)findViewById(R.id.arcview_vision);
		mTimeBack = (TextView)findViewById(R.id.cc_time_dao);
		mGuide = findViewById(R.id.cc_guide);
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-90);
		
		mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show);    
		mAnimationShow.setAnimationListener(new Animation.AnimationListener() {
		
			@Override
			public void onAnimationStart(Animation animation) {
		
			}
		
			@Override
			public void onAnimationRepeat(Animation animation) {
		
			}
		
			@Override
			public void onAnimationEnd(Animation animation) {
			    // Chains the fade-out onto the end of the fade-in on the same ball view.
			    mBall.startAnimation(mAnimationHide);
			}
		});
		mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide);
		
		mState = false;
		mStateTime = 0;
		mTimeBack.setText("3");
	}
	
	private void startExe() {
		// Only the first tick waits one second; the runnable itself reposts at two-second
		// intervals.
		timehandler.postDelayed(timeunnable, 1000);
		PowerManager pMgr = (PowerManager) VisionTrainRandomBallActivity.this.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pMgr.newWakeLock(PowerManager.ON_AFTER_RELEASE|PowerManager.ACQUIRE_CAUSES_WAKEUP
				|PowerManager.FULL_WAKE_LOCK, "Locked");
		mWakeLock.acquire();
	}
	
	/**
	 * This clears mState and mStateTime, so the first tick after resume restarts the
	 * countdown from the beginning. The null check skips a second release when
	 * onDestroy follows onPause.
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
