package app.reminder;

/**
 * One reminder as ReminderManager stores it. All values are kept as the strings the screens
 * write: date "d/M/yyyy", time "H:m", repeat and active "true"/"false".
 */
public class Reminder implements Comparable<Reminder> {
	public int mID;
	public String mTitle;
	public String mDate;
	public String mTime;
	public String mRepeat;
	public String mRepeatNo;
	public String mRepeatType;
	public String mActive;

	public Reminder(int ID, String title, String date, String time, String repeat, String repeatNo,
			String repeatType, String active) {
		mID = ID;
		mTitle = title;
		mDate = date;
		mTime = time;
		mRepeat = repeat;
		mRepeatNo = repeatNo;
		mRepeatType = repeatType;
		mActive = active;
	}

	public Reminder(String title, String date, String time, String repeat, String repeatNo,
			String repeatType, String active) {
		this(0, title, date, time, repeat, repeatNo, repeatType, active);
	}

	public int getID() {
		return mID;
	}

	public void setID(int ID) {
		mID = ID;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public String getRepeat() {
		return mRepeat;
	}

	public String getRepeatNo() {
		return mRepeatNo;
	}

	public String getRepeatType() {
		return mRepeatType;
	}

	public String getActive() {
		return mActive;
	}

	public void setActive(String active) {
		mActive = active;
	}

	/**
	 * Orders by id, that is by the order the reminders were added.
	 */
	@Override
	public int compareTo(Reminder another) {
		return mID < another.mID ? -1 : (mID == another.mID ? 0 : 1);
	}
}
