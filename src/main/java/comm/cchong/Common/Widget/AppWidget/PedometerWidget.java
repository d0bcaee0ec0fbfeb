/*
 * Home-screen widget that shows today's step count while the step counter runs, and a start button
 * while it is stopped. onReceive turns the counter's state and step broadcasts into a full
 * onUpdate redraw, and turns the button's own broadcast into a toggle of the counter. onUpdate
 * rebuilds the RemoteViews from scratch each time. It wires the button to that broadcast and the
 * count text to the pedometer screen, then pushes the views to the widget.
 */
package comm.cchong.Common.Widget.AppWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;

import app.util.core.DateUtils;
import app.pedometer.model.StepCounterManager;

import java.util.Calendar;

public class PedometerWidget extends AppWidgetProvider {

	public static final String PEDOMETER_WIDGET_RUN = "comm.cchong.PEDOMETER_WIDGET_RUN";

	@Override
	public void onReceive(Context c, Intent intent) {
		String action = intent.getAction();
		if (action.equals("STEP_COUNTER_RUNNING_STATE_CHANGED") || action.equals("STEP_COUNTER_STEPS_CHANGED")) {
			// The same refresh as a widget update, click intents included.
			AppWidgetManager manager = AppWidgetManager.getInstance(c);
			onUpdate(c, manager, manager.getAppWidgetIds(new ComponentName(c, PedometerWidget.class)));
			
		} else if (action.equals(PEDOMETER_WIDGET_RUN)) {
			
			// Toggles the counter without redrawing here; the widget changes only on a later
			// refresh from one of the broadcasts above or a system update.
			StepCounterManager.sharedInstance(c).toggleRunning(c);
			
		} else {
			super.onReceive(c, intent);
		}
	}

	@Override
	public void onUpdate(Context c, AppWidgetManager manager, int[] ids) {
		RemoteViews views = new RemoteViews(c.getPackageName(),
				R.layout.widget_pedometer);

		// An implicit broadcast carrying only the action string, which onReceive matches by
		// action.
		Intent start = new Intent(PEDOMETER_WIDGET_RUN);
		PendingIntent startPI = PendingIntent.getBroadcast(c, 0, start, 0);
		views.setOnClickPendingIntent(R.id.widget_pedometer_button, startPI);

		Intent run = new Intent(c, PedometerActivity.class);
		PendingIntent runPI = PendingIntent.getActivity(c, 0, run, 0);
		views.setOnClickPendingIntent(R.id.widget_pedometer_text, runPI);

		StepCounterManager counter = StepCounterManager.sharedInstance(c);
		if (counter.isRunning(c)) {
			// Today's count, looked up by the date string built from the current calendar day.
			views.setTextViewText(R.id.widget_pedometer_text,
					String.valueOf(counter.getStep(DateUtils
							.getCalendarStrYMD(Calendar.getInstance()))));
			views.setViewVisibility(R.id.widget_pedometer_button, View.GONE);
			views.setViewVisibility(R.id.widget_pedometer_text, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.widget_pedometer_button, View.VISIBLE);
			views.setViewVisibility(R.id.widget_pedometer_text, View.GONE);
		}
		
		// Updating by component rather than by the ids passed in applies the views to every
		// instance of this provider.
		ComponentName widget = new ComponentName(c, PedometerWidget.class);
		manager.updateAppWidget(widget, views);
		
	}
}
