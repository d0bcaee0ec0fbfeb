/*
 * Offers static entry points for reading and writing body-check records by table name, all routed
 * through one lazily created instance whose adapter is the shared BodyCheckDbHelper. The first
 * getInstance binds that adapter and runs initDatabaseNew before any query. Each writer builds a
 * HealthRecord from the value, the current user's name, date fields and an optional extra string,
 * and the writers differ only in the date they stamp and the store call they end with. The readers
 * look up today's record, keyed by the string from getCurrentDate.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import app.health.model.HealthRecord;
import comm.cchong.BloodApp.BloodApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 体检数据实体类 
 *
 */
public class CheckupDataAccess extends HealthDbHelper {
    /**
     * Shared instance created by getInstance; null until the first call.
     */
    public static CheckupDataAccess dbHelper = null;

    public CheckupDataAccess(Context context) {
        super(context);
    }

    /**
     * 判断距最后一次写入 yd_news 是否已超过指定秒数
     * @param context 上下文context
     * @param rect_seconds 间隔秒数
     * @return 是否已超过
     */
    public static boolean couldGetCheckTimeInRect(Context context, int rect_seconds) {
        if (context == null)
            return false;

        
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        // Latest record of the yd_news table; its tick is read as a millisecond timestamp.
        HealthRecord item = dbHelper.getTijianItemLatest("yd_news");
        String mills = item.getTick();

        // An empty tick means nothing has been recorded yet, so the interval counts as passed.
        if (TextUtils.isEmpty(mills))
            return true;

        Calendar day = Calendar.getInstance();
        long toolate = day.getTimeInMillis();
        // A tick that is not a decimal long makes parseLong throw NumberFormatException.
        long lastTime = Long.parseLong(mills);

        lastTime += rect_seconds * 1000;

        // Example: tick 1000000 and rect_seconds 60 give 1060000, so the result is true once the
        // current time is past 1060000 ms.
        return lastTime < toolate;
    }
    
    public static String appInitialUseDate = "";
    
    /**
     * Formats today in the device's default time zone as yyyy-MM-dd; every today query passes this
     * string down as its day key. A new formatter per call means no SimpleDateFormat state is
     * shared between threads.
     */
    public static String getCurrentDate()
    {
        Date date=new Date();
        SimpleDateFormat df_this = new SimpleDateFormat("yyyy-MM-dd");
        String str_this= df_this.format(date);
        return str_this;
        
    }
            

    /**
     * 获取数据库单例
     * @param context 上下文context
     * @return CheckupDataAccess
     */
    public static CheckupDataAccess getInstance(Context context) {
        // Later calls return the existing instance and ignore their context, so the adapter is
        // built from the first caller's context.
        if (dbHelper == null) {
            dbHelper = new CheckupDataAccess(context);
            dbHelper.init();
            // Creates the tables on the first use (IF NOT EXISTS keeps existing rows).
            dbHelper.initDatabaseNew();
        }
        return dbHelper;
    }
    
    /**
     * Returns true only when today's record in the table holds an integer above zero: "5" gives
     * true, while "0" or an empty value gives false. A non-integer value makes parseInt throw.
     */
    public static boolean hasGainCoinToday(Context context,String tableName)
    {
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);
        String tick_value = dbHelper.getTijianItemByDay(getCurrentDate(), tableName).getValue();
        if (TextUtils.isEmpty(tick_value))
            return false;
        
        int coin_value = Integer.parseInt(tick_value);
        return coin_value>0;
    }

    /**
     * 查询当日是否存在体检数据
     * @param context 上下文context
     * @param tableName 数据库表名
     * @return 是否存在
     */
    public static boolean hasDataByToday(Context context, String tableName) {
        if (context == null)
            return false;

        
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        HealthRecord item = dbHelper.getTijianItemByDay(getCurrentDate(), tableName);
        // Any value that is not blank after trimming counts as data for today.
        String content = item.getValue().trim();

        return TextUtils.isEmpty(content) == false;
    }

    /**
     * 查询当日是否有相同的数值的体检数据
     * @param context 上下文context
     * @param tableName 数据库表名
     * @return 是否存在
     */
    public static boolean hasValueByToday(Context context, String tableName, String value) {
        if (context == null)
            return false;

        
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        // Unlike hasDataByToday, the lookup also matches on the given value, so true means today
        // already has a record with exactly that value.
        HealthRecord item = dbHelper.getTijianItemByDayAndValue(getCurrentDate(), tableName, value);
        String content = item.getValue().trim();

        return TextUtils.isEmpty(content) == false;
    }

    @Override
    /**
     * 数据库Adapter
     */
    public SqliteHelperBase getAdapter(Context context) {
        // Every instance gets the one shared BodyCheckDbHelper rather than a helper of its own.
        return BodyCheckDbHelper.getInstance(context);
    }

    @Override
    /**
     * 数据库名称
     */
    public String getDbName() {
        // Must stay equal to BodyCheckDbHelper.DB_NAME, the file the adapter opens, so that the
        // name reported here and the opened file are the same.
        return "BloodAssistant.BodyCheck.db";
    }

    /**
     * 写入本地数据库
     * @param context 上下文
     * @param tableName 表名
     * @param obj 实体类记录
     */
    public static void restoreData2Local(Context context, String tableName, HealthRecord obj) {
        
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);
        // Stores the record as given through restoreItemToLocal, keeping whatever date fields the
        // caller set.
        dbHelper.restoreItemToLocal(obj, tableName);
    }

    /**
     * 数据库更新操作
     * @param context 上下文
     * @param tableName 表名
     * @param value 数值
     * @param tick 附加数据
     */
    public static void updateDataWithExtra_Local(Context context, String tableName, String value, String tick) {
        if (context == null)
            return;

        
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        HealthRecord obj = new HealthRecord();
        obj.setValue_multilang(context, value);

        String str_UserName = BloodApp.getInstance().getCCUser().Username;
        obj.setUserName(str_UserName);


        Calendar calendar = Calendar.getInstance();
        // Stamps the record with the current time; the _IF variant and the targetDay overload
        // stamp a caller-given Calendar instead.
        obj.setAllDateInfo(calendar);

        obj.setExtra(tick);

        // Only this method ends with updateTijianItem_Local; the other writers insert or restore.
        dbHelper.updateTijianItem_Local(obj, tableName);

    }

    /**
     * 数据库写入操作
     * @param context 上下文
     * @param tableName 表名
     * @param value 数值
     */
    public static void writeData(Context context, String tableName, String value) {

        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        HealthRecord obj = new HealthRecord();
        obj.setValue_multilang(context, value);

        String str_UserName = BloodApp.getInstance().getCCUser().Username;
        obj.setUserName(str_UserName);


        Calendar calendar = Calendar.getInstance();
        obj.setAllDateInfo(calendar);

        dbHelper.insertTijianItem(obj, tableName);

    }

    /**
     * 数据库写入操作 写入extra
     * @param context 上下文
     * @param tableName 表名
     * @param value 数值
     * @param tick 附加数据
     */
    public static void writeDataWithExtra(Context context, String tableName, String value, String tick) {
        if (context == null)
            return;

        
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        HealthRecord obj = new HealthRecord();
        obj.setValue_multilang(context, value);

        String str_UserName = BloodApp.getInstance().getCCUser().Username;
        obj.setUserName(str_UserName);


        Calendar calendar = Calendar.getInstance();
        obj.setAllDateInfo(calendar);

        obj.setExtra(tick);

        // Uses insertTijianItem, as writeData and the targetDay overload do; the _Local and
        // _OnlyServer variants call their own insert methods.
        dbHelper.insertTijianItem(obj, tableName);

    }

    /**
     * 按指定日期写入本地数据库
     * @param context 上下文
     * @param tableName 表名
     * @param value 数值
     * @param tick 附加数据
     * @param inject 记录日期
     */
    public static void writeDataWithExtra_IF(Context context, String tableName, String value, String tick, Calendar inject) {

        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        HealthRecord obj = new HealthRecord();
        obj.setValue_multilang(context, value);

        String str_UserName = BloodApp.getInstance().getCCUser().Username;
        obj.setUserName(str_UserName);


        // The record carries the caller's date, so a day other than today can be written.
        obj.setAllDateInfo(inject);

        obj.setExtra(tick);

        // Goes through restoreData2Local rather than an insert call, so the record is stored as
        // built, with the injected date.
        restoreData2Local(context, tableName, obj);

    }
    
    public static void writeDataWithExtra(Context context, String tableName, String value, String tick,Calendar targetDay) {

        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        HealthRecord obj = new HealthRecord();
        obj.setValue_multilang(context, value);

        String str_UserName = BloodApp.getInstance().getCCUser().Username;
        obj.setUserName(str_UserName);


        // Like writeDataWithExtra_IF this stamps the given day, but it stores through
        // insertTijianItem instead of restoreItemToLocal.
        obj.setAllDateInfo(targetDay);

        obj.setExtra(tick);

        dbHelper.insertTijianItem(obj, tableName);

    }

    /**
     * 数据库写入操作 写入extra
     * @param context 上下文
     * @param tableName 表名
     * @param value 数值
     * @param tick 附加数据
     */
    public static void writeDataWithExtra_Local(Context context, String tableName, String value, String tick) {
        if (context == null)
            return;

        
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        HealthRecord obj = new HealthRecord();
        obj.setValue_multilang(context, value);

        String str_UserName = BloodApp.getInstance().getCCUser().Username;
        obj.setUserName(str_UserName);


        Calendar calendar = Calendar.getInstance();
        obj.setAllDateInfo(calendar);

        obj.setExtra(tick);

        // Differs from writeDataWithExtra only in calling insertTijianItem_Local.
        dbHelper.insertTijianItem_Local(obj, tableName);

    }

    public static void writeDataWithExtra_OnlyServer(Context context, final String tableName, final String value, final String tick) {
        if (context == null)
            return;

        
        CheckupDataAccess dbHelper = CheckupDataAccess.getInstance(context);

        HealthRecord obj = new HealthRecord();
        obj.setValue_multilang(context, value);

        String str_UserName = BloodApp.getInstance().getCCUser().Username;
        obj.setUserName(str_UserName);


        Calendar calendar = Calendar.getInstance();
        obj.setAllDateInfo(calendar);

        obj.setExtra(tick);

        // Differs from writeDataWithExtra only in calling insertTijianItem_OnlyServer.
        dbHelper.insertTijianItem_OnlyServer(obj,tableName);

    }

}
