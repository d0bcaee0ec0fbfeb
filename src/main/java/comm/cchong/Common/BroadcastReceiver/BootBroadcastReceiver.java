/*
 * Restarts step-counting services three seconds after a broadcast arrives. From KitKat on it
 * starts SensorListener, as a foreground service from Oreo on, and starts the three named SV
 * services only when SensorListener reports no registered sensor. Before KitKat it starts those
 * three services directly.
 */
package comm.cchong.Common.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.pedometer.SensorListener;

import app.compat.NotificationCompat2;

public class BootBroadcastReceiver extends BroadcastReceiver {
	public static void startServices(final Context context) {

		// new Handler() binds to the calling thread's Looper, so startServices needs a thread that
		// has one, such as the main thread that runs onReceive.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationCompat2.startForegroundService(context, new Intent(context, SensorListener.class));
					} else {
						context.startService(new Intent(context, SensorListener.class));
					}

					if (!SensorListener.isHasRegisterSensor(context)) {
						SV.startService(context, "pedometer_local");
						SV.startService(context, "pedometer");
						SV.startService(context, "pedometer_semi_hour");
					}
				} else {
					SV.startService(context, "pedometer_local");
					SV.startService(context, "pedometer");
					SV.startService(context, "pedometer_semi_hour");
				}
			}
		}, 3000);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		startServices(context);
	}
}
