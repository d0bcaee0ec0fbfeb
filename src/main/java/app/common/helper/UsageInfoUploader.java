/*
 * Static entry points for passing usage data on; the two-argument form forwards to the
 * three-argument one with a null callback.
 */
package app.common.helper;

import android.content.Context;

import app.media.upload.BaseApiRequest;

public class UsageInfoUploader {

	public static void uploadUsageInfo(Context context, String data) {
		uploadUsageInfo(context, data, null);
	}

	public static void uploadUsageInfo(final Context context, final String data, BaseApiRequest.Callback callback) {
	}

}
