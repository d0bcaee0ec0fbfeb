/*
 * Runs a timed, voice-guided eye exercise in four sections, picking images and asset audio by the
 * app language. After resume, a one-second tick shows a 3-2-1 countdown and then starts
 * playTitle1. Each playTitleN sets mTitleID, stops the tick and plays a title clip. When that clip
 * completes, playContent plays the section body and restarts the tick, which sweeps the ArcView as
 * mNumber grows. When the body clip ends, the next section starts; after section 4 a completion
 * flag is written and the result screen opens. The tick Runnable, MediaPlayer, wake lock and
 * counters are shared fields, and stopExe tears the tick, player and wake lock down together.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;

import app.storage.CheckupDataAccess;

import java.io.IOException;

@ContentView(id = R.layout.activity_vision_exerice)
@FullScreen
public class VisionTrainExericeActivity extends CCDoctorActivity40{
	
	/**
	 * Holds whichever clip is playing; completion listeners release it and set it to null, and
	 * stopExe releases it too.
	 */
	public MediaPlayer mediaPlayer=null;
	/**
	 * Current section, 1 to 4, or 0 before the countdown ends; the prev/next buttons, onResume and
	 * the body-clip completion all branch on it.
	 */
	public int mTitleID = 0;
	
	public ImageView mBall = null;
	public ArcView mClock = null;
	public TextView mTimeBack = null;
	public View mGuide = null;
	public View mPre = null;
	public View mNext = null;
	
	/**
	 * False during the start countdown, true once sections have begun; nothing here resets it, so
	 * after a pause onResume replays the current section instead of counting down again.
	 */
	public boolean mState = false;
	public int mStateTime = 0;
	/**
	 * Ticks elapsed in the current section body; it drives the arc sweep and is zeroed whenever a
	 * section starts or stopExe runs.
	 */
	public int mNumber = 0;
	public PowerManager.WakeLock mWakeLock = null;

	/**
	 * Divisor for the arc sweep in the tick, picked by the same language test that picks the body
	 * clip in playContent.
	 */
	private int getSndLenth() {
		if(BloodApp.getInstance().isLanguageCN()) {
			return 55;
		} else {
			return 29;
		}
	}
	
	/**
	 * Shows the section image for the current language and forces a redraw; setBgImg2 to setBgImg4
	 * do the same for the other sections.
	 */
	private void setBgImg1() {
		if(BloodApp.getInstance().isLanguageCN()) {
			mBall.setImageResource(R.drawable.zayan_ex1);
		} else {
			mBall.setImageResource(R.drawable.zayan_ex1_en);
		}
		mBall.invalidate();
	}
	
	private void setBgImg2() {
		if(BloodApp.getInstance().isLanguageCN()) {
			mBall.setImageResource(R.drawable.zayan_ex2);
		} else {
			mBall.setImageResource(R.drawable.zayan_ex2_en);
		}
		mBall.invalidate();
	}
	
	private void setBgImg3() {
		if(BloodApp.getInstance().isLanguageCN()) {
			mBall.setImageResource(R.drawable.zayan_ex3);
		} else {
			mBall.setImageResource(R.drawable.zayan_ex3_en);
		}
		mBall.invalidate();
	}
	
	private void setBgImg4() {
		if(BloodApp.getInstance().isLanguageCN()) {
			mBall.setImageResource(R.drawable.zayan_ex4);
		} else {
			mBall.setImageResource(R.drawable.zayan_ex4_en);
		}
		mBall.invalidate();
	}
	
	private void startExe() {		    	
		// The first tick fires one second later, and each tick reposts itself.
		timehandler.postDelayed(timeunnable, 1000);
	    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on and wakes it during the exercise; stopExe releases the lock.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
	}
	
	private void stopExe() {
		Message message = new Message(); 
		// Removal goes through handlerStop, so it happens when that handler's queue reaches the
		// message, and it also drops a tick posted after this call but before then.
		handlerStop.sendMessage(message);
		mNumber = 0;
		
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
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
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		mBall = (ImageView) findViewById(R.id.cc_ball);
		mClock = (ArcView) findViewById(R.id.arcview_vision);
		mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
		mGuide = findViewById(R.id.cc_guide);
		mPre = findViewById(R.id.cc_pre);
		mNext = findViewById(R.id.cc_next);
		
		// Section 1 has no previous section; the arc starts as a one-degree span from -90 to -89.
		mPre.setVisibility(View.INVISIBLE);
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-89);
		setBgImg1();
		
		// Steps back one section; only titles 2 to 4 have a target, and the playing clip is
		// stopped first so the new title does not start over it.
		mPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mTitleID == 2) {
					if(mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
					}
					playTitle1();
				} else if(mTitleID == 3) {
					if(mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
					}
					playTitle2();
				} else if(mTitleID == 4) {
					if(mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
					}
					playTitle3();
				}
			}
		});
		
		// Steps forward the same way for titles 1 to 3; title 4 has no next section.
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mTitleID == 1) {
					if(mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
					}
					playTitle2();
				} else if(mTitleID == 2) {
					if(mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
					}
					playTitle3();
				} else if(mTitleID == 3) {
					if(mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
					}
					playTitle4();
				}
			}
		});
		
		mState = false;
		mStateTime = 0;
		// The countdown starts at 3, and the tick counts it down to 0.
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
		// Stops the tick and releases the player and wake lock whenever the screen leaves the
		// foreground.
		stopExe();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the tick; if sections have already begun, replaying the current title makes
		// playTitleN stop that tick again, and playContent restarts it once the title clip ends.
		startExe();
		if(mState) {
			if(mTitleID == 1) {
				playTitle1();
			} else if(mTitleID == 2) {
				playTitle2();
			} else if(mTitleID == 3) {
				playTitle3();
			} else if(mTitleID == 4) {
				playTitle4();
			}
		}
	}
		
	public Handler timehandler = new Handler();
	public Runnable  timeunnable=new Runnable()
	{
		@Override
		public void run()
		{ 
			// Any exception in a tick is swallowed, so the repost below still runs.
			try {				
				mStateTime++;
				if(!mState) {
					mGuide.setVisibility(View.VISIBLE);
					// Shows 2, 1 and 0 on the first three ticks; on the third tick the countdown
					// ends and section 1 begins.
					int num = 3 -mStateTime;
					mTimeBack.setText(""+num);
					if(mStateTime >= 3) {
						mState = true;
						mStateTime = 0;
						mGuide.setVisibility(View.INVISIBLE);
						playTitle1();
					}
				} else {
					// In a section body, each tick moves the arc end to mNumber*360/getSndLenth -
					// 90; with 29, tick 10 gives 3600/29 = 124 in integer math, so the arc ends at
					// 34.
					mNumber++;
					mClock.setDegreeFrom(-90);
					mClock.setDegreeTo(((mNumber)*360/getSndLenth())-90);
					mClock.invalidate();
				}	
			} catch (Exception e) {
			}
						
			timehandler.postDelayed(this, 1000);
		}     
	};
	
	/**
	 * Only removes pending ticks; the message content is ignored.
	 */
	public final Handler handlerStop = new Handler(){
        @Override
        public void handleMessage(Message msg) {    
            super.handleMessage(msg);    
            timehandler.removeCallbacks(timeunnable);
        }
	};
	
	/**
	 * Plays the body clip for the current section and restarts the tick so the arc tracks it. Its
	 * completion listener stops everything, then moves to the next section with a preset arc, or
	 * after section 4 saves the flag and opens the result screen.
	 */
	public void playContent() {
		String filePath = "snd/cc_1234.mp3";
		if(!BloodApp.getInstance().isLanguageCN()) {
			filePath = "snd/cc_1234_en.mp3";
		}

		AssetManager am = getAssets();
		
		try {
			AssetFileDescriptor fd = am.openFd(filePath);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.prepare();			
			mediaPlayer.start();
			startExe();
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
	    			@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					stopExe();
					mNumber = 0;
					if(mTitleID == 1) {
						mClock.setDegreeFrom(-90);
						mClock.setDegreeTo(0);
						mClock.invalidate();
						mBall.setImageResource(R.drawable.zayan_ex2);
						playTitle2();
					} else if(mTitleID == 2) {
						mClock.setDegreeFrom(-90);
						mClock.setDegreeTo(90);
						mClock.invalidate();
						mBall.setImageResource(R.drawable.zayan_ex3);
						playTitle3();
					} else if(mTitleID == 3) {
						mClock.setDegreeFrom(-90);
						mClock.setDegreeTo(180);
						mClock.invalidate();
						mBall.setImageResource(R.drawable.zayan_ex4);
						playTitle4();
					} else if(mTitleID == 4) {
						mClock.setDegreeFrom(-90);
						mClock.setDegreeTo(270);
						mClock.invalidate();
						
						// Records that this exercise was completed before leaving.
						CheckupDataAccess.writeData(VisionTrainExericeActivity.this, "visionTrain1", "1");
    					
    					// finish runs before startActivity; the result screen gets 2 coins plus
    					// the keys naming this exercise.
    					finish();
						Intent intent = new Intent(VisionTrainExericeActivity.this, VisionTrainResultActivity.class);
						intent.putExtra("coin_num", 2);
						intent.putExtra("coin_type", "visionCoin1");
						intent.putExtra("coin_data_type", "visionTrain1");
						intent.putExtra("train_name", VisionTrainExericeActivity.this.getString(R.string.cc_health_plan_vision) + " - " + VisionTrainExericeActivity.this.getString(R.string.cc_train_vision_yanbaojiancao));
						startActivity(intent);
					}
				}
			});
			
		} catch (IOException e2) {
			e2.printStackTrace();
		}	
	}
	
	/**
	 * Starts section 1: it resets the counter and arc, stops the tick and releases the previous
	 * player through stopExe, updates the buttons and image, then plays the title clip, whose
	 * completion chains to playContent. playTitle2 to playTitle4 differ only in section number,
	 * clip and image.
	 */
	public void playTitle1() {
		AssetManager am = getAssets();
		String filePath = "snd/cc_eye_diyijie.mp3";
		if(!BloodApp.getInstance().isLanguageCN()) {
			filePath = "snd/cc_eye_diyijie_en.mp3";
		}
		
		mTitleID = 1;
		mNumber = 0;
		mClock.setDegreeTo(-89);
		mClock.invalidate();
		stopExe();
		updateIndicator();
		
		setBgImg1();
		
		try {
			AssetFileDescriptor fd = am.openFd(filePath);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// The descriptor is closed right after setDataSource. An IOException from opening or
			// preparing is only logged, which leaves the section silent with the tick stopped.
			fd.close();
			mediaPlayer.prepare();			
			mediaPlayer.start();
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
	    		@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					playContent();
				}
			});
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void playTitle2() {
		AssetManager am = getAssets();
		String filePath = "snd/cc_eye_dierjie.mp3";
		if(!BloodApp.getInstance().isLanguageCN()) {
			filePath = "snd/cc_eye_dierjie_en.mp3";
		}
		
		mTitleID = 2;
		mNumber = 0;
		mClock.setDegreeTo(-89);
		mClock.invalidate();
		stopExe();
		updateIndicator();
		
		setBgImg2();
		
		try {
			AssetFileDescriptor fd = am.openFd(filePath);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.prepare();			
			mediaPlayer.start();
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
	    		@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					playContent();
				}
			});
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void playTitle3() {
		AssetManager am = getAssets();
		String filePath = "snd/cc_eye_disanjie.mp3";
		if(!BloodApp.getInstance().isLanguageCN()) {
			filePath = "snd/cc_eye_disanjie_en.mp3";
		}
		
		mTitleID = 3;
		mClock.setDegreeTo(-89);
		mClock.invalidate();
		mNumber = 0;
		stopExe();
		updateIndicator();
		
		setBgImg3();
		
		try {
			AssetFileDescriptor fd = am.openFd(filePath);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.prepare();			
			mediaPlayer.start();
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
	    		@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					playContent();
				}
			});
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void playTitle4() {
		AssetManager am = getAssets();
		
		String filePath = "snd/cc_eye_disijie.mp3";
		if(!BloodApp.getInstance().isLanguageCN()) {
			filePath = "snd/cc_eye_disijie_en.mp3";
		}
		
		mTitleID = 4;
		mClock.setDegreeTo(-89);
		mClock.invalidate();
		mNumber = 0;
		stopExe();
		updateIndicator();
		
		setBgImg4();
		
		try {
			AssetFileDescriptor fd = am.openFd(filePath);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.prepare();			
			mediaPlayer.start();
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
	    		@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					playContent();
				}
			});
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Hides prev on section 1 (or 0) and next on section 4; sections 2 and 3 show both.
	 */
	public void updateIndicator() {
		if(mTitleID < 2) {
			mPre.setVisibility(View.INVISIBLE);
			mNext.setVisibility(View.VISIBLE);
		} else if(mTitleID > 3) {
			mPre.setVisibility(View.VISIBLE);
			mNext.setVisibility(View.INVISIBLE);
		} else {
			mPre.setVisibility(View.VISIBLE);
			mNext.setVisibility(View.VISIBLE);
		}
		
		mPre.invalidate();
		mNext.invalidate();
	}
}
