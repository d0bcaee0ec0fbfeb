/*
 * Debug logging that has no effect: every debug overload ends in the empty Throwable variant or
 * returns. getExceptionStackTraceMessage renders a throwable's printed stack trace as a string.
 */
package comm.cchong.G7Annotation.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
	public final static String TAG = "LogUtils";
	public static void debug(String tag, Throwable e) {}
	public static void debug(Object obj) {
		debug(TAG, obj);
	}
	public static void debug(String tag, Object obj) {
		if (obj == null) {
			return;
		}
		if (obj instanceof Throwable) {
			// The cast selects the empty Throwable overload; non-Throwable objects are ignored.
			debug(tag, (Throwable)obj);
		}
	}
	public static String getExceptionStackTraceMessage(Throwable e) {
		StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
	}
}
