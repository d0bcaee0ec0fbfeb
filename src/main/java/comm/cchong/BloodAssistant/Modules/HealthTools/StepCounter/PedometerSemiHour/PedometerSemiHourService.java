/*
 * Periodically confirms, on a half-hour schedule, that the step counter keeps running, using the
 * alarm cycle of the polling base class. A run before 06:00 only schedules itself for 06:00. From
 * 06:00 on, each run checks the step counter and schedules the next run for the following :00 or
 * :30 mark.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerSemiHour;

import android.content.Intent;

import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.Service.CChongPollingService;
import comm.cchong.Common.BroadcastReceiver.AlarmReceiver;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Service.ServiceRegister;

import app.pedometer.model.StepCounterManager;

import java.util.Calendar;

/**
 * 每半小时检查计步服务是否在运行
 * 
 */
@ServiceRegister(id = "pedometer_semi_hour")
public class PedometerSemiHourService extends CChongPollingService {

	/**
	 * Half an hour in seconds, the unit putAlarm takes.
	 */
	public static final long DURATION = 1800;

	@Override
	public void doMyJob(Intent intent) {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		long sleepTime;

		// Example: at 04:20, (6 - 4) * 60 - 20 = 100 minutes, and times 60 that is 6000 seconds,
		// so the next run lands at 06:00.
		if (hour < 6) {
			// 6点之前，等到6点再执行
			sleepTime = (6 - hour) * 60 - min;
			sleepTime *= 60;
		} else {
			checkAliveAndDoMyJob();

			// With the test flag on this is 30 seconds, though putAlarm then replaces any value
			// with 60. Otherwise, at 07:47, 1800 - (47 % 30) * 60 = 780 seconds, which reaches
			// 08:00; seconds within the minute are ignored.
			if (getResources().getBoolean(R.bool.on_test)) {
				sleepTime = 30;
			} else {

				// 调整为第一次以后的时间点
				sleepTime = DURATION - (min % 30) * 60;
			}
		}

		putAlarm(sleepTime);
	}

	@Override
	public Class<?> getAlarmReceiverClass() {
		return AlarmReceiver.class;
	}

	@Override
	public int getRequestCode() {
		return 1487623;
	}

	/**
	 * Starts the service registered as "pedometer" only when the step counter manager reports it
	 * as running; otherwise nothing is started.
	 */
	public void checkAliveAndDoMyJob() {

		if (StepCounterManager.sharedInstance(this).isRunning(this)) {
			SV.startService(this, "pedometer");
		}
	}
}
