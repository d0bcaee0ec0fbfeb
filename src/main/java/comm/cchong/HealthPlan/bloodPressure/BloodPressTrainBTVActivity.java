/*
 * Runs a timed, eight-step guided exercise in which each step shows a name, a preview image and an
 * optional online video. A one-second timer alternates a short ready countdown with a 60-second
 * exercise phase. The timer runnable advances mStateTime and mState and moves to the next step
 * through gotoLevel when an exercise phase ends. After the last step it records completion and
 * opens the result screen. Resuming the activity starts the timer and takes a screen wake lock;
 * pausing it or tapping a countdown mask stops both through stopExe, and tapping the pause mask
 * restarts them.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.lechuan.midunovel.view.FoxStreamerView;

import app.ad.PromoViewHelper;
import app.storage.CheckupDataAccess;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

@ContentView(id = R.layout.activity_blood_pressure_btv)
public class BloodPressTrainBTVActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.cc_ball_title)
    public TextView mLevelTextView;

    @ViewBinding(id = R.id.arc_rect_timer)
    public ArcRectView mArcrectView;

    @ViewBinding(id = R.id.xx_exe_pre)
    public View mBtnPre;

    @ViewBinding(id = R.id.xx_exe_next)
    public View mBtnNext;

    @ViewBinding(id = R.id.xx_ready_mask)
    public View mMaskReady;
    @ViewBinding(id = R.id.xx_play_mask)
    public View mMaskPlay;
    @ViewBinding(id = R.id.xx_pause_mask)
    public View mMaskPause;

    @ViewBinding(id = R.id.xx_play_timer)
    public TextView mTimerPlay;
    @ViewBinding(id = R.id.xx_ready_timer)
    public TextView mTimerReady;

    @ViewBinding(id = R.id.video_play_btn)
    public ImageView mVideoPlayBtn;

    @ViewBinding(id = R.id.video_player_item)
    public SuperVideoPlayer mSuperVideoPlayer;

    @ViewBinding(id = R.id.video_preview)
    public ImageView mVideoPreview;

    /**
     * Length in seconds of every exercise phase; the timer arc treats it as the full 360 degrees.
     */
    public final int mPlayTimeLenth = 60;
    /**
     * Ready-countdown length in seconds, indexed by mCurrentLevel: 10 before the first step and 6
     * before each later one.
     */
    public final int[] mPauseTimeLenth = {10, 6, 6, 6, 6, 6, 6, 6};

    /**
     * Step title strings; this array's length is the step count used for bounds checks, the title
     * counter and button visibility.
     */
    public final int[] mLevelName = {
            R.string.cc_train_bloodpress_btv_1,
            R.string.cc_train_bloodpress_btv_2,
            R.string.cc_train_bloodpress_btv_3,
            R.string.cc_train_bloodpress_btv_4,
            R.string.cc_train_bloodpress_btv_5,
            R.string.cc_train_bloodpress_btv_6,
            R.string.cc_train_bloodpress_btv_7,
            R.string.cc_train_bloodpress_btv_8,
            };

    /**
     * Preview image for each step, indexed like mLevelName.
     */
    public final int[] mLevelImg = {
            R.drawable.blood_pressure_btv_1,
            R.drawable.blood_pressure_btv_2,
            R.drawable.blood_pressure_btv_3,
            R.drawable.blood_pressure_btv_4,
            R.drawable.blood_pressure_btv_5,
            R.drawable.blood_pressure_btv_6,
            R.drawable.blood_pressure_btv_7,
            R.drawable.blood_pressure_btv_8,
            };

    /**
     * Online video address for each step, read with mCurrentLevel when the play button is tapped.
     */
    public final String[] mLevelVideo = {
            "http://dl.healthvideos.example/video/01_1.mp4",
            "http://dl.healthvideos.example/video/01_2.mp4",
            "http://dl.healthvideos.example/video/01_3.mp4",
            "http://dl.healthvideos.example/video/01_4.mp4",
            "http://dl.healthvideos.example/video/01_5.mp4",
            "http://dl.healthvideos.example/video/01_6.mp4",
            "http://dl.healthvideos.example/video/01_7.mp4",
            "http://dl.healthvideos.example/video/01_8.mp4",
            "http://dl.healthvideos.example/video/01_9.mp4",
            };

    /**
     * Index of the step shown; gotoLevel only sets it within 0 to mLevelName.length - 1.
     */
    public int mCurrentLevel = 0;
    /**
     * False during the ready countdown, true during the exercise phase.
     */
    public boolean mState = false;
    /**
     * Seconds elapsed in the current phase; reset to 0 on each phase change and by gotoLevel.
     */
    public int mStateTime = 0;
    /**
     * Tick counter that wraps back to 0 at 10000.
     */
    public int mTimeIdx = 0;

    @Override
    public void onContinueCreate(android.os.Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // All three masks start hidden; the first timer tick shows the ready mask.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);
        // Tapping the ready or play mask pauses the exercise; tapping the pause mask resumes it.
        mMaskReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseExe();
            }
        });
        mMaskPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseExe();
            }
        });
        mMaskPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExe();
            }
        });
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLevel(mCurrentLevel - 1);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLevel(mCurrentLevel + 1);
            }
        });

        mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the preview button with the player, keeps its controls visible, then
                // streams the current step's video.
                mVideoPlayBtn.setVisibility(View.GONE);
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setAutoHideController(false);

                VideoUrl videoUrl = new VideoUrl();
                videoUrl.setFormatUrl(mLevelVideo[mCurrentLevel]);
                videoUrl.setIsOnlineVideo(true);
                mSuperVideoPlayer.loadAndPlay(videoUrl, 0);
            }
        });
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);

        // Shows step 1; the timer itself is started by onResume.
        gotoLevel(0);

        // The ad view is created only when the app-wide workout ad flag is set, and it is
        // destroyed in onDestroy.
        if (BloodApp.getInstance().mbWorkoutAD) {
            mTMBrAdView = PromoViewHelper.initCommenPicAD(this);
        }
    }

    /**
     * Out-of-range requests, such as Previous on the first step, are ignored.
     */
    private void gotoLevel(int level) {
        if (level < 0 || level >= mLevelName.length)
            return;

        // Any playing video is closed so the new step starts from its preview.
        mVideoPlayBtn.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setVisibility(View.GONE);
        mSuperVideoPlayer.close();

        mCurrentLevel = level;
        // Each new step begins with its ready countdown.
        mState = false;
        mStateTime = 0;

        // The title shows the one-based position; for example, step index 2 gives "- 3/8".
        setTitle(getString(R.string.cc_train_bloodpress_btv) + " - " + (level + 1) + "/" + mLevelName.length);

        mLevelTextView.setText(mLevelName[mCurrentLevel]);
        mVideoPreview.setImageResource(mLevelImg[mCurrentLevel]);

        // The first step hides Previous, the last step (index 7, greater than 8 - 2) hides Next,
        // and every other step shows both.
        if (mCurrentLevel < 1) {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        } else if (mCurrentLevel > (mLevelName.length - 2)) {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        } else {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stops the timer and wake lock, then leaves only the pause mask visible so the next tap
     * resumes.
     */
    private void pauseExe() {
        stopExe();
        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    private void startExe() {
        // The first tick runs one second later, and each tick then reposts itself.
        timehandler.postDelayed(timeunnable, 1000);
        mMaskPause.setVisibility(View.GONE);

        // A full wake lock keeps the screen on while the timer runs; stopExe releases it.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Locked");
        mWakeLock.acquire();
    }

    private void stopExe() {
        // Removal of pending ticks goes through handlerStop, which calls removeCallbacks on
        // timehandler when it handles the message.
        Message msgRemoveView = new Message();
        handlerStop.sendMessage(msgRemoveView);

        // Clearing the field after release lets a later stop skip the release.
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public PowerManager.WakeLock mWakeLock = null;
    public FoxStreamerView mTMBrAdView = null;

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the timer and releases the wake lock; onResume starts both
        // again.
        stopExe();
    }

    @Override
    public void onResume() {
        super.onResume();
        startExe();
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the activity is torn down.
        if (mTMBrAdView != null) {
            mTMBrAdView.destroy();
        }
        super.onDestroy();
        stopExe();
    }

    //计时运功
    public Handler timehandler = new Handler();
    /**
     * Each tick adds one second to the current phase and switches phase once that time exceeds the
     * phase length. For example, on step 1, ticks 1 to 10 show 9 down to 0. At tick 11, mStateTime
     * is 11 > 10, so the exercise phase begins at 0 and shows 60.
     */
    public Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Outside the step range, both countdown masks are hidden and the tick only
                // reposts itself.
                if (mCurrentLevel< 0 || mCurrentLevel > mLevelName.length - 1) {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                } else {
                    mTimeIdx++;
                    if (mTimeIdx >= 10000) {
                        mTimeIdx = 0;
                    }
                    mStateTime++;

                    if (!mState) {
                        // The test is strictly greater than, so the countdown shows 0 for one tick
                        // before the phase changes.
                        if (mStateTime > mPauseTimeLenth[mCurrentLevel]) {
                            mState = true;
                            mStateTime = 0;
                        }
                    } else {
                        // After 61 ticks of exercise the step ends. The last step finishes the
                        // session; any other step moves on through gotoLevel, which resets to a
                        // ready phase.
                        if (mStateTime > mPlayTimeLenth) {
                            if (mCurrentLevel == (mLevelName.length - 1)) {
                                // Completion runs one second later on a new handler; returning
                                // here skips the repost at the bottom, so the timer stops.
                                final Handler tmphandler = new Handler();
                                tmphandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stops pending ticks and records the training as
                                        // completed under "bpBTVTrain". It then finishes this
                                        // screen and opens the result screen with coin_num 3 and
                                        // the bpBTVTrainCoin type.
                                        Message msgRemoveView = new Message();
                                        handlerStop.sendMessage(msgRemoveView);
                                        CheckupDataAccess.writeData(BloodPressTrainBTVActivity.this, "bpBTVTrain", "1");

                                        finish();

                                        Intent intent = new Intent(BloodPressTrainBTVActivity.this, VisionTrainResultActivity.class);
                                        final int coinnum = 3;
                                        intent.putExtra("coin_num", coinnum);
                                        intent.putExtra("coin_type", "bpBTVTrainCoin");
                                        intent.putExtra("coin_data_type", "bpBTVTrain");
                                        intent.putExtra("train_name", getString(R.string.cc_train_bloodpress_btv));
                                        startActivity(intent);
                                    }
                                }, 1000);
                                return;
                            } else {
                                gotoLevel(mCurrentLevel + 1);
                            }
                        }
                    }

                    // Refreshes the visible mask from the state left above; for example, just
                    // after gotoLevel moves to step 2, the ready timer shows 6 - 0 = 6.
                    if (!mState) {
                        mMaskReady.setVisibility(View.VISIBLE);
                        mMaskPlay.setVisibility(View.GONE);
                        mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - mStateTime));
                    } else {
                        mMaskReady.setVisibility(View.GONE);
                        mMaskPlay.setVisibility(View.VISIBLE);
                        mTimerPlay.setText(String.valueOf(mPlayTimeLenth - mStateTime));
                        // The arc grows by 6 degrees a second; mStateTime 30 gives 30 * 360 / 60 =
                        // 180.
                        mArcrectView.setDegreeTo(mStateTime * 360 / mPlayTimeLenth);
                        mArcrectView.invalidate();
                    }
                }
            } catch (Exception ex) {
            }

            // Reposted after every tick that did not finish the session, including ticks that
            // threw.
            timehandler.postDelayed(this, 1000);
        }
    };

    /**
     * Removes all pending ticks of timeunnable whenever any message arrives.
     */
    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * Player callback in which closing the video restores the preview play button; page switches
     * and playback end take no action.
     */
    public SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            mSuperVideoPlayer.close();
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }

        @Override
        public void onSwitchPageType() {

        }

        @Override
        public void onPlayFinish() {

        }
    };
}
