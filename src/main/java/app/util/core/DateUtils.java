/*
 * Parses and formats year-month-day strings and counts days between calendars, using
 * Calendar.getInstance's default zone and the default locale. Both formatters produce the same
 * zero-padded form used elsewhere as record dates and file names.
 */
package app.util.core;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {
    /**
     * 86,400,000 milliseconds.
     */
    public final static int MILLIS_OF_DAY = 3600000 * 24;

    /**
     * 当前时间是否已到21点之后
     */
    public static boolean atNine(){
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour >= 21;
    }

    /**
     * get Y-M-D form date ,such as 2015-07-01
     * @param data_ymd
     */
    public static String convertCalendarYMD2MD(String data_ymd) {
        Calendar cal = getCalendarFromYMD(data_ymd);
        if (cal != null) {
            return getCalendarStrMD(cal);
        }
        return "";
    }

    /**
     * 将 2015-01-02 格式的字符串解析为日历，无法解析时返回 null
     * @param date
     */
    public static Calendar getCalendarFromYMD(String date) {
        // find looks for the first digit-dash pattern anywhere in the string, and a null date
        // throws NullPointerException. The result keeps the current time of day, and the string's
        // 1-based month becomes Calendar's 0-based one, e.g. "2015-7-1" reads as July 1, formatted
        // back as "2015-07-01".
        Pattern pattern = Pattern.compile("(\\d+)-(\\d+)-(\\d+)");
        Matcher matcher = pattern.matcher(date);
        if (matcher.find()) {
            Calendar cal = Calendar.getInstance();
            int year = Integer.parseInt(matcher.group(1));
            int month = Integer.parseInt(matcher.group(2)) - 1;
            int dayOfMonth = Integer.parseInt(matcher.group(3));
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            return cal;
        }
        return null;
    }

    /**
     * 得到指定日期的字符串表示
     * 格式 2015-01-02
     */
    public static String getCalendarStrMD(Calendar cal) {
        return getCalendarStrYMD(cal);
    }

    /**
     * 得到指定日期的字符串表示, 2015-01-03
     * @param cal
     * @return 2015-01-03
     */
    public static String getCalendarStrYMD(Calendar cal) {
        return String.format(Locale.getDefault(), "%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取两个日期之间的间隔天数
     */
    public static int getDayInterval(Calendar calStart, Calendar calEnd) {
        // Each instant is cut to whole epoch days before subtracting, so the count depends on
        // epoch-day boundaries, not local dates; it is positive when calEnd is later.
        return (int) (calEnd.getTimeInMillis() / MILLIS_OF_DAY - calStart.getTimeInMillis() / MILLIS_OF_DAY);
    }
    public static int getDayInterval(String startDate, String endDate) {
        Calendar calStart = getCalendarFromYMD(startDate);
        Calendar calEnd = getCalendarFromYMD(endDate);
        return getDayInterval(calStart, calEnd);
    }

    /**
     * 得到服务器交互使用的日期格式
     * @param cal
     * @return 2015-02-06
     */
    public static String getServerStrYMD(Calendar cal) {
        return String.format(Locale.getDefault(), "%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }


    public static boolean isTodayYMD(String date_ymd) {
        // Compares against today's zero-padded string, so an unpadded date such as "2015-7-1"
        // never matches.
        String dateStr = getCalendarStrYMD(Calendar.getInstance());
        return dateStr.equals(date_ymd);
    }
}
