/*
 * Builds a reminder from user choices and stores it. Two spinners supply the title from a
 * measurement list or a workout list, or a free-text field does. A wheel picker sets the time, and
 * dialogs set the repeat count and type. saveReminder writes these to ReminderManager and
 * schedules a repeating alarm through AlarmReceiver. addDefaultReminder does the same for a given
 * title and hour without any UI, and getIntent maps a stored title back to the screen it opens.
 * Reminder state lives in string fields such as mTime ("H:M") and mDate ("D/M/YYYY"). The
 * listeners, the saved-state restore in onCreate and saveReminder all read and write these fields.
 */
package comm.cchong.HealthPlan.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.reminder.Reminder;
import app.reminder.ReminderManager;
import app.health.view.NumberUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainBTVActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.SixPackExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.listening.ListenMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderAddActivity extends CCSupportNetworkActivity {
    /*
     * Constants for day/month calculation
     */
	public final static long milMinute = 60 * 1000L;
	/**
	 * Each constant is built from the one above it, in milliseconds. milMonth fixes a month at 30
	 * days, so it is 30 × 86,400,000 = 2,592,000,000 ms. Both save paths schedule with milDay.
	 */
	public final static long milHour = 60 * milMinute;
	public final static long milDay = 24 * milHour;
	public final static long milWeek = 7 * milDay;
	public final static long milMonth = 30 * milDay;
    /*
 * 关于输入类型的Spinner
 */
    public Spinner mSp1;
    /**
     * mSp1 picks the category, and its position maps to the SPINNER_* constants below. mSp2 shows
     * the list for that category, and its selected index is read from mMeasuerList or
     * mWorkoutList.
     */
    public Spinner mSp2;
    /**
     * These values equal the positions of the three entries added to mSp1's adapter in onCreate,
     * so the order of those entries must stay the same.
     */
    public static final int SPINNER_MEASURE = 0;
    public static final int SPINNER_WORKOUT = 1;
    public static final int SPINNER_INPUT = 2;

    /**
     * Decides which list mSp2's index is read from, and whether the save button checks the
     * free-text field before saving.
     */
    public int mSpinnerState = SPINNER_MEASURE;

    /**
     * Filled in onCreate with localized strings. getIntent later matches a reminder title against
     * these same strings, not against list positions.
     */
    public List<String> mMeasuerList = new ArrayList<String>();
    public List<String> mWorkoutList = new ArrayList<String>();

    public EditText mTitleText;
    public TextView mDateText;
    public TextView mTimeText;
    public TextView mRepeatText;
    public TextView mRepeatNoText;
    public TextView mRepeatTypeText;
    public View mSaveBtn;
    public View mCancelBtn;
    public TimePickerView pvTime;

    public long mRepeatTime;
    /**
     * Set to the current date and time in onCreate. saveReminder overwrites only the hour, minute
     * and second, so the alarm keeps the date the screen was opened on.
     */
    public Calendar mCalendar;

    /**
     * String copies of the reminder's fields, passed unchanged into the Reminder constructor by
     * saveReminder.
     */
    public String mTitle;
    public String mTime;
    public String mDate;
    public String mRepeat;
    public String mRepeatNo;
    public String mRepeatType;
    public String mActive;

    /**
     * Numeric hour and minute that saveReminder applies to mCalendar. They are updated by the time
     * picker and by the saved-state restore.
     */
    public int mHour;
    public int mMinute;
    public int mYear;
    public int mMonth;
    public int mDay;

    /*
     * Settings constants
     */
    public final static String KEY_TITLE = "title_key";
    public final static String KEY_TIME = "time_key";
    public final static String KEY_DATE = "date_key";
    public final static String KEY_REPEAT = "repeat_key";
    public final static String KEY_REPEAT_NO = "repeat_no_key";
    public final static String KEY_REPEAT_TYPE = "repeat_type_key";
    public final static String KEY_ACTIVE = "active_key";
    /**
     * Adds a daily reminder for a fixed hour and minute. It picks today's date, or tomorrow's when
     * the current hour is already later than hour. Only hours are compared: at 21:10 with hour 20
     * it moves to tomorrow, but at 20:30 with hour 20 and minute 0 it stays on today. Strings are
     * stored unpadded, e.g. 8 and 5 give "8:5", and the month is stored 1-based.
     */
    public static void addDefaultReminder(Context c, String title, int hour, int minute) {
        ReminderManager rm = new ReminderManager(c);
        Calendar calendar = Calendar.getInstance();
        if(calendar.get(Calendar.HOUR_OF_DAY) > hour){
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        int yearV = calendar.get(Calendar.YEAR);
        int monthV = calendar.get(Calendar.MONTH) + 1;
        int dayV = calendar.get(Calendar.DAY_OF_MONTH);
        String dateName = dayV + "/" + monthV + "/" + yearV;
        String timeName = hour + ":" + minute;

        String mRepeat = "true";
        String mRepeatNo = Integer.toString(1);
        String mRepeatType = "Day";
        String mActive = "true";

        // Uses the same defaults as onCreate: repeating, every 1 Day, active.
        Reminder model = new Reminder(title, dateName, timeName, mRepeat, mRepeatNo, mRepeatType, mActive);

        // The id returned by the manager is also the alarm id, which ties the stored reminder to
        // its alarm.
        int id = rm.addReminder(model);

        /*
         * Fire Alarm
         */
        calendar.set(Calendar.MONTH, monthV - 1);
        calendar.set(Calendar.YEAR, yearV);
        calendar.set(Calendar.DAY_OF_MONTH, dayV);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // 每天重复提醒
        new AlarmReceiver().setRepeatAlarm(c, calendar, id, milDay);
    }

    /**
     * Only delegates to the superclass. saveReminder calls it to close the screen after saving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Chooses the screen for a reminder by comparing its title with the string resources of the
     * current locale. The four workout-level titles open WorkoutLevelActivity with extra "z4" set
     * to the level type. Any title that matches none of these, including free-text titles, a null
     * title or one saved under another language, falls through to ReminderEditActivity with the id
     * passed as a string.
     */
    public static Intent getIntent(Context c, String title, int id)
    {
        if(c.getString(R.string.cc_bodywave_title).equals(title)){
            return NV.buildIntent(c, BodyWaveActivity.class);
        }
        else if(c.getString(R.string.cc_measure_bloodpress).equals(title)){
            return NV.buildIntent(c, BloodPressureMeasureActivity.class);
        }
        else if(c.getString(R.string.cc_measure_heartrate).equals(title)){
            return NV.buildIntent(c, HeartRateMeasureActivity.class);
        }
        else if(c.getString(R.string.cc_measure_oxygen).equals(title)){
            return NV.buildIntent(c, OxygenMeasureActivity.class);
        }
        else if(c.getString(R.string.cc_measure_lungsbreath).equals(title)){
            return NV.buildIntent(c, LungsBreatheMeasureActivity.class);
        }
        else if(c.getString(R.string.cc_measure_breathrate).equals(title)){
            return NV.buildIntent(c, BreathRateMeasureActivity.class);
        }
        else if(c.getString(R.string.cc_measure_xinli).equals(title)){
            return NV.buildIntent(c, XinliMeasureActivity.class);
        }
        else if(c.getString(R.string.cc_measure_vision).equals(title)){
            return NV.buildIntent(c, VisionMeasureActivity.class);
        }
        else if(c.getString(R.string.cc_measure_listen).equals(title)){
            return NV.buildIntent(c, ListenMeasureActivity.class);
        }

        else if(c.getString(R.string.hiit_workout).equals(title)){
            return NV.buildIntent(c, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
        }else if(c.getString(R.string.abs_workout).equals(title)){
            return NV.buildIntent(c, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
        }else if(c.getString(R.string.ass_workout).equals(title)){
            return NV.buildIntent(c, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
        }else if(c.getString(R.string.leg_workout).equals(title)){
            return NV.buildIntent(c, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
        }else if(c.getString(R.string.neck_workout).equals(title)){
            return NV.buildIntent(c, NeckExeActivity.class);

        }else if(c.getString(R.string.cc_train_bloodpress_btv).equals(title)){
            return NV.buildIntent(c, BloodPressTrainBTVActivity.class);
        }else if(c.getString(R.string.cc_train_vision_yanbaojiancao).equals(title)){
            return NV.buildIntent(c, VisionTrainExericeActivity.class);
        }else if(c.getString(R.string.cc_train_workout_quick).equals(title)){
            return NV.buildIntent(c, FastExeActivity.class);
        }else if(c.getString(R.string.cc_train_workout_sixpack).equals(title)){
            return NV.buildIntent(c, SixPackExeActivity.class);
        }else if(c.getString(R.string.cc_train_weight_kuaisujianfei).equals(title)){
            return NV.buildIntent(c, LoseWeightTrainExericeActivity.class);
        }
        else if(c.getString(R.string.cc_train_vision_close_two_eye).equals(title)){
            return NV.buildIntent(c, VisionTrainCloseTwoEyeActivity.class);
        }else if(c.getString(R.string.cc_train_vision_blind_move).equals(title)){
            return NV.buildIntent(c, VisionTrainBlindMoveActivity.class);
        }else if(c.getString(R.string.cc_train_vision_random_move).equals(title)){
            return NV.buildIntent(c, VisionTrainRandomBallActivity.class);
        }else if(c.getString(R.string.cc_train_vision_left_right).equals(title)){
            return NV.buildIntent(c, VisionTrainLeftRightBallActivity.class);
        }else if(c.getString(R.string.cc_train_vision_up_down).equals(title)){
            return NV.buildIntent(c, VisionTrainUpDownBallActivity.class);
        }else if(c.getString(R.string.cc_train_vision_circle_focus).equals(title)){
            return NV.buildIntent(c, VisionTrainFocusActivity.class);
        }else if(c.getString(R.string.cc_train_vision_zayan).equals(title)){
            return NV.buildIntent(c, VisionTrainZayanActivity.class);
        }else if(c.getString(R.string.cc_train_vision_two_object).equals(title)){
            return NV.buildIntent(c, VisionTrainTwoObjectActivity.class);
        }
        else{
            return NV.buildIntent(c, ReminderEditActivity.class, "Reminder_ID", Integer.toString(id)  );
        }
    }
    /**
     * Splits an "H:M" string, parses both parts as ints and passes each through
     * NumberUtil.LeftPad_Tow_Zero to build the displayed time. Input without a ':' or with
     * non-numeric parts throws instead of returning.
     */
    public static String getTimeShow(String time)
    {
        String[] ret = time.split(":");
        return NumberUtil.LeftPad_Tow_Zero(Integer.parseInt(ret[0])) + ":" + NumberUtil.LeftPad_Tow_Zero(Integer.parseInt(ret[1]));
    }
    /**
     * Steps run in this order: views are found, both title lists are filled, and the spinners are
     * wired. Defaults are set from the current time, then any saved state overwrites them, and
     * last the buttons and time picker are built. The restore has to come after the defaults, or
     * the defaults would replace the restored values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);

        setTitle(getString(R.string.add_remind));

        mTitleText = (EditText) findViewById(R.id.reminder_title);
        mDateText = (TextView) findViewById(R.id.set_date);
        mTimeText = (TextView) findViewById(R.id.set_time);
        mRepeatText = (TextView) findViewById(R.id.set_repeat);
        mRepeatNoText = (TextView) findViewById(R.id.set_repeat_no);
        mRepeatTypeText = (TextView) findViewById(R.id.set_repeat_type);


        // The title bar's second button opens the list of saved reminders.
        getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_list, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NV.startActivity(ReminderAddActivity.this, ReminderListActivity.class);
            }
        });


        mMeasuerList.add(getString(R.string.cc_bodywave_title));
        mMeasuerList.add(getString(R.string.cc_measure_bloodpress));
        mMeasuerList.add(getString(R.string.cc_measure_heartrate));
        mMeasuerList.add(getString(R.string.cc_measure_oxygen));
        mMeasuerList.add(getString(R.string.cc_measure_lungsbreath));
        mMeasuerList.add(getString(R.string.cc_measure_breathrate));
        mMeasuerList.add(getString(R.string.cc_measure_xinli));
        mMeasuerList.add(getString(R.string.cc_measure_vision));
        mMeasuerList.add(getString(R.string.cc_measure_listen));


        mWorkoutList.add(getString(R.string.hiit_workout));
        mWorkoutList.add(getString(R.string.abs_workout));
        mWorkoutList.add(getString(R.string.ass_workout));
        mWorkoutList.add(getString(R.string.leg_workout));
        mWorkoutList.add(getString(R.string.neck_workout));
        // Two workout entries are added only when the app language is Chinese, so positions in
        // mWorkoutList shift by language. mSp2 reads titles by index from this same list, so the
        // stored title still matches.
        if(BloodApp.getInstance().isLanguageCN()){
            mWorkoutList.add(getString(R.string.cc_train_bloodpress_btv));
            mWorkoutList.add(getString(R.string.cc_train_vision_yanbaojiancao));
        }
        mWorkoutList.add(getString(R.string.cc_train_workout_quick));
        mWorkoutList.add(getString(R.string.cc_train_workout_sixpack));
        mWorkoutList.add(getString(R.string.cc_train_weight_kuaisujianfei));



        mWorkoutList.add(getString(R.string.cc_train_vision_close_two_eye));
        mWorkoutList.add(getString(R.string.cc_train_vision_blind_move));
        mWorkoutList.add(getString(R.string.cc_train_vision_random_move));
        mWorkoutList.add(getString(R.string.cc_train_vision_left_right));
        mWorkoutList.add(getString(R.string.cc_train_vision_up_down));
        mWorkoutList.add(getString(R.string.cc_train_vision_circle_focus));
        mWorkoutList.add(getString(R.string.cc_train_vision_zayan));
        mWorkoutList.add(getString(R.string.cc_train_vision_two_object));

        // The entry order gives positions 0, 1 and 2, which the first listener treats as
        // SPINNER_MEASURE, SPINNER_WORKOUT and SPINNER_INPUT.
        final List<String> stateListLevel1 = new ArrayList<String>();
        stateListLevel1.add(getString(R.string.tab_bar_measure));
        stateListLevel1.add(getString(R.string.tab_bar_health_plan));
        stateListLevel1.add(getString(R.string.please_input_content));
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, stateListLevel1);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        mSp1 = (Spinner)findViewById(R.id.spinner1);
        mSp2 = (Spinner)findViewById(R.id.spinner2);
        // The free-text field stays hidden until the third category is chosen.
        mTitleText.setVisibility(View.GONE);
        mSp1.setAdapter(adapter);

        mSp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Spinner reports its first selection once it is laid out, so position 0 fills
                // mSp2 without any user action. mSp2 then sets mTitle to the first measurement
                // title.
                if(arg2 == 0){
                    mSpinnerState = SPINNER_MEASURE;
                    mSp2.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.GONE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            ReminderAddActivity.this, android.R.layout.simple_spinner_item, mMeasuerList);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    mSp2.setAdapter(adapter);
                }else if(arg2 == 1){
                    mSpinnerState = SPINNER_WORKOUT;
                    mSp2.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.GONE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            ReminderAddActivity.this, android.R.layout.simple_spinner_item, mWorkoutList);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    mSp2.setAdapter(adapter);
                }
                else{
                    // mTitle is not cleared here, so it keeps the last spinner title until the
                    // user types.
                    mSpinnerState = SPINNER_INPUT;
                    mSp2.setVisibility(View.GONE);
                    mTitleText.setVisibility(View.VISIBLE);

                    // Posts a request on the main looper to move focus to the time text after 1000
                    // ms.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTimeText.requestFocus();
                        }
                    }, 1000);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mSp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

                // Reads the title from whichever list is currently on mSp2, using the same index
                // mSp2 reports.
                switch(mSpinnerState)
                {
                    case SPINNER_MEASURE:
                        mTitle = mMeasuerList.get(arg2);
                        break;
                    case SPINNER_WORKOUT:
                        mTitle = mWorkoutList.get(arg2);
                        break;
                    case SPINNER_INPUT:
                        mTitle = "";
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // Initialize default values
        mActive = "true";
        // These defaults match addDefaultReminder and are shown in the repeat texts until the
        // dialogs change them.
        mRepeat = "true";
        mRepeatNo = Integer.toString(1);
        mRepeatType = "Day";

        // Get current date and time
        mCalendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added for display. mTime is unpadded; for example
        // 9:05 is stored as "9:5" and shown through getTimeShow.
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mDate = mDay + "/" + mMonth + "/" + mYear;
        mTime = mHour + ":" + mMinute;

        mTitleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text as the title and clears any error from an earlier failed
                // save.
                mTitle = s.toString().trim();
                mTitleText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mDateText.setText(mDate);
        mTimeText.setText(getTimeShow(mTime));
        mRepeatNoText.setText(mRepeatNo);
        mRepeatTypeText.setText(mRepeatType);
        // The summary text is rebuilt from mRepeatNo and mRepeatType wherever either one changes,
        // including in both dialogs.
        mRepeatText.setText("Every " + mRepeatNo + " " + mRepeatType + "(s)");
        // Check for previously saved state
        if (savedInstanceState != null) {

            // Values come back as saved in onSaveInstanceState (mostly the displayed texts), so mTime
            // holds the padded form, and mHour and mMinute are parsed back from it.
            String title = savedInstanceState.getString(KEY_TITLE);
            mTitleText.setText(title);
            mTitle = title;

            String timer = savedInstanceState.getString(KEY_TIME);
            mTimeText.setText(timer);
            mTime = timer;
            String[] hm = timer.split(":");
            mHour = Integer.parseInt(hm[0]);
            mMinute = Integer.parseInt(hm[1]);

            String date = savedInstanceState.getString(KEY_DATE);
            mDateText.setText(date);
            mDate = date;

            // Repeat and active are stored from the fields, not from any view, so they come back
            // exactly as they were.
            String repeat = savedInstanceState.getString(KEY_REPEAT);
            mRepeat = repeat;

            String repeat_no = savedInstanceState.getString(KEY_REPEAT_NO);
            mRepeatNoText.setText(repeat_no);
            mRepeatNo = repeat_no;

            String repeat_type = savedInstanceState.getString(KEY_REPEAT_TYPE);
            mRepeatTypeText.setText(repeat_type);
            mRepeatType = repeat_type;
            mRepeatText.setText("Every " + mRepeatNo + " " + mRepeatType + "(s)");

            String active = savedInstanceState.getString(KEY_ACTIVE);
            mActive = active;
        }

        mSaveBtn = findViewById(R.id.save);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In free-text mode the field is first filled from mTitle. A field the user never
                // touched therefore shows the last spinner title and passes the empty check. Only
                // a title that is still empty shows the error and skips saving.
                if(SPINNER_INPUT == mSpinnerState){
                    mTitleText.setText(mTitle);
                    if(mTitleText.getText().toString().length() == 0){
                        mTitleText.setError(getString(R.string.please_input_content));
                    }else{
                        saveReminder();
                    }

                }else{
                    saveReminder();
                }

            }
        });

        mCancelBtn = findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving or scheduling anything.
                finish();
            }
        });

        // The boolean array turns on only the fourth and fifth of the six picker columns, which
        // the listener reads as hour and minute. The date chosen in the picker is ignored, and
        // mDate is unchanged.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);//用来保存最后选中时间

                calendar.setTime(date);

                // Updates both the numeric hour and minute used by saveReminder and the unpadded
                // mTime string stored in the Reminder.
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar.get(Calendar.MINUTE);
                
                mTime = mHour + ":" + mMinute;

                mTimeText.setText(getTimeShow(mTime));

            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCyclic(false)
                .setContentTextSize(15)
                .setLineSpacingMultiplier(2.0f)
                .setOutSideCancelable(true)
                .build();
    }


    /**
     * Saves the displayed texts, so KEY_TIME holds the padded form from getTimeShow. KEY_TITLE
     * holds the free-text field's content, which is empty when a spinner supplied the title.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save current data for orientation change
        outState.putCharSequence(KEY_TITLE, mTitleText.getText());
        outState.putCharSequence(KEY_TIME, mTimeText.getText());
        outState.putCharSequence(KEY_DATE, mDateText.getText());
        outState.putCharSequence(KEY_REPEAT, mRepeat);
        outState.putCharSequence(KEY_REPEAT_NO, mRepeatNoText.getText());
        outState.putCharSequence(KEY_REPEAT_TYPE, mRepeatTypeText.getText());
        outState.putCharSequence(KEY_ACTIVE, mActive);
    }

    /*
     * OnClick method for onSwitchRepeat button
     */
    public void onSwitchRepeat(View v) {
        // Expects v to be a Switch, since the cast fails otherwise. It stores the state as the
        // strings "true" or "false" that Reminder receives.
        boolean on = ((Switch) v).isChecked();
        if (on) {
            mRepeat = "true";
        } else {
            mRepeat = "false";
        }
    }

    /*
     * Saves the reminder and schedules its daily alarm
     */
    public void saveReminder() {
        // Builds the Reminder from the current string fields and stores it to get an id. It then
        // sets the hour, minute and zero seconds on mCalendar and schedules the alarm under that
        // id with a one-day interval. mRepeatNo and mRepeatType are stored with the reminder but
        // do not change that interval. For example, if the screen opens at 14:00 and 09:30 is
        // picked, the alarm calendar is set to 09:30:00 on that same day.
        String title = mTitle;

        String date = mDate;
        String time = mTime;

        // New reminder object
        Reminder reminder = new Reminder(title, date, time, mRepeat,
                mRepeatNo, mRepeatType, mActive);

        // Initialize reminder manager
        ReminderManager rm = new ReminderManager(this);

        // Add to reminder database
        int reminderID = rm.addReminder(reminder);
        // Set alarm
        mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
        mCalendar.set(Calendar.MINUTE, mMinute);
        mCalendar.set(Calendar.SECOND, 0);
        new AlarmReceiver().setRepeatAlarm(getApplicationContext(), mCalendar, reminderID, milDay);

        // Leaves the screen through onBackPressed once the reminder is stored and the alarm is
        // set.
        onBackPressed();
    }

    /**
     * Offers five fixed English type labels. The tapped index selects the label that becomes
     * mRepeatType and updates both repeat texts.
     */
    public void selectRepeatType(View v) {

        String[] repeat_types = {"Minute", "Hour",
                "Day", "Week", "Month"};

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Type");
        builder.setItems(repeat_types, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                mRepeatType = repeat_types[which];
                mRepeatTypeText.setText(mRepeatType);
                mRepeatText.setText("Every " + mRepeatNo + " " + mRepeatType + "(s)");

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for the repeat count in a number-only field. An empty entry falls back to "1". Any
     * other entry, "0" included, is stored as typed after trimming. Cancel leaves mRepeatNo
     * unchanged.
     */
    public void setRepeatNo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Number");

        // Use an EditText view to get user input.
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (input.getText().toString().length() == 0) {
                    mRepeatNo = Integer.toString(1);
                    mRepeatNoText.setText(mRepeatNo);
                    mRepeatText.setText("Every " + mRepeatNo + " " + mRepeatType + "(s)");
                } else {

                    mRepeatNo = input.getText().toString().trim();
                    mRepeatNoText.setText(mRepeatNo);
                    mRepeatText.setText("Every " + mRepeatNo + " " + mRepeatType + "(s)");
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();

    }

    /**
     * Opens the time picker built in onCreate. The chosen time comes back through onTimeSelect.
     */
    public void setTime(View view) {
        pvTime.show();
    }
}
