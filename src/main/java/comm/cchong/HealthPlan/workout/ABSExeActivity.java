/*
 * Runs a timed sequence of fourteen exercises shown in a cover-flow carousel, where each exercise
 * has a ready countdown followed by a play countdown. A runnable posted to timehandler every 500
 * ms does several things: it cycles the selected item's frames from mFlashIDs, advances mStateTime
 * through the two phases using the per-exercise lengths, updates the overlays, timers and arc, and
 * beeps unless muted. Selecting a carousel item sets mCurrentLevel and resets the phase. When a
 * play phase ends, the carousel moves to the next item and pauses, and the last one records
 * completion and opens a result screen. startExe and stopExe start and stop the ticks and the wake
 * lock; onResume and onPause call them, and taps on the overlays toggle between paused and
 * running.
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
public class ABSExeActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.fancyCoverFlow)
    public FancyCoverFlow mCoverFlow;
    @ViewBinding(id = R.id.xx_guide_content)
    public TextView mGuideContent;

    /**
     * Three overlays: the ready mask shows the rest countdown, the play mask shows the exercise
     * countdown, and the pause mask waits for a tap to resume. Each tick shows at most one of
     * ready or play.
     */
    @ViewBinding(id = R.id.xx_ready_mask)
    public View mMaskReady;
    @ViewBinding(id = R.id.xx_play_mask)
    public View mMaskPlay;
    @ViewBinding(id = R.id.xx_pause_mask)
    public View mMaskPause;

    /**
     * The image inside the currently selected carousel item, whose picture the tick swaps. It is
     * null until a selection reports a view.
     */
    public ImageView mCurrentFlashView = null;
    /**
     * Index of the selected exercise. It indexes mFlashIDs, mPauseTimeLenth and mPlayTimeLenth
     * together, so within the arrays it must stay between 0 and 13.
     */
    public int mCurrentLevel = 0;

    /**
     * False means the ready phase and true the play phase. It is reset to false on every
     * selection.
     */
    public boolean mState = false;
    /**
     * Seconds elapsed in the current phase, advanced by 0.5 per tick, so its fractional part is
     * always 0 or 0.5.
     */
    public float mStateTime = 0;
    public boolean mbMute = false;

    public SoundPool soundPool;
    @ViewBinding(id = R.id.xx_play_timer)
    public TextView mTimerPlay;
    @ViewBinding(id = R.id.xx_ready_timer)
    public TextView mTimerReady;
    @ViewBinding(id = R.id.xx_exe_pre)
    public View mBtnPre;
    @ViewBinding(id = R.id.xx_exe_next)
    public View mBtnNext;

    @ViewBinding(id = R.id.arc_rect_timer)
    public ArcRectView mArcrectView;

    public ArrayList<ExeItem> mList;

    /**
     * A carousel entry holding its title from the string array and the first frame of its exercise
     * as the cover image.
     */
    public class ExeItem {

        public String title = "";
        public boolean enabled = true;
        public int imageResId = 0;
    }

    /**
     * One row per exercise in carousel order. Each row lists the frames the animation cycles
     * through, and its first entry is the cover picture. There is a row for each of the fourteen
     * entries in the length arrays.
     */
    public final int[][] mFlashIDs = new int[][] {
        // 动作 0
        {
            R.raw.jumping_squat_1,
            R.raw.jumping_squat_2,
        },
        // 动作 1  反向卷腹
        {
            R.raw.reverse_crunch_1,
            R.raw.reverse_crunch_2,
        },
        // 动作 2 平板支撑（伸直手臂)
        {
            R.raw.straight_arm_plank_1,
        },
        // 动作 3 俄罗斯转体
        {
            R.raw.russian_twist_1,
            R.raw.russian_twist_2,
        },
        // 动作 4
        {
            R.raw.bird_dog_1,
            R.raw.bird_dog_2,
        },
        // 动作 5 burpees
        {
            R.raw.burpee_1,
            R.raw.burpee_2,
            R.raw.burpee_3,
            R.raw.burpee_4,
            R.raw.burpee_5,
            R.raw.burpee_6,
            R.raw.burpee_7
        },
        // 动作 6
        {
            R.raw.long_arm_crunch_1,
            R.raw.long_arm_crunch_2,
        },
        // 动作 7 单腿桥式
        {
            R.raw.one_leg_bridge_1,
            R.raw.one_leg_bridge_2,
        },
        // 动作 8 单腿推
        {
            R.raw.one_leg_push_up_1,
            R.raw.one_leg_push_up_2,
        },
        // 动作 9
        {
            R.raw.plank_1
        },
        // 动作 10
        {
            R.raw.cross_arm_crunch_1,
            R.raw.cross_arm_crunch_2
        },
        // 动作 11 山地爬行者
        {
            R.raw.mountain_climber_1,
            R.raw.mountain_climber_2,
            R.raw.mountain_climber_3,
            R.raw.mountain_climber_4,
        },
        // 动作 12 桥式
        {
            R.raw.bridge_1,
        },
        // 动作 13
        {
            R.raw.bicycle_crunch_1,
            R.raw.bicycle_crunch_2,
            R.raw.bicycle_crunch_3,
            R.raw.bicycle_crunch_4,
        },
    };

    /**
     * Per-exercise ready and play lengths in whole seconds: a 10-second lead-in for the first
     * exercise and 6 for the rest. mPlayTimeLenth.length also serves as the exercise count for the
     * title and for the first and last checks.
     */
    public final int[] mPauseTimeLenth = new int[] {10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
    public final int[] mPlayTimeLenth = new int[] {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};

    /**
     * A tick counter used only to choose animation frames.
     */
    public int mTimeIdx = 0;
    public PowerManager.WakeLock mWakeLock = null;

    public FoxStreamerView mTMBrAdView = null;
    public Handler timehandler = new Handler();
    /**
     * One tick, rescheduled 500 ms later at the end of each run. The two branches where a play
     * phase ends return before that repost, so they end the chain.
     */
    public Runnable timeunnable =  new Runnable() {
            @Override
            public void run() {

                try {

                    // An out-of-range level hides both countdown overlays and keeps ticking
                    // without reading the arrays.
                    if (mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length - 1) {
                        mMaskReady.setVisibility(View.GONE);
                        mMaskPlay.setVisibility(View.GONE);
                        timehandler.postDelayed(this, 500);
                        return;
                    }
                    mTimeIdx++;
                    // Wrapping keeps the counter bounded. For example, for the seven-frame row,
                    // counter 10 shows frame 3 (10 % 7).
                    if (mTimeIdx >= 10000)
                        mTimeIdx = 0;

                    // update image
                    if (null != mCurrentFlashView)
                    {
                        int n = mTimeIdx % mFlashIDs[mCurrentLevel].length;
                        mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][n]);
                        mCurrentFlashView.invalidate();
                    }
                    mStateTime += 0.5;

                    if (!mState) {
                        // With a 10-second rest, the switch happens on the tick that reaches 11.0,
                        // because (int) 10.5 is not yet greater than 10. The ready display
                        // therefore counts 10 down to 0 first.
                        if ((int) mStateTime > mPauseTimeLenth[mCurrentLevel]) {
                            mState = true;
                            mStateTime = 0;
                        }
                    } else {
                        // The play phase likewise ends on the tick reaching its length plus one,
                        // for example 31.0 for a 30-second phase.
                        if ((int) mStateTime > mPlayTimeLenth[mCurrentLevel]) {
                            // On the last exercise, one second later: stop the ticks, store "1"
                            // under "workoutABSTrain", close this screen and open the result
                            // screen with a coin count of 10.
                            if (mCurrentLevel == mPlayTimeLenth.length - 1)
                            {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        handlerStop.sendMessage(msg);

                                        CheckupDataAccess.writeData(ABSExeActivity.this, "workoutABSTrain", "1");
                                        ABSExeActivity.this.finish();

                                        Intent intent = new Intent(ABSExeActivity.this, VisionTrainResultActivity.class);
                                        int train_num = 10;
                                        intent.putExtra("coin_num", train_num);
                                        intent.putExtra("coin_type", "workoutABSCoin");
                                        intent.putExtra("coin_data_type",
                                                "workoutABSTrain");
                                        intent.putExtra("train_name",
                                                getString(R.string.abs_workout));
                                        startActivity(intent);
                                    }
                                }, 1000);
                                return;
                            }
                            else
                            {
                                // Key code 22 is the right D-pad key, which moves the carousel to
                                // the next item, whose selection listener sets the new level. The
                                // phase is reset here as well, and pauseExe then stops the ticks
                                // and waits on the pause overlay.
                                mCoverFlow.onKeyDown(22, null);
                                mState = false;
                                mStateTime = 0;
                                pauseExe();
                                return;
                            }
                        }
                    }

                    // Right after a switch from ready to play, this block shows the play phase at
                    // its full length, for example 30 with the arc at 0 degrees.
                    if (!mState) {
                        mMaskReady.setVisibility(View.VISIBLE);
                        mMaskPlay.setVisibility(View.GONE);
                        mTimerReady.setText(""+(mPauseTimeLenth[mCurrentLevel] - (int) mStateTime));
                        // The equality holds only on whole seconds, so a beep plays at most once
                        // per second, never on the half-second ticks. Sample 1 marks the last
                        // three ready seconds.
                        if (!mbMute && mStateTime == (int) mStateTime) {
                            if (mPauseTimeLenth[mCurrentLevel] - (int) mStateTime <= 3)
                                soundPool.play(1,1, 1, 0, 0, 1);
                        }
                    } else {
                        mMaskReady.setVisibility(View.GONE);
                        mMaskPlay.setVisibility(View.VISIBLE);
                        mTimerPlay.setText(""+(mPlayTimeLenth[mCurrentLevel] - (int) mStateTime));
                        //画圆弧标识当前时间所占总时间的比
                        mArcrectView.setDegreeTo((int) mStateTime * 360 / mPlayTimeLenth[mCurrentLevel]);
                        mArcrectView.invalidate();
                        if (!mbMute && mStateTime == (int) mStateTime) {
                            // In the last three play seconds sample 1 sounds; otherwise sample 3
                            // ticks once each second. These IDs are taken to match the load order
                            // of in and tac in onContinueCreate.
                            if (mPlayTimeLenth[mCurrentLevel] - (int) mStateTime <= 3)
                                soundPool.play(1,1, 1, 0, 0, 1);
                            else
                                soundPool.play(3,1, 1, 0, 0, 1);

                        }
                    }

                } catch (Exception e) {

                }
                timehandler.postDelayed(this, 500);
            }
        };

    /**
     * Stops the ticks and the wake lock, refreshes the tip and buttons for the current level, and
     * shows only the pause overlay. It also keeps the promo view returned by the helper so that
     * onDestroy can destroy it, replacing any view kept by an earlier pause.
     */
    private void pauseExe()
    {
        stopExe();
        setGuideContent();
        mTMBrAdView = PromoViewHelper.initCommenPicAD(this);
        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    private void setActionBar()
    {
        // The click flips mbMute and calls this method again to swap the icon, registering a fresh
        // listener each time.
        getCCSupportActionBar().setNaviImgBtn(mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mbMute = !mbMute;
                setActionBar();
            }

        });
    }

    private void setGuideContent()
    {
        // The tip is found by indirection: coach_tips_key_abs maps the level to an index into
        // td_action_introduce. If either lookup would be out of range, the tip is cleared and
        // hidden.
        String[] szTips_tds = getResources().getStringArray(R.array.td_action_introduce);
        int[] szTips_ref = getResources().getIntArray(R.array.coach_tips_key_abs);

        if (mCurrentLevel < szTips_ref.length && szTips_ref[mCurrentLevel] < szTips_tds.length) {
            mGuideContent.setText(szTips_tds[szTips_ref[mCurrentLevel]]);
            mGuideContent.setVisibility(View.VISIBLE);
        } else {
            mGuideContent.setText("");
            mGuideContent.setVisibility(View.GONE);
        }


        // The first exercise hides the previous button, and the last one (level above length minus
        // 2, that is 13) hides next. INVISIBLE keeps their space in the layout.
        if (mCurrentLevel < 1)
        {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
        else if (mCurrentLevel > mPlayTimeLenth.length - 2)
        {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        }
        else
        {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setActionBar();
        // The second title-bar button opens a fixed guide page in the web view activity.
        getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                NV.startActivity(ABSExeActivity.this,
                        CommonWebViewActivity40.class, "z666", false, "z5",
                        "http://healthapp.example/workout/guide_abs.htm");
            }
        });

        // Builds one carousel entry per title. Each title index reads row nLoop of mFlashIDs, so
        // the array may hold at most 14 titles.
        String[] exeitemsTitle = getResources().getStringArray(R.array.abs);
        mList = new ArrayList<ExeItem>();
        for (int nLoop = 0; nLoop < exeitemsTitle.length; nLoop++) {
            ExeItem newExe = new ExeItem();
            newExe.enabled = true;
            newExe.title = exeitemsTitle[nLoop];
            newExe.imageResId = mFlashIDs[nLoop][0];
            mList.add(newExe);
        }

        mCoverFlow.setAdapter(new ExeItemAdapter(this, mList));
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // view may be null, in which case the previously found image stays as the
                // animation target.
                if (view != null)
                    mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
                mCurrentLevel = position;
                mState = false;
                mStateTime = 0;

                // The title shows a one-based position, for example "… - 1/14".
                setTitle(getString(R.string.abs_workout) + " - " + (mCurrentLevel+1) + "/" + mPlayTimeLenth.length);
                setGuideContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Up to 10 simultaneous streams on the music stream. The tick plays IDs 1 and 3, taken to
        // be the first and third loaded samples.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);

        // All overlays start hidden. startExe, called from onResume, then begins ticking in the
        // ready phase.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);
        // Tapping either countdown overlay pauses, and tapping the pause overlay resumes.
        mMaskReady.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pauseExe();
            }
        });
        mMaskPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseExe();
            }
        });
        mMaskPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startExe();
            }
        });
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Key code 21 is the left D-pad key, which moves the carousel to the previous
                // item.
                mCoverFlow.onKeyDown(21, null);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mCoverFlow.onKeyDown(22, null);
            }
        });

        // Resets the phase, mute and level so the first tick counts the first exercise's lead-in.
        mState = false;
        mStateTime = 0;
        mbMute = false;
        mCurrentLevel = 0;
        setTitle(getString(R.string.abs_workout) + " - " + (mCurrentLevel+1) + "/" + mPlayTimeLenth.length);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onDestroy() {
        // Frees the promo view and the sound pool, then stops the ticks and releases the wake
        // lock.
        if (mTMBrAdView != null) {
            mTMBrAdView.destroy();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
        stopExe();
    }


    @SuppressWarnings("deprecation")
    private void startExe()
    {
        // The first tick comes one second after starting. The wake lock keeps the screen bright
        // and on while exercising, and it stays held until stopExe releases it.
        timehandler.postDelayed(timeunnable, 1000);
        mMaskPause.setVisibility(View.GONE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }

    /**
     * Removes pending ticks when its message is handled on this handler's looper, not at the
     * moment stopExe or the last-exercise runnable sends it.
     */
    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    private void stopExe()
    {
        Message msg = new Message();
        handlerStop.sendMessage(msg);
        // Nulling the lock after release means later calls skip the release. A failing release is
        // only logged, and the lock reference is then kept.
        if(mWakeLock != null)
        {
            try
            {
                mWakeLock.release();
                mWakeLock = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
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

    /**
     * Feeds mList to the carousel, and each position doubles as its item ID.
     */
    public class ExeItemAdapter extends FancyCoverFlowAdapter {

        public Context context;
        public LayoutInflater inflater;
        public ArrayList<ExeItem> items;

        public ExeItemAdapter(Context context, ArrayList<ExeItem> items) {

            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {

            ExeItemView dialogItemView = null;
            int width1 = 0;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            width1 = metric.widthPixels; // 屏幕宽度（像素）
            int nDefaultMargin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            // An item is half the screen width wide and twice that tall; for example, a 1080 px
            // screen gives 540 x 1080. If the width is unknown, it falls back to 150 times the
            // margin1 dimension.
            if (width1 <= 0)
                width1 = nDefaultMargin * 150;
            else
                width1 = width1 / 2;

            // A reused view keeps the size it was created with. Only its background, image and
            // title are rebound for the new position.
            if (convertView != null) {
                dialogItemView = (ExeItemView) convertView;
            } else {
                dialogItemView = new ExeItemView(parent.getContext());
                dialogItemView.setLayoutParams(new FancyCoverFlow.LayoutParams(width1, width1 * 2));
            }
            ExeItem dialogItemData = items.get(position);
            ExeItemView.imageViewOf(dialogItemView).setBackgroundColor(getResources().getColor(R.color.gray));
            ExeItemView.imageViewOf(dialogItemView).setImageResource(dialogItemData.imageResId);
            ExeItemView.titleViewOf(dialogItemView).setText(dialogItemData.title);

            return dialogItemView;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }
    }

    /**
     * A vertical item with a square image above a centered title at text size 30, built entirely
     * in code.
     */
    public static class ExeItemView extends LinearLayout {

        public TextView titleView;
        public ImageView imageView;

        private ImageView getImageView() {
            return imageView;
        }

        private TextView getTextView() {
            return titleView;
        }

        public ExeItemView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            titleView = new TextView(context);
            imageView = new ImageView(context);

            LinearLayout.LayoutParams lly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(lly);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(R.color.text_white));
            titleView.setTextSize(30);

            // 正方形图片...
            int width1 = 1;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            width1 = metric.widthPixels; // 屏幕宽度（像素）
            int nDefaultMargin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            // The same half-width rule as the adapter, so the image is a square as wide as the
            // item.
            if (width1 <= 0)
                width1 = nDefaultMargin * 150;
            else
                width1 = width1 / 2;
            lly = new LinearLayout.LayoutParams(width1, width1);
            imageView.setLayoutParams(lly);
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            // The flash_id lets onItemSelected find this image and animate it.
            imageView.setId(R.id.flash_id);
            this.addView(imageView);
            this.addView(titleView);
        }

        /**
         * Static accessors that the adapter uses to reach the private getters.
         */
        public static ImageView imageViewOf(ExeItemView layout) {
            return layout.getImageView();
        }

        public static TextView titleViewOf(ExeItemView layout) {
            return layout.getTextView();
        }
    }
}
