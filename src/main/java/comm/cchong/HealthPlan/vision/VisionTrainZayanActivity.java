/*
 * Runs a timed eye-training screen in two phases. First a three-second countdown shows a guide.
 * Then, for 90 seconds, an arc fills four degrees per second and a cover image randomly fades in
 * and out over a ball. A single Runnable ticks once a second on timehandler and tracks both phases
 * through mState and mStateTime. onResume starts the ticks and takes a wake lock; onPause and
 * onDestroy stop the ticks via handlerStop, release the lock and reset to the countdown. Finishing
 * the 90 seconds records a completion flag and opens the result screen with reward extras.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;

import app.storage.CheckupDataAccess;

import java.util.Random;

@ContentView(id = R.layout.activity_vision_zayan)
@FullScreen
public class VisionTrainZayanActivity extends CCDoctorActivity40 {
    /**
     * False during the countdown and true during training. mStateTime counts seconds within the
     * current phase.
     */
    public boolean mState = false;
    public int mStateTime = 0;
    public ArcView mClock;
    public TextView mTimeBack;
    public View mGuide;

    public Animation mAnimationHide;
    public Animation mAnimationShow;

    public ImageView mBall;
    public ImageView mBallCover;

    public PowerManager.WakeLock mWakeLock = null;
    public Handler timehandler = new Handler();
    public Runnable timeunnable = new Runnable() {
        public void run() {
            try {
                // The countdown shows 2, 1 and 0 on the first three ticks, then switches phase and
                // restarts the count at zero.
                mStateTime++;
                if (mState == false) {
                    mGuide.setVisibility(View.VISIBLE);
                    int iBackTime = 3 - mStateTime;
                    mTimeBack.setText(iBackTime + "");
                    if (mStateTime >= 3) {
                        mState = true;
                        mStateTime = 0;
                    }
                } else {
                    mGuide.setVisibility(View.INVISIBLE);
                    mClock.setDegreeFrom(-90);
                    // Adds four degrees per second, so after 90 ticks the arc spans the full 360
                    // degrees, from −90 to 270.
                    mClock.setDegreeTo(-90 + mStateTime * 4);
                    mClock.invalidate();

                    // Finish path: cancels further ticks, stores the completion flag and closes
                    // this screen. It then opens the result screen with the coin count, coin type,
                    // data key and a title.
                    if (mStateTime >= 90) {
                        Message msg1 = new Message();
                        handlerStop.sendMessage(msg1);
                        mState = false;
                        CheckupDataAccess.writeData(VisionTrainZayanActivity.this, "visionTrain8", "1");
                        VisionTrainZayanActivity.this.finish();

                        Intent it = new Intent(VisionTrainZayanActivity.this, VisionTrainResultActivity.class);
                        it.putExtra("coin_num", 2);
                        it.putExtra("coin_type", "visionCoin8");
                        it.putExtra("coin_data_type", "visionTrain8");
                        it.putExtra("train_name", getString(R.string.cc_health_plan_vision) + " - " + getString(R.string.cc_train_vision_zayan));
                        startActivity(it);
                        return; // 提前返回，避免后面还有render
                    } else {
                        // 随机显示图片
                        if (new Random(System.currentTimeMillis()).nextInt(3) < 2) {
                            mBallCover.startAnimation(mAnimationShow);
                        }
                    }
                }
            } catch (Exception e) {

            }
            // Also reached after any exception, since the catch swallows it, so a failing tick
            // does not stop the timer.
            timehandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        mBall = (ImageView) findViewById(R.id.cc_ball);
        mBallCover = (ImageView) findViewById(R.id.cc_ball_close);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);

        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);

        // The hide animation ends by making the cover invisible.
        mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide_fast);
        mAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBallCover.setVisibility(View.INVISIBLE);
            }
        });
        // The show animation ends by scheduling the hide, so every fade-in is followed by a
        // fade-out.
        mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show_fast);
        mAnimationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // nextInt(500) gives 0–499, so the hide starts 100–599 ms after the cover is fully
                // shown.
                int iAni = new Random(System.currentTimeMillis()).nextInt(500);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBallCover.startAnimation(mAnimationHide);
                    }
                }, iAni+100);
            }
        });
        // Starts in the countdown phase; the ticks themselves begin in onResume.
        mState = false;
        mStateTime = 0;
        mTimeBack.setText("3");
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5,
     * which gives 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopExe();
    }

    /**
     * Stopping on pause resets to the countdown, so returning to the screen restarts from the
     * guide phase.
     */
    public void onPause() {
        super.onPause();
        stopExe();
    }

    public void onResume() {
        super.onResume();
        startExe();
    }

    private void startExe() {
        // The first tick comes one second after resume.
        timehandler.postDelayed(timeunnable, 1000);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen fully on, turns it on if it is off, and lets it stay on briefly after
        // release. The lock is released in stopExe.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }

    private void stopExe() {
        // Pending ticks are removed only when handlerStop handles this message, not immediately.
        // mState and mStateTime are reset right away.
        Message msg = new Message();
        handlerStop.sendMessage(msg);
        mState = false;
        mStateTime = 0;

        // Set to null after a release, so a second stopExe (onPause followed by onDestroy) does
        // not release twice.
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancels any queued tick. The tick only reposts itself when it runs, so this ends the
            // chain.
            timehandler.removeCallbacks(timeunnable);
        }
    };
}
