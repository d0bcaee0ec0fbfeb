/*
 * Routes alarm broadcasts set up by StepCounterLocalPushService. Each push action calls the
 * matching static method on that service. Both the start action and the stop action start the
 * service registered as "pedometer". Nothing happens when PedometerService.shouldKeepAlive returns
 * false.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.G7Annotation.Service.SV;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// The keep-alive check runs before the action is read, so while step counting is disabled
		// every alarm is dropped, including start and stop.
		if (!PedometerService.shouldKeepAlive(context)) {
			return;
		}

		String action = intent.getAction();

		// Actions that match none of these branches have no effect.
		if (StepCounterLocalPushService.ACTION_STEP_COUNTER_PUSH.equals(action)) {
			// 有新消息？ 发消息
			StepCounterLocalPushService.sendPush(context);
		} else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION.equals(action)) {
			StepCounterLocalPushService.sendCompetitionPush(context);
		} else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_AFTERNOON.equals(action)) {
			StepCounterLocalPushService.sendCompetitionAfternoonPush(context);
		} else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_WEEK.equals(action)) {
			StepCounterLocalPushService.sendCompetitionWeekPush(context);
		} else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_EVENING.equals(action)) {
			StepCounterLocalPushService.sendCompetitionEveningPush(context);
		} else if (StepCounterLocalPushService.ACTION_STEP_COUNTER_START_SERVICE.equals(action)) {
			// 要启动, 走service的start函数

			SV.startService(context, "pedometer");
		} else if (StepCounterLocalPushService.ACTION_STEP_COUNTER_STOP_SERVICE.equals(action)) {
			// 关闭同样调用startService

			SV.startService(context, "pedometer");
		}
	}

}
