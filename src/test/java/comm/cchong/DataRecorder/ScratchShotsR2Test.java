package comm.cchong.DataRecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;

import java.io.File;
import java.io.FileOutputStream;

import app.pedometer.model.StepCounterManager;
import app.storage.CheckupDataAccess;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.DataRecorder.MPChart.*;

import static org.robolectric.Shadows.shadowOf;

// SCRATCH (records2): screenshots of the records screens; to be deleted.
@RunWith(comm.cchong.BloodAssistant.AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotsR2Test {
	static void shot(Activity a, String name) throws Exception {
		TestSupport.passTime(500);
		View decor = a.getWindow().getDecorView();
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
		FileOutputStream out = new FileOutputStream(new File("/tmp/r2shots/" + name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) { System.out.println("R2: nothing started from " + from); return null; }
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, next).setup().get();
			TestSupport.passTime(500);
			TestSupport.waitForHttp(3000);
			return a;
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	@Test
	public void shots() throws Exception {
		TestSupport.startServer();
		StepCounterManager.sharedInstance(RuntimeEnvironment.getApplication());
		RecordsTest.setUser("13800000079");
		android.app.Application app = RuntimeEnvironment.getApplication();
		int[] hr = {66, 72, 80, 75, 90, 70, 68, 77};
		for (int i = 0; i < hr.length; i++) {
			CheckupDataAccess.writeDataWithExtra(app, "heartRate", "" + hr[i], "type:hand;", RecordsTest.daysAgo(i * 2));
			CheckupDataAccess.writeDataWithExtra(app, "bloodPressure", (110 + hr[i] / 2) + "/" + (70 + hr[i] / 5), "type:hand;", RecordsTest.daysAgo(i * 2));
			CheckupDataAccess.writeDataWithExtra(app, "weight", (60 + i * 0.5) + "kg", "type:hand;", RecordsTest.daysAgo(i * 2));
		}
		CheckupDataAccess.writeDataWithExtra(app, "visionSemang", app.getString(comm.cchong.BloodAssistant.R.string.cc_data_normal), "type:hand;", RecordsTest.daysAgo(3));
		CheckupDataAccess.writeDataWithExtra(app, "visionSemang", app.getString(comm.cchong.BloodAssistant.R.string.cc_data_disnormal), "type:hand;", RecordsTest.daysAgo(1));
		CheckupDataAccess.writeDataWithExtra(app, "emo", "calm;tense;[70,72]", "", RecordsTest.daysAgo(1));
		CheckupDataAccess.writeDataWithExtra(app, "wave", "[1,5,3,7,2,6,3,8,2]", "", RecordsTest.daysAgo(1));
		TestSupport.waitForHttp(5000);

		Activity diary = Robolectric.buildActivity(DataRecorderActivity.class).setup().get();
		shot(diary, "diary");
		{
			android.view.ViewGroup sv = null;
			java.util.ArrayDeque<View> q = new java.util.ArrayDeque<View>();
			q.add(diary.getWindow().getDecorView());
			while (!q.isEmpty()) { View v = q.poll(); if (v instanceof android.widget.ScrollView) { sv = (android.view.ViewGroup) v; break; }
				if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) q.add(((android.view.ViewGroup) v).getChildAt(i)); }
			View c = sv.getChildAt(0);
			Bitmap b = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(b); cv.drawColor(Color.WHITE); c.draw(cv);
			FileOutputStream o = new FileOutputStream("/tmp/r2shots/diary_full.png"); b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
			System.out.println("R2: diary content " + c.getWidth() + "x" + c.getHeight());
		}
		diary.findViewById(comm.cchong.BloodAssistant.R.id.cc_edit_weight).performClick();
		shot(diary, "diary_dialog");
		ShadowDialog.getLatestDialog().dismiss();
		View trend = diary.findViewById(comm.cchong.BloodAssistant.R.id.btn_trend);
		System.out.println("R2: btn_trend " + trend);
		if (trend != null) { trend.performClick(); Activity t = follow(diary); if (t != null) shot(t, "trend_all"); }

		HistoryGrapActivity.openHistoryGrapActivity_HeartRate(diary);
		Activity g = follow(diary);
		shot(g, "trend_hr");
		g.findViewById(comm.cchong.BloodAssistant.R.id.btn_month).performClick();
		shot(g, "trend_hr_month");
		HistoryBarChartActivity.openHistoryBarActivity_HeartRate(diary);
		shot(follow(diary), "bar_hr");
		HistoryTwoBarChartActivity.openHistoryBarActivity_BloodPressure(diary);
		shot(follow(diary), "twobar_bp");
		HistoryBubbleChartActivity.openHistoryBarActivity_VisionSemang(diary);
		shot(follow(diary), "bubble_semang");
		shot(Robolectric.buildActivity(EmoListActivity.class).setup().get(), "emo");
		shot(Robolectric.buildActivity(WaveListActivity.class).setup().get(), "wave");
		Intent web = comm.cchong.G7Annotation.Navigator.NV.buildIntent(app, WebHistoryBarChatActivity.class,
				"d5", "weight", "username", "13800000079", "type", "weight", "type_name", "weight");
		Activity w = Robolectric.buildActivity(WebHistoryBarChatActivity.class, web).setup().get();
		TestSupport.passTime(300);
		TestSupport.waitForHttp(5000);
		shot(w, "web_weight");
	}
}
