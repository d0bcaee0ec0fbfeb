/*
 * Declares three no-argument callbacks: selected-day change, month change, size restore.
 */
package app.health.view;

public interface CalenderListener {
	//Calendar回调
	public void calenderSelectDayChange();
	public void calenderMonthChange();
	/***
	 * 恢复浮框初始状况
	 */
	public void restoreNormalSize();
}
