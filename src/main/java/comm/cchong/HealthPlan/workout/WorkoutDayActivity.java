/*
 * Runs one day of a workout plan as a timed, paged session. onContinueCreate loads the chosen
 * day's exercises from a JSON asset into mArrayList and derives a ready time and a play time for
 * each exercise. It then fills a cover-flow strip whose selection sets mCurrentLevel and
 * mCurrentActionID. A half-second Runnable on timehandler animates the current exercise, counts a
 * ready phase and then a play phase, and updates the masks, timers and beeps; startExe starts it
 * and handlerStop stops it. After the last exercise it saves progress, records the training and
 * opens the result screen, while onResume and onPause start and stop the loop and the wake lock.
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
import android.view.Display;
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
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.ad.PromoViewHelper;
import app.storage.CheckupDataAccess;
import app.workout.plan.ActionItem;
import app.workout.plan.WorkoutPlan;
import app.workout.plan.WorkoutResources;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 每日锻炼
 */
@ContentView(id = R.layout.activity_exe_comm)
public class WorkoutDayActivity extends CCSupportNetworkActivity
{
    /**
     * Index of the day inside the JSON array read from the asset. The completion step also saves
     * mDayId + 1 as progress.
     */
    @IntentArgs(key = "z0")
    public int mDayId = 0;//天Id
    /**
     * Asset file name that getWorkoutDaysData opens. getLevel also matches it to derive the plan
     * level.
     */
    @IntentArgs(key = "z4")
    public String mDayType = WorkoutResources.BODY_LEVEL_1;//级别数据文件
    /**
     * Shown in the page title while paging and passed to the result screen as train_name.
     */
    @IntentArgs(key = "d5")
    public String mDayTtile = "";//标题
    /**
     * Chooses which coin and training tables are used on completion, and prefixes the saved
     * progress key.
     */
    @IntentArgs(key = "type")
    public String mLevelType = WorkoutLevelActivity.LEVEL_TYPE_HIIT;//类型
    /**
     * One entry per exercise of the chosen day, in plan order. Its index is the same as the
     * cover-flow position and mCurrentLevel.
     */
    public ArrayList<ActionItem> mArrayList = new ArrayList<ActionItem>();//列表数据

    /**
     * Each cover is one exercise. The code pages it by sending DPAD left or right key events, and
     * that fires the selection listener.
     */
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.fancyCoverFlow)
    public FancyCoverFlow mCoverFlow;
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.xx_ready_timer)
    public TextView mTimerReady;//准备
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.xx_play_timer)
    public TextView mTimerPlay;//执行
    /**
     * Sweeps from 0 to 360 degrees over the play phase of the current exercise.
     */
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.arc_rect_timer)
    public ArcRectView mArcrectView;//执行的弧形
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.xx_guide_content)
    public TextView mGuideContent;//指导文字
    /**
     * Ready, play and pause masks: at most one is made visible at a time. Tapping the ready or
     * play mask pauses, and tapping the pause mask resumes.
     */
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.xx_ready_mask)
    public View mMaskReady;
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.xx_play_mask)
    public View mMaskPlay;
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.xx_pause_mask)
    public View mMaskPause;
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.xx_exe_next)
    public View mBtnNext;//下一页
    @ViewBinding(id = comm.cchong.BloodAssistant.R.id.xx_exe_pre)
    public View mBtnPre;//上一页
    /**
     * One cover: a square image with a title below it, stacked vertically.
     */
    public static class CoverItemView extends LinearLayout
    {
        public ImageView image;
        public TextView title;



        public CoverItemView(final Context context)
        {
            super(context);
            // Vertical orientation puts the title under the image.
            setOrientation(VERTICAL);

            title = new TextView(context);
            image = new ImageView(context);

            LayoutParams params;
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(params);
            title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            title.setTextColor(this.getResources().getColor(R.color.text_white));
            title.setTextSize(30.0f);

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display dis=wm.getDefaultDisplay();
            dis.getMetrics(metrics);
            int nWidth = metrics.widthPixels;
            int ddd = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            // Image side is half the screen width, for example 1080 px gives 540. If the width
            // reads as zero or less, it falls back to the margin1 dimension times 150.
            if (nWidth <= 0) {
                ddd *= 150;
            }else{
                ddd = nWidth / 2;
            }
            params = new LayoutParams(ddd, ddd);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.FIT_END);
            // The fixed id lets onItemSelected find this image and animate it as the current flash
            // view.
            image.setId(R.id.flash_id);

            addView(image);
            addView(title);
        }

        /**
         * Static accessors let the adapter reach the child views of a cover.
         */
        public static ImageView imageOf(CoverItemView view)
        {
            return view.getImage();
        }

        public static TextView titleOf(CoverItemView view)
        {
            return view.getTitle();
        }

        private ImageView getImage()
        {
            return image;
        }

        private TextView getTitle()
        {
            return title;
        }
    }

    /**
     * One cover's data, built from an ActionItem in onContinueCreate.
     */
    public class CoverItem
    {
        public String title = "";
        public boolean selected = true;
        public int imageResId =  0;
        
    }
    public ArrayList<CoverItem> mList;
    /**
     * Supplies exercise covers to the cover flow from the items list. The position is used
     * directly as the item id.
     */
    public class CoverAdapter extends at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter
    {
        public ArrayList<CoverItem> items;
        public LayoutInflater inflater;
        public Context context;

        public CoverAdapter(Context context, ArrayList<CoverItem> items)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        /**
         * Recomputes the same ddd as CoverItemView so the cover's outer size matches its image.
         */
        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display dis=wm.getDefaultDisplay();
            dis.getMetrics(metrics);
            int nWidth = metrics.widthPixels;
            int ddd = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            if (nWidth <= 0) {
                ddd *= 150;
            }else{
                ddd = nWidth / 2;
            }

            CoverItemView coverItemView;

            // A recycled view is cast straight to CoverItemView, because this adapter only ever
            // creates that type.
            if (reuseableView != null)
            {
                coverItemView = (CoverItemView) reuseableView;
            }
            else
            {
                coverItemView = new CoverItemView(viewGroup.getContext());
                // The outer cover is ddd wide and 2 × ddd tall, which leaves room for the title
                // under the square image.
                coverItemView.setLayoutParams(new FancyCoverFlow.LayoutParams(ddd, ddd * 2));
            }

            CoverItem coverItem = items.get(i);
            // The gray background shows behind the exercise frame, and the frame is set to the
            // item's first animation image.
            CoverItemView.imageOf(coverItemView).setBackgroundColor(getResources().getColor(R.color.gray));
            CoverItemView.imageOf(coverItemView).setImageResource(coverItem.imageResId);
            CoverItemView.titleOf(coverItemView).setText(coverItem.title);

            return coverItemView;
        }
    }
    /**
     * Index of the selected exercise in mArrayList, kept in step with the cover-flow position.
     */
    public int mCurrentLevel = 0;//当前级别
    /**
     * Action id of the selected exercise. It indexes WorkoutResources.mImgs and the td_action
     * string arrays.
     */
    public int mCurrentActionID = 0;//当前动作Id
    /**
     * Image inside the selected cover, cycled through animation frames by the timer.
     */
    public ImageView mCurrentFlashView = null;//当前Flash

    public SoundPool soundPool;

    /**
     *获得当前级别,实际上是Plan
     */
    private int getLevel() {
        if (mDayType.equals(WorkoutResources.BODY_LEVEL_1) || mDayType.equals(WorkoutResources.ABS_LEVEL_1) || mDayType.equals(WorkoutResources.ASS_LEVEL_1)
                || mDayType.equals(WorkoutResources.LEG_LEVEL_1) || mDayType.equals(WorkoutResources.ARM_LEVEL_1)) {
            return 0;
        } else if (mDayType.equals(WorkoutResources.BODY_LEVEL_2) || mDayType.equals(WorkoutResources.ABS_LEVEL_2) || mDayType.equals(WorkoutResources.ASS_LEVEL_2)
                || mDayType.equals(WorkoutResources.LEG_LEVEL_2) || mDayType.equals(WorkoutResources.ARM_LEVEL_2)) {
            return 1;
        } else if (mDayType.equals(WorkoutResources.BODY_LEVEL_3) || mDayType.equals(WorkoutResources.ABS_LEVEL_3) || mDayType.equals(WorkoutResources.ASS_LEVEL_3)
                || mDayType.equals(WorkoutResources.LEG_LEVEL_3) || mDayType.equals(WorkoutResources.ARM_LEVEL_3)) {
            return 2;
        } else if (mDayType.equals(WorkoutResources.BODY_LEVEL_4) || mDayType.equals(WorkoutResources.ABS_LEVEL_4) || mDayType.equals(WorkoutResources.ASS_LEVEL_4)
                || mDayType.equals(WorkoutResources.LEG_LEVEL_4) || mDayType.equals(WorkoutResources.ARM_LEVEL_4)) {
            return 3;
        } else if (mDayType.equals(WorkoutResources.BODY_LEVEL_5) || mDayType.equals(WorkoutResources.ABS_LEVEL_5) || mDayType.equals(WorkoutResources.ASS_LEVEL_5)
                || mDayType.equals(WorkoutResources.LEG_LEVEL_5) || mDayType.equals(WorkoutResources.ARM_LEVEL_5)) {
            return 4;
        } else if (mDayType.equals(WorkoutResources.BODY_LEVEL_6) || mDayType.equals(WorkoutResources.ABS_LEVEL_6) || mDayType.equals(WorkoutResources.ASS_LEVEL_6)
                || mDayType.equals(WorkoutResources.LEG_LEVEL_6) || mDayType.equals(WorkoutResources.ARM_LEVEL_6)) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     *读取每日数据
     */
    private void getWorkoutDaysData() {
        // Parses the whole asset and then keeps only day mDayId. Any failure here is caught and
        // ignored, so mArrayList keeps whatever items were added before the failure.
        try{
            ArrayList<WorkoutPlan> list = new ArrayList<>();

            InputStream is = this.getAssets().open(mDayType);
            // Sizes the buffer from available() and fills it with a single read before decoding it
            // into a string.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String jsonStr = new String(buffer);
            // The asset is a JSON array of days. Each day has an optional name and an optional
            // exercise array of {actionId, time}.
            JSONArray ja_o = JSON.parseArray(jsonStr);

            for(int i=0; i<ja_o.size(); i++)
            {
                JSONObject jo = (JSONObject) ja_o.get(i);
                WorkoutPlan daylist = new WorkoutPlan();
                if (jo.getString("name")!=null)
                    daylist.name = jo.getString("name");
                if (jo.getString("exercise") != null)
                {
                    ArrayList<WorkoutPlan.Exercise> eList = new ArrayList<>();
                    JSONArray ja = JSON.parseArray(jo.getString("exercise"));
                    for(int j=0; j<ja.size(); j++)
                    {
                        WorkoutPlan.Exercise exercise = new WorkoutPlan.Exercise();
                        JSONObject jo_t = (JSONObject)ja.get(j);
                        if (jo_t.get("actionId")!=null)
                            exercise.actionId = Integer.parseInt(jo_t.get("actionId").toString());
                        if (jo_t.get("time")!=null)
                            exercise.time = jo_t.get("time").toString();
                        eList.add(exercise);
                    }
                    daylist.exercise = eList;
                }
                list.add(daylist);
            }


            String[] actionTitles = getResources().getStringArray(R.array.td_action_name);
            // Selects the day by position. A day with no exercise array leaves exercise unset, and
            // the loop below then fails into the catch.
            WorkoutPlan ds = list.get(mDayId);

            ArrayList<WorkoutPlan.Exercise> arrayList = ds.exercise;
            for (int i = 0; i < arrayList.size(); i++) {
                ActionItem item = new ActionItem();
                item.mActionID = arrayList.get(i).actionId;
                // The title comes from the td_action_name array at the actionId. The icon is frame
                // 0 of that action's image set.
                item.mTitle = actionTitles[arrayList.get(i).actionId];
                // The raw time string is kept as mRate. initPlayTimeLenth parses it for flagged
                // actions.
                item.mRate = arrayList.get(i).time;
                item.mImgIconID = WorkoutResources.mImgs[arrayList.get(i).actionId][0];
                mArrayList.add(item);
            }
        }
        catch (Exception e)
        {

        }

    }

    /**
     * 每一个动作执行的根据动作定义
     */
    public int[] mPlayTimeLenth;//执行的时间
    /**
     * Both arrays run parallel to mArrayList and hold whole seconds per exercise.
     */
    public int[] mPauseTimeLenth;//准备的时间

    /**
     * 初始化时间
     */
    private void initPlayTimeLenth() {
        // With no exercises the arrays stay null, and the timer's guard on mCurrentLevel keeps it
        // from reading them.
        if (mArrayList.size() <= 0)
            return;
        mPlayTimeLenth = new int[mArrayList.size()];
        mPauseTimeLenth = new int[mArrayList.size()];
        // Default play length by plan index: 0–1 give 20 s, 2–3 give 40 s, 4–5 give 60 s. For
        // example, index 3 gets 40.
        int nLenth = 20;
        int nLevel = getLevel();
        if (nLevel >= 2)
        {
            nLenth = 40;
            if (nLevel >= 4)
            {
                nLenth = 60;
            }
        }

        for(int i=0;i<mArrayList.size();i++)
        {
            mPlayTimeLenth[i] = nLenth;
            // For actions flagged in WorkoutResources.mUnit, the play time becomes the parsed rate
            // plus 5 s. For example, a rate of "15" gives 20 s.
            if (WorkoutResources.mUnit[mArrayList.get(i).mActionID])
            {
                int nLen = Integer.parseInt(mArrayList.get(i).mRate) + 5;
                mPlayTimeLenth[i] = nLen;
            }
            // The first exercise gets 10 s of ready time and later ones get 5 s.
            if (i == 0)
            {
                mPauseTimeLenth[i] = 10;
            }
            else
            {
                mPauseTimeLenth[i] = 5;
            }
        }
    }

    /**
     * False means the ready countdown and true means the play countdown. Selecting a cover resets
     * it to false.
     */
    public boolean mState = false;
    /**
     * Seconds elapsed in the current phase, advanced by 0.5 each tick and reset to 0 when the
     * phase changes.
     */
    public float mStateTime = 0.0f;
    public boolean mbMute = false;
    /**
     * Tick counter used to choose the animation frame. It wraps at 10000 so it stays bounded.
     */
    public int mTimeIdx = 0;
    /**
     * Held only between startExe and stopExe. It is null when released.
     */
    public PowerManager.WakeLock mWakeLock = null;
    public FoxStreamerView mTMBrAdView = null;
    public Handler timehandler = new Handler();
    /**
     * Timer tick, rescheduled every 500 ms until handlerStop removes it or a return skips the
     * re-post. Exceptions inside a tick are caught and ignored, so the loop keeps running.
     */
    public Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Only acts while mCurrentLevel is a valid index. Otherwise it hides the ready and
                // play masks.
                if (mCurrentLevel >= 0 && mCurrentLevel <= mArrayList.size() - 1) {
                    //轮播动作动画帧
                    mTimeIdx++;
                    if (mTimeIdx >= 10000)
                        mTimeIdx = 0;
                    if (mCurrentFlashView != null) {
                        // Shows frame mTimeIdx modulo the frame count. For example, with 4 frames,
                        // ticks 1, 2, 3, 4, 5 show frames 1, 2, 3, 0, 1, so each frame lasts half
                        // a second.
                        mCurrentFlashView.setImageResource(WorkoutResources.mImgs[mCurrentActionID][mTimeIdx % WorkoutResources.mImgs[mCurrentActionID].length]);
                        mCurrentFlashView.invalidate();
                    }
                    //每次增加半秒
                    mStateTime = mStateTime + 0.5f;
                    if (mState == false) {
                        // The ready phase ends once the whole-second time exceeds its length. With
                        // 10 s, the switch happens on the tick that reaches 11.0, which is 22
                        // ticks.
                        if ((int) mStateTime > mPauseTimeLenth[mCurrentLevel]) {
                            mState = true;
                            mStateTime = 0.0f;
                        }
                    } else {
                        if ((int) mStateTime > mPlayTimeLenth[mCurrentLevel]) {
                            // Play time has run out on the last exercise, so the day is complete.
                            if (mCurrentLevel==mArrayList.size()-1) {
                                // Completion runs one second later on a fresh Handler. It stops
                                // the loop, saves progress, closes this screen and opens the
                                // result screen.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        handlerStop.sendMessage(msg);

                                        int levelIndex = getLevel();
                                        // Stores the next day number under "<level type>_<plan
                                        // index>". For example, finishing day 4 at plan index 2
                                        // saves 5 under key suffix "_2".
                                        PreferenceUtils.set(getApplicationContext(), mLevelType + "_" + levelIndex, mDayId + 1);
                                        finish();
                                        Intent i = new Intent(WorkoutDayActivity.this, VisionTrainResultActivity.class);
                                        i.putExtra("coin_num", 5);
                                        String coin_type = "sevenMinitesCoin";
                                        String train_type = "sevenMinitesTrain";
                                        // Picks the coin and training keys from the table for this
                                        // level type at the plan index. An unmatched type keeps
                                        // the default strings.
                                        if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT)) {
                                            coin_type = WorkoutPlan.sCoinTable_HIIT[levelIndex];
                                            train_type = WorkoutPlan.sTrainTable_HIIT[levelIndex];
                                        } else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS)) {
                                            coin_type = WorkoutPlan.sCoinTable_ABS[levelIndex];
                                            train_type = WorkoutPlan.sTrainTable_ABS[levelIndex];
                                        } else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS)) {
                                            coin_type = WorkoutPlan.sCoinTable_ASS[levelIndex];
                                            train_type = WorkoutPlan.sTrainTable_ASS[levelIndex];
                                        } else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG)) {
                                            coin_type = WorkoutPlan.sCoinTable_LEG[levelIndex];
                                            train_type = WorkoutPlan.sTrainTable_LEG[levelIndex];
                                        } else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ARM)) {
                                            coin_type = WorkoutPlan.sCoinTable_ARM[levelIndex];
                                            train_type = WorkoutPlan.sTrainTable_ARM[levelIndex];
                                        }
                                        // Records a "1" under the training key before the result
                                        // screen starts.
                                        CheckupDataAccess.writeData(WorkoutDayActivity.this, train_type, "1");

                                        i.putExtra("coin_type", coin_type);
                                        i.putExtra("coin_data_type", train_type);
                                        i.putExtra("train_name", mDayTtile);
                                        startActivity(i);
                                    }
                                }, 1000);
                                // Returning here skips the re-post at the end of run, so no
                                // further ticks are scheduled.
                                return;
                            }

                            //切换到下一个动作并暂停
                            mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            mState = false;
                            mStateTime = 0.0f;
                            pauseExe();
                            // Returns before the re-post, and pauseExe has also queued the stop
                            // message.
                            return;
                        }
                    }
                    if (mState == false) {
                        mMaskReady.setVisibility(View.VISIBLE);
                        mMaskPlay.setVisibility(View.GONE);
                        // The countdown shows the remaining whole seconds. For example, with 10 s
                        // and 6.5 elapsed it shows 4.
                        mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - (int) mStateTime));
                        // Only whole-second ticks can beep. The last three seconds of the ready
                        // phase, down to zero, play sample 1.
                        if (!mbMute && mStateTime == (int)mStateTime) {
                            if (mPauseTimeLenth[mCurrentLevel] - (int) mStateTime<=3)
                                soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    } else {
                        mMaskReady.setVisibility(View.GONE);
                        mMaskPlay.setVisibility(View.VISIBLE);
                        mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - (int) mStateTime));
                        //圆形显示
                        mArcrectView.setDegreeTo((int)mStateTime*360/mPlayTimeLenth[mCurrentLevel]);
                        mArcrectView.invalidate();
                        // On whole seconds of play, the last three seconds play sample 1 and every
                        // other second plays sample 3.
                        if (!mbMute && mStateTime == (int)mStateTime) {
                            if (mPlayTimeLenth[mCurrentLevel] - (int) mStateTime<=3) {
                                soundPool.play(1, 1, 1, 0, 0, 1);
                            }
                            else
                                soundPool.play(3, 1, 1, 0, 0, 1);
                        }
                    }
                } else {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            // Re-posted even after an exception, so one bad tick does not end the loop.
            timehandler.postDelayed(this, 500);
        }
    };

    /**
     * Removes pending timer ticks when its message is handled on this handler's thread. The stop
     * therefore happens after stopExe returns, not during it.
     */
    public final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);}
    };
    /**
     * 暂停执行
     */
    private void pauseExe() {
        // Stops the loop and releases the wake lock. It then shows the guide text for the current
        // exercise, loads a promo view and shows only the pause mask.
        stopExe();
        setGuideContent();
        mTMBrAdView = PromoViewHelper.initCommenPicAD(this);

        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    /**
     * 设置标题
     */
    private void setActionBar() {
        // Sets the navigation button icon from mbMute. Each tap flips mbMute and rebuilds the
        // button so the icon follows it.
        final int mImgMute = (mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound);
        getCCSupportActionBar().setNaviImgBtn(mImgMute, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbMute = !mbMute;
                setActionBar();
            }
        });
    }

    /**
     * 设置说明
     */
    private void setGuideContent() {
        // The guide text is the td_action_introduce entry for the current action id.
        String[] guidContent = getResources().getStringArray(R.array.td_action_introduce);
        mGuideContent.setText(guidContent[mCurrentActionID]);
        mGuideContent.setVisibility(View.VISIBLE);
        // Hides Previous on the first exercise and Next on the last one. With a single exercise
        // the first branch applies, so Next stays visible.
        if (mCurrentLevel < 1) {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        } else if (mCurrentLevel > mArrayList.size() - 2) {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        } else {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始执行
     */
    private void startExe() {
        // The first tick comes one second after the start. The pause mask is hidden so the ready
        // or play mask can take over.
        timehandler.postDelayed(timeunnable, 1000);
        mMaskPause.setVisibility(View.GONE);
        //屏幕长亮
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock that wakes the device keeps the screen on during the session.
        // ON_AFTER_RELEASE keeps it lit a while after release.
        mWakeLock = pm.newWakeLock
                (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }

    /**
     * 停止执行
     */
    private void stopExe() {
        // Stops ticks through handlerStop and releases the wake lock if one is held. It is called
        // from pause, from onPause and from onDestroy.
        final Message msg=new Message();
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

    /**
     * The order matters here: the exercise list must be loaded before the times and covers are
     * built from it. The timer itself starts later, in onResume.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        //设置标题
        setActionBar();
        //获得本体数据
        getWorkoutDaysData();
        //设置准备和执行时间
        initPlayTimeLenth();

        mList = new ArrayList<CoverItem>();
         for(int i=0;i<mArrayList.size();i++)
        {
            CoverItem coverItem = new CoverItem();
            coverItem.selected = true;
            coverItem.title = mArrayList.get(i).mTitle;
            coverItem.imageResId = WorkoutResources.mImgs[mArrayList.get(i).mActionID][0];
            mList.add(coverItem);
        }
        //滚动快
        CoverAdapter coverImageAdapter = new CoverAdapter(this, mList);
        mCoverFlow.setAdapter(coverImageAdapter);
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int p, long id)
            {
                // The selected view can be null, and then the previous flash view stays in use.
                if (view != null)
                    mCurrentFlashView = (ImageView)view.findViewById(R.id.flash_id);
                // A new selection restarts the ready phase for that exercise, even while the timer
                // is running.
                mCurrentLevel = p;
                mCurrentActionID = mArrayList.get(mCurrentLevel).mActionID;
                mState = false;
                mStateTime = 0.0f;
                //设置标题
                int nTitleID = mCurrentLevel + 1;
                WorkoutDayActivity.this.setTitle(mDayTtile + " - " + nTitleID + "/" + mArrayList.size());
                //设置说明
                setGuideContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Up to 10 streams on the music stream. The three samples are loaded in the order in, in2,
        // tac.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);


        // All three masks start hidden until the first tick decides which one to show.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);
        // Tapping the ready or play mask pauses, and tapping the pause mask resumes through
        // startExe.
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
                // Paging goes through the cover flow's key handling so that the selection listener
                // runs.
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            }
       });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        });
        //设置初始化
        mState = false;
        // Resets to the ready phase of exercise 0 with sound on. This requires mArrayList to have
        // at least one item.
        mStateTime = 0.0f;
        mbMute = false;
        mCurrentLevel = 0;
        mCurrentActionID = mArrayList.get(0).mActionID;

        int nTitleID = mCurrentLevel + 1;
        // The first title uses the hiit_workout string. Later selections title the page with
        // mDayTtile.
        WorkoutDayActivity.this.setTitle(getString(R.string.hiit_workout) + " - " + nTitleID + "/" + mArrayList.size());
    }

    @Override
    public void onDestroy()
    {
        // Destroys any promo view, stops the timer and wake lock, and frees the sound pool.
        if(mTMBrAdView != null) {
            mTMBrAdView.destroy();
        }
        super.onDestroy();
        stopExe();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen stops ticks and releases the wake lock, so the session pauses.
        stopExe();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume schedules the timer again and acquires a new wake lock.
        startExe();
    }

}
