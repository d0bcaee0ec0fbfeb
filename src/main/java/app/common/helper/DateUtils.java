/*
 * Formats and parses dates for display: fixed-pattern timestamps, relative labels such as minutes
 * or days ago, whole-day counts up to a given date, and integer or millisecond encodings of local
 * dates. The four ThreadLocal fields give each thread its own SimpleDateFormat, which the
 * timestamp methods fetch with get(). The two plain static formatters are single shared instances.
 * The string overloads of getDisplayedTimestamp parse their input and defer to the millisecond
 * version, returning the input unchanged when parsing fails.
 */
package app.common.helper;

import android.content.Context;

import com.fennonex.cardioface.R;

import comm.cchong.G7Annotation.Utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance, created by
     * initialValue on that thread's first get().
     */
    public static ThreadLocal<SimpleDateFormat> SDF_MM_DD_YYYY = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM/dd/yyyy");
        }
    };

    public static ThreadLocal<SimpleDateFormat> SDF_YYYY_MM_DD = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static ThreadLocal<SimpleDateFormat> SDF_YYYY_MM_DD_HH_MM_SS = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public static ThreadLocal<SimpleDateFormat> SDF_MM_DD = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM/dd");
        }
    };

    public final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public final static SimpleDateFormat formatForHour = new SimpleDateFormat("HH");

    public static final long ONE_MINUTE = 60000L;

    public static final long ONE_HOUR = 3600000L;

    public static final long ONE_DAY = 86400000L;

    public static final long ONE_WEEK = 604800000L;

    /**
     * Thirty days, used as the month boundary for relative labels.
     */
    public static final long ONE_MONTH = 2592000000L;

    /**
     * 365 days; leap days are not counted.
     */
    public static final long ONE_YEAR = 31536000000L;

    public static String getTimestampMmDdYyyy(long time) {
        Date date = new Date(time);
        return SDF_MM_DD_YYYY.get().format(date);
    }

    /**
     * 计算离今日的天数（含今天），如果今天是4.15日，那么4.17日返回3天
     */
    public static int calculateLastDays(String time){
        // Both dates go through the same date-only format, so each is midnight and the difference
        // is rounded to whole days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date d1 = sdf.parse(time);
            Date d2 = sdf.parse(sdf.format(new Date()));
            // Rounding absorbs a one-hour daylight-saving shift between the two midnights.
            // Tomorrow's date gives 1 day plus today, so 2; today gives 1; yesterday gives 0.
            int lastDays = (int)Math.round((d1.getTime()-d2.getTime())/(double)ONE_DAY)+1;// 计入今天
            return lastDays;
        } catch (Exception e) {
            LogUtils.debug(e);
        }
        // A parse failure, such as a dash-separated date, also returns 0, the same value as
        // yesterday.
        return 0;
    }

    public static String getTodayYYYYMMDD() {
        Date date = new Date(getCurrentTimeMillis());
        return SDF_YYYY_MM_DD.get().format(date);
    }

    public static String getTimestampMMdd(long time) {
        Date date = new Date(time);
        return SDF_MM_DD.get().format(date);
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getUTCOfLocalDateTime(int year, int month, int date, int hourOfTimeOfDay, int minuteOfHour, int secondOfMinute,
            int millisecondOfSecond) {
        Calendar calendar = Calendar.getInstance();
        // The year is taken as years since 1900 and the month as zero-based, matching Date.getYear
        // and getMonth; the milliseconds field keeps the current time's value.
        calendar.set(year + 1900, month, date, hourOfTimeOfDay, minuteOfHour, secondOfMinute);
        long lTime = calendar.getTime().getTime();
        // Drops the leftover milliseconds of the current time and adds the requested ones, so a
        // time ending in 456 ms with millisecondOfSecond 7 ends in 007.
        lTime = (lTime / 1000) * 1000 + millisecondOfSecond;
        return lTime;
    }

    public static String getDisplayedTimestamp2(long now, String dateStr) {
        try {
            Date date = SDF_YYYY_MM_DD_HH_MM_SS.get().parse(dateStr);

            return getDisplayedTimestamp(now, date.getTime());

        } catch (Exception e) {
            // Pass it on
        }
        // Unparsable input, such as a string with no time part, is returned as given.
        return dateStr;
    }

    public static String getDisplayedTimestamp(long now, String dateStr) {
        try {
            Date date = SDF_YYYY_MM_DD.get().parse(dateStr);

            return getDisplayedTimestamp(now, date.getTime());

        } catch (Exception e) {
            // Pass it on
        }
        return dateStr;
    }

    public static String getDisplayedTimestamp(long now, long timestamp) {
        long delta = now - timestamp;
        // A timestamp in the future gives a negative delta and also shows as just now.
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return (delta / ONE_MINUTE) + "分钟前";
        }

        if (delta < ONE_DAY) {
            return (delta / ONE_HOUR) + "小时前";
        }

        // Whole-unit division truncates: 90 minutes shows 1 hour, and 10 days falls in the week
        // tier as 1 week.
        if (delta < ONE_WEEK) {
            return (delta / ONE_DAY) + "天前";
        }

        if (delta < ONE_MONTH) {
            return (delta / ONE_WEEK) + "周前";
        }
        // Older than 30 days but under 365 shows month and day only; anything older adds the year.
        if (delta < ONE_YEAR) {
            return getTimestampMMdd(timestamp);
        }
        return getTimestampMmDdYyyy(timestamp);
    }

    public static String getDisplayedTimestamp2(long now, long timestamp) {
        Date dateNow = new Date(now);
        Date dateSave = new Date(timestamp);

        // Both branches for a day other than today use the same month-day pattern, so a date from
        // another year shows without its year.
        if (dateNow.getYear() == dateSave.getYear()) {
            if (dateNow.getMonth() == dateSave.getMonth() && dateNow.getDate() == dateSave.getDate()) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                return sdf.format(dateSave);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
                return sdf.format(dateSave);
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
            return sdf.format(dateSave);
        }
    }

    public static int getTodayInt() {
        Date d = new Date();
        // Same encoding as AppUtils.getIntDateToday: years since 1900 and a zero-based month.
        return d.getYear() * 10000 + d.getMonth() * 100 + d.getDate();
    }

    public static String getHourOfSystemTime(Date date) {

        // Gives the two-digit 24-hour hour in the default time zone, such as 09.
        return formatForHour.format(date);
    }

    /**
     * 获取相对时间表示
     * @param date 需要表示的时间
     */
    public static String getRelativeTimeRepresentation(Context context, Date date) {
        Date currentDate = new Date();
        // Elapsed time in whole seconds; a future date gives a negative value and falls into the
        // just-now case.
        long current = (currentDate.getTime() - date.getTime()) / 1000;
        long seconds = current;

        String text = "";
        if (seconds < 60) {
            // 刚刚发送
            text = context.getString(R.string.just_now);
        } else if (seconds < 3600) { // 小于一小时
            seconds /= 60; // 计算分钟
            // 分钟前
            text = String.format(context.getString(R.string.minutes_ago), seconds);
        } else if (seconds < ONE_DAY / 1000) { // 小于一天
            seconds /= 3600;// 计算小时
            // 小时前
            text = String.format(context.getString(R.string.hours_ago), seconds);
        } else if (seconds < ONE_DAY / 1000 * 3) { // 小于三天
            seconds /= 3600;
            seconds /= 24;
            text = String.format(context.getString(comm.cchong.BloodAssistant.R.string.days_ago), seconds);
        } else {
            // Three days or older shows the absolute date and time in the shared yyyy-MM-dd
            // HH:mm:ss format.
            text = format.format(date);
        }
        return text;
    }

}
