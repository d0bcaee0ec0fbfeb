/*
 * Converts dp to pixels, formats prices and today's date, checks phone numbers and whether a
 * process is in the foreground, and saves and restores the last exited activity. The two last-exit
 * methods share one private preferences file and its two keys. setLastExitActivity writes the
 * activity class name and its arguments as a JSON array, and getLastExitActivityIntent reads them
 * back into an Intent built by NV.buildIntent. The other methods are independent and keep no
 * state.
 */
package app.common.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import comm.cchong.G7Annotation.Navigator.NV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class AppUtils {

    // 将dp转换为与之相等的px
    public static int dpToPx(Context context, float dipValue) {
        Resources r = context.getResources();
        // applyDimension returns a float and the cast truncates toward zero, so at density 1.5 a
        // value of 3.3dp gives 4.95 and becomes 4 pixels.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
        return px;
    }

    public static String formatPrice(int price) {
        // Only exactly zero shows the free label; any other value, negative ones included, gets
        // the yuan sign, so -5 becomes ￥-5.
        if (price == 0) {
            return "免费";
        } else {
            return "￥" + price;
        }
    }

    public static String formatPrice1(int price) {
        // Positive prices print as the number with the yuan unit and zero as the free label; any
        // negative price prints as 1 元, so -3 gives 1 元.
        return price > 0 ? String.format("%d 元", price) : price == 0 ? "免费" : "1 元";
    }

    public static boolean isValidCellphone(String phoneString) {
        // 普通手机
        if (Pattern.matches("[0-9]{11}", phoneString)) {
            return true;
        }

        return false;
    }

    public static boolean isApplicationForeground(Context context) {
        Context ctx = context.getApplicationContext();
        if (ctx == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not in the foreground.
        if (appProcesses == null)
            return false;

        final String packageName = ctx.getPackageName();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name counts, which is the app's default
            // process; a process named with a suffix such as :remote does not match.
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApplicationForeground(Context context, String processNameString) {
        Context ctx = context.getApplicationContext();
        if (ctx == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        // Same check as the overload above, but against the given process name, so a caller can
        // test a secondary process by its full name.
        final String packageName = processNameString;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getDateToday() {
        // Uses the default time zone, giving eight digits: the four-digit year, two-digit month
        // and two-digit day run together.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static int getIntDateToday() {
        Date date = new Date();
        // getYear counts from 1900 and getMonth from zero, so this is not the yyyyMMdd number: the
        // fifth day of the fourth month of year Y gives (Y-1900)*10000 + 300 + 5.
        // DateUtils.getTodayInt uses the same encoding.
        return date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();
    }

    private static final String LAST_EXIT_ACTIVITY_PREF_FILE_NAME = "last_exit_activity_pref";
    private static final String LAST_EXIT_ACTIVITY_CLASS_KEY = "last_exit_activity_class";
    private static final String LAST_EXIT_ACTIVITY_PARAM_KEY = "last_exit_activity_param";

    /**
     * 记录退出时的activity及其参数；activity为null时清空记录
     */
    public static void setLastExitActivity(Context context, Activity activity, Object... args) {
        SharedPreferences sp = context.getSharedPreferences(LAST_EXIT_ACTIVITY_PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A null activity clears the whole preferences file, so getLastExitActivityIntent then
        // finds no class name and returns null.
        if (activity == null) {
            // 不需要跳转到上次状态的activity,因此清空
            sp.edit().clear().commit();
        } else {
            // Arguments are stored in order as one JSON array; with no arguments it is saved as an
            // empty array, not an empty string.
            JSONArray params = new JSONArray();
            for (int index = 0; index < args.length; index++) {
                params.put(args[index]);
            }
            // commit writes synchronously, so the record is stored when this method returns.
            sp.edit().putString(LAST_EXIT_ACTIVITY_CLASS_KEY, activity.getClass().getName()).putString(LAST_EXIT_ACTIVITY_PARAM_KEY, params.toString())
                    .commit();
        }
    }

    /**
     * 根据记录构建上次退出的activity及其参数的Intent，没有记录或出错时返回null
     */
    public static Intent getLastExitActivityIntent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LAST_EXIT_ACTIVITY_PREF_FILE_NAME, Context.MODE_PRIVATE);
        String clsName = sp.getString(LAST_EXIT_ACTIVITY_CLASS_KEY, "");
        if (TextUtils.isEmpty(clsName)) {
            return null;
        }
        Class<?> cls = null;
        try {
            // A stored name that no longer loads as a class yields null rather than an exception.
            cls = Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        String paramsString = sp.getString(LAST_EXIT_ACTIVITY_PARAM_KEY, "");
        // A value saved by setLastExitActivity is never empty, since even no arguments give an
        // empty JSON array, so the else branch only serves a missing parameter key.
        if (!TextUtils.isEmpty(paramsString)) {
            try {
                JSONArray paramsJSONArray = new JSONArray(paramsString);
                List<Object> paramsList = new ArrayList<Object>();
                for (int index = 0; index < paramsJSONArray.length(); index++) {
                    paramsList.add(paramsJSONArray.get(index));
                }
                // Parameters go to the Intent in their saved order, as the values the JSON parser
                // produced for them.
                return NV.buildIntent(context, cls, paramsList.toArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return NV.buildIntent(context, cls);
        }

        // Reached only when the saved parameters fail to parse.
        return null;
    }

}
