/*
 * Provides one shared helper for the body-check SQLite file, opened writable at version 1.
 * getInstance creates it on first use through the synchronized initialize, and close releases the
 * connection and clears the shared reference, so the next getInstance builds a fresh helper that
 * reopens the file.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 体检数据库
 */
public class BodyCheckDbHelper extends SqliteHelperBase{
    /**
     * 数据库名称
     */
    public static final String DB_NAME = "BloodAssistant.BodyCheck.db";

    public static BodyCheckDbHelper instance;

    /**
     * 构造函数
     * @param context   上下文
     * @param name  数据库名称
     * @param factory   游标工厂
     * @param version 数据库版本
     */
    public BodyCheckDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);

    }

    /**
     * 获取单例
     * @param context 上下文
     * @return 单例
     */
    public final static BodyCheckDbHelper getInstance(Context context) {
        initialize(context);
        return instance;
    }
    
    public synchronized static void initialize(Context context) {
        if (instance == null) {
            instance = new BodyCheckDbHelper(context, DB_NAME, null, 1);
        }
    }
    
    @Override
    public synchronized void close() {
        if (instance == null)
            return;
        super.close();
        // Clearing the static reference is what lets callers replace the file on disk and then
        // reopen it through getInstance.
        instance = null;
    }
    


}
