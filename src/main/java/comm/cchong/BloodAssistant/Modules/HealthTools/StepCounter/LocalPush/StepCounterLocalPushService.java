/*
 * Keeps a set of daily wake-up alarms that broadcast to AlarmReceiver, which calls back into this
 * class's static push methods or restarts the pedometer service. Each start command runs doMyJob,
 * which checks the keep-alive condition and then schedules the tip, start and stop alarms, plus
 * four competition alarms for a logged-in user. Every alarm goes through setAlarm with its own
 * request code, BASE_REQUEST_ID plus an offset from 1 to 7. Trigger times use local time and move
 * to tomorrow when they have already passed.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Service.ServiceRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.pedometer.user.UserAccount;
import app.util.core.DateUtils;
import app.pedometer.model.StepCounterManager;
import app.common.helper.ViewHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ServiceRegister(id = "pedometer_local")
public class StepCounterLocalPushService extends Service {

	public static final String ACTION_STEP_COUNTER_MESSAGE_FLOW = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_MESSAGE_FLOW";
	/**
	 * The alarm setters add offsets to this base: +1 start, +2 stop, +3 tip push, +4 to +7
	 * competition pushes. A request code together with its action identifies an alarm that already
	 * exists.
	 */
	public static final int BASE_REQUEST_ID = 10422094;
	public static final String ACTION_STEP_COUNTER_PUSH = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_PUSH_ACTION";
	public static final String ACTION_STEP_COUNTER_START_SERVICE = "comm.cchong.BloodAssistant.Module.HealthTools.StepCounter.STEP_COUNTER_START_SERVICE_ACTION";
	public static final String ACTION_STEP_COUNTER_STOP_SERVICE = "comm.cchong.BloodAssistant.Module.HealthTools.StepCounter.STEP_COUNTER_STOP_SERVICE_ACTION";
	public static final String ACTION_PEDOMETER_COMPETITION = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION";
	public static final String ACTION_PEDOMETER_COMPETITION_EVENING = "comm.cchong.BloodAssistant_LOCK.ACTION_PEDOMETER_COMPETITION_EVENING";
	public static final String ACTION_PEDOMETER_COMPETITION_AFTERNOON = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION_AFTERNOON";
	public static final String ACTION_PEDOMETER_COMPETITION_WEEK = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION_WEEK";

	public static final String HAS_NEW = "comm.cchong.BloodAssistant.HasNewPush";
	public static final String WEEK_PUSHED_TIME = "week_pushed_time";

	public static final int BASE_NOTIFICATION_ID = 4542752;

	public static String sUnionIdFriend, sNicknameFriend;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		doMyJob(intent);

		// doMyJob never reads its intent, so if START_STICKY recreates the service with a null
		// intent, the alarms are still scheduled.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void doMyJob(Intent intent) {
		if (!PedometerService.shouldKeepAlive(this)) {
			return;
		}

		// Outside test builds each setter keeps an alarm that is already pending, so calling
		// doMyJob again does not move trigger times.
		setLocalTipPushAlarm();
		setStartStepCounterAlarm();
		setStopStepCounterAlarm();

		boolean m_isOnline = UserAccount.getUser(this).isLogin();
		if (m_isOnline) {
			// 只有在线的时候才有
			setCompetitionPushAlarm();
			setCompetitionAfternoonPushAlarm();
			setCompetitionWeekPushAlarm();
			setCompetitionEveningPushAlarm();
		}

	}

	public void setCompetitionEveningPushAlarm() {
		int request_code = BASE_REQUEST_ID + 7;

		// Outside test builds the hour is 19 or 20 and the minute 0 to 9, so this push fires
		// between 19:00 and 20:09. Test builds fix it at 19:00.
		int hourOfDay = getResources().getBoolean(R.bool.on_test) ? 19 : new Random().nextInt(2) + 19;
		int minute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(10);

		setAlarm(hourOfDay, minute, request_code, ACTION_PEDOMETER_COMPETITION_EVENING);
	}

	public static void sendCompetitionEveningPush(Context context) {
	}

	public void setCompetitionAfternoonPushAlarm() {
		int requestID = BASE_REQUEST_ID + 5;

		// nextInt(6) gives hours 13 to 18, so this push fires between 13:00 and 18:09.
		int hourOfDay = getResources().getBoolean(R.bool.on_test) ? 13 : 13 + new Random().nextInt(6);
		int minute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(10);

		setAlarm(hourOfDay, minute, requestID, ACTION_PEDOMETER_COMPETITION_AFTERNOON);
	}

	public static void sendCompetitionAfternoonPush(Context context) {
	}

	public void setCompetitionWeekPushAlarm() {
		int hourOfDay;
		int minute;

		// Scheduled only when shouldSetCompetitionWeekAlarm allows it, at an hour from 8 to 20.
		boolean shouldSetCompetitionWeekAlarm = shouldSetCompetitionWeekAlarm();
		if (shouldSetCompetitionWeekAlarm) {
			hourOfDay = getResources().getBoolean(R.bool.on_test) ? 8 : 8 + new Random().nextInt(13);
			minute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(10);

			int request_code = BASE_REQUEST_ID + 6;
			setAlarm(hourOfDay, minute, request_code, ACTION_PEDOMETER_COMPETITION_WEEK);
		}

	}

	/**
	 * Returns true in test builds, when no push date is stored, or when the stored date is at
	 * least seven days old. For example, a stored date ten days back gives an interval of 10.
	 */
	private boolean shouldSetCompetitionWeekAlarm() {
		if (getResources().getBoolean(R.bool.on_test)) {
			return true;
		}
		String timeStr = PreferenceUtils.get(this, WEEK_PUSHED_TIME, "");

		if (TextUtils.isEmpty(timeStr)) {
			return true;
		}

		// 距上次推送满7天
		if (getDayInterval(timeStr) >= 7) {
			return true;
		}
		return false;
	}

	public static void sendCompetitionWeekPush(Context context) {
	}

	public void setCompetitionPushAlarm() {
		// The hour is fixed at 21 and the minute is random from 0 to 9.
		int hourOfDay = 21;
		int minute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(10);

		int request_code = BASE_REQUEST_ID + 4;
		setAlarm(hourOfDay, minute, request_code, ACTION_PEDOMETER_COMPETITION);
	}

	public static void sendCompetitionPush(Context context) {
	}

	public void setLocalTipPushAlarm() {
		final StepCounterManager m = StepCounterManager.sharedInstance();
		// Scheduled only while the counter runs and has counted at least one step. It fires at 21
		// with a minute from 0 to 59, or at 21:01 in test builds.
		if (m.isRunning(this) && m.getCurrentStep() > 0) {
			int hourOfDay = 21;
			int minute = getResources().getBoolean(R.bool.on_test) ? 1 : new Random().nextInt(60);
			int request_code = BASE_REQUEST_ID + 3;

			setAlarm(hourOfDay, minute, request_code, ACTION_STEP_COUNTER_PUSH);

		}

	}

	public void setStartStepCounterAlarm() {
		final StepCounterManager m = StepCounterManager.sharedInstance();
		// The 06:00 start alarm is skipped when the counter is not running, while the midnight
		// stop alarm below is always requested.
		if (!m.isRunning(this)) {
			return;
		}
		int hourOfDay = 6;
		int request_code = BASE_REQUEST_ID + 1;
		setAlarm(hourOfDay, request_code, ACTION_STEP_COUNTER_START_SERVICE);
	}

	public void setStopStepCounterAlarm() {
		int hourOfDay = 0;
		int request_code = BASE_REQUEST_ID + 2;
		setAlarm(hourOfDay, request_code, ACTION_STEP_COUNTER_STOP_SERVICE);
	}

	public void setAlarm(int hourOfDay, int request_code, String action) {
		int minute = 0;
		setAlarm(hourOfDay, minute, request_code, action);
	}

	public void setAlarm(
			int hourOfDay,
			int minute,
			int request_code,
			String action) {
		// The hour is taken on today's date and the minutes are added to it, so hour 21 with
		// minute 5 gives today at 21:05.
		long todaysBegin = getTodayOClockTimeMillis(hourOfDay);
		long timeToTriggerAlarm = todaysBegin + minute * 60 * 1000;

		// A target more than one second in the past moves ahead one day. For example, at 22:00 a
		// 21:05 target becomes 21:05 tomorrow.
		if (((Calendar.getInstance().getTimeInMillis() - timeToTriggerAlarm) / 1000) > 0) {
			// 比现在早
			timeToTriggerAlarm += 24 * 3600 * 1000;
		}

		Intent it = new Intent(this, getAlarmReceiverClass());
		it.setAction(action);
		// With FLAG_NO_CREATE the call only looks up a matching PendingIntent and returns null if
		// none exists, which shows whether this alarm is already set.
		PendingIntent pi = PendingIntent.getBroadcast(this, request_code, it, PendingIntent.FLAG_NO_CREATE);
		AlarmManager manager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		// Test builds cancel the existing alarm so that every run sets it again with the new time.
		if (this.getResources().getBoolean(R.bool.on_test)) {
			if (pi != null) {
				manager.cancel(pi);
				pi = null;
			}
		}

		// FLAG_UPDATE_CURRENT creates the PendingIntent. AlarmManager.set fires it once at the
		// wall-clock time, so the alarm repeats only when doMyJob runs again.
		if (pi == null) {
			// 没有已存在得闹钟
			manager.set(AlarmManager.RTC_WAKEUP, timeToTriggerAlarm,
					PendingIntent.getBroadcast(this, request_code, it, PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	public int getRequestCodeForStartStepCounter() {
		return StepCounterLocalPushService.BASE_REQUEST_ID;
	}

	public int getRequestCodeForStopStepCounter() {
		return StepCounterLocalPushService.BASE_REQUEST_ID + 1;
	}

	public int getRequestCodeForLocalPush() {
		return StepCounterLocalPushService.BASE_REQUEST_ID - 1;
	}

	/**
	 * Uses the default time zone and today's date. Only the hour, minute and second are replaced.
	 */
	public static long getTodayOClockTimeMillis(int hourOfDay) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		return c.getTimeInMillis();
	}

	/**
	 * Builds a notification that opens PedometerActivity. The "h12" extra carries the date the
	 * message refers to, as year-month-day.
	 */
	public static void sendPush(Context context) {
		final StepCounterManager m = StepCounterManager.sharedInstance();
		Intent intent = new Intent(context.getApplicationContext(), PedometerActivity.class);

		intent.putExtra("att", true);

		String newPushMessage = m.getNewPushMessage(context);

		// A message that starts with month and day numbers, such as "3月5日…", gives the current
		// year followed by "-03-05".
		Matcher matcher = Pattern.compile("^([0-9]+)月([0-9]+)日.*").matcher(newPushMessage);

		if (matcher.find()) {
			intent.putExtra(
					"h12",
					String.format(Locale.getDefault(), "%d-%02d-%02d",
							Calendar.getInstance().get(Calendar.YEAR), Integer.valueOf(matcher.group(1)),
							Integer.valueOf(matcher.group(2))));
		} else {
			// Messages without a leading date fall back to today's date.
			intent.putExtra("h12", DateUtils.getServerStrYMD(Calendar.getInstance()));
		}

		intent.setData((new Uri.Builder()).scheme("data").appendQueryParameter("push", "pedometer").build());
		// 通栏
		ViewHelper.displayNotification(context, BASE_NOTIFICATION_ID + 1, intent, context.getString(R.string.app_name),
				newPushMessage);

	}

	/**
	 * setAlarm sends every alarm to the class returned here, so AlarmReceiver's dispatch handles
	 * every scheduled action.
	 */
	public Class<?> getAlarmReceiverClass() {
		return AlarmReceiver.class;
	}

	/**
	 * Counts the days from startDate to today, with today formatted by DateUtils.getServerStrYMD.
	 */
	public int getDayInterval(String startDate) {
		Calendar c = Calendar.getInstance();

		String endDate = DateUtils.getServerStrYMD(c);

		return DateUtils.getDayInterval(startDate, endDate);

	}

}
