/*
 * Stores reminders in a SQLite table through SQLiteOpenHelper. toValues and fromCursor convert
 * between Reminder objects and rows, and each public method opens the database, runs one statement
 * and closes it again. Ids are assigned by the database on insert and written back into the
 * Reminder; update and delete then find the row by that id.
 */
package app.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the reminders in their own database "ReminderDatabase", table "ReminderTable". The row id
 * is the reminder id and the alarm id.
 */
public class ReminderManager extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "ReminderDatabase";
	public static final String TABLE_REMINDERS = "ReminderTable";

	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DATE = "date";
	public static final String KEY_TIME = "time";
	public static final String KEY_REPEAT = "repeat";
	public static final String KEY_REPEAT_NO = "repeat_no";
	public static final String KEY_REPEAT_TYPE = "repeat_type";
	public static final String KEY_ACTIVE = "active";

	public ReminderManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_REMINDERS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_TITLE + " TEXT,"
				+ KEY_DATE + " TEXT,"
				+ KEY_TIME + " TEXT,"
				+ KEY_REPEAT + " TEXT,"
				+ KEY_REPEAT_NO + " TEXT,"
				+ KEY_REPEAT_TYPE + " TEXT,"
				+ KEY_ACTIVE + " TEXT" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION drops the table, so every stored reminder is lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
		onCreate(db);
	}

	/**
	 * The id column is left out, so insert lets AUTOINCREMENT choose it and update never changes
	 * it.
	 */
	private ContentValues toValues(Reminder reminder) {
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, reminder.getTitle());
		values.put(KEY_DATE, reminder.getDate());
		values.put(KEY_TIME, reminder.getTime());
		values.put(KEY_REPEAT, reminder.getRepeat());
		values.put(KEY_REPEAT_NO, reminder.getRepeatNo());
		values.put(KEY_REPEAT_TYPE, reminder.getRepeatType());
		values.put(KEY_ACTIVE, reminder.getActive());
		return values;
	}

	private Reminder fromCursor(Cursor cursor) {
		// Column indexes follow the order of COLUMNS: 0 is the id, 1 the title, through 7 for
		// active. Reordering COLUMNS breaks this mapping.
		return new Reminder(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
				cursor.getString(3), cursor.getString(4), cursor.getString(5),
				cursor.getString(6), cursor.getString(7));
	}

	private static final String[] COLUMNS = {KEY_ID, KEY_TITLE, KEY_DATE, KEY_TIME, KEY_REPEAT,
			KEY_REPEAT_NO, KEY_REPEAT_TYPE, KEY_ACTIVE};

	/**
	 * Stores a new reminder and returns its id.
	 */
	public int addReminder(Reminder reminder) {
		SQLiteDatabase db = getWritableDatabase();
		// insert returns -1 when the row cannot be written, and that -1 is then stored in the
		// reminder and returned.
		long id = db.insert(TABLE_REMINDERS, null, toValues(reminder));
		db.close();
		reminder.setID((int) id);
		return (int) id;
	}

	/**
	 * The reminder of that id, or null when there is none.
	 */
	public Reminder getReminder(int id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_REMINDERS, COLUMNS, KEY_ID + "=?",
				new String[]{String.valueOf(id)}, null, null, null, null);
		Reminder reminder = null;
		if (cursor.moveToFirst()) {
			reminder = fromCursor(cursor);
		}
		cursor.close();
		db.close();
		return reminder;
	}

	public List<Reminder> getAllReminders() {
		List<Reminder> reminderList = new ArrayList<Reminder>();
		SQLiteDatabase db = getReadableDatabase();
		// No ORDER BY is given; Reminder's compareTo orders by id when a sorted list is needed.
		Cursor cursor = db.query(TABLE_REMINDERS, COLUMNS, null, null, null, null, null);
		while (cursor.moveToNext()) {
			reminderList.add(fromCursor(cursor));
		}
		cursor.close();
		db.close();
		return reminderList;
	}

	public int updateReminder(Reminder reminder) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of rows changed, which is 0 when no reminder has that id.
		int rows = db.update(TABLE_REMINDERS, toValues(reminder), KEY_ID + "=?",
				new String[]{String.valueOf(reminder.getID())});
		db.close();
		return rows;
	}

	public void deleteReminder(Reminder reminder) {
		SQLiteDatabase db = getWritableDatabase();
		// An id with no row deletes nothing and raises no error.
		db.delete(TABLE_REMINDERS, KEY_ID + "=?", new String[]{String.valueOf(reminder.getID())});
		db.close();
	}
}
