package app.common.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import comm.cchong.BloodApp.BloodApp;

/**
 * Debug logging: lines to a log file in the temp log folder, and analytics events to logcat. Both
 * only while BloodApp.DEBUG is on.
 */
public class FileLogger {
	public static final String TAG = "FileLogger";
	public static final String LOG_FILE = "app_log.txt";

	public static void fileLog(Context context, String msg) {
		if (!BloodApp.DEBUG) {
			return;
		}
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n";
		FileWriter writer = null;
		try {
			File dir = AppFileUtils.getTempLogPath();
			dir.mkdirs();
			writer = new FileWriter(new File(dir, LOG_FILE), true);
			writer.write(line);
		} catch (IOException e) {
			Log.w(TAG, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	public static void logFlurry(String event, String... params) {
		if (!BloodApp.DEBUG) {
			return;
		}
		StringBuilder sb = new StringBuilder(event);
		for (int i = 0; i + 1 < params.length; i += 2) {
			sb.append(' ').append(params[i]).append('=').append(params[i + 1]);
		}
		Log.d(TAG, sb.toString());
	}
}
