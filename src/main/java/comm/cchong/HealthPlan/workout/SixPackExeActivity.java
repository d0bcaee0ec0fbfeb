/*
 * Runs a timed sequence of five abdominal exercises shown in a cover flow, driven by one Runnable
 * that reposts itself every second on the main thread. Each exercise has a ready countdown from
 * mPauseTimeLenth and then a play countdown from mPlayTimeLenth, while the selected item's image
 * cycles through its mFlashIDs frames and beeps sound unless muted. When a play phase ends, the
 * cover flow moves right and the run pauses until the pause mask is tapped; after the last
 * exercise the activity records completion, finishes and opens the result screen. startExe and
 * stopExe start and stop the ticking and the wake lock; onResume, onPause, the mask taps and
 * onDestroy call them, and mCurrentLevel indexes the item list and the three aligned arrays alike.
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
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import app.ad.PromoViewHelper;
import app.storage.CheckupDataAccess;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_exe_comm)
public class SixPackExeActivity extends CCSupportNetworkActivity
{
    /**
     * Stops the tick loop and the wake lock, refreshes the arrows, loads a promo view and leaves
     * only the pause mask showing. mState and mStateTime are left untouched, so tapping the pause
     * mask resumes from the same phase and second.
     */
    private void pauseExe()
    {
        stopExe();
        setGuideContent();
        mTMBrAdView = PromoViewHelper.initCommenPicAD(SixPackExeActivity.this);
        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    /**
     * Picks the title-bar icon from mbMute; the click handler flips mbMute and calls this method
     * again so the icon follows the new state. The tick loop reads mbMute every second, so the
     * change applies from the next beep.
     */
    private void setActionBar()
    {
        int img_id = (mbMute) ? R.drawable.titlebar_mute : R.drawable.titlebar_sound;

        getCCSupportActionBar().setNaviImgBtn(img_id, new View.OnClickListener() {
            public void onClick(View v) {
                mbMute = !mbMute;
                setActionBar();
            }

        });
    }

    /**
     * Clears and hides the guide text, then shows only the arrows that lead somewhere: level 0
     * hides the previous arrow, and with five levels any level above 3, that is 4, hides the next
     * arrow.
     */
    private void setGuideContent()
    {
        mGuideContent.setText("");
        mGuideContent.setVisibility(View.GONE);

        if(mCurrentLevel < 1) {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
        else if(mCurrentLevel > mPlayTimeLenth.length - 2){
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        }
        else{
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Schedules the first tick one second out and hides the pause mask; the ready or play mask
     * reappears on that tick. Each call creates and acquires a new wake lock, which stopExe
     * releases.
     */
    private void startExe()
    {
        timehandler.postDelayed(timeunnable, 1000);
        mMaskPause.setVisibility(View.GONE);

        // keep the screen on while the workout runs
        PowerManager pm =(PowerManager)getSystemService(Context.POWER_SERVICE);
       mWakeLock =pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "Locked");
       mWakeLock.acquire();
    }

    /**
     * Sends an empty message, so handlerStop removes pending ticks when the looper handles it
     * rather than at once. The wake lock is released and nulled so a second call skips it; release
     * errors are printed and swallowed.
     */
    private void stopExe()
    {
        Message msg = new Message();
        handlerStop.sendMessage(msg);

        if(mWakeLock != null){
            try {
                mWakeLock.release();
                mWakeLock = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * title holds the caption and imageResId the drawable resource that getCoverItemView shows for each entry.
     */
    public class WorkoutItem {
        public String title = "";
        public boolean enabled = true;
        public int imageResId = 0;

    }

    @ViewBinding(id = R.id.arc_rect_timer)
    public ArcRectView mArcrectView;

    @ViewBinding(id = R.id.fancyCoverFlow)
    public FancyCoverFlow mCoverFlow;

    /**
     * One entry per exercise, in the same order as the rows of mFlashIDs and the two timing
     * arrays.
     */
    public ArrayList<WorkoutItem> mList;

    @ViewBinding(id = R.id.xx_pause_mask)
    public View mMaskPause;

    @ViewBinding(id = R.id.xx_ready_mask)
    public View mMaskReady;

    @ViewBinding(id = R.id.xx_ready_timer)
    public TextView mTimerReady;

    @ViewBinding(id = R.id.xx_play_mask)
    public View mMaskPlay;

    @ViewBinding(id = R.id.xx_play_timer)
    public TextView mTimerPlay;

    @ViewBinding(id = R.id.xx_guide_content)
    public TextView mGuideContent;

    @ViewBinding(id = R.id.xx_exe_pre)
    public View mBtnPre;

    @ViewBinding(id = R.id.xx_exe_next)
    public View mBtnNext;

    /**
     * Image view of the selected cover-flow item, whose drawable the tick loop swaps to animate
     * the exercise. While it is null, no frames are drawn.
     */
    public ImageView mCurrentFlashView = null;

    /**
     * Index of the current exercise into mList, mFlashIDs, mPauseTimeLenth and mPlayTimeLenth.
     */
    public int mCurrentLevel = 0;
    /**
     * false while the ready countdown runs, true during the play countdown.
     */
    public boolean mState = false;
    /**
     * Seconds ticked in the current phase; reset to 0 at each phase change or item selection.
     */
    public int mStateTime = 0;
    public boolean mbMute = false;

    public SoundPool soundPool;

    /**
     * Animation frames per exercise; the tick loop shows frame mTimeIdx modulo the row length, so
     * a row of 3 cycles 0, 1, 2 at one frame per second.
     */
    public final int[][] mFlashIDs =
    {
            {R.drawable.icon_crunch_0, R.drawable.icon_crunch_1},
            {R.drawable.icon_cyclingcrunch_0, R.drawable.icon_cyclingcrunch_1, R.drawable.icon_cyclingcrunch_2},
            {R.drawable.icon_glutebridge_0, R.drawable.icon_glutebridge_1},
            {R.drawable.icon_jackknifecrunch_0, R.drawable.icon_jackknifecrunch_1, R.drawable.icon_jackknifecrunch_2},
            {R.drawable.icon_leglift_0, R.drawable.icon_leglift_1},
    };

    /**
     * Ready countdown per exercise, in seconds. The phase switches once mStateTime exceeds the
     * value, so 10 gives ticks 1 to 10 showing 9 down to 0.
     */
    public final int[] mPauseTimeLenth =
    {
            10,
            6,
            6,
            6,
            6
    };

    /**
     * Play countdown per exercise, in seconds; its length is also the exercise count used for the
     * title, the arrows and the end check.
     */
    public final int[] mPlayTimeLenth =
    {
            30,
            30,
            20,
            30,
            24
    };

    /**
     * Running frame counter, wrapped to 0 at 10000 so it never overflows.
     */
    public int mTimeIdx = 0;
    public PowerManager.WakeLock mWakeLock = null;
    public FoxStreamerView mTMBrAdView = null;

    /**
     * Destroys the promo view last held, stops the tick loop and wake lock, and releases the sound
     * pool; the null checks cover a pool or view that was never created.
     */
    @Override
    public void onDestroy()
    {
        if (mTMBrAdView != null) {
            mTMBrAdView.destroy();
        }
        super.onDestroy();
        stopExe();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * The countdown freezes while the activity is in the background, and onResume restarts it from
     * the same phase and second.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        stopExe();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        startExe();
    }

    /**
     * Builds the five exercise items with their repetition counts in the titles, attaches the
     * adapter and selection listener, loads the sounds, hides all masks and wires the taps. The
     * masks stay hidden until the first tick, which onResume schedules through startExe.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);

        setActionBar();

        mList = new ArrayList<WorkoutItem>();
        WorkoutItem workoutItem = null;
        workoutItem = new WorkoutItem();
        workoutItem.enabled = true;
        workoutItem.title = getString(R.string.workout_crunch) + " x15";
        workoutItem.imageResId = R.drawable.icon_question;
        mList.add(workoutItem);
        workoutItem = new WorkoutItem();
        workoutItem.enabled = true;
        workoutItem.title = getString(R.string.workout_cyclingcrunch) + " x10";
        workoutItem.imageResId = R.drawable.icon_question;
        mList.add(workoutItem);
        workoutItem = new WorkoutItem();
        workoutItem.enabled = true;
        workoutItem.title = getString(R.string.workout_glutebridge) + " x10";
        workoutItem.imageResId = R.drawable.icon_question;
        mList.add(workoutItem);
        workoutItem = new WorkoutItem();
        workoutItem.enabled = true;
        workoutItem.title = getString(R.string.workout_jackknifecrunch) + " x10";
        workoutItem.imageResId = R.drawable.icon_question;
        mList.add(workoutItem);
        workoutItem = new WorkoutItem();
        workoutItem.enabled = true;
        workoutItem.title = getString(R.string.workout_leglift) + " x12";
        workoutItem.imageResId = R.drawable.icon_question;
        mList.add(workoutItem);

        mCoverFlow.setAdapter(new CoverAdapter(this, mList));
        // Selecting an item by swipe, arrow or the automatic advance restarts that exercise at the
        // start of its ready phase and updates the title, e.g. position 2 gives "... - 3/5".
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(view != null){
                    mCurrentFlashView = (ImageView)view.findViewById(R.id.flash_id);
                }
                mCurrentLevel = position;
                mState = false;
                mStateTime = 0;
                setTitle(getString(R.string.cc_train_workout_sixpack) + " - " + (mCurrentLevel + 1) + "/" + mPlayTimeLenth.length);
                setGuideContent();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Holds up to 10 simultaneous streams on the music stream; the tick loop plays sample IDs
        // 1 and 3 from it.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,5);
        soundPool.load(SixPackExeActivity.this, R.raw.in, 1);
        soundPool.load(SixPackExeActivity.this, R.raw.in2, 2);
        soundPool.load(SixPackExeActivity.this, R.raw.tac, 3);

        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);

        // Tapping the ready or play mask pauses; tapping the pause mask resumes.
        mMaskReady.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pauseExe();
            }
        });

        mMaskPlay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pauseExe();
            }
        });

        mMaskPause.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startExe();
            }
        });

        // The arrows send D-pad key presses so the cover flow moves its selection one step, as a
        // swipe would.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            }

        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        });

        // Start at the first exercise, unmuted, in its ready phase.
        mState = false;
        mStateTime = 0;
        mbMute = false;
        mCurrentLevel = 0;
        setTitle(getString(R.string.cc_train_workout_sixpack) + " - " + (mCurrentLevel + 1) + "/" + mPlayTimeLenth.length);
    }

    /**
     * Vertical cover-flow cell: a square image above a centred white caption. The image gets the
     * id flash_id so the selection listener can find it and hand it to the tick loop.
     */
    public static class CoverItemView extends LinearLayout {
        public ImageView imageView;
        public TextView textView;

        /**
         * Static accessors the adapter uses to reach a cell's image and caption.
         */
        public static ImageView imageOf(CoverItemView view) {
            return view.getImageView();
        }

        public static TextView textOf(CoverItemView view) {
            return view.getTextView();
        }

        private ImageView getImageView() {
            return this.imageView;
        }

        private TextView getTextView() {
            return this.textView;
        }

        public CoverItemView(Context context) {
            super(context);

            this.setOrientation(LinearLayout.VERTICAL);
            this.textView = new TextView(context);
            this.imageView = new ImageView(context);
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.textView.setLayoutParams(p);
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setTextColor(getResources().getColor(R.color.text_white));
            this.textView.setTextSize(30);

            // the image is a square of half the screen width
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int margin10 = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            // If the display reports no width, falls back to 150 times the margin1 dimension;
            // otherwise uses half the screen width, e.g. 1080 px gives a 540 px square.
            if(width <= 0){
                width = margin10 * 150;
            }
            else{
                width = width / 2;
            }

            p = new LayoutParams(width, width);
            this.imageView.setLayoutParams(p);
            // FIT_END scales the drawable to fit and aligns it to the bottom, next to the caption
            // below it.
            this.imageView.setScaleType(ScaleType.FIT_END);
            imageView.setId(R.id.flash_id);

            addView(imageView);
            addView(textView);
        }
    }

    /**
     * Feeds the WorkoutItem list to the cover flow, one CoverItemView per item; item ids are
     * simply positions.
     */
    public class CoverAdapter extends FancyCoverFlowAdapter {
        public LayoutInflater inflater;
        public ArrayList<WorkoutItem> items;
        public Context context;

        public CoverAdapter(Context context, ArrayList<WorkoutItem> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;

        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int i) {
            return this.items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Computes the same half-screen width as CoverItemView, so a new cell is that wide and
         * twice as tall, room for the square image plus caption. A recycled view is reused and
         * only its background, image and caption are reset; the cast throws if it is not a
         * CoverItemView.
         */
        @Override
        public View getCoverFlowItem(int position, View view, ViewGroup viewGroup) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int margin10 = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            if(width <= 0){
                width = margin10 * 150;
            }
            else{
                width = width / 2 ;
            }

            if (view != null) {
                view = (CoverItemView) view;
            } else {
                view = new CoverItemView(viewGroup.getContext());
                view.setLayoutParams(new FancyCoverFlow.LayoutParams(width, width * 2));
            }
            WorkoutItem item = this.items.get(position);
            (CoverItemView.imageOf((CoverItemView) view)).setBackgroundColor(getResources().getColor(R.color.gray));
            // Rebinding resets the image to imageResId; the tick loop replaces it with animation
            // frames only on the selected cell.
            CoverItemView.imageOf((CoverItemView) view).setImageResource(item.imageResId);
            (CoverItemView.textOf((CoverItemView) view)).setText(item.title);

            return view;
        }
    }

    /**
     * Removes every pending post of timeunnable when its message is handled, on the looper of the
     * thread that built the activity.
     */
    public final Handler handlerStop = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * One post keeps the loop alive, since each tick reposts itself until handlerStop removes it
     * or a branch returns early.
     */
    public Handler timehandler = new Handler();
    // ticks once a second: animates the current exercise and runs the ready/play countdown
    public Runnable timeunnable = new Runnable()
    {
        public void run()
        {
            try {
                // An out-of-range level hides both masks but keeps ticking.
                if(mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length -1){
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                    timehandler.postDelayed(this, 1000);
                    return;
                }

                mTimeIdx++;
                if(mTimeIdx >= 10000) mTimeIdx = 0;
                if(mCurrentFlashView != null){
                    int index = mTimeIdx % mFlashIDs[mCurrentLevel].length;
                    mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][index]);
                    mCurrentFlashView.invalidate();
                }

                // Phase trace with a 6 s ready and 30 s play: ticks 1 to 6 count the ready phase,
                // tick 7 flips to play with mStateTime 0, ticks 1 to 30 count play, and tick 31
                // ends the exercise.
                mStateTime++;
                if(!mState){
                    if(mStateTime > mPauseTimeLenth[mCurrentLevel]){
                        mState = true;
                        mStateTime = 0;
                    }
                }
                else{
                    if(mStateTime > mPlayTimeLenth[mCurrentLevel]){
                        // Last exercise: the loop is not reposted. One second later the handler
                        // stops pending ticks, stores "1" under sixPackTrain, closes this screen
                        // and opens the result screen with a 10-coin reward.
                        if(mCurrentLevel == mPlayTimeLenth.length - 1) {

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Message msg = new Message();
                                    handlerStop.sendMessage(msg);
                                    CheckupDataAccess.writeData(SixPackExeActivity.this, "sixPackTrain", "1");
                                    finish();
                                    Intent intent = new Intent(SixPackExeActivity.this, VisionTrainResultActivity.class);
                                    intent.putExtra("coin_num", 10);
                                    intent.putExtra("coin_type", "sixPackTrainCoin");
                                    intent.putExtra("coin_data_type", "sixPackTrain");
                                    intent.putExtra("train_name", getString(R.string.cc_train_workout_sixpack));
                                    startActivity(intent);
                                }
                            }, 1000);
                            return;
                        }
                        else {
                            // Other exercises: move to the next item, reset to its ready phase and
                            // pause, so the user must tap the pause mask to go on; the return
                            // skips the repost.
                            mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            mState = false;
                            mStateTime = 0;
                            pauseExe();
                            return;
                        }
                    }
                }

                if(!mState){
                    mMaskReady.setVisibility(View.VISIBLE);
                    mMaskPlay.setVisibility(View.GONE);
                    // Shows the seconds left and beeps, unless muted, on the values 3, 2, 1 and 0.
                    mTimerReady.setText("" + (mPauseTimeLenth[mCurrentLevel] - mStateTime));
                    if(mbMute == false && (mPauseTimeLenth[mCurrentLevel] - mStateTime) <= 3){
                        soundPool.play(1, 1, 1, 0, 0, 1);
                    }
                }
                else{
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.VISIBLE);
                    mTimerPlay.setText("" + (mPlayTimeLenth[mCurrentLevel] - mStateTime));

                    // The arc sweep grows with elapsed seconds in integer math, e.g. 15 of 30
                    // gives 180 degrees and 6 of 24 gives 90.
                    int degree = mStateTime * 360/mPlayTimeLenth[mCurrentLevel];
                    mArcrectView.setDegreeTo(degree);
                    mArcrectView.invalidate();

                    // Each play second sounds sample 3, switching to sample 1 for the final values
                    // 3 down to 0.
                    if(mbMute == false) {
                        if((mPlayTimeLenth[mCurrentLevel] - mStateTime) <= 3){
                            soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                        else{
                            soundPool.play(3, 1, 1, 0, 0, 1);
                        }

                    }
                }


            } catch (Exception e) {
            }
            // Any exception in a tick is swallowed and the loop still reposts; only the return
            // branches above stop it.
            timehandler.postDelayed(this, 1000);
        }
    };
}
