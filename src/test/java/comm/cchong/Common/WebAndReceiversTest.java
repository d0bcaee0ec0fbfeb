/*
 * Drives the app's web page screen, its alarm and boot receivers, the step widget, the PIN check,
 * the photo chooser and the crop screen under Robolectric, then asserts on what each leaves
 * behind: the loaded URL and title, services and activities started, the crop rectangle and saved
 * file, a widget view, or the activity's result. Activities are built with
 * Robolectric.buildActivity(...).setup(), which runs the lifecycle up to resume, and receivers are
 * called through onReceive directly. Results are read through shadowOf on the application or
 * activity. Work that runs later is moved forward with TestSupport.passTime, so the checks after
 * it rely on that delayed work having run.
 */
package comm.cchong.Common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.Service.MiPushHelperService;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.BroadcastReceiver.AlarmReceiver;
import comm.cchong.Common.SimpleCropImage.ImageCropActivity;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.BroadcastReceiver.BootBroadcastReceiver;
import comm.cchong.Common.Dialog.ChoosePhotoDialogFragment;
import comm.cchong.Common.Widget.AppWidget.PedometerWidget;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.CheckPinActivity;
import comm.cchong.pedometer.SensorListener;

import android.appwidget.AppWidgetManager;
import android.support.v4.app.FragmentActivity;

import app.lock.PinCodeManager;
import app.pedometer.model.StepCounterManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plain web page screen, the polling alarm, the boot receiver and step widget, the PIN check,
 * choosing a photo and the photo crop screen.
 */
@RunWith(AppTestRunner.class)
public class WebAndReceiversTest {

	@Test
	public void webPageScreenLoadsTheUrlUnderItsTitle() {
		// The URL is passed under "z5" and the title under "z6"; the asserts below expect the web
		// view to load exactly that URL and the custom action bar title to show exactly that text.
		Intent intent = NV.buildIntent(RuntimeEnvironment.getApplication(), CommonWebViewActivity40.class,
				"z5", "http://www.health-records.example/privacy.html", "z6", "隐私政策");
		CommonWebViewActivity40 web = Robolectric.buildActivity(CommonWebViewActivity40.class, intent).setup().get();
		assertEquals("http://www.health-records.example/privacy.html", web.mX5WebView.getUrl());
		TextView title = (TextView) web.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview_title);
		assertEquals("隐私政策", title.getText().toString());
		assertEquals(View.VISIBLE, web.mActionBar.mBackBtn.getVisibility());
		// the bar's back button leaves the page when the web view has no history
		TestSupport.click(web.mActionBar.mBackBtn);
		assertTrue(web.isFinishing());
	}

	@Test
	public void webPageLinkOpensInThePage() {
		Intent intent = NV.buildIntent(RuntimeEnvironment.getApplication(), CommonWebViewActivity40.class,
				"z5", "http://www.health-records.example/privacy.html", "z6", "隐私政策");
		CommonWebViewActivity40 web = Robolectric.buildActivity(CommonWebViewActivity40.class, intent).setup().get();
		// Drains every activity start made during setup, so the assertNull below sees only what
		// the link would start.
		while (shadowOf(web).getNextStartedActivity() != null) {
		}
		// a tap on a link of the page: the web view loads it itself, no other screen opens
		android.webkit.WebView page = web.mX5WebView.getView();
		// Returning false from shouldOverrideUrlLoading means the WebView loads the link itself;
		// the check calls the client the page registered rather than simulating a tap.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.health-records.example/terms.html"));
		assertNull(shadowOf(web).getNextStartedActivity());
	}

	@Test
	public void pollingAlarmStartsTheNamedService() {
		Application app = RuntimeEnvironment.getApplication();
		// The "n" extra names the service class; the receiver is expected to start a service whose
		// component is exactly that class.
		Intent alarm = new Intent(app, AlarmReceiver.class).putExtra("n", MiPushHelperService.class.getName());
		new AlarmReceiver().onReceive(app, alarm);
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(MiPushHelperService.class.getName(), started.getComponent().getClassName());

		// Without the "n" extra no service is started, so the queue of started services must now
		// be empty.
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void cropReturnsThePartOfTheAskedAspect() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// A 400 by 200 PNG is written to the cache dir so the crop screen can read the photo from
		// its path.
		Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent intent = NV.buildIntent(RuntimeEnvironment.getApplication(), ImageCropActivity.class,
				"hp1", photo.getPath(), "hp2", true, "hp3", 1, "hp4", 1);
		ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
		// a square as tall as the photo, in its middle
		assertEquals(100f, crop.mCropRect.left, 0.5f);
		assertEquals(200f, crop.mCropRect.width(), 0.5f);
		// Moving 1000 px to the right overshoots the photo; the rectangle is expected to stop with
		// its right edge at the photo width, 400.
		crop.moveCropRect(1000, 0);
		assertEquals(400f, crop.mCropRect.right, 0.5f);

		// Saving must finish the screen with RESULT_OK and an "image-path" extra naming a file
		// that exists.
		TestSupport.click(crop.findViewById(R.id.crop_save));
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra("image-path");
		assertTrue(new File(path).exists());
	}

	@Test
	public void bootRestartsTheStepServicesAndWidgetShowsItsButton() {
		Application app = RuntimeEnvironment.getApplication();
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Lets 3100 ms of scheduled time pass so work the receiver posted for later runs before
		// the started services are read.
		TestSupport.passTime(3100);
		java.util.List<String> started = new java.util.ArrayList<String>();
		// Reads every started service, since the receiver may start more than one; only
		// SensorListener is required, so other services do not fail the test.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue(started.toString(), started.contains(SensorListener.class.getName()));

		// placed before anything made the step counter: the widget makes it itself
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget builds the view for a PedometerWidget from R.layout.widget_pedometer; the
		// text view must exist and the step counter singleton must be non-null afterwards.
		int id = shadowOf(manager).createWidget(PedometerWidget.class, R.layout.widget_pedometer);
		View widget = shadowOf(manager).getViewFor(id);
		assertNotNull(widget.findViewById(R.id.widget_pedometer_text));
		assertNotNull(StepCounterManager.sharedInstance());
	}

	@Test
	public void pinCheckLetsTheRightCodeThrough() {
		Application app = RuntimeEnvironment.getApplication();
		// The stored PIN is "1234" for this test; the last line sets it back to null so later
		// tests meet no PIN.
		PinCodeManager.setPinCode(app, "1234");
		CheckPinActivity check = Robolectric.buildActivity(CheckPinActivity.class).setup().get();
		// A wrong code keeps the screen open and shows the pin_code_err string in the tips view.
		typePin(check, "1111");
		assertFalse(check.isFinishing());
		assertEquals(check.getString(R.string.pin_code_err), ((TextView) check.findViewById(R.id.pincode_tips)).getText().toString());
		typePin(check, "1234");
		assertTrue(check.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		PinCodeManager.setPinCode(app, null);
	}

	/**
	 * Writes each character into whichever of the four boxes holds focus, after focusing the first
	 * box. It relies on the screen moving focus to the next box after each digit; if no box is
	 * focused a character is dropped, and a fifth digit lands only where focus happens to be.
	 */
	private static void typePin(Activity a, String pin) {
		int[] ids = {R.id.pincode_input_1, R.id.pincode_input_2, R.id.pincode_input_3, R.id.pincode_input_4};
		a.findViewById(ids[0]).requestFocus();
		for (char c : pin.toCharArray()) {
			for (int id : ids) {
				TextView box = (TextView) a.findViewById(id);
				if (box.isFocused()) {
					box.setText(String.valueOf(c));
					break;
				}
			}
		}
	}

	@Test
	public void choosePhotoOpensTheGallery() {
		// Runs the app's post-privacy initialisation before MyTaskActivity is built; that activity
		// only serves as a FragmentActivity host for the dialog.
		comm.cchong.BloodApp.BloodApp.getInstance().initAfterPrivacy();
		FragmentActivity host = Robolectric.buildActivity(comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity.class).setup().get();
		ChoosePhotoDialogFragment dialog = new ChoosePhotoDialogFragment();
		dialog.show(host.getSupportFragmentManager(), "photo");
		// Lets 100 ms pass so the shown dialog exists and getDialog() returns it before its click
		// listener is called.
		TestSupport.passTime(100);
		// Button index 1 is the choice expected to open the gallery; the started intent passes
		// with any action containing "PICK" or "GET_CONTENT".
		dialog.onButtonClickListener.onClick(dialog.getDialog(), 1);
		Intent pick = shadowOf(host).getNextStartedActivity();
		assertNotNull(pick);
		assertTrue(pick.getAction(), pick.getAction().contains("PICK") || pick.getAction().contains("GET_CONTENT"));
	}
}
