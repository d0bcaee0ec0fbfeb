package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
 *   click:ID_NAME   type:ID_NAME=TEXT   back   wait:MS   print   shot:NAME
 * Started screens are followed; print lists the screen's visible texts; shot saves target/start/NAME.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();

	@Test
	public void run() throws Exception {
		TestSupport.startServer();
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
			View v = find(arg);
			if (v == null) {
				System.out.println("  no view '" + arg + "' on screen");
			} else {
				v.performClick();
				settle(1000);
			}
		} else if (cmd.equals("type")) {
			View v = find(arg.substring(0, arg.indexOf('=')));
			if (v instanceof TextView) {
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
			settle(Long.parseLong(arg));
		} else if (cmd.equals("print")) {
			print();
		} else if (cmd.equals("shot")) {
			shot(arg);
		} else {
			System.out.println("  unknown step " + step);
		}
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
				return;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			intent.setComponent(component);
		}
		Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(component.getClassName());
		if (!mStack.isEmpty() && !top().isFinishing()) {
			mStack.get(mStack.size() - 1).pause().stop();
		}
		mStack.add(Robolectric.buildActivity(clz, intent).setup());
		System.out.println("  started " + clz.getName());
	}

	private Activity top() {
		return mStack.get(mStack.size() - 1).get();
	}

	/** Lets time pass in small slices, answering HTTP and following screens that are started or finished. */
	private void settle(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			TestSupport.passTime(100);
			TestSupport.waitForHttp(5000);
			follow();
		}
	}

	private void follow() throws Exception {
		for (int i = mStack.size() - 1; i >= 0; i--) {
			Intent next = shadowOf(mStack.get(i).get()).getNextStartedActivity();
			if (next != null) {
				launch(next);
				return;
			}
		}
		while (mStack.size() > 1 && top().isFinishing()) {
			mStack.remove(mStack.size() - 1).pause().stop().destroy();
			mStack.get(mStack.size() - 1).restart().resume();
			System.out.println("  back on " + top().getClass().getName());
		}
	}

	private View find(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "comm.cchong.BloodAssistant");
		if (id == 0) {
			return null;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
			return dialog.findViewById(id);
		}
		return top().findViewById(id);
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
}
