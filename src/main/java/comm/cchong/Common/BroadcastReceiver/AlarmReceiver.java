package comm.cchong.Common.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The polling alarm of the CChongPollingService subclasses: the alarm's intent names the service
 * class in extra "n", and each alarm starts that service again.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String serviceName = intent.getStringExtra("n");
		if (TextUtils.isEmpty(serviceName)) {
			return;
		}
		Intent service = new Intent();
		service.setComponent(new ComponentName(context, serviceName));
		try {
			context.startService(service);
		} catch (Exception e) {
			// the app may not start services from the background here
			e.printStackTrace();
		}
	}
}
