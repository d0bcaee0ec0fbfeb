package app.compat;

import java.util.Calendar;

/**
 * Time helpers for scheduling.
 */
public class TimeUtils {

	/**
	 * Milliseconds of the next local midnight (the start of tomorrow).
	 */
	public static long getTomorrow() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}
}
