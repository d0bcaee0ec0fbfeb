package start;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Navigator.AN;
import comm.cchong.MainPage.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app as a phone would, under Robolectric, with the stand-in server.
 * It launches WelcomeActivity, lets the clock run, then follows the steps of the system property "steps",
 * separated by ';':
 *   open:CLASS_OR_CCHONG_URL[?key=value&key=i:1&key=b:true]   start a screen (as `am start` would)
 *   click:ID_NAME (an app id, else a system id such as button1)   type:ID_NAME=TEXT   back   wait:MS   print   shot:NAME
 *   camera:on   the phone has a camera with a torch and the app may use it; animations from now on run on the clock
 *   camera:BPM[:SECONDS]   a finger on the open camera of the screen (its fragment's mCamera), pulsing at BPM
 *   mic:blow | mic:breath[:PER_MINUTE]   from now on the microphone hears one 3 s blow, or breathing (18 a minute)
 *   sms:ID_NAME=MOBILE   types into the field the code the stand-in server texted to MOBILE (the phone's SMS)
 *   pick:on   the app may use the phone's storage;  pick:FILE   the gallery (the last request nothing handles) answers
 *             with a copy of FILE (e.g. a res png)
 *   tap:TEXT   clicks the shown text TEXT (of the dialog first), or the nearest clickable view holding it
 * click, tap and press act only where a finger could: on a view that is shown, enabled and of non-zero size; else the
 * run stops with an error that says which of these fails.
 *   steps:TOTAL   the hardware step counter reports its running total TOTAL (the step-counting service is started)
 *   press:ID_NAME   a finger put down on the view and kept there (a touch, not a click)
 *   headset:on|off   a wired headset is plugged in (or out)
 *   install:PACKAGE   the phone has the app PACKAGE installed (e.g. the QQ or Weibo client a sign-in button asks for)
 *   widget:CLASS   the home screen shows the app widget of provider CLASS (placed the first time, else its update runs); prints it
 *   home:MS   the home button: the app stays in the background MS milliseconds (also for real), then comes back
 *   update:VERSION   a new version is out: the stand-in server offers VERSION, with its package file, at the next check
 *   swipe:N   a finger moved up over the screen N times (down, moves, up), as a reader scrolls
 * Started screens are followed, and services the app starts run; a notification prints as it is posted; print lists the screen's visible texts; shot saves target/start/NAME.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
	private Intent mUnanswered;
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
	private final java.util.Map<String, ServiceController<? extends Service>> mServices = new java.util.HashMap<String, ServiceController<? extends Service>>();
	private final java.util.Map<Integer, String> mNotified = new java.util.HashMap<Integer, String>();

	@Test
	public void run() throws Exception {
		TestSupport.startServer();
		// the phone's media player plays every sound the app hands it (the app's sound files last about a second)
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		// The native graphics look up their java.nio classes on first use; done here on the main
		// thread, so that an image decoded first on a worker thread doesn't abort the run.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		// the phone's package installer opens a package file
		ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
		android.content.IntentFilter archive = new android.content.IntentFilter(Intent.ACTION_VIEW);
		archive.addCategory(Intent.CATEGORY_DEFAULT);
		archive.addDataType("application/vnd.android.package-archive");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, archive);
		mStack.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
		settle(3000);
		print();
		shot("welcome");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.length() == 0) {
				continue;
			}
			System.out.println("> " + step);
			doStep(step);
		}
	}

	private void doStep(String step) throws Exception {
		String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (cmd.equals("open")) {
			launch(buildIntent(arg));
			settle(1000);
		} else if (cmd.equals("click")) {
			reach(find(arg), arg).performClick();
			settle(1000);
		} else if (cmd.equals("type")) {
			View v = find(arg.substring(0, arg.indexOf('=')));
			if (v instanceof TextView) {
				v.requestFocus(); // the field a user types into has the focus
				((TextView) v).setText(arg.substring(arg.indexOf('=') + 1));
			} else {
				System.out.println("  no text field '" + arg + "'");
			}
		} else if (cmd.equals("back")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.onBackPressed();
			} else {
				top().onBackPressed();
			}
			settle(500);
		} else if (cmd.equals("wait")) {
			// a tenth of it passes for real too, for the app's own threads (e.g. an upload)
			for (long t = 0; t < Long.parseLong(arg); t += 100) {
				Thread.sleep(10);
				settle(100);
			}
		} else if (cmd.equals("print")) {
			print();
		} else if (cmd.equals("shot")) {
			shot(arg);
		} else if (cmd.equals("camera")) {
			camera(arg);
		} else if (cmd.equals("sms")) {
			View v = find(arg.substring(0, arg.indexOf('=')));
			((TextView) v).setText(stubserver.StubServer.smsCode(arg.substring(arg.indexOf('=') + 1)));
		} else if (cmd.equals("mic")) {
			mic(arg);
		} else if (cmd.equals("steps")) {
			steps(Integer.parseInt(arg));
			settle(500);
		} else if (cmd.equals("pick")) {
			pick(arg);
			settle(1000);
		} else if (cmd.equals("tap")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			View v = dialog != null && dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), arg) : null;
			v = v != null ? v : withText(top().getWindow().getDecorView(), arg);
			android.widget.AdapterView<?> list = null;
			while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
				if (v.getParent() instanceof android.widget.AdapterView) {
					list = (android.widget.AdapterView<?>) v.getParent();
					break;
				}
				v = (View) v.getParent();
			}
			reach(v, "text '" + arg + "'");
			if (list != null) {
				// a row of a list: the list's item click, as a finger on the row
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
			} else {
				v.performClick();
			}
			settle(1000);
		} else if (cmd.equals("press")) {
			// a finger put down on the view (and kept there)
			View v = reach(find(arg), arg);
			long now = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			settle(1000);
		} else if (cmd.equals("headset")) {
			// a wired headset is plugged in (or out: headset:off)
			boolean on = !arg.equals("off");
			((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(on);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", on ? 1 : 0));
			settle(500);
		} else if (cmd.equals("home")) {
			// the home button: the app stays in the background MS (on the clock and for real), then comes back
			mStack.get(mStack.size() - 1).pause().stop();
			TestSupport.passTime(Long.parseLong(arg));
			Thread.sleep(Long.parseLong(arg));
			mStack.get(mStack.size() - 1).restart().resume();
			settle(1000);
		} else if (cmd.equals("widget")) {
			widget(arg);
		} else if (cmd.equals("update")) {
			// a new version is out: the stand-in server offers it (and its package file) from the next version check on
			stubserver.StubServer.offerVersion(arg);
		} else if (cmd.equals("swipe")) {
			// a finger moved over the screen N times, as a reader scrolls
			for (int i = 0; i < Integer.parseInt(arg); i++) {
				TestSupport.swipe(top());
				settle(100);
			}
		} else if (cmd.equals("install")) {
			android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
			pkg.packageName = arg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
		} else {
			System.out.println("  unknown step " + step);
		}
	}

	/** The home screen shows the widget of provider clz: placed with its initial layout the first time, else updated; prints its texts. */
	private void widget(String clz) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
		ComponentName provider = new ComponentName(app, clz);
		int[] ids = manager.getAppWidgetIds(provider);
		if (ids.length == 0) {
			android.content.res.XmlResourceParser info = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA)
					.loadXmlMetaData(app.getPackageManager(), android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
			while (info.next() != org.xmlpull.v1.XmlPullParser.START_TAG) {
			}
			int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
			ids = new int[]{shadowOf(manager).createWidget(Class.forName(clz).asSubclass(android.appwidget.AppWidgetProvider.class), layout)};
		} else {
			app.sendBroadcast(new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
					.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		}
		settle(500);
		StringBuilder sb = new StringBuilder("WIDGET " + clz + "\n");
		widgetTexts(shadowOf(manager).getViewFor(ids[0]), sb);
		System.out.print(sb);
	}

	private void widgetTexts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("  [").append(v.getId() > 0 ? idName(v) : "").append("] ").append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			widgetTexts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** The step counter sensor reports total; the first time, the sensor is added and SensorListener started. */
	private void steps(int total) throws Exception {
		android.hardware.SensorManager sm = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.SENSOR_SERVICE);
		android.hardware.Sensor sensor = sm.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER);
		if (sensor == null) {
			sensor = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_COUNTER);
			shadowOf(sm).addSensor(sensor);
			runService(new Intent(RuntimeEnvironment.getApplication(), comm.cchong.pedometer.SensorListener.class));
		}
		shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[]{total}).setTimestamp(System.nanoTime()).build());
	}

	private Intent buildIntent(String arg) throws Exception {
		String target = arg;
		String query = "";
		if (arg.indexOf('?') > 0 && !arg.startsWith("cchong://")) {
			target = arg.substring(0, arg.indexOf('?'));
			query = arg.substring(arg.indexOf('?') + 1);
		} else if (arg.startsWith("cchong://") && arg.contains("?")) {
			target = arg.substring(0, arg.indexOf('?'));
			query = arg.substring(arg.indexOf('?') + 1);
		}
		Intent intent;
		if (target.startsWith("cchong://")) {
			intent = AN.getIntentFromURL(top(), target);
			if (intent == null) {
				throw new IllegalArgumentException("no screen for " + target);
			}
		} else {
			intent = new Intent(top(), Class.forName(target));
		}
		for (String pair : query.split("&")) {
			if (!pair.contains("=")) {
				continue;
			}
			String key = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			if (value.startsWith("i:")) {
				intent.putExtra(key, Integer.parseInt(value.substring(2)));
			} else if (value.startsWith("l:")) {
				intent.putExtra(key, Long.parseLong(value.substring(2)));
			} else if (value.startsWith("b:")) {
				intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
			} else if (value.startsWith("d:")) {
				intent.putExtra(key, Double.parseDouble(value.substring(2)));
			} else {
				intent.putExtra(key, value);
			}
		}
		return intent;
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("  nothing handles " + intent);
				mUnanswered = intent;
				return;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			intent.setComponent(component);
		}
		if (!component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			// a screen of another app (e.g. WeChat or QQ): the phone leaves this app for it
			System.out.println("  opens another app " + component.flattenToShortString()
					+ (intent.getType() != null ? " for " + intent.getData() + " (" + intent.getType() + ")" : "")
					+ (intent.hasExtra(Intent.EXTRA_TEXT) ? " with text: " + intent.getStringExtra(Intent.EXTRA_TEXT).replace('\n', ' ') : ""));
			return;
		}
		Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(component.getClassName());
		if (!mStack.isEmpty() && !top().isFinishing()) {
			mStack.get(mStack.size() - 1).pause().stop();
		}
		mStack.add(Robolectric.buildActivity(clz, intent).setup());
		updateTask();
		System.out.println("  started " + clz.getName());
	}

	/** pick:FILE answers the last request nothing handles (gallery, file chooser) with a picture (a file of the project). */
	private void pick(String arg) throws Exception {
		if (arg.equals("on")) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			return;
		}
		if (mUnanswered == null) {
			System.out.println("  no picker open");
			return;
		}
		File pic = File.createTempFile("pick", arg.substring(arg.lastIndexOf('.')));
		Files.copy(Paths.get(arg), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(top()).receiveResult(mUnanswered, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		mUnanswered = null;
	}

	/** A screen started for a result hands it back to its caller as it finishes. */
	private void result(Activity done, Activity caller) {
		try {
			shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		} catch (RuntimeException e) {
			if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
				throw e;
			}
		}
	}

	private Activity top() {
		return mStack.get(mStack.size() - 1).get();
	}

	/** Lets time pass in small slices, answering HTTP and following screens that are started or finished. */
	private void settle(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			if (mMicOn) {
				// the recording thread runs on real time: let it keep up with the clock
				Thread.sleep(10);
			}
			TestSupport.passTime(100);
			TestSupport.waitForHttp(5000);
			follow();
		}
	}

	private void follow() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
			runService(service);
		}
		notifications();
		for (int i = mStack.size() - 1; i >= 0; i--) {
			Intent next = shadowOf(mStack.get(i).get()).getNextStartedActivity();
			if (next != null) {
				launch(next);
				return;
			}
		}
		for (int i = mStack.size() - 2; i >= 0; i--) {
			if (mStack.get(i).get().isFinishing()) {
				mStack.remove(i).destroy();
			}
		}
		while (mStack.size() > 1 && top().isFinishing()) {
			result(top(), mStack.get(mStack.size() - 2).get());
			mStack.remove(mStack.size() - 1).pause().stop().destroy();
			mStack.get(mStack.size() - 1).restart().resume();
			System.out.println("  back on " + top().getClass().getName());
		}
		updateTask();
	}

	/** A service the app starts runs, as the phone would run it: created the first time, then handed each start. */
	@SuppressWarnings("unchecked")
	private void runService(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			return;
		}
		ServiceController<? extends Service> controller = mServices.get(component.getClassName());
		if (controller == null) {
			controller = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
			mServices.put(component.getClassName(), controller);
			System.out.println("  service " + component.getClassName());
		}
		controller.withIntent(intent).startCommand(0, mServices.size());
	}

	/** Prints each notification as it is posted, and again as its texts change. */
	private void notifications() {
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		java.util.Map<Integer, String> posted = new java.util.HashMap<Integer, String>();
		for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
			android.app.Notification content = n.getNotification();
			StringBuilder sb = new StringBuilder();
			if (content.contentView != null) {
				widgetTexts(content.contentView.apply(RuntimeEnvironment.getApplication(), null), sb);
			} else {
				sb.append("  ").append(content.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(": ")
						.append(content.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
			}
			posted.put(n.getId(), sb.toString());
			if (!sb.toString().equals(mNotified.get(n.getId()))) {
				System.out.print("NOTIFICATION " + n.getId() + "\n" + sb);
			}
		}
		mNotified.clear();
		mNotified.putAll(posted);
	}

	/** The task the phone reports (ActivityManager.getRunningTasks): the screens of the stack, bottom first. */
	private void updateTask() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		for (ActivityController<? extends Activity> c : mStack) {
			if (!c.get().isFinishing()) {
				if (task.baseActivity == null) {
					task.baseActivity = c.get().getComponentName();
				}
				task.topActivity = c.get().getComponentName();
			}
		}
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(task.baseActivity == null ? new ArrayList<ActivityManager.RunningTaskInfo>()
				: Collections.singletonList(task));
	}

	/** v, where a finger can reach it (shown, enabled, of non-zero size); else the run stops, saying why. */
	private static View reach(View v, String what) {
		String why = TestSupport.unreachable(v);
		if (why != null) {
			throw new IllegalStateException("can't touch " + what + " (" + TestSupport.describe(v) + "): " + why);
		}
		return v;
	}

	private View find(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "comm.cchong.BloodAssistant");
		if (id == 0) {
			// a system id, e.g. button1 (an AlertDialog's confirm button)
			id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
		}
		if (id == 0) {
			return null;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
			return dialog.findViewById(id);
		}
		// of several views with that id (pages of a pager), the one on the page shown
		View first = null;
		List<View> all = new ArrayList<View>();
		collect(top().getWindow().getDecorView(), id, all);
		for (View v : all) {
			if (first == null) {
				first = v;
			}
			if (v.isShown() && TestSupport.onShownPage(v)) {
				return v;
			}
		}
		return first;
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	private void print() {
		Activity a = top();
		System.out.println("SCREEN " + a.getClass().getName() + "  title: " + a.getTitle());
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		System.out.println(sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			StringBuilder db = new StringBuilder();
			texts(dialog.getWindow().getDecorView(), db);
			System.out.println("DIALOG\n" + db);
		}
	}

	private void texts(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.toString().trim().length() > 0) {
				String name = v.getId() > 0 ? idName(v) : "";
				sb.append("  [").append(name).append(v instanceof EditText ? " field" : "").append("] ")
						.append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	private View withText(View v, String text) {
		if (!v.isShown() || !TestSupport.onShownPage(v)) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	private void shot(String name) throws Exception {
		View decor = top().getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dv = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		File dir = new File(System.getProperty("start.dir", "target/start"));
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot " + file.getAbsolutePath());
	}

	/** Feeds the screen's open camera 30 preview frames a second: a lit finger whose brightness pulses at bpm. */
	private void camera(String arg) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// a measurement's 60 s arc runs on the clock, not to its end at the first idle
		ShadowChoreographer.setPaused(true);
		if (arg.equals("on")) {
			return;
		}
		String[] a = arg.split(":");
		float bpm = Float.parseFloat(a[0]);
		int seconds = a.length > 1 ? Integer.parseInt(a[1]) : 30;
		Object owner = cameraOwner(top() instanceof FragmentActivity ? ((FragmentActivity) top()).getSupportFragmentManager() : null);
		if (owner == null) {
			System.out.println("  no camera open on screen");
			return;
		}
		Field field = owner.getClass().getField("mCamera");
		Camera camera = (Camera) field.get(owner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < seconds * 30 && field.get(owner) == camera; i++) {
			int y = (int) Math.round(140 - 6 * Math.sin(2 * Math.PI * bpm / 60 * i / 30.0));
			Arrays.fill(frame, 0, size.width * size.height, (byte) y);
			for (int k = size.width * size.height; k + 1 < frame.length; k += 2) {
				frame[k] = (byte) 200;
				frame[k + 1] = (byte) 110;
			}
			shadowOf(camera).invokePreviewCallback(frame);
			TestSupport.passTime(33);
			if (i % 10 == 9) {
				// the phone draws the screen (the pulse-wave views analyse the curve as they draw)
				View decor = top().getWindow().getDecorView();
				decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
			}
			if (i % 30 == 29) {
				TestSupport.waitForHttp(5000);
				follow();
			}
		}
		settle(1000);
	}

	private Object cameraOwner(FragmentManager fm) throws Exception {
		if (fm == null) {
			return null;
		}
		for (Fragment f : fm.getFragments()) {
			if (f == null) {
				continue;
			}
			try {
				if (f.getClass().getField("mCamera").get(f) != null) {
					return f;
				}
			} catch (NoSuchFieldException e) {
				// not a camera screen
			}
			Object inner = f.getHost() != null ? cameraOwner(f.getChildFragmentManager()) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	private boolean mMicOn;

	/** The microphone from now on: 100 ms blocks, loud during a blow (1 s to 4 s of recording) or an in-breath (on the clock). */
	private void mic(String arg) {
		mMicOn = true;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ShadowChoreographer.setPaused(true);
		final boolean blow = arg.startsWith("blow");
		final float perMinute = arg.contains(":") ? Float.parseFloat(arg.substring(arg.indexOf(':') + 1)) : 18;
		final long[] next = {-1, 0};
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				long block = next[1]++;
				int amp = blow && block >= 10 && block < 40 ? 3162 : 10;
				if (!blow) {
					// breathing follows the app's clock: one block per 100 ms
					long now = SystemClock.uptimeMillis();
					if (next[0] < 0) {
						next[0] = now;
					}
					long waitUntil = System.currentTimeMillis() + 50;
					while (SystemClock.uptimeMillis() < next[0] + block * 100 && System.currentTimeMillis() < waitUntil) {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							break;
						}
					}
					if (SystemClock.uptimeMillis() < next[0] + block * 100) {
						next[1]--;
						return 0;
					}
					amp = (int) (10 + 3000 * Math.max(0, Math.sin(2 * Math.PI * perMinute / 60 * block / 10.0)));
				}
				for (int i = 0; i < size; i++) {
					buffer[offset + i] = (short) (i % 2 == 0 ? amp : -amp);
				}
				return size;
			}
		});
	}

}
