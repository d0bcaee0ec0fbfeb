package comm.cchong.HealthPlan.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.helper.ViewHelper;
import app.reminder.Reminder;
import app.reminder.ReminderManager;
import comm.cchong.BloodAssistant.R;

import java.util.Calendar;

/**
 * The alarm of one reminder: one PendingIntent per reminder id (the id is the request code), so
 * each reminder can be cancelled alone. When it fires, the reminder's title is shown as a
 * notification that opens ReminderAddActivity.getIntent(title, id).
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final String EXTRA_REMINDER_ID = "Reminder_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra(EXTRA_REMINDER_ID, -1);

		// A reminder deleted since its alarm was set is gone from the store: nothing to show.
		Reminder reminder = new ReminderManager(context).getReminder(id);
		if (reminder == null) {
			return;
		}

		Intent target = ReminderAddActivity.getIntent(context, reminder.getTitle(), id);
		ViewHelper.displayNotification(context, id, target, context.getString(R.string.app_name), reminder.getTitle());
	}

	private static PendingIntent getPendingIntent(Context context, int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(EXTRA_REMINDER_ID, id);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Fires first at calendar's time, then every interval ms.
	 */
	public void setRepeatAlarm(Context context, Calendar calendar, int id, long interval) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, getPendingIntent(context, id));
	}

	public void cancelAlarm(Context context, int id) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getPendingIntent(context, id));
	}
}
