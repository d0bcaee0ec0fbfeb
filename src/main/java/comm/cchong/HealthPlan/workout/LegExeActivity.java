/*
 * Runs a timed leg workout: a cover flow lists the exercises, and a runnable that repeats every
 * 500 ms takes the selected one through a ready countdown and then a play phase, cycling its
 * animation frames and playing tick sounds. onResume and a tap on the pause mask start the timer.
 * onPause, onDestroy and a tap on the ready or play mask stop it. The selection listener resets
 * mCurrentLevel, mState and mStateTime, and the runnable advances them. When the last exercise's
 * play phase ends, the activity records completion, finishes and opens the result screen.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.lechuan.midunovel.view.FoxStreamerView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import app.ad.PromoViewHelper;
import app.storage.CheckupDataAccess;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_exe_comm)
public class LegExeActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.fancyCoverFlow)
    public FancyCoverFlow mCoverFlow;

    @ViewBinding(id = R.id.xx_pause_mask)
    public View mMaskPause;
    @ViewBinding(id = R.id.xx_play_mask)
    public View mMaskPlay;
    @ViewBinding(id = R.id.xx_ready_mask)
    public View mMaskReady;

    @ViewBinding(id = R.id.xx_exe_pre)
    public View mBtnPre;
    @ViewBinding(id = R.id.xx_exe_next)
    public View mBtnNext;

    @ViewBinding(id = R.id.xx_ready_timer)
    public TextView mTimerReady;
    @ViewBinding(id = R.id.xx_play_timer)
    public TextView mTimerPlay;
    @ViewBinding(id = R.id.xx_guide_content)
    public TextView mGuideContent;

    @ViewBinding(id = R.id.arc_rect_timer)
    public ArcRectView mArcrectView;

    // Cover Flow Data
    public ArrayList<ExeItem> mList;
    /**
     * Image view of the currently selected cover item; the timer swaps its frames. It stays null
     * until the first selection event supplies a view.
     */
    public ImageView mCurrentFlashView = null;
    /**
     * Index of the selected exercise; it indexes mFlashIDs, mPauseTimeLenth and mPlayTimeLenth, so
     * it must stay below 13.
     */
    public int mCurrentLevel = 0;
    /**
     * false means the ready countdown is running and true means the play phase is running.
     */
    public boolean mState = false;
    /**
     * Seconds elapsed in the current phase, in steps of 0.5 because the timer ticks every 500 ms.
     */
    public float mStateTime = 0;

    public boolean mbMute = false;

    public SoundPool soundPool;

    /**
     * Animation frames for each exercise, one row per cover flow position; row i must match entry
     * i of R.array.leg and of both timing arrays.
     */
    public final int[][] mFlashIDs = {
            {R.raw.calf_raises_1, R.raw.calf_raises_2},
            {R.raw.curtsy_lunge_1, R.raw.curtsy_lunge_2, R.raw.curtsy_lunge_3, R.raw.curtsy_lunge_4},
            {R.raw.calf_raises_left_leg_1, R.raw.calf_raises_left_leg_2},
            {R.raw.side_lunge_1, R.raw.side_lunge_2, R.raw.side_lunge_3, R.raw.side_lunge_4},
            {R.raw.lunge_knee_hops_left_1, R.raw.lunge_knee_hops_left_2, R.raw.lunge_knee_hops_left_3},
            {R.raw.calf_raises_right_leg_1, R.raw.calf_raises_right_leg_2},
            {R.raw.bottom_leg_lift_left_1, R.raw.bottom_leg_lift_left_2},
            {R.raw.bottom_leg_lift_right_1, R.raw.bottom_leg_lift_right_2},
            {R.raw.lunge_knee_hops_right_1, R.raw.lunge_knee_hops_right_2, R.raw.lunge_knee_hops_right_3},
            {R.raw.side_leg_circles_left_1},
            {R.raw.side_leg_circles_right_1},
            {R.raw.backward_lunge_with_front_kick_left_1, R.raw.backward_lunge_with_front_kick_left_2, R.raw.backward_lunge_with_front_kick_left_3},
            {R.raw.backward_lunge_with_front_kick_right_1, R.raw.backward_lunge_with_front_kick_right_2, R.raw.backward_lunge_with_front_kick_right_3}
    };
    /**
     * Ready-countdown length in seconds per exercise; the first exercise gets a longer lead-in.
     */
    public final int[] mPauseTimeLenth = {10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
    public final int[] mPlayTimeLenth = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
    /**
     * Tick counter used only to choose the animation frame.
     */
    public int mTimeIdx = 0;
    public PowerManager.WakeLock mWakeLock = null;
    public FoxStreamerView mTMBrAdView = null;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        this.setActionBar();
        // 查看视频
        this.getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(LegExeActivity.this, CommonWebViewActivity40.class, "z666", Boolean.FALSE, "z5", "http://healthapp.example/workout/guide_leg.htm");
            }
        });

        // 动作
        String[] left = this.getResources().getStringArray(R.array.leg);
        // Each string in R.array.leg becomes one item whose cover is the first frame of the
        // matching mFlashIDs row, so that string array must have no more than 13 entries or
        // mFlashIDs[i] throws.
        mList = new ArrayList<>();
        for (int i = 0; i < left.length; ++i) {
            ExeItem item = new ExeItem();
            item.selected = true;
            item.title = left[i];
            item.imageResId = this.mFlashIDs[i][0];
            mList.add(item);
        }
        mCoverFlow.setAdapter(new CoverFlowAdapter(this, mList));
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Selecting a position, by swipe, by the arrow buttons or by the timer advancing,
            // restarts that exercise from the start of its ready phase and updates the "n/13"
            // title and the guide text. The frame view is found through the id that CoverItemView
            // assigns to its image.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg1 != null) {
                    mCurrentFlashView = (ImageView) arg1.findViewById(R.id.flash_id);
                }
                mCurrentLevel = arg2;
                mState = false;
                mStateTime = 0;
                int pagecounts = mCurrentLevel + 1;
                LegExeActivity.this.setTitle(LegExeActivity.this.getString(R.string.leg_workout) + " - " + pagecounts + "/" + LegExeActivity.this.mPlayTimeLenth.length);
                LegExeActivity.this.setGuideContent();
            }


            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Allows up to 10 simultaneous streams on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);

        // The sample IDs that load returns are not kept; the runnable plays IDs 1 and 3 directly,
        // so they must match the order of these load calls.
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);

        // All masks stay hidden until the first timer tick decides which phase to show.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);
        // Tapping the running ready or play overlay pauses the workout; tapping the pause overlay
        // resumes it.
        mMaskReady.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegExeActivity.this.pauseExe();
            }
        });
        mMaskPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegExeActivity.this.pauseExe();
            }
        });
        mMaskPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegExeActivity.this.startExe();
            }
        });

        // The buttons simulate D-pad presses so the cover flow moves its own selection, which then
        // fires onItemSelected.
        mBtnPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        });

        // Starts on the first exercise in its ready phase with sound on.
        this.mState = false;
        this.mStateTime = 0;
        this.mbMute = false;
        this.mCurrentLevel = 0;
        this.setTitle(this.getString(R.string.leg_workout) + " - " + (this.mCurrentLevel + 1) + "/" + this.mPlayTimeLenth.length);
    }

    /**
     * Shows the icon for the current mute state. The click handler flips mbMute and calls this
     * method again to swap the icon. The runnable reads mbMute on each tick.
     */
    private void setActionBar() {
        int imgID = this.mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound;
        getCCSupportActionBar().setNaviImgBtn(imgID, new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mbMute = !mbMute;
                setActionBar();
            }
        });
    }

    /**
     * Looks up the tip indirectly: coach_tips_key_leg maps each exercise position to an index into
     * td_action_introduce. If either lookup is out of range, the text is cleared and hidden
     * instead of throwing.
     */
    private void setGuideContent() {

        String[] tip = this.getResources().getStringArray(R.array.td_action_introduce);
        int[] indexs = this.getResources().getIntArray(R.array.coach_tips_key_leg);

        if ((this.mCurrentLevel < indexs.length) && (indexs[this.mCurrentLevel] < tip.length)) {
            this.mGuideContent.setText(tip[indexs[this.mCurrentLevel]]);
            this.mGuideContent.setVisibility(View.VISIBLE);
        } else {
            this.mGuideContent.setText("");
            this.mGuideContent.setVisibility(View.GONE);
        }

        // The previous button is hidden on the first exercise and the next button on the last one.
        // With 13 exercises, the next button is hidden only when the level is 12.
        if (this.mCurrentLevel < 1) {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        } else if (this.mCurrentLevel > this.mPlayTimeLenth.length - 2) {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        } else {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the timer, loads a promo view into mTMBrAdView, and shows only the pause overlay,
     * which waits for a tap to call startExe.
     */
    private void pauseExe() {
        this.stopExe();

        this.setGuideContent();
        this.mTMBrAdView = PromoViewHelper.initCommenPicAD(this);

        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    /**
     * The first tick fires after one second. A full wake lock keeps the screen on during the
     * workout until stopExe releases it.
     */
    private void startExe() {
        // 启动定时器
        timehandler.postDelayed(timeunnable, 1000);

        mMaskPause.setVisibility(View.GONE);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }

    /**
     * Timer removal is queued as a message to handlerStop and runs when the looper handles it, not
     * during this call. The wake lock is released and cleared so that a second call does nothing
     * with it.
     */
    private void stopExe() {
        Message msg = new Message();
        handlerStop.sendMessage(msg);
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Handler timehandler = new Handler();
    /**
     * Each tick adds 0.5 s to the current phase, shows the next animation frame, updates the
     * visible overlay and timer, and plays sounds, then schedules itself again. Reaching the end
     * of a phase switches phases or moves on to the next exercise.
     */
    public Runnable timeunnable = new Runnable() {
        public void run() {
            try {
                // Out-of-range levels hide both overlays but keep ticking, so the timer continues
                // once a valid selection is made.
                if ((mCurrentLevel < 0) || (mCurrentLevel > mPlayTimeLenth.length - 1)) {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                    timehandler.postDelayed(this, 500);
                    return;
                }

                mTimeIdx++;

                // Wrapping the counter keeps it from growing without bound; the frame sequence
                // only jumps when it wraps.
                if (mTimeIdx >= 10000) {
                    mTimeIdx = 0;
                }
                if (LegExeActivity.this.mCurrentFlashView != null) {
                    int flashCount = mFlashIDs[mCurrentLevel].length;
                    // With a 4-frame row, tick 5 shows frame 5 % 4 = 1.
                    int flashindex = mTimeIdx % flashCount;
                    LegExeActivity.this.mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][flashindex]);
                    LegExeActivity.this.mCurrentFlashView.invalidate();
                }

                float flag = (float) (LegExeActivity.this.mStateTime + 0.5);
                LegExeActivity.this.mStateTime = flag;

                if (LegExeActivity.this.mState == false) {
                    // Example with a 10 s ready phase: the phase switches when mStateTime reaches
                    // 11.0, after 22 ticks, and the display counts 10 down to 0.
                    if ((int) LegExeActivity.this.mStateTime > mPauseTimeLenth[mCurrentLevel]) {
                        mState = true;
                        LegExeActivity.this.mStateTime = 0;
                    }
                } else {
                    if ((int) LegExeActivity.this.mStateTime > mPlayTimeLenth[mCurrentLevel]) {
                        // On the last exercise this tick returns without rescheduling. One second
                        // later the timer is also removed, the completion flag is saved, and the
                        // result screen opens with a 10-coin reward.
                        if (mCurrentLevel == mPlayTimeLenth.length - 1) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Message msg = new Message();
                                    LegExeActivity.this.handlerStop.sendMessage(msg);

                                    // 记录训练完成标记
                                    CheckupDataAccess.writeData(LegExeActivity.this, "workoutLegTrain", "1");

                                    finish();
                                    Intent intent = new Intent(LegExeActivity.this, VisionTrainResultActivity.class);


                                    intent.putExtra("coin_num", 10);
                                    intent.putExtra("coin_type", "workoutLegCoin");
                                    intent.putExtra("coin_data_type", "workoutLegTrain");
                                    intent.putExtra("train_name", LegExeActivity.this.getString(R.string.leg_workout));
                                    startActivity(intent);

                                }
                            }, 1000);

                            return;
                        }

                        // Moves to the next exercise, then pauses so the user must tap to begin
                        // it. The state reset here repeats what onItemSelected does.
                        mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        mState = false;
                        mStateTime = 0;

                        LegExeActivity.this.pauseExe();
                        return;
                    }
                }

                if (mState == false) {
                    mMaskReady.setVisibility(View.VISIBLE);
                    mMaskPlay.setVisibility(View.GONE);
                    // Remaining ready seconds are the configured length minus the whole seconds
                    // elapsed.
                    mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - (int) mStateTime));

                    // Sound plays only on whole-second ticks. Sample 1 sounds for the last three
                    // seconds: with a 10 s ready phase, at mStateTime 7, 8, 9 and 10.
                    if ((LegExeActivity.this.mbMute == false) && (mStateTime == (int) mStateTime)) {
                        if (mPauseTimeLenth[mCurrentLevel] - (int) mStateTime <= 3) {
                            soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    }
                } else {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.VISIBLE);
                    mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - (int) mStateTime));
                    // The arc fills in proportion to elapsed play time: at 15.5 s of 30, (int) 15
                    // * 360 / 30 gives 180 degrees.
                    mArcrectView.setDegreeTo((int) mStateTime * 360 / mPlayTimeLenth[mCurrentLevel]);
                    mArcrectView.invalidate();

                    if ((LegExeActivity.this.mbMute == false) && (mStateTime == (int) mStateTime)) {
                        // During play each whole second plays sample 3, except the last three
                        // seconds, which play sample 1.
                        if (mPlayTimeLenth[mCurrentLevel] - (int) mStateTime <= 3) {
                            soundPool.play(1, 1, 1, 0, 0, 1);
                        } else {
                            soundPool.play(3, 1, 1, 0, 0, 1);
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Any exception in the tick is swallowed, so the timer keeps rescheduling itself
            // anyway.
            timehandler.postDelayed(this, 500);
        }
    };

    /**
     * Removes every pending tick of timeunnable when a message arrives; stopExe and the completion
     * path use it.
     */
    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LegExeActivity.this.timehandler.removeCallbacks(LegExeActivity.this.timeunnable);
        }
    };

    /**
     * Destroys the last loaded promo view, stops the timer and wake lock, then releases the sound
     * pool.
     */
    @Override
    public void onDestroy() {
        if (mTMBrAdView != null) {
            mTMBrAdView.destroy();
        }
        super.onDestroy();

        this.stopExe();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Leaving the screen always stops the timer and releases the wake lock.
     */
    @Override
    public void onPause() {
        super.onPause();

        this.stopExe();
    }

    /**
     * Coming back always restarts ticking, even if the pause overlay was showing; startExe hides
     * that overlay.
     */
    @Override
    public void onResume() {
        super.onResume();

        this.startExe();
    }

    /**
     * Supplies one CoverItemView per exercise from the shared mList.
     */
    public class CoverFlowAdapter extends FancyCoverFlowAdapter {
        public ArrayList<ExeItem> items;
        public LayoutInflater inflater;
        public Context context;

        public CoverFlowAdapter(Context context, ArrayList<ExeItem> listdata) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = listdata;
        }


        @Override
        public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
            CoverItemView coverImageView;

            WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int screenwidth = dm.widthPixels;
            // Each cover is half the screen width wide and twice that tall. For example, a 1080 px
            // screen gives 540 x 1080. If the reported width is not positive, 150 times the
            // margin1 dimension is used instead.
            int screenwhalf = -1;
            int height = this.context.getResources().getDimensionPixelSize(R.dimen.margin1);
            if (screenwidth <= 0) {
                screenwhalf = 150 * height;
            } else {
                screenwhalf = screenwidth / 2;
            }

            // Recycled views are reused as CoverItemView, because this adapter creates no other
            // view type.
            if (convertView != null) {
                coverImageView = (CoverItemView) convertView;
            } else {
                coverImageView = new CoverItemView(parent.getContext());
                coverImageView.setLayoutParams(new FancyCoverFlow.LayoutParams(screenwhalf, screenwhalf * 2));
            }
            ExeItem item = items.get(position);

            int gray = LegExeActivity.this.getResources().getColor(R.color.gray);

            CoverItemView.imageOf(coverImageView).setBackgroundColor(gray);
            CoverItemView.imageOf(coverImageView).setImageResource(item.imageResId);
            CoverItemView.titleOf(coverImageView).setText(item.title);

            return coverImageView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Vertical layout with a square image above a centered white title, both sized from half the
     * screen width.
     */
    public static class CoverItemView extends LinearLayout {
        public TextView titleView;
        public ImageView imageView;

        public CoverItemView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);

            titleView = new TextView(context);
            imageView = new ImageView(context);

            LayoutParams textLayout = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(textLayout);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(R.color.text_white));
            // setTextSize with one argument uses scaled pixels.
            titleView.setTextSize(30);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int screenwidth = dm.widthPixels;
            int screenwhalf = -1;
            int height = context.getResources().getDimensionPixelSize(R.dimen.margin1);

            if (screenwidth <= 0) {
                screenwhalf = 150 * height;
            } else {
                screenwhalf = screenwidth / 2;
            }

            textLayout = new LayoutParams(screenwhalf, screenwhalf);

            imageView.setLayoutParams(textLayout);
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            // This id lets onItemSelected find the image view that the timer animates.
            imageView.setId(R.id.flash_id);

            addView(imageView);
            addView(titleView);
        }

        private ImageView getImageView() {
            return imageView;
        }

        private TextView getTitleView() {
            return titleView;
        }

        /**
         * Static accessors that return the child views for the adapter when it fills a cover.
         */
        public static ImageView imageOf(CoverItemView layout) {
            return layout.getImageView();
        }

        public static TextView titleOf(CoverItemView layout) {
            return layout.getTitleView();
        }

    }

    /**
     * One cover flow entry: its title and the resource shown as its cover image.
     */
    public class ExeItem {
        public String title = "";
        public boolean selected = true;
        public int imageResId = 0;

        public ExeItem() {

        }
    }
}
