package comm.cchong.MainPage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Navigator.NV;
import app.net.UserInfo;

@RunWith(AppTestRunner.class)
public class Core2ScratchTest {
	static void dump(View v, String ind, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? safeName(v) : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(ind).append(id).append(" ").append(((TextView) v).getText()).append("\n");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ", sb);
	}
	static void flips(View v) {
		if (v instanceof android.widget.ViewFlipper) System.out.println("FLIPPER in " + v.getParent().getParent().getClass() + " n=" + ((ViewGroup) v).getChildCount() + " flipping=" + ((android.widget.ViewFlipper) v).isFlipping()+" shown="+v.isShown());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) flips(((ViewGroup) v).getChildAt(i));
	}
	static String safeName(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); } }

	void open(Class<? extends Activity> c, Object... extras) {
		System.out.println("=== " + c.getSimpleName());
		try {
			Intent i = NV.buildIntent(RuntimeEnvironment.getApplication(), c, extras);
			Activity a = Robolectric.buildActivity(c, i).setup().get();
			TestSupport.passTime(Integer.getInteger("scrwait", 1500));
			TestSupport.waitForHttp(5000);
			TestSupport.passTime(500);
			flips(a.getWindow().getDecorView());
			StringBuilder sb = new StringBuilder();
			dump(a.getWindow().getDecorView(), "", sb);
			System.out.println(sb.length() > 1500 ? sb.substring(0, 1500) : sb);
		} catch (Throwable t) {
			System.out.println("FAIL " + c.getSimpleName());
			t.printStackTrace(System.out);
		}
	}

	@Test
	public void explore() throws Exception {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		String[] which = System.getProperty("scr", "all").split(",");
		java.util.List<String> w = java.util.Arrays.asList(which);
		boolean all = w.contains("all");
		if (w.contains("login") || all) {
			java.lang.reflect.Method register = stubserver.Store.class.getDeclaredMethod("register", String.class, String.class, String.class);
			register.setAccessible(true);
			register.invoke(stubserver.StubServer.store(), "13800000777", "pw123456", "");
			UserInfo user = BloodApp.getInstance().getCCUser();
			user.Username = "13800000777";
			user.Password = "pw123456";
			BloodApp.getInstance().setCCUser(user);
		}
		for (String s : which) {
			if (s.equals("login")) continue;
			if (s.contains(".")) {
				open((Class<? extends Activity>) Class.forName(s));
			}
		}
	}
}
