/*
 * Backs a reminder list view with reminders loaded once from a ReminderManager and sorted at
 * construction, then shown newest-last-first by reversing indexes. Each row shows the formatted
 * time, the title and an on/off switch. Tapping the switch flips the reminder's active string,
 * saves it, and reschedules its alarm through updateReminder. Delete goes straight to the manager,
 * and edit or row taps open the edit screen with the reminder ID. After a switch or delete, the
 * view is refreshed and the optional SyncListener is asked to sync.
 */
package app.reminder;

import android.app.AlarmManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.health.checkup.adapter.SyncListener;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.reminder.AlarmReceiver;
import comm.cchong.HealthPlan.reminder.ReminderAddActivity;
import comm.cchong.HealthPlan.reminder.ReminderEditActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ReminderListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so a recycled row, found again through setTag and getTag, skips
	 * repeated findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView time;
		public TextView content;
		public View divider;
		public ImageView swither;
		public View delete;
		public View detail;
	}

	/**
	 * Sorted ascending with Collections.sort, which needs Reminder to be Comparable; the adapter
	 * only reverses indexes and never re-sorts.
	 */
	public List<Reminder> list;
	public Context mContext;
	public LayoutInflater mInflater;
	public ReminderManager rb;
	/**
	 * Stays null with the one-argument constructor, and every click handler checks for null before
	 * calling syncData.
	 */
	public SyncListener mSyncList = null;

	public ReminderListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		rb = new ReminderManager(mContext);
		list = rb.getAllReminders();
		Collections.sort(list);
	}
	
	public ReminderListAdapter(Context context, SyncListener sync) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mSyncList = sync;
		rb = new ReminderManager(mContext);
		list = rb.getAllReminders();
		Collections.sort(list);
	}

	@Override
	public int getCount() {

		return list.size();

	}

	// items are shown in reverse of the sorted order
	@Override
	public Object getItem(int position) {
		// With five reminders, position 0 maps to index 4 and position 4 to index 0.
		return list.get(list.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the same backing index that getItem uses, so the id is the list position before
		// reversal.
		return list.size() - 1 - position;
	}
	
	public int getListButtonWidth() {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		
		// A quarter of the screen is used when there are no rows or the measured result is out of
		// range.
		int buttonWidth = screenWidth / 4;
		if (getCount() > 0) {
			View v = getView(0, null, null);
			View buttons = v.findViewById(R.id.buttons);
			// Both specs are 0, which is MeasureSpec UNSPECIFIED, so the buttons report their
			// natural width.
			buttons.measure(0, 0);
			int calcWidth = screenWidth - buttons.getMeasuredWidth();
			// With a 1080 px screen, 300 px of buttons and a 10 px margin1, this gives 1080 - 300
			// - 280 = 500.
			calcWidth -= mContext.getResources().getDimensionPixelSize(R.dimen.margin1) * 28;
			if (calcWidth > 0 && calcWidth < screenWidth) {
				buttonWidth = calcWidth;
			}
		}
		return buttonWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		View v = convertView;

		if (v == null) {
			// not cached
			v = mInflater.inflate(R.layout.item_reminder_list, null);
			holder = new ViewHolder();
			holder.time = (TextView) v.findViewById(R.id.textview_value);
			holder.content = (TextView) v.findViewById(R.id.textview_result);
			holder.divider = v.findViewById(R.id.view_divider);
			holder.delete = v.findViewById(R.id.remove_data);
			holder.detail = v.findViewById(R.id.edit_data);
			holder.swither = (ImageView) v.findViewById(R.id.enable_btn);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Final so the click listeners below can capture it; they are rebuilt on every call
		// because a recycled row would otherwise still act on the previous reminder.
		final Reminder r = (Reminder) getItem(position);

		if (r != null) {
			holder.time.setText(ReminderAddActivity.getTimeShow(r.getTime()));
			holder.content.setText(r.getTitle());
			// Only the exact string "true" counts as on; any other value, including null, shows
			// the off icon.
			if ("true".equals(r.getActive())) {
				holder.swither.setImageResource(R.drawable.icon_switch_on);
			} else {
				holder.swither.setImageResource(R.drawable.icon_switch_off);
			}
		}
		// Only the last position shows the divider; other rows hide it because a recycled row may
		// still have it visible.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		holder.swither.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("true".equals(r.getActive())) {
					r.setActive("flase");
				} else {
					r.setActive("true");
				}
				updateReminder(r);
				notifyDataSetChanged();
				if (null != mSyncList) {
					mSyncList.syncData();
				}

			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rb.deleteReminder(r);
				notifyDataSetChanged();
				if (null != mSyncList) {
					mSyncList.syncData();
				}
			}
		});
		holder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Extras go as key/value pairs: the ID as a string and a push flag of false.
				NV.startActivity( mContext, ReminderEditActivity.class,
						new Object[]{"Reminder_ID",
										""+r.getID(),
										"Reminder_PUSH", false});
			}
		});

		v.findViewById(R.id.click_ly).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.startActivity( mContext, ReminderEditActivity.class,
						new Object[]{"Reminder_ID",
										""+r.getID(),
										"Reminder_PUSH", false});
			}
		});

		return v;
	}

	/**
	 * Saves the reminder, then cancels its alarm and re-arms a daily repeating alarm only when it
	 * is active.
	 */
	public void updateReminder(Reminder r) {
		rb.updateReminder(r);
		try {
			Calendar calendar = Calendar.getInstance();
			String date = r.getDate();
			// Date is split as day/month/year and time as hour:minute; a parse failure or missing
			// part jumps to the catch after the database update, before the alarm is touched.
			String[] dates = date.split("/");
			String time = r.getTime();
			String[] times = time.split(":");
			// Calendar months start at 0, so a stored month of 3 becomes 2.
			calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
			calendar.set(Calendar.YEAR, Integer.parseInt(dates[2]));
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[0]));

			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
			calendar.set(Calendar.SECOND, 0);
			AlarmReceiver alarm = new AlarmReceiver();
			// Cancelling first means switching off leaves no alarm, and switching on replaces any
			// earlier one for this ID.
			alarm.cancelAlarm(mContext, r.getID());
			if (("true").equals(r.getActive())) {
				alarm.setRepeatAlarm(mContext, calendar, r.getID(), AlarmManager.INTERVAL_DAY);
			}
		} catch (Exception e) {
		}
	}

}
