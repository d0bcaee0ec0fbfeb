/*
 * Static helpers for forum rows: trim and parse server date strings, turn a timestamp into a
 * localized "N units ago" label, test a path for image extensions, and build a masked display
 * name. The date methods parse with a new SimpleDateFormat in the default time zone, compare
 * against the current time, and on parse errors print the trace and return a fallback.
 */
package app.forum;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTextUtils {

	/**
	 * Keeps at most ten characters, which for "yyyy-MM-dd HH:mm:ss" is the date part; shorter
	 * input comes back unchanged.
	 */
	public static String getShortDateString(String newsDateString) {
		if (newsDateString.length() > 10)
			return newsDateString.substring(0, 10);
		else
			return newsDateString;
	}

	/**
	 * Matches the extension anywhere in the text and only in all-lower or all-upper case, so
	 * "a.Jpg" and "a.jpeg" give false.
	 */
	public static boolean isStringImageFileName(String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return false;
		} else {
			return imagePath.contains("jpg") || imagePath.contains("JPG") || imagePath.contains("PNG")
			|| imagePath.contains("png") || imagePath.contains("GIF") || imagePath.contains("gif")
				|| imagePath.contains("BMP")|| imagePath.contains("bmp");
		}
	}

	/**
	 * Needs a user name of three or more characters, else returns empty. "abcde" with no nickname
	 * gives nine asterisks then "de"; with nickname "Tom" gives "Tom(*de)".
	 */
	public static String getDisplayName(String strUserName, String strNickName) {
		String strdispName = "";
		if (!TextUtils.isEmpty(strUserName) && strUserName.length() >= 3) {
			if (TextUtils.isEmpty(strNickName)) {
				strdispName += "*********";
				strdispName += strUserName.substring(strUserName.length() - 2, strUserName.length());
			} else {
				strdispName += strNickName;
				strdispName += "(*";
				strdispName += strUserName.substring(strUserName.length() - 2, strUserName.length());
				strdispName += ")";
			}
		}
		return strdispName;
	}

	public static String getDistTime(Context context,String dateString) {
		String resultString = "";
		Date newsDate;
		Date nowDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			nowDate = new Date();
			newsDate = sdf.parse(dateString);

			long diff = nowDate.getTime() - newsDate.getTime();
			// 3,725,000 ms splits into 0 days, 1 hour, 2 minutes and 5 seconds, so the hours
			// branch answers.
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff / (1000 * 60 * 60) - days * 24);
			long minutes = (diff / (1000 * 60) - days * 24 * 60 - hours * 60);
			long seconds = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);

			try {
                // Only the largest nonzero unit is reported; a future date makes every part zero
                // or negative, leaving the result empty.
                if (days > 0) {
                    resultString = days + " " + context.getString(R.string.bbs_date_days_ago);
                    return resultString;
                }

                if (hours > 0) {
                    resultString = hours + " " + context.getString(R.string.bbs_date_hours_ago);
                    return resultString;
                }

                if (minutes > 0) {
                    resultString = minutes + " " + context.getString(R.string.bbs_date_minutes_ago);
                    return resultString;
                }

                if (seconds > 0) {
                    resultString = seconds + " " + context.getString(R.string.bbs_date_seconds_ago);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultString;
	}

	public static boolean isNewsNew(String newsDateString) {
		Date newsDate;
		Date nowDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			nowDate = new Date();
			newsDate = sdf.parse(newsDateString);

			long diff = nowDate.getTime() - newsDate.getTime();
			long days = diff / (1000 * 60 * 60 * 24);

			// True under 24 hours, including any future date; unparsable input gives false.
			if (days < 1)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getDistDays(String dateString) {
		if (TextUtils.isEmpty(dateString)) {
			return -1;
		}
		
		int days = -1;
		try {
			// Parsing stops after the date, so a full timestamp counts from local midnight of that
			// day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date nowDate = new Date();
			Date newsDate = sdf.parse(dateString);

			long diff = nowDate.getTime() - newsDate.getTime();
			days = (int) (diff / (1000 * 60 * 60 * 24));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return days;
	}

}
