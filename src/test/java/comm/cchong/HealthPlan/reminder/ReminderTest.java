/*
 * Covers the reminder flow: storing a reminder, arming its alarm through AlarmManager, firing it
 * through AlarmReceiver, and switching or editing it from the list and edit screens. The helpers
 * read the Robolectric alarm shadow. firedIntent takes the saved intent of the next scheduled
 * alarm's PendingIntent, which the tests pass straight to AlarmReceiver.onReceive to play the
 * alarm going off. pickTime and wheels drive the picker dialog by collecting its WheelViews from
 * the view tree. Later tests check that the picked time and repeat survive recreation and show in
 * the list and edit screens.
 */
package comm.cchong.HealthPlan.reminder;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import app.reminder.Reminder;
import app.reminder.ReminderListAdapter;
import app.reminder.ReminderManager;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders: the default reminder MainActivity adds is stored and armed daily; its alarm posts a
 * notification; switching it off or deleting it leaves nothing to fire.
 */
@RunWith(AppTestRunner.class)
public class ReminderTest {

	/**
	 * Fetched on each call, so every use sees the current test's application.
	 */
	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Shadow of the application's AlarmManager, used to read the alarms a reminder scheduled or
	 * cancelled.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Call only after a reminder is armed; the saved intent is what the alarm would deliver when
	 * it goes off.
	 */
	private Intent firedIntent() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		return shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void defaultReminderIsStoredArmedAndNotifies() {
		String title = app().getString(R.string.cc_bodywave_title);
		// 8 and 30 are the hour and minute; the stored time reads "8:30" with no padding, and
		// active is the string "true".
		ReminderAddActivity.addDefaultReminder(app(), title, 8, 30);

		List<Reminder> list = new ReminderManager(app()).getAllReminders();
		assertEquals(1, list.size());
		assertEquals("8:30", list.get(0).getTime());
		assertEquals("true", list.get(0).getActive());

		// The alarm repeats every day: its interval is AlarmManager.INTERVAL_DAY.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Passing the saved intent to onReceive plays the alarm going off; exactly one
		// notification must follow, with the reminder title as its text.
		new AlarmReceiver().onReceive(app(), firedIntent());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(title, shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void switchedOffOrDeletedReminderLeavesNothingToFire() {
		ReminderAddActivity.addDefaultReminder(app(), "Walk", 17, 0);
		// The intent is captured while the alarm is armed, so it can still be delivered after the
		// reminder is deleted.
		Intent fired = firedIntent();

		ReminderListAdapter adapter = new ReminderListAdapter(app());
		Reminder r = adapter.list.get(0);
		// Setting active to "false" and saving through the adapter must cancel the alarm, leaving
		// none scheduled.
		r.setActive("false");
		adapter.updateReminder(r);
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// Once the reminder is deleted, the old intent reaches AlarmReceiver but no notification
		// is posted.
		new ReminderManager(app()).deleteReminder(r);
		new AlarmReceiver().onReceive(app(), fired);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void listSwitchesAReminderOffAndOnAndEditSavesIt() {
		ReminderAddActivity.addDefaultReminder(app(), "Walk", 17, 0);
		ReminderListActivity list = org.robolectric.Robolectric.buildActivity(ReminderListActivity.class).setup().get();
		TestSupport.passTime(100);
		// The input view opens the add screen.
		TestSupport.click(list.findViewById(R.id.input));
		assertEquals(ReminderAddActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The first tap on enable_btn disarms the alarm; the row is fetched again before the
		// second tap, which must arm exactly one alarm.
		android.view.View row = list.mListView.getChildAt(0);
		TestSupport.click(row.findViewById(R.id.enable_btn));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		TestSupport.passTime(100);
		row = list.mListView.getChildAt(0);
		TestSupport.click(row.findViewById(R.id.enable_btn));
		assertEquals(1, alarms().getScheduledAlarms().size());

		TestSupport.passTime(100); // each switch reloads the list: a new row
		row = list.mListView.getChildAt(0);
		TestSupport.click(row.findViewById(R.id.edit_data));
		Intent edit = shadowOf(list).getNextStartedActivity();
		// The edit screen opens with the stored title; saving a new title must finish the screen
		// and keep the reminder active with one alarm.
		ReminderEditActivity e = org.robolectric.Robolectric.buildActivity(ReminderEditActivity.class, edit).setup().get();
		assertEquals("Walk", e.mTitleText.getText().toString());
		e.mTitleText.setText("Evening walk");
		TestSupport.click(e.findViewById(R.id.save));
		assertTrue(e.isFinishing());
		Reminder saved = new ReminderManager(app()).getAllReminders().get(0);
		assertEquals("Evening walk", saved.getTitle());
		assertEquals("true", saved.getActive());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	/** Turns the open time picker's wheels to hour and minute and confirms. */
	private static void pickTime(int hour, int minute) {
		// Time passes so that the dialog has shown before it is fetched.
		TestSupport.passTime(100);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		List<com.contrarywind.view.WheelView> wheels = new java.util.ArrayList<com.contrarywind.view.WheelView>();
		// wheels.get(0) and get(1) are used as the hour and minute wheels, in the order the
		// depth-first walk finds them.
		wheels(d.getWindow().getDecorView(), wheels);
		wheels.get(0).setCurrentItem(hour);
		wheels.get(1).setCurrentItem(minute);
		// btnSubmit comes from the picker library's own resources, not the app's R.
		TestSupport.click(d.findViewById(com.bigkoo.pickerview.R.id.btnSubmit));
	}

	/**
	 * Depth-first walk: the view itself is checked, then each child of a ViewGroup in order, so
	 * wheels are added in layout order.
	 */
	private static void wheels(android.view.View v, List<com.contrarywind.view.WheelView> found) {
		if (v instanceof com.contrarywind.view.WheelView) {
			found.add((com.contrarywind.view.WheelView) v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				wheels(((android.view.ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	@Test
	public void pickedTimeAndRepeatOutliveTurningThePhone() {
		org.robolectric.android.controller.ActivityController<ReminderAddActivity> c =
				org.robolectric.Robolectric.buildActivity(ReminderAddActivity.class).setup();
		TestSupport.click(c.get().findViewById(R.id.set_time));
		pickTime(7, 45);
		// recreate rebuilds the activity as turning the phone would; the picked time and repeat
		// must survive it, as the alarm's trigger time and the stored repeat show.
		c.recreate(); // the phone is turned
		TestSupport.passTime(500);
		TestSupport.click(c.get().findViewById(R.id.save));

		java.util.Calendar at = java.util.Calendar.getInstance();
		at.setTimeInMillis(alarms().peekNextScheduledAlarm().getTriggerAtMs());
		// Hour and minute are read in the default time zone and joined unpadded, so 7 and 45 give
		// "7:45".
		assertEquals("7:45", at.get(java.util.Calendar.HOUR_OF_DAY) + ":" + at.get(java.util.Calendar.MINUTE));
		assertEquals("true", new ReminderManager(app()).getAllReminders().get(0).getRepeat());
	}

	@Test
	public void reminderAddedAtAPickedTimeAndRepeatIsListedSo() {
		org.robolectric.android.controller.ActivityController<ReminderListActivity> listScreen =
				org.robolectric.Robolectric.buildActivity(ReminderListActivity.class).setup();
		ReminderListActivity list = listScreen.get();
		// navi2 in the action bar starts the add screen; the list is paused while the add screen
		// is in front and resumed after the save.
		TestSupport.click(list.findViewById(R.id.actionbar_imagebutton_navi2));
		Intent add = shadowOf(list).getNextStartedActivity();
		listScreen.pause();
		ReminderAddActivity a = org.robolectric.Robolectric.buildActivity(ReminderAddActivity.class, add).setup().get();
		TestSupport.passTime(500);

		TestSupport.click(a.findViewById(R.id.set_time));
		pickTime(7, 45);
		TestSupport.click(a.findViewById(R.id.set_repeat_type));
		TestSupport.passTime(100);
		// Item 3 of the repeat-type list is chosen; with 2 entered in the number dialog next, the
		// label must read "Every 2 Week(s)".
		TestSupport.clickItem(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView(), 3);
		TestSupport.click(a.findViewById(R.id.set_repeat_no));
		TestSupport.passTime(100);
		android.app.AlertDialog number = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) shadowOf(number).getView()).setText("2");
		TestSupport.click(number.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		TestSupport.passTime(100);
		// set_repeat is a Switch, so two taps leave it as it was before the label is checked.
		TestSupport.click(a.findViewById(R.id.set_repeat));
		TestSupport.click(a.findViewById(R.id.set_repeat));
		assertEquals("Every 2 Week(s)", ((android.widget.TextView) a.findViewById(R.id.set_repeat)).getText().toString());
		TestSupport.click(a.findViewById(R.id.save));
		assertTrue(a.isFinishing());

		listScreen.resume();
		TestSupport.passTime(500);
		android.view.View row = list.mListView.getChildAt(0);
		// The list row pads the hour ("07:45"), and with no title typed the reminder shows the
		// default cc_bodywave_title.
		assertEquals("07:45", ((android.widget.TextView) row.findViewById(R.id.textview_value)).getText().toString());
		assertEquals(app().getString(R.string.cc_bodywave_title), ((android.widget.TextView) row.findViewById(R.id.textview_result)).getText().toString());
		TestSupport.click(row.findViewById(R.id.edit_data));
		ReminderEditActivity e = org.robolectric.Robolectric.buildActivity(ReminderEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The edit screen must show the same repeat label with the switch on, and only one alarm
		// is scheduled.
		assertEquals("Every 2 Week(s)", ((android.widget.TextView) e.findViewById(R.id.set_repeat)).getText().toString());
		assertTrue(((android.widget.Switch) e.findViewById(R.id.set_repeat)).isChecked());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}
}
