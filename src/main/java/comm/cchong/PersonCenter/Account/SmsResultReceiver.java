/*
 * Watches the outcome of the registration SMS for RegisterSelectionActivity_V2. A broadcast with
 * action sent_sms whose result code is not RESULT_OK shows a failure toast; every other broadcast
 * is ignored.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信注册：短信发送失败时提示，结果照常轮询
 */
public class SmsResultReceiver extends BroadcastReceiver {

	final RegisterSelectionActivity_V2 activity;

	public SmsResultReceiver(RegisterSelectionActivity_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("sent_sms".equals(intent.getAction()) && getResultCode() != Activity.RESULT_OK) {
			activity.showToast("短信发送失败");
		}
	}
}
