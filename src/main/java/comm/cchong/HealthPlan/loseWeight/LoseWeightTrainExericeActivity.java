/*
 * Runs a ten-step guided workout. It begins with a three-second countdown, then for each step
 * shows a title and a GIF, plays a narration clip and grows an arc once per second. One
 * self-reposting Runnable on timehandler drives both phases: while mState is false it counts down
 * and then starts playContent, and after that each tick advances mNumber and the arc. When a clip
 * finishes, the code moves to the next step and plays it. After step 10 it stores a completion
 * flag and opens the result screen. onResume starts the ticks and a wake lock; onPause stops the
 * ticks, releases the player and releases the wake lock. The prev and next buttons jump between
 * steps and restart the clip.
 */
package comm.cchong.HealthPlan.loseWeight;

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
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;
import com.lechuan.midunovel.view.FoxStreamerView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import app.ad.PromoViewHelper;
import app.storage.CheckupDataAccess;

import java.io.IOException;

@ContentView(id = R.layout.activity_lose_weight_exerice)
@FullScreen
public class LoseWeightTrainExericeActivity extends CCDoctorActivity40 {
    public GifView mBall;
    public ArcView mClock;
    public TextView mTimeBack;
    public MediaPlayer mediaPlayer = null;
    public TextView mTrainTxt;
    public TextView mTrainTitle;
    public View mPre;
    public View mNext;

    /**
     * Current step, kept within 1 to 10 by the button guards. It chooses the title and GIF, which
     * arrows are shown, and what happens when a clip finishes.
     */
    public int mTitleID = 1;

    //true,训练； false,倒计时
    public boolean mState = false;
    /**
     * Ticks counted in the countdown phase, reset to 0 when training starts.
     */
    public int mStateTime = 0;
    /**
     * Seconds elapsed in the current clip, used to draw the arc. playContent and stopExe reset it.
     */
    public int mNumber = 0;
    /**
     * Number of ticks for one full circle of the arc. It uses the same language test as the clip
     * choice in playContent.
     */
    private int getSndLenth() {
        return BloodApp.getInstance().isLanguageCN() ? 55 : 29;    //声音时长
    }
	public PowerManager.WakeLock mWakeLock = null;
	public FoxStreamerView mTMBrAdView = null;

    /**
     * If training was already under way, the current step's clip restarts from the beginning.
     * stopExe released the previous player.
     */
    private void startExe() {
        // The first tick runs one second after resume, then once per second.
        timehandler.postDelayed(timeunnable, 1000);
        if (mState) {
            playContent();
        }

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen fully on, turns it on when acquired, and keeps it lit briefly after
		// release. A new lock is created on each resume.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
    }

    private void stopExe() {
        // The ticks are removed only when handlerStop handles this message, not within this call.
        Message message = new Message();
        handlerStop.sendMessage(message);

        // mState and mStateTime are left as they are, so pausing during the countdown lets it
        // continue from the same second on resume.
        mNumber = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
		if (mWakeLock != null) {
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

        mBall = (GifView) findViewById(R.id.cc_ball);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mPre = findViewById(R.id.cc_pre);
        mNext = findViewById(R.id.cc_next);
        mPre.setVisibility(View.INVISIBLE);
        mTrainTxt = (TextView) findViewById(R.id.cc_ball_text);
        mTrainTitle = (TextView) findViewById(R.id.cc_ball_title);

        // The arc starts as a one-degree sweep from -90.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-89);

        updateStepInfo();

        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Stops and releases the current clip before playContent creates a new player.
                if (mTitleID > 1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    mTitleID--;

                    updateStepInfo();
                    playContent();
                }
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                if (mTitleID < 10) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    mTitleID++;

                    updateStepInfo();
                    playContent();
                }
            }
        });

        // Starts in the countdown phase.
        mState = false;
        mStateTime = 0;
        mNumber = 0;

        // Matches the three ticks the countdown in timeunnable takes.
        mTimeBack.setText("3");

		if(BloodApp.getInstance().mbWorkoutAD)
		{
			mTMBrAdView = PromoViewHelper.initCommenPicAD(this);
		}
    }
    
    @Override
    public void onDestroy(){
    	// The promo view exists only when mbWorkoutAD was set in onContinueCreate.
    	if(null != mTMBrAdView){
    		mTMBrAdView.destroy();
    	}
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
    public Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception in a tick is swallowed, so the reposting below still runs.
            try {
                mStateTime++;

                if (!mState) {
                    // Countdown trace: tick 1 shows 2, tick 2 shows 1, and tick 3 shows 0, hides
                    // the text, switches to training and starts the clip.
                    int num = 3 - mStateTime;
                    mTimeBack.setText("" + num);
                    if (mStateTime >= 3) {
                        mState = true;
                        mStateTime = 0;
                        mTimeBack.setVisibility(View.INVISIBLE);
                        playContent();
                    }
                } else {
                    mNumber++;
                    mClock.setDegreeFrom(-90);
                    // Integer division gives the end angle. Example in Chinese (55): after 11
                    // ticks, 11*360/55 = 72, so the end is -18; after 55 ticks it is 270, a full
                    // turn.
                    mClock.setDegreeTo(mNumber * 360 / getSndLenth() - 90);
                    mClock.invalidate();
                }
            } catch (Exception e) {
            }
            // Reposts itself, so only handlerStop ends the loop.
            timehandler.postDelayed(this, 1000);
        }
    };

    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * Resets the arc and the second counter, then plays the narration for the current step.
     */
    public void playContent() {
        AssetManager asset = getAssets();
        AssetFileDescriptor fd;
        mClock.setDegreeTo(-89);
        mClock.invalidate();
        mNumber = 0;

        // mState is true by now, so the arrows follow the step number.
        updateIndicator();
        try {
            String sndName = BloodApp.getInstance().isLanguageCN() ? "snd/cc_1234.mp3" : "snd/cc_1234_en.mp3";
            fd = asset.openFd(sndName);
            mediaPlayer = new MediaPlayer();
            // The start offset and length limit playback to the asset's region inside the package
            // file.
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            // Prepares synchronously, so playback starts at once. On an IOException no clip plays
            // and the arc keeps ticking.
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;

                    // Steps 1 to 9 move on to the next step and play its clip.
                    if (mTitleID < 10 && mTitleID > 0) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(-89);
                        mClock.invalidate();
                        mTitleID++;

                        updateStepInfo();
                        playContent();
                    } else if(mTitleID == 10) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(270);
                        mClock.invalidate();
						CheckupDataAccess.writeData(LoseWeightTrainExericeActivity.this, "weightTrain1", "1");
                        finish();


                        Intent intent = new Intent(LoseWeightTrainExericeActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 3);
						intent.putExtra("coin_type","weightCoin1");
						intent.putExtra("coin_data_type","weightTrain1");
                        intent.putExtra("train_name",getString(R.string.cc_train_weight_kuaisujianfei));
                        startActivity(intent);
                    }

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 1 hides prev and step 10 hides next. During the countdown both arrows are hidden
     * whatever the step.
     */
    public void updateIndicator() {
        if (mTitleID < 2) {
            mPre.setVisibility(View.INVISIBLE);
            mNext.setVisibility(View.VISIBLE);
        } else if (mTitleID > 9){
            mPre.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.INVISIBLE);
        } else {
            mPre.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.VISIBLE);
        }

        if (!mState) {
            mPre.setVisibility(View.INVISIBLE);
            mNext.setVisibility(View.INVISIBLE);
        }
        mPre.invalidate();
        mNext.invalidate();
    }

    /**
     * Shows the title and GIF for mTitleID. setMovieTime(1000) only fixes the frame while the GIF
     * is paused. Ids outside 1 to 10 change neither the title nor the GIF.
     */
    public void updateStepInfo() {
        if (mTitleID == 1) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_1));
            mBall.setMovieResource(R.drawable.train_lose_weight_1);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 2) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_2));
            mBall.setMovieResource(R.drawable.train_lose_weight_2);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 3) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_3));
            mBall.setMovieResource(R.drawable.train_lose_weight_3);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 4) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_4));
            mBall.setMovieResource(R.drawable.train_lose_weight_4);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 5) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_5));
            mBall.setMovieResource(R.drawable.train_lose_weight_5);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 6) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_6));
            mBall.setMovieResource(R.drawable.train_lose_weight_6);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 7) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_7));
            mBall.setMovieResource(R.drawable.train_lose_weight_7);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 8) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_8));
            mBall.setMovieResource(R.drawable.train_lose_weight_8);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 9) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_9));
            mBall.setMovieResource(R.drawable.train_lose_weight_9);
            mBall.setMovieTime(1000);
        } else if(mTitleID == 10) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_10));
            mBall.setMovieResource(R.drawable.train_lose_weight_10);
            mBall.setMovieTime(1000);
        }
        mTrainTitle.invalidate();
        mBall.invalidate();

        updateIndicator();
    }
}
