/*
 * Mutable holder pairing an integer index with a date-time string, filled by the two-argument
 * constructor or setters and read back through getters.
 */
package app.reminder;

public class IndexedDateTime {
	public int mIndex;
	public String mDateTime;

	public IndexedDateTime() {

	}

	public IndexedDateTime(int i, String s) {
		mIndex = i;
		mDateTime = s;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setDateTime(String s) {
		mDateTime = s;
	}

	public void setIndex(int i) {
		mIndex = i;
	}
}
