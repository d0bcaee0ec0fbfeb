/*
 * Loads the reminder whose id comes in the intent from ReminderManager and fills the form from it,
 * closing at once if no such reminder exists. The time picker writes mHour and mMinute, which both
 * the time text and saveReminder read, so a picked time reaches the store only on save. Saving
 * needs a non-blank title; saveReminder then updates the stored reminder and uses AlarmReceiver to
 * cancel the alarm and, for an active reminder, set a daily one again before closing. Cancel
 * closes without touching the store or the alarm.
 */
package comm.cchong.HealthPlan.reminder;

import android.app.AlarmManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.reminder.Reminder;
import app.reminder.ReminderManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

import java.util.Calendar;
import java.util.Date;

/**
 * Edits one stored reminder ("Reminder_ID", the id as a string): its title and time; its repeat is shown. Saving
 * stores it and sets its alarm again; an inactive reminder keeps no alarm.
 */
@ContentView(id = R.layout.activity_add_reminder)
public class ReminderEditActivity extends CCSupportNetworkActivity {

    /**
     * Must hold a decimal integer, because onContinueCreate parses it with Integer.parseInt.
     */
    @IntentArgs(key = "Reminder_ID")
    public String mReminderID;

    /**
     * True when opened from the reminder's notification.
     */
    @IntentArgs(key = "Reminder_PUSH")
    public boolean mFromPush = false;

    public EditText mTitleText;
    public TextView mDateText;
    public TextView mTimeText;
    public TimePickerView pvTime;

    public ReminderManager mManager;
    public Reminder mReminder;
    /**
     * Hour (0-23 once picked) and minute being edited: first taken from the stored time, then
     * replaced by the picker, and read by saveReminder.
     */
    public int mHour;
    public int mMinute;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.edit_remind));

        mTitleText = (EditText) findViewById(R.id.reminder_title);
        mDateText = (TextView) findViewById(R.id.set_date);
        mTimeText = (TextView) findViewById(R.id.set_time);
        // The title is typed here; the two pickers of the add screen are not used.
        findViewById(R.id.spinner1).setVisibility(View.GONE);
        findViewById(R.id.spinner2).setVisibility(View.GONE);

        mManager = new ReminderManager(this);
        // If the store has no reminder with this id, the screen closes before any view is filled.
        mReminder = mManager.getReminder(Integer.parseInt(mReminderID));
        if (mReminder == null) {
            finish();
            return;
        }

        // The stored time is "hour:minute" with no padding required, e.g. "7:5" gives mHour 7 and
        // mMinute 5.
        String[] times = mReminder.getTime().split(":");
        mHour = Integer.parseInt(times[0]);
        mMinute = Integer.parseInt(times[1]);

        mTitleText.setText(mReminder.getTitle());
        mDateText.setText(mReminder.getDate());
        mTimeText.setText(ReminderAddActivity.getTimeShow(mReminder.getTime()));
        ((TextView) findViewById(R.id.set_repeat)).setText("Every " + mReminder.getRepeatNo() + " " + mReminder.getRepeatType() + "(s)");
        ((TextView) findViewById(R.id.set_repeat_no)).setText(mReminder.getRepeatNo());
        ((TextView) findViewById(R.id.set_repeat_type)).setText(mReminder.getRepeatType());
        ((Switch) findViewById(R.id.set_repeat)).setChecked("true".equals(mReminder.getRepeat()));
        // The repeat is shown, not changed, here: its handlers that the layout names are the add screen's.
        findViewById(R.id.set_repeat).setEnabled(false);
        findViewById(R.id.set_repeat_no).setEnabled(false);
        findViewById(R.id.set_repeat_type).setEnabled(false);

        // The boolean array is in the order year, month, day, hour, minute, second, so the picker
        // shows only hour and minute columns.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the hour and minute are taken from the picked date; the reminder's date is
                // not changed on this screen.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar.get(Calendar.MINUTE);
                // Built as unpadded "hour:minute", the same form that saveReminder stores, e.g. 9
                // and 5 give "9:5".
                mTimeText.setText(ReminderAddActivity.getTimeShow(mHour + ":" + mMinute));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCyclic(false)
                .setContentTextSize(15)
                .setLineSpacingMultiplier(2.0f)
                .setOutSideCancelable(true)
                .build();

        mTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });

        // A title that is empty after trimming puts an error on the field and saves nothing.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mTitleText.getText().toString().trim();
                if (title.length() == 0) {
                    mTitleText.setError(getString(R.string.please_input_content));
                } else {
                    saveReminder(title);
                }
            }
        });

        // Closing here leaves both the stored reminder and its alarm as they were.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
     * Stores the changes and sets the daily alarm again at the new time
     */
    public void saveReminder(String title) {
        // The store is updated before the alarm is rescheduled; the time is written unpadded, e.g.
        // "9:5".
        mReminder.setTitle(title);
        mReminder.setTime(mHour + ":" + mMinute);
        mManager.updateReminder(mReminder);

        // The stored date is split on "/": index 0 is the day, 1 the month (1-based, hence the
        // minus one for Calendar's 0-based month) and 2 the year.
        String[] dates = mReminder.getDate().split("/");
        // Starts from the current moment, so fields not set below, such as milliseconds, keep
        // their current values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(dates[2]));
        calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[0]));
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.MINUTE, mMinute);
        // Zeroing the seconds makes the alarm fall at the start of the chosen minute.
        calendar.set(Calendar.SECOND, 0);

        AlarmReceiver alarm = new AlarmReceiver();
        // AlarmReceiver keys its PendingIntent by reminder id, so this removes the previous
        // schedule of exactly this reminder before any new one is set.
        alarm.cancelAlarm(getApplicationContext(), mReminder.getID());
        // Active is compared with the string "true"; any other value, null included, leaves the
        // reminder with no alarm.
        if ("true".equals(mReminder.getActive())) {
            // If the computed first time is already past, AlarmManager fires at once and then once
            // a day.
            alarm.setRepeatAlarm(getApplicationContext(), calendar, mReminder.getID(), AlarmManager.INTERVAL_DAY);
        }
        finish();
    }
}
