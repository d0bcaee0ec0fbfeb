/*
 * Runs a timed interval workout of thirteen exercises. A cover-flow carousel shows each exercise,
 * and a half-second Runnable on timehandler cycles the selected exercise's animation frames. The
 * same Runnable counts down a ready phase and then a play phase, and drives the overlays, the arc
 * timer and the SoundPool beeps. Selecting a carousel item resets mCurrentLevel, mState and
 * mStateTime; finishing play advances the carousel and pauses, and finishing the last exercise
 * records completion and opens a result screen. onResume starts the ticker and a wake lock;
 * onPause, overlay taps and onDestroy stop the ticker through handlerStop and release the lock.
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
import android.widget.ImageView.ScaleType;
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
public class SevenHIITActivity extends CCSupportNetworkActivity {

    /**
     * Carousel whose selected position becomes mCurrentLevel; the Previous and Next buttons and
     * the auto-advance all move it through onKeyDown.
     */
    @ViewBinding(id = R.id.fancyCoverFlow)
    public FancyCoverFlow mCoverFlow;

    /**
     * Shown during the play phase; tapping it pauses.
     */
    @ViewBinding(id = R.id.xx_play_mask)
    public View mMaskPlay;

    /**
     * Shown only while paused; tapping it calls startExe, which resumes from the current
     * mStateTime.
     */
    @ViewBinding(id = R.id.xx_pause_mask)
    public View mMaskPause;

    /**
     * Shown during the ready phase with the countdown in mTimerReady; tapping it pauses.
     */
    @ViewBinding(id = R.id.xx_ready_mask)
    public View mMaskReady;

    /**
     * Swept to the elapsed share of the play phase, in degrees out of 360.
     */
    @ViewBinding(id = R.id.arc_rect_timer)
    public ArcRectView mArcrectView;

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

    /**
     * Image of the selected carousel item, found by id flash_id; while it is null the ticker skips
     * the frame animation.
     */
    public ImageView mCurrentFlashView = null;

    /**
     * One entry per string in R.array.classic; entry i takes its thumbnail from mFlashIDs[i], so
     * that array must not be longer than mFlashIDs.
     */
    public ArrayList<CoverItem> mList;

    /**
     * Index into mFlashIDs, mPauseTimeLenth and mPlayTimeLenth, which all have thirteen entries.
     */
    public int mCurrentLevel = 0;
    /**
     * false means the ready phase, true means the play phase.
     */
    public boolean mState = false;
    /**
     * Seconds spent in the current phase, raised by 0.5 on each tick and truncated to int before
     * any comparison.
     */
    public float mStateTime = 0.0F;

    /**
     * Silences the beeps only; the timers keep running.
     */
    public boolean mbMute = false;
    /**
     * The ticker plays sample IDs 1 and 3, which relies on the first and third load calls in
     * onContinueCreate getting those IDs.
     */
    public SoundPool soundPool;

    /**
     * Animation frames per exercise, cycled by the ticker; the first frame of each row also serves
     * as the carousel thumbnail.
     */
    public final int[][] mFlashIDs = new int[][]{
            new int[]{R.raw.jumping_jacks_1, R.raw.jumping_jacks_2, R.raw.jumping_jacks_3, R.raw.jumping_jacks_4, R.raw.jumping_jacks_5, R.raw.jumping_jacks_6},
            new int[]{R.raw.wall_sit_1},
            new int[]{R.raw.push_up_1, R.raw.push_up_2},
            new int[]{R.raw.abdominal_crunch_1, R.raw.abdominal_crunch_2},
            new int[]{R.raw.step_up_onto_chair_1, R.raw.step_up_onto_chair_2, R.raw.step_up_onto_chair_3, R.raw.step_up_onto_chair_4, R.raw.step_up_onto_chair_5},
            new int[]{R.raw.squat_1, R.raw.squat_2},
            new int[]{R.raw.tricip_dip_1, R.raw.tricip_dip_2},
            new int[]{R.raw.plank_1},
            new int[]{R.raw.high_knees_1, R.raw.high_knees_2, R.raw.high_knees_3, R.raw.high_knees_4},
            new int[]{R.raw.lunge_1, R.raw.lunge_2, R.raw.lunge_3, R.raw.lunge_4},
            new int[]{R.raw.push_up_rotation_1, R.raw.push_up_rotation_2, R.raw.push_up_rotation_3, R.raw.push_up_rotation_4},
            new int[]{R.raw.right_side_plank_1},
            new int[]{R.raw.left_side_plank_1}
    };

    /**
     * Ready-phase seconds per exercise: 10 before the first exercise, 6 before each later one.
     */
    public final int[] mPauseTimeLenth = new int[]{10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};

    /**
     * Play-phase seconds per exercise; its length also gives the title's total and marks the last
     * level.
     */
    public final int[] mPlayTimeLenth = new int[]{30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};

    /**
     * Tick counter that selects the animation frame by modulo.
     */
    public int mTimeIdx = 0;

    /**
     * Held only between startExe and stopExe.
     */
    public PowerManager.WakeLock mWakeLock = null;

    /**
     * Set on every pause to the latest ad view; that view is destroyed in onDestroy.
     */
    public FoxStreamerView mTMBrAdView = null;

    /**
     * Stops the ticker and releases the wake lock, refreshes the guide and the buttons, loads an
     * ad view, and leaves only the pause overlay visible.
     */
    private void pauseExe() {
        stopExe();
        setGuideContent();
        mTMBrAdView = PromoViewHelper.initCommenPicAD(this);
        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    private void setActionBar() {
        int imgid = mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound;
        getCCSupportActionBar().setNaviImgBtn(imgid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mute flag, then rebuilds the button so its icon matches the new state.
                mbMute = !mbMute;
                setActionBar();
            }
        });
    }

    private void setGuideContent() {
        String[] actionExplain = getResources().getStringArray(R.array.td_action_introduce);
        int actionIndexs[] = getResources().getIntArray(R.array.coach_tips_key_classic);
        // coach_tips_key_classic maps a level to an index into td_action_introduce; both bounds
        // are checked, so a short resource array hides the guide instead of throwing.
        if (mCurrentLevel < actionIndexs.length && actionIndexs[mCurrentLevel] < actionExplain.length) {
            mGuideContent.setText(actionExplain[actionIndexs[mCurrentLevel]]);
            mGuideContent.setVisibility(View.VISIBLE);
        } else {
            mGuideContent.setText("");
            mGuideContent.setVisibility(View.GONE);
        }

        // Level 0 hides Previous, and level 12 (greater than 13 - 2) hides Next.
        if (mCurrentLevel < 1) {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        } else if (mCurrentLevel > mPlayTimeLenth.length - 2) {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        } else {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    private void startExe() {

        // The first tick runs one second later, and each tick then reposts itself every 500 ms.
        timehandler.postDelayed(timeunnable, 1000);
        mMaskPause.setVisibility(View.GONE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP keeps the screen on and lit for the workout.
        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "Locked");
        mWakeLock.acquire();

    }

    private void stopExe() {
        Message msg = new Message();
        // The pending ticks are removed only when handlerStop handles this message, not during
        // this call.
        handlerStop.sendMessage(msg);
        // The lock is released and then nulled, so a second stopExe call, as in onPause followed
        // by onDestroy, does not release it again.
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

    // Ticks every half second: advances the animation frame and the ready/play countdown.
    public Runnable timeunnable = new Runnable() {

        @SuppressWarnings("static-access")
        public void run() {

            try {
                // An out-of-range level hides both overlays and keeps ticking without indexing any
                // array.
                if (mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length - 1) {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                    timehandler.postDelayed(this, 500);
                    return;
                }

                mTimeIdx++;

                // The wrap keeps the counter bounded; the frame choice only needs its value modulo
                // the frame count.
                if (mTimeIdx >= 10000)
                    mTimeIdx = 0;


                if (mCurrentFlashView != null) {
                    // For example, jumping jacks have 6 frames, so tick 7 shows frame 7 % 6 = 1.
                    int idx = mTimeIdx % mFlashIDs[mCurrentLevel].length;
                    mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][idx]);
                    mCurrentFlashView.invalidate();
                }

                // Two ticks make one second.
                mStateTime += 0.5;

                if (mState == false) {
                    // The phase ends when the truncated time exceeds its length: with a 10-second
                    // ready phase, (int) mStateTime first exceeds 10 at 11.0, after 22 ticks, and
                    // the timer has shown 0 for that last second.
                    if ((int) mStateTime > mPauseTimeLenth[mCurrentLevel]) {
                        mState = true;
                        mStateTime = 0;
                    }
                } else {
                    if ((int) mStateTime > mPlayTimeLenth[mCurrentLevel]) {

                        // On the last exercise, the finish is delayed by one second and the return
                        // skips the repost, so the ticker ends here.
                        if (mCurrentLevel == mPlayTimeLenth.length - 1) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    handlerStop.sendMessage(msg);

                                    // Records the workout as done before the activity closes and
                                    // the result screen opens with a reward of 10.
                                    CheckupDataAccess.writeData(SevenHIITActivity.this, "sevenMinitesTrain", "1");

                                    SevenHIITActivity.this.finish();

                                    Intent intent = new Intent(SevenHIITActivity.this, VisionTrainResultActivity.class);
                                    intent.putExtra("coin_num", 10);
                                    intent.putExtra("coin_type", "sevenMinitesCoin");
                                    intent.putExtra("coin_data_type", "sevenMinitesTrain");
                                    intent.putExtra("train_name", getString(R.string.hiit_workout));
                                    startActivity(intent);
                                }
                            }, 1000);

                            return;
                        } else {
                            // On any other exercise, the carousel moves to the next item, and its
                            // selection listener updates mCurrentLevel. The phase is reset and
                            // pauseExe stops the ticker, so the workout waits on the pause overlay
                            // until the user taps it.
                            mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            mState = false;
                            mStateTime = 0;
                            pauseExe();
                            return;
                        }
                    }
                }

                if (mState == false) {
                    mMaskReady.setVisibility(View.VISIBLE);
                    mMaskPlay.setVisibility(View.GONE);
                    // The countdown is the phase length minus the truncated elapsed time, for
                    // example 6 - 4 = 2.
                    mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - (int) mStateTime));
                    if (mbMute == false) {
                        // Beeps with sample 1 only on whole seconds, which is every other tick,
                        // and only when 3 or fewer seconds remain.
                        if ((mStateTime == (int) mStateTime) && (mPauseTimeLenth[mCurrentLevel] - (int) mStateTime <= 3))
                            soundPool.play(1, 1, 1, 0, 0, 1);
                    }

                } else {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.VISIBLE);

                    mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - (int) mStateTime));
                    // Integer degrees; for example, 15 of 30 seconds gives 15 * 360 / 30 = 180.
                    mArcrectView.setDegreeTo((((int) mStateTime) * 360) / mPlayTimeLenth[mCurrentLevel]);
                    mArcrectView.invalidate();

                    if (mbMute == false) {
                        // On whole seconds, sample 1 plays for the last 3 seconds and sample 3
                        // plays on every earlier second.
                        if (mStateTime == (int) mStateTime) {
                            if (mPlayTimeLenth[mCurrentLevel] - (int) mStateTime <= 3)
                                soundPool.play(1, 1, 1, 0, 0, 1);
                            else {
                                soundPool.play(3, 1, 1, 0, 0, 1);

                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is only printed, and the tick below still reposts, so the ticker
                // keeps running.
                e.printStackTrace();
            }
            timehandler.postDelayed(this, 500);
        }
    };


    /**
     * Any message removes every pending tick; the content of the message is ignored.
     */
    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };


    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setActionBar();

        // A second action-bar button opens the exercise guide page in the web-view activity.
        getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(SevenHIITActivity.this, CommonWebViewActivity40.class, "z666", false, "z5", "http://health-guide.example/workout/guide_hiit.htm");
            }
        });

        String[] mArray = getResources().getStringArray(R.array.classic);
        mList = new ArrayList<CoverItem>();
        for (int i = 0; i < mArray.length; i++) {
            CoverItem item = new CoverItem();
            item.enabled = true;
            item.title = mArray[i];
            // The first frame of each exercise serves as its carousel thumbnail.
            item.imageResId = mFlashIDs[i][0];

            mList.add(item);
        }

        FancyCoverFlow mFancyCoverFlow = mCoverFlow;
        CoverAdapter mCoverAdapter = new CoverAdapter(this, mList);
        mFancyCoverFlow.setAdapter(mCoverAdapter);

        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null view keeps the previous flash view.
                if (view != null) {
                    mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
                }

                // Every selection restarts the ready phase of the chosen exercise, whether it came
                // from the user or from the auto-advance.
                mCurrentLevel = position;
                mState = false;
                mStateTime = 0;

                int currentPos = mCurrentLevel + 1;

                setTitle(getString(R.string.hiit_workout) + " - " + currentPos + "/" + mPlayTimeLenth.length);
                setGuideContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Up to 10 simultaneous streams, played on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);

        // All overlays start hidden; the first tick after startExe shows the ready overlay.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);

        // Tapping during the ready or play phase pauses without resetting mStateTime.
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
                // Both buttons imitate D-pad presses on the carousel, and the selection listener
                // does the rest.
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        });

        // Starts at the first exercise in the ready phase with sound on.
        mState = false;
        mStateTime = 0;
        mbMute = false;

        mCurrentLevel = 0;

        int currentPos = mCurrentLevel + 1;

        // Sets the title for the first exercise as 1/13.
        setTitle(getString(R.string.hiit_workout) + " - " + currentPos + "/" + mPlayTimeLenth.length);
    }


    @Override
    public void onDestroy() {
        // Destroys the most recent ad view, stops the ticker, and releases the sound pool.
        if (mTMBrAdView != null) {
            mTMBrAdView.destroy();
        }
        super.onDestroy();
        stopExe();
        if (soundPool != null) {
            soundPool.release();
        }

    }

    @Override
    public void onPause() {
        // Leaving the screen stops the countdown and releases the wake lock; onResume restarts
        // both.
        super.onPause();
        stopExe();
    }

    @Override
    public void onResume() {
        super.onResume();
        startExe();
    }


    /**
     * Data for one carousel entry: its title and its thumbnail resource.
     */
    public class CoverItem {
        public String title = "";
        public boolean enabled = true;
        public int imageResId = 0;
    }

    /**
     * Vertical carousel cell with a square image above a centred title; the image id flash_id lets
     * onItemSelected find it.
     */
    public static class CoverItemView extends LinearLayout {
        public TextView titleView;
        public ImageView imageView;

        static public ImageView getImageViewOf(CoverItemView item) {
            return item.getImageView();
        }

        static public TextView getTitleViewOf(CoverItemView item) {
            return item.getTitleView();
        }

        private ImageView getImageView() {
            return imageView;
        }

        private TextView getTitleView() {
            return titleView;
        }

        public CoverItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            titleView = new TextView(context);
            imageView = new ImageView(context);

            LayoutParams paramTextView = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(paramTextView);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(R.color.text_white));
            titleView.setTextSize(30);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int windowWidth = dm.widthPixels;

            int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            // The image side is half the screen width, or 150 times margin1 when the reported
            // width is not positive.
            int min = windowWidth > 0 ? windowWidth / 2 : 150 * margin;

            int theSize = min;

            paramTextView = new LayoutParams(theSize, theSize);
            imageView.setLayoutParams(paramTextView);
            imageView.setScaleType(ScaleType.FIT_END);
            imageView.setId(R.id.flash_id);

            addView(imageView);
            addView(titleView);
        }
    }

    /**
     * Feeds the CoverItem list to the carousel, one cell per item, with the position as its id.
     */
    public class CoverAdapter extends FancyCoverFlowAdapter {
        public Context context;
        public ArrayList<CoverItem> items;
        public LayoutInflater inflater;

        public CoverAdapter(Context c, ArrayList<CoverItem> items) {
            this.context = c;
            this.inflater = LayoutInflater.from(c);
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int windowWidth = dm.widthPixels;

            int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            int min = windowWidth > 0 ? windowWidth / 2 : 150 * margin;

            int theSize = min;

            CoverItemView view = null;
            if (convertView != null) {
                view = (CoverItemView) convertView;
            } else {
                view = new CoverItemView(parent.getContext());
                view.setLayoutParams(new FancyCoverFlow.LayoutParams(theSize, theSize * 2));
            }

            final CoverItem item = this.items.get(position);

            CoverItemView.getImageViewOf(view).setBackgroundColor(getResources().getColor(R.color.gray));
            CoverItemView.getImageViewOf(view).setImageResource(item.imageResId);
            CoverItemView.getTitleViewOf(view).setText(item.title);

            return view;
        }
    }
}
