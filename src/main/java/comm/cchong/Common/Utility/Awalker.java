/*
 * Navigation helpers for the health plan: record screens are chosen by their key string, and most
 * keys go to IntentRouter, which builds the intent for that key.
 */
package comm.cchong.Common.Utility;

import android.content.Context;

import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainZhuyuActivity;

import app.account3.IntentRouter;

/**
 * 健康计划的跳转：打开记录某个训练项的界面，或在网页中打开一个地址
 */
public class Awalker {

	/**
	 * bloodPressTrain1 由降压操界面记录；bloodPressTrain2（足浴）打开足浴指导
	 */
	public static void startRecordBloodPressureActivity(Context context, String key) {
		// Only this key is handled here. Every other key, including unknown ones, is passed on to
		// IntentRouter.
		if ("bloodPressTrain2".equals(key)) {
			NV.startActivity(context, BloodPressTrainZhuyuActivity.class);
		} else {
			context.startActivity(IntentRouter.getExeIntentByType(context, key));
		}
	}

	/**
	 * listenTrain1 到 listenTrain5 由听力训练界面的第 1 到 5 步记录
	 */
	public static void startRecordListenActivity(Context context, String key) {
		// The key is passed through unchanged, so it must be one IntentRouter knows.
		context.startActivity(IntentRouter.getExeIntentByType(context, key));
	}

	public static void startWebFeedbackActivity(Context context, String url) {
		// The url goes with the key "z5" to the common web view activity.
		NV.startActivity(context, CommonWebViewActivity40.class, "z5", url);
	}
}
