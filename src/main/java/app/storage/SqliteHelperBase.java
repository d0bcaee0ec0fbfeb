/*
 * Opens a writable connection as soon as the helper is built and keeps it in db. onCreate and
 * onUpgrade do nothing, so no schema comes from here. close closes only that held connection,
 * after which getDatabase returns null.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基类
 *
 */
public class SqliteHelperBase extends SQLiteOpenHelper {
	public SQLiteDatabase db;

	public SqliteHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		db = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		if (db != null) {
			db.close();
		}
		db = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// do nothing
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
	}

	public synchronized SQLiteDatabase getDatabase() {
		return db;
	}
}
