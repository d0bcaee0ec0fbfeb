/*
 * Builds a database file by concatenating raw resources, and records in a cchong_status key/value
 * table whether that join has been done and for which version. Subclasses supply the helper, the
 * file name and the ordered resource ids, and the connection is opened lazily through the helper.
 * initDatabaseNew creates and seeds the status table. When db_joined is not 1 or db_version is
 * below DbVersions.DB_VERSION, it closes the connection, rewrites the file, reopens it and sets
 * both flags.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class SplitDbManager{
    public static final String STATUS_TABLE = "cchong_status";
    public static final String FIELD_ID = "_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ORDER = "name_order";
    public static final String FIELD_KEY = "key";
    public static final String FIELD_VALUE = "value";
    
    /**
     * Open connection, taken from the adapter on first use by getDb; null after close.
     */
    public SQLiteDatabase db;
    public SqliteHelperBase adapter;
    public Context mContext;
    /**
     * Set when getDb obtains a connection and cleared by close.
     */
    public boolean IS_OPEN = false;
    
    public static final String KEY_DB_JOINED = "db_joined";

    public static final String KEY_DB_VERSION = "db_version";

    public SplitDbManager(Context context) {
        this.mContext = context;
    }
    
    /**
     * 关闭数据库
     */
    public void close() {
        // The adapter is closed before the connection field is dropped. With BodyCheckDbHelper as
        // the adapter, this also clears its shared instance, so the next getAdapter call opens the
        // file anew.
        if (adapter != null) {
            adapter.close();
            adapter = null;
        }
        if (db != null) {
            db.close();
            db = null;
        }
        IS_OPEN = false;
    }
    
    public void createCChongStatusTable() {
        try {
            getDb().execSQL("CREATE TABLE IF NOT EXISTS cchong_status (_id INTEGER PRIMARY KEY AUTOINCREMENT , key TEXT NOT NULL, value TEXT NOT NULL);");
        } catch(SQLException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
    }

    /**
     * 判断数据是否已合并
     * @return 是否已合并
     */
    public boolean  databaseJoined() {
        Cursor status = getDb().rawQuery("SELECT value FROM " + STATUS_TABLE + " WHERE " + FIELD_KEY + "= '" + KEY_DB_JOINED + "'", null);
        boolean joined = false;
        if(status.moveToFirst()) {
            // The value column is TEXT, but getInt reads the stored "1" as 1; a missing row or any
            // other value gives false.
            int joinedValue = status.getInt(status.getColumnIndex(FIELD_VALUE));
            if(joinedValue == 1) {
                joined = true;
            }
        }
        status.close();
        return joined;
    }

    /**
     * 判断数据库版本是否匹配
     * @return 版本是否一致
     */
    public boolean  databaseVersionsMatch() {
        Cursor status = getDb().rawQuery("SELECT value FROM " + STATUS_TABLE + " WHERE " + FIELD_KEY + "= '" + KEY_DB_VERSION + "'", null);
        boolean joined = false;
        if(status.moveToFirst()) {
            int versionValue = status.getInt(status.getColumnIndex(FIELD_VALUE));
            // Example: the seeded "0" fails against DB_VERSION 5 and forces a rejoin, while a
            // stored 5 or higher passes.
            if(versionValue >= DbVersions.DB_VERSION) {
                joined = true;
            }
        }
        status.close();
        return joined;
    }

    /**
     * 获取数据库连接
     * @return SQLiteDatabase 连接
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }

    /**
     * 与数据库Adapter关联,获取SQLiteDatabase
     */

    private SQLiteDatabase getDb() {
        // Binds the adapter if init was not called, then caches its connection; a null connection
        // leaves db null, so the next call asks the adapter again.
        if(db == null) {
            if(this.adapter == null) {
                this.adapter = this.getAdapter(mContext);
            }
            db = adapter.getDatabase();
            IS_OPEN = true;
        }

        return db;
    }

    /**
     * Supplies the helper whose connection getDb uses; init calls it, and getDb calls it lazily.
     */
    public abstract SqliteHelperBase getAdapter(Context context);

    /**
     * 获取数据库文件名
     * @return String型
     */
    public abstract String getDbName();

    /**
    * 获取拆分的子文件
    * @return int[] 型
    */
    public abstract int[] getSplittedDbFiles();

    /**
     * 获取APP更新时间戳
     * @return String型
     */
    private String getAppUpdateDate() {
        return getCurrentDateTime();
    }

    /**
     * 获取当前时间
     * @return String型
     */
    private String getCurrentDateTime() {
        // get Date object that represents current DateTime
        Date currentDateTime = new Date();

        // set format for date/time
         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Time is formatted in GMT and then reshaped to yyyy-MM-ddTHH:mm:ss+0000, with the space
        // replaced by T and a zero offset appended.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // format current DateTime using the specified format
        String currentDateTimeString = simpleDateFormat.format(currentDateTime);
        currentDateTimeString = currentDateTimeString.replace(" ", "T");
        currentDateTimeString += "+0000";
        return currentDateTimeString;
    }

    private String getInitialAppUseDateTime() {
        return getCurrentDateTime();
    }


    /**
     * 初始化APP状态
     */
    private void initCChongStatusTable() {
        Cursor count = getDb().rawQuery("SELECT COUNT(_id) as count_x FROM cchong_status", null);
        if(count.moveToFirst()) {
            int ct = count.getInt(count.getColumnIndex("count_x"));
            // Seeding happens only on an empty table, so existing status rows are not overwritten
            // here.
            if(ct < 1) {
                // execute initialization.
                insertRow(1, "cchong_version", "0");
                insertRow(2, "initial_use_date", getInitialAppUseDateTime());
                insertRow(3, "recent_update_date", getAppUpdateDate());
                // db_joined and db_version start at "0", so the first initDatabaseNew after
                // seeding sees an unjoined, outdated file and runs the join.
                insertRow(4, "db_joined", "0");    // use 1,0 to represent true or false.
                insertRow(5, "db_version", "0");
            }
        }
        count.close();
    }

    /**
     * ： 插入新的状态值
     * @param id : type=int
     * @param key : type=string
     * @param value: type=string
     */
    private void insertRow(int id, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_ID, id);
        cv.put(FIELD_KEY,key);
        cv.put(FIELD_VALUE, value);
        try {
            // insertOrThrow with a fixed _id throws on a duplicate id; the exception is printed
            // and the existing row is kept.
            getDb().insertOrThrow("cchong_status", null, cv);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关联数据库Adapter
     */
    public void init() {
        this.adapter = getAdapter(mContext);
    }

    /**
     * 初始化新建表
     */
    public void initDatabaseNew() {
        try {
            createCChongStatusTable();
            initCChongStatusTable();
            if(!databaseJoined() || !databaseVersionsMatch()) {
                // The connection must be closed before the file under it is overwritten, and init
                // must then rebind the adapter so a new connection opens the joined file.
                close();
                joinDatabaseSplitFiles();
                init();
                // The joined file may lack the status table or its rows, so both are ensured again
                // before the flags are written.
                createCChongStatusTable();
                initCChongStatusTable();
                getDb().execSQL(String.format("UPDATE %s SET value = 1 WHERE key = '%s';", STATUS_TABLE, KEY_DB_JOINED));
                // Both flags are set only after a join completes. If the join throws, the catch
                // below swallows it and the flags keep their old values, so a later
                // initDatabaseNew tries again.
                getDb().execSQL(String.format("UPDATE %s SET value = %d WHERE key = '%s';", STATUS_TABLE, DbVersions.DB_VERSION, KEY_DB_VERSION));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 拆分数据库文件
     * 将拆分文件合并成新的文件
     */
    public void joinDatabaseSplitFiles() {
        try {
            // Opening the output stream truncates any existing file at the database path, so the
            // result holds only the resource pieces.
            OutputStream myInput = new FileOutputStream(mContext.getDatabasePath(getDbName()));
            byte[]      buffer  = new byte[200 * 1024];
            int            length;
            int[] arrayFiles = getSplittedDbFiles();

            // Pieces are appended in the order getSplittedDbFiles returns them, so that order must
            // match how the file was split.
            for(int nIndexFile = 0; nIndexFile < arrayFiles.length; nIndexFile++) {
                InputStream inputStream   = mContext.getResources().openRawResource(arrayFiles[nIndexFile]);
                // read returns -1 at the end of each resource; zero-length reads are skipped.
                while( (length = inputStream.read(buffer)) >= 0) {
                    if(length > 0) {
                        myInput.write(buffer, 0, length);
                    }
                }
                inputStream.close();
            }

            //Close the streams
            myInput.flush();
            myInput.close();
        } catch(Exception e) {
            e.printStackTrace();
            // Any I/O failure is rethrown unchecked and can leave a partly written file;
            // initDatabaseNew catches it.
            throw new RuntimeException(e);
        }
    }
    
}
