/*
 * Drives a three-step push setup in the background (SDK init, alias, news topic subscription) and
 * retries every 15 seconds until all three steps read as done. Progress is kept in the boolean
 * preferences "m1", "m2" and "m5". This class never sets them to true and only clears them in
 * resetAllSteps; retries stop only once all three read true. Both the alias and the topic derive
 * from the MD5 of the device id.
 */
package comm.cchong.BloodAssistant.Service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.Common.BroadcastReceiver.AlarmReceiver;
import comm.cchong.G7Annotation.Service.ServiceRegister;
import comm.cchong.G7Annotation.Utils.LogUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import app.common.helper.DeviceInfo;
import app.common.helper.CryptoUtil;

@ServiceRegister(id = "replies_push")
public class MiPushHelperService extends CChongPollingService {

	/**
	 * Seconds until the retry alarm when a run leaves any step unfinished.
	 */
	public static final long INTERVAL_RESTART = 15;
	public static final long INTERVAL_SLEEP = 5000; // milliseconds
	/**
	 * Number of news topic buckets, so devices are spread over topic suffixes 0 to 119.
	 */
	public static final long NEWS_GROUP = 120;
	public static final String TOPIC_NEWS_PREFIX = "cy_news_";

	@Override
	public void doMyJob(Intent intent) {

		LogUtils.debug("doMyJob");

		// Nothing is left to do, so no alarm is set and the service ends.
		if (isAllStepsDone()) {
			stopSelf();
			return;
		}

		LogUtils.debug("execute service");

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			public Void doInBackground(Void... params) {

				// Steps are spaced by 5-second pauses; with up to four pauses, a run can block
				// this background thread for about 20 seconds.
				sleep(INTERVAL_SLEEP);

				if (PreferenceUtils.get(getApplicationContext(),
						"m1", false)) {
					// nothing to do
				} else {
					LogUtils.debug("do init");
					try {
						((BloodApp) getApplication()).initMiPush();
					} catch (Exception e) {
						e.printStackTrace();
					}
					sleep(INTERVAL_SLEEP);
				}

				// Alias and subscription are attempted only after "m1" reads true. An exception in
				// either one skips the rest until the next run.
				if (PreferenceUtils.get(getApplicationContext(),
						"m1", false)) {
					try {
						if (PreferenceUtils.get(getApplicationContext(),
								"m2", false)) {
							// nothing to do
						} else {
							LogUtils.debug("do set alias");
							setAlias(getApplicationContext());
							sleep(INTERVAL_SLEEP);
						}

						if (PreferenceUtils.get(getApplicationContext(),
								"m5", false)) {
							// nothing to do
						} else {
							LogUtils.debug("do subscribe");
							sleep(INTERVAL_SLEEP);
							subscribeNews(getApplicationContext());
						}
					} catch (Exception e) {
						LogUtils.debug(e);
					}
				}

				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Runs on the main thread after the background work. If any flag is still false,
				// it schedules another attempt in 15 seconds before stopping.
				if (!isAllStepsDone()) {
					LogUtils.debug("not all steps done");
					putAlarm(INTERVAL_RESTART);
				}
				stopSelf();
			}

		};
		task.execute();
	}

	@Override
	public Class<?> getAlarmReceiverClass() {
		return AlarmReceiver.class;
	}

	@Override
	public int getRequestCode() {
		return 100;
	}

	/**
	 * Clears all three flags so the next start repeats every step.
	 */
	public static void resetAllSteps(Context context) {
		PreferenceUtils.set(context, "m1", false,
				"m2", false, "m5", false);
	}

	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {
			LogUtils.debug(ex);
		}
	}

	public boolean isAllStepsDone() {

		return PreferenceUtils.get(getApplicationContext(),
				"m1", false)
				&& PreferenceUtils.get(getApplicationContext(),
						"m2", false)
				&& PreferenceUtils.get(getApplicationContext(),
						"m5", false);
	}

	/**
	 * Example: if the MD5 string's hashCode has absolute value 12345, then 12345 % 120 = 105 and
	 * the topic is "cy_news_105". The same device always maps to the same topic.
	 */
	private String buildNewsTopicName(Context context) {
		DeviceInfo info = DeviceInfo.getInstance(context);
		String deviceId = info.getDeviceId();
		String md5 = CryptoUtil.encodeMD5String(deviceId);

		int hash = Math.abs(md5.hashCode());

		return TOPIC_NEWS_PREFIX + hash % NEWS_GROUP;
	}

	/**
	 * Registers the MD5 of the device id as the push alias, the same value the topic bucket is
	 * derived from.
	 */
	public void setAlias(Context context) {
		DeviceInfo info = DeviceInfo.getInstance(context);
		String deviceId = info.getDeviceId();
		String md5 = CryptoUtil.encodeMD5String(deviceId);

		MiPushClient.setAlias(context, md5, null);

		LogUtils.debug("alias: " + md5);
	}

	public void subscribeNews(Context context) {

		String topic = buildNewsTopicName(context);

		MiPushClient.subscribe(context, topic, null);

		LogUtils.debug("subscribe topic: " + topic);
	}
}
