/*
 * Registers, when the application is created, a local broadcast receiver that BroadcastUtils
 * builds from this object, and unregisters it on termination; onUserLaunchApp is an empty
 * BroadcastResponder for the "g7_user_launch" action that subclasses can override.
 */
package comm.cchong.G7Annotation.Application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Utils.BroadcastUtils;

/**
 * 整个应用的application，不要继承android.app.Application，
 * 必须继承此类，否则BroadcastResponder的方法无法正常工作
 */
public abstract class G7Application extends Application {

	/**
	 * Null until onCreate registers a receiver and set back to null after onTerminate unregisters
	 * it, so the null checks keep this to at most one registration.
	 */
	public BroadcastReceiver mBroadcastReceiver = null;

	@Override
	public void onCreate() {
		super.onCreate();
		if (mBroadcastReceiver == null) {
			Pair<BroadcastReceiver, IntentFilter> results = BroadcastUtils
					.buildReceiverFilter(this, this);
			mBroadcastReceiver = results.first;
			LocalBroadcastManager.getInstance(this).registerReceiver(
					results.first, results.second);
		}
	}

	@BroadcastResponder(action = "g7_user_launch")
	public void onUserLaunchApp(Context context, Intent intent) {
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

}
