package com.bralenix.sms.tools;

import android.util.Log;

/**
 * Logging of the payment tools: one debug line under the given tag.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
