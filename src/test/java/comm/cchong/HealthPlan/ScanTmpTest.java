package comm.cchong.HealthPlan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.TestSupport;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ScanTmpTest {
	static final String H = "comm.cchong.HealthPlan.";
	static final String S = "comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.";
	static final String[] LIST = System.getProperty("scan", "").split(";");

	@Test
	public void scan() throws Exception {
		TestSupport.startServer();
		comm.cchong.BloodApp.BloodApp.getInstance().initAfterPrivacy();
		for (String line : LIST) {
			if (line.trim().length() == 0) continue;
			String[] p = line.trim().split("\\?");
			String cls = p[0].replace("H.", H).replace("S.", S);
			Intent in = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
			if (p.length > 1) {
				for (String kv : p[1].split("&")) {
					String k = kv.split("=")[0], v = kv.split("=")[1];
					if (v.startsWith("i:")) in.putExtra(k, Integer.parseInt(v.substring(2)));
					else if (v.startsWith("b:")) in.putExtra(k, Boolean.parseBoolean(v.substring(2)));
					else in.putExtra(k, v);
				}
			}
			System.out.println("=== " + line);
			try {
				@SuppressWarnings("unchecked")
				Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(cls), in).setup().get();
				for (int i = 0; i < 30; i++) {
					TestSupport.passTime(100);
					TestSupport.waitForHttp(3000);
				}
				StringBuilder sb = new StringBuilder();
				texts(a.getWindow().getDecorView(), sb);
				System.out.println(sb.length() > 600 ? sb.substring(0, 600) : sb);
				Intent next = shadowOf(a).getNextStartedActivity();
				System.out.println("  next: " + next + " finishing=" + a.isFinishing());
			} catch (Throwable t) {
				System.out.println("  CRASH " + t);
				for (StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().startsWith("comm.") || e.getClassName().startsWith("app.")) {
						System.out.println("    at " + e);
					}
				}
				Throwable c = t;
				while (c.getCause() != null) c = c.getCause();
				if (c != t) {
					System.out.println("  CAUSE " + c);
					for (StackTraceElement e : java.util.Arrays.copyOf(c.getStackTrace(), Math.min(8, c.getStackTrace().length))) {
						System.out.println("    at " + e);
					}
				}
			}
		}
	}

	private void texts(View v, StringBuilder sb) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
