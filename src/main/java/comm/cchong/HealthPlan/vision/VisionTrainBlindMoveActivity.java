/*
 * Runs a timed direction-cue eye exercise. After a 3-2-1-0 countdown, every two seconds it shows
 * an arrow in a random direction, plays a matching spoken cue and fades the arrow in and out,
 * while an arc fills as a progress clock. One Runnable on timehandler drives both phases through
 * mState and mStateTime. startExe (from onResume) schedules it and takes a screen wake lock, and
 * stopExe (from onPause and onDestroy) cancels it through handlerStop and resets the state. After
 * 30 training ticks it records "visionTrain3" as done, finishes, and opens the result screen with
 * coin extras.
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

// 盲视
@ContentView(id = R.layout.activity_vision_blind_move)
@FullScreen
public class VisionTrainBlindMoveActivity extends CCDoctorActivity40 {

    /**
     * Multiplies by display density and adds 0.5 before truncating, which rounds positive values
     * to the nearest pixel; for example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;// 密度，跟手机硬件有关系
        return (int) (dpValue * scale + 0.5f);
    }

    public ImageView mBall;
    public ArcView mClock;
    public TextView mTimeBack;
    public Animation mAnimationShow;
    public Animation mAnimationHide;
    public SoundPool soundPool;

    public View mGuide;

    /**
     * -1 means no previous cue, so the first pick accepts any of 0 to 3. After that it holds the
     * last direction shown: 0 left, 1 right, 2 down, 3 up.
     */
    public int curDirection = -1; // 0:左

    /**
     * False during the countdown and true during training; the tick runnable branches on it.
     */
    public boolean mState = false;
    public Handler timehandler = new Handler();
    public int mStateTime = 0;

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
        mClock = (ArcView) findViewById(R.id.arcview_vision);

        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);

        mGuide = findViewById(R.id.cc_guide);

        // Both ends start at -90 so the arc is empty until training ticks extend degreeTo from
        // this angle.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);

        mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show);
        mAnimationShow.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains fade-in to fade-out, so each arrow appears and disappears within its
                // two-second tick.
                mBall.startAnimation(mAnimationHide);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide);

        // The play calls below use sound IDs 1 to 4, relying on the pool handing out IDs in load
        // order: left, right, down, up. The last argument of load is a priority, not the ID.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);    //声音控件初始化
        if (BloodApp.getInstance().isLanguageCN()) {    //通过判断当前的语言环境导入对应的音频
            soundPool.load(this, R.raw.cc_zuo, 1);
            soundPool.load(this, R.raw.cc_you, 2);
            soundPool.load(this, R.raw.cc_xia, 3);
            soundPool.load(this, R.raw.cc_shang, 4);
        } else {
            soundPool.load(this, R.raw.cc_zuo_en, 1);
            soundPool.load(this, R.raw.cc_you_en, 2);
            soundPool.load(this, R.raw.cc_xia_en, 3);
            soundPool.load(this, R.raw.cc_shang_en, 4);
        }

        mState = false;
        mStateTime = 0;

    }

    public Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs 1 s after startExe, then every 2 s. During the countdown mStateTime goes 0
                // to 3 and shows 3, 2, 1, 0. The next tick starts training at 0. A pause resets
                // mStateTime, so the countdown runs again after resume.
                if (!mState) {
                    mGuide.setVisibility(View.VISIBLE);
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
                    // 12 degrees per tick, so 30 ticks make a full 360; for example, tick 15 gives
                    // -90 + 180 = 90, a half circle.
                    mClock.setDegreeTo(mStateTime * 12 - 90);
                    mClock.invalidate();
                    // 30 ticks at 2 s each is about one minute of training after the countdown.
                    if (mStateTime >= 30) {
                        Message message = new Message();
                        handlerStop.sendMessage(message);
                        mState = false;
                        CheckupDataAccess.writeData(VisionTrainBlindMoveActivity.this, "visionTrain3", "1");

                        // Finishing before starting the result screen keeps this exercise off the
                        // back stack.
                        finish();
                        Intent intent = new Intent(VisionTrainBlindMoveActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 2);
                        intent.putExtra("coin_type", "visionCoin3");
                        intent.putExtra("coin_data_type", "visionTrain3");
                        intent.putExtra("train_name", getString(R.string.cc_health_plan_vision) + " - " + getString(R.string.cc_train_vision_blind_move));
                        startActivity(intent);
                        // Returning skips the postDelayed at the end, so the loop is not
                        // rescheduled.
                        return;
                    }

                    // 随机方向，下一个方向与上一个不能一样
                    Random rand = new Random(System.currentTimeMillis());
                    // Rerolls until the direction differs from the previous one, so two
                    // consecutive cues are never the same.
                    int dir = rand.nextInt(4);
                    while (dir == curDirection) dir = rand.nextInt(4);
                    curDirection = dir;

                    if (dir == 0) {  //左
                        mBall.setImageResource(R.drawable.blind_move_left);
                        soundPool.play(1, 1, 1, 0, 0, 1);
                    } else if (dir == 1) {  //右
                        mBall.setImageResource(R.drawable.blind_move_right);
                        soundPool.play(2, 1, 1, 0, 0, 1);
                    } else if (dir == 2) {  //下
                        mBall.setImageResource(R.drawable.blind_move_down);
                        soundPool.play(3, 1, 1, 0, 0, 1);
                    } else if (dir == 3) {  //上
                        mBall.setImageResource(R.drawable.blind_move_up);
                        soundPool.play(4, 1, 1, 0, 0, 1);
                    }
                    mBall.startAnimation(mAnimationShow);
                }
            } catch (Exception ex) {
            }
            // Rescheduled even after a swallowed exception, so one failed tick does not end the
            // loop.
            timehandler.postDelayed(this, 2000);
        }
    };

    /**
     * Removes pending ticks when its message is handled, not at once; stopExe resets the state
     * immediately after sending.
     */
    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    private void startExe() {
        // The first tick runs 1 s after resume. A new wake lock is created each time; its flags
        // keep the screen fully on and turn it on when acquired.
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
        // Released only if held and then set to null, so a second stopExe (onPause then onDestroy)
        // does not release it again.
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
