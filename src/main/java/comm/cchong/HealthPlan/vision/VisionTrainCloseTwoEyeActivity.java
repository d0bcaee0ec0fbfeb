/*
 * Runs a timed open-and-close-eyes exercise. After the same 3-2-1-0 countdown, a one-second tick
 * fills an arc clock over 60 ticks. Whenever no cycle is in progress, it schedules a close cue
 * that plays a sound and fades a cover image in over the ball. When that fade ends, a randomly
 * delayed open cue plays a sound and fades the cover out. The tick runnable, both animation
 * listeners and the delayed runnables share mState, mStateTime and mbActioning. startExe and
 * stopExe follow resume and pause, and completion records "visionTrain2" and opens the result
 * screen.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;

import app.storage.CheckupDataAccess;

import java.util.Random;

// 睁闭双眼
@ContentView(id = R.layout.activity_vision_close_two_eye)
@FullScreen
public class VisionTrainCloseTwoEyeActivity extends CCDoctorActivity40 {
    /**
     * Rounds dp times density to the nearest pixel by adding 0.5 before truncating; for example, 7
     * dp at density 1.5 gives 11.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;// 密度，跟手机硬件有关系
        return (int) (dpValue * scale + 0.5f);
    }

    public ImageView mBall;
    /**
     * Cover image faded in over the ball for the close step and out for the open step.
     */
    public ImageView mBallCover;
    public ArcView mClock;
    public TextView mTimeBack;
    public Animation mAnimationShow;
    public Animation mAnimationHide;
    public SoundPool soundPool;

    public View mGuide;

    public boolean mState = false;
    public Handler timehandler = new Handler();
    public int mStateTime = 0;

    /**
     * True from scheduling a close until 1 s after the following open cue, or until the exercise
     * stops. It blocks a new close cycle from starting in between.
     */
    public boolean mbActioning = false;

    public PowerManager.WakeLock mWakeLock = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopExe();
        if (soundPool != null) {
            soundPool.release();
        }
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

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        mBall = (ImageView) findViewById(R.id.cc_ball);
        mBallCover = (ImageView) findViewById(R.id.cc_ball_close);
        mClock = (ArcView) findViewById(R.id.arcview_vision);

        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);

        mGuide = findViewById(R.id.cc_guide);

        // Both ends at -90 leave the arc empty until training ticks extend it.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);

        // The fast hide animation is the open step; its listener hides the cover when it ends, so
        // the cover stays hidden afterwards.
        mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide_fast); // 睁眼
        mAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBallCover.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The fast show animation is the close step; its end listener schedules the matching open
        // cue.
        mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show_fast); // 闭眼
        mAnimationShow.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Does nothing if the exercise stopped or finished while the close animation ran.
                if (!mState) return;

                Random r = new Random(System.currentTimeMillis());
                // The delay is 1500 to 2999 ms: nextInt(1500) gives 0 to 1499, plus 1500; for
                // example, 400 gives 1900 ms.
                int number = r.nextInt(1500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because a pause or the end of the exercise can happen
                        // during the delay.
                        if (!mState) return;
                        // Sound ID 1 is the first one loaded below.
                        soundPool.play(1, 1, 1, 0, 0, 1);
                        mBallCover.startAnimation(mAnimationHide);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // One second after the open cue, clearing the flag lets the next
                                // tick start a new cycle.
                                mbActioning = false;
                            }
                        }, 1000);
                    }
                }, number + 1500);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // IDs 1 and 2 follow load order; ID 2 is played for the close step and ID 1 for the open
        // step.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        if (BloodApp.getInstance().isLanguageCN()) {
            soundPool.load(this, R.raw.cc_zheng, 1);
            soundPool.load(this, R.raw.cc_bi, 2);
        } else {
            soundPool.load(this, R.raw.cc_zheng_en, 1);
            soundPool.load(this, R.raw.cc_bi_en, 2);
        }

        mState = false;
        mStateTime = 0;
        mbActioning = false;
    }

    public Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!mState) {
                    mGuide.setVisibility(View.VISIBLE);
                    // Keeps the cover hidden throughout the countdown.
                    mBallCover.setVisibility(View.INVISIBLE);
                    if (mStateTime > 3) {
                        mState = true;
                        mStateTime = 0;
                        mGuide.setVisibility(View.INVISIBLE);
                    } else {
                        int nPrepTime = 3 - mStateTime;
                        mTimeBack.setText("" + nPrepTime);
                        mStateTime++;
                    }
                } else {
                    mStateTime++;
                    mClock.setDegreeFrom(-90);
                    // 6 degrees per tick, so 60 ticks make 360; for example, tick 30 gives 90, a
                    // half circle.
                    mClock.setDegreeTo(mStateTime * 6 - 90);
                    mClock.invalidate();
                    // 60 ticks at 1 s each is about one minute of training.
                    if (mStateTime >= 60) {
                        Message message = new Message();
                        handlerStop.sendMessage(message);
                        mState = false;
                        CheckupDataAccess.writeData(VisionTrainCloseTwoEyeActivity.this, "visionTrain2", "1");

                        // Finishing first keeps this exercise off the back stack once the result
                        // screen opens.
                        finish();
                        Intent intent = new Intent(VisionTrainCloseTwoEyeActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 2);
                        intent.putExtra("coin_type", "visionCoin2");
                        intent.putExtra("coin_data_type", "visionTrain2");
                        intent.putExtra("train_name", getString(R.string.cc_health_plan_vision) + " - " + getString(R.string.cc_train_vision_close_two_eye));
                        startActivity(intent);
                        return;
                    }

                    // The close cue fires after 300 to 1299 ms. A cycle then takes at least 2.5 s
                    // more plus the show animation, so new cycles start only every few ticks.
                    if (!mbActioning && mStateTime < 59) { // 59秒时中断
                        Random r = new Random(System.currentTimeMillis());
                        int number = 300 + r.nextInt(1000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                soundPool.play(2, 1, 1, 0, 0, 1);
                                mBallCover.setVisibility(View.VISIBLE);
                                mBallCover.startAnimation(mAnimationShow);
                            }
                        }, number);
                        // Set as soon as the cycle is scheduled, before the delayed close runs, so
                        // the next ticks do not stack a second cycle.
                        mbActioning = true;
                    }
                }
            } catch (Exception ex) {
            }

            // Unlike the direction exercise, this loop ticks every second; the early return above
            // skips rescheduling when training ends.
            timehandler.postDelayed(this, 1000);
        }
    };

    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancels only the tick runnable; close and open runnables already posted to their own
            // handlers still run, and those that check mState then return early.
            timehandler.removeCallbacks(timeunnable);
        }
    };

    private void startExe() {
        // The first tick runs 1 s after resume, and a fresh wake lock keeps the screen fully on
        // during the exercise.
        timehandler.postDelayed(timeunnable, 1000);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }

    private void stopExe() {
        Message message = new Message();
        handlerStop.sendMessage(message);
        mState = false;
        mStateTime = 0;
        // Cleared so that a resumed run can start close cycles right after its countdown.
        mbActioning = false;
        // Released at most once per acquire, since the field is set to null after release.
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
