package comm.cchong.Measure;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.MainPage.MainActivity;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchM2Test {
	@Test
	public void dump() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.passTime(2000);
		TestSupport.waitForHttp(3000);
		dump(a.getWindow().getDecorView(), "", 0);
		View d = a.getWindow().getDecorView();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(d.getWidth(), d.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		d.draw(new android.graphics.Canvas(b));
		System.out.println("DUMP pixel " + Integer.toHexString(b.getPixel(100, 200)) + " " + Integer.toHexString(b.getPixel(100, 120)));
		View pg = a.findViewById(comm.cchong.BloodAssistant.R.id.measure_viewpager);
		System.out.println("DUMP pager scroll " + pg.getScrollX() + " alpha " + pg.getAlpha());
		View r = a.findViewById(comm.cchong.BloodAssistant.R.id.refresh_layout);
		System.out.println("DUMP refresh alpha " + r.getAlpha() + " shown " + r.isShown() + " willNotDraw " + r.willNotDraw());
	}

	private void dump(View v, String ind, int depth) {
		if (depth > 9) return;
		String id = "";
		try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
		System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " ty=" + v.getTranslationY());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount() && i < 12; i++) dump(g.getChildAt(i), ind + "  ", depth + 1);
		}
	}
}
