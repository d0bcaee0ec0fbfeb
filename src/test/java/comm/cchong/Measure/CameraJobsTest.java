/*
 * Drives the camera-based measurements through Robolectric. Each test builds a measuring activity
 * and opens its camera through the guide and mask views. It then feeds generated preview frames
 * with pulse and checks both the intent of the activity started next and the value stored in the
 * checkup database. setUp starts the stub server and grants the camera and flash before any
 * activity is built, and pauses the choreographer so animations advance with the test clock. One
 * test installs a camera shadow whose open throws, to cover a camera held by another app.
 */
package comm.cchong.Measure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.coin.task.RegisterVcodeRequest;
import app.media.upload.RequestManager;
import app.net.UserInfo;
import app.storage.CheckupDataAccess;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import com.fennonex.cardioface.BloodPressureFragment;
import com.fennonex.cardioface.BodyWaveFragment;
import com.fennonex.cardioface.BreathRateCardioFragment;
import com.fennonex.cardioface.OxygenFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.cardiogram.CardioGramDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera measurements (finger on the lens) from their menu screens to a saved, shown result. */
@RunWith(AppTestRunner.class)
public class CameraJobsTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ShadowChoreographer.setPaused(true);
	}

	/** A finger pulsing at bpm on the fragment's open camera, 30 frames a second; the screen is drawn 3 times a second. */
	static void pulse(Activity a, Fragment f, float bpm, int seconds) throws Exception {
		// The decor view is drawn into an offscreen bitmap of its own size; Math.max keeps each
		// side at least 1, because createBitmap rejects a zero width or height, as on a window not
		// yet laid out.
		View screen = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		byte[] frame = null;
		for (int i = 0; i < seconds * 30; i++) {
			// The camera is looked up again from the fragment's public mCamera field on every
			// frame; a null camera ends the loop, so seconds may be longer than the run being
			// measured.
			Camera camera = (Camera) f.getClass().getField("mCamera").get(f);
			if (camera == null) {
				break;
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			// The buffer follows the NV21 layout, a full luma plane plus half as many bytes of
			// interleaved chroma, so 640x480 gives 307200 + 153600 = 460800 bytes; it is sized
			// from the first preview size and reused after that.
			frame = frame != null ? frame : new byte[size.width * size.height * 3 / 2];
			// Every luma byte gets one value, a sine around 140 with amplitude 6: at 72 a minute
			// one beat is 25 frames, so frame 0 is 140, frame 6 (sin about 1) is 134, and the
			// values swing between 134 and 146.
			Arrays.fill(frame, 0, size.width * size.height, (byte) Math.round(140 - 6 * Math.sin(2 * Math.PI * bpm / 60 * i / 30.0)));
			// The chroma pairs stay at 200 and 110, so only brightness changes from frame to
			// frame; k + 1 < frame.length keeps the last pair inside the buffer.
			for (int k = size.width * size.height; k + 1 < frame.length; k += 2) {
				frame[k] = (byte) 200;
				frame[k + 1] = (byte) 110;
			}
			shadowOf(camera).invokePreviewCallback(frame);
			// 33 ms of clock per frame keeps the feed near 30 frames a second of app time.
			TestSupport.passTime(33);
			// Every tenth frame (i = 9, 19, 29, ...) the whole window is drawn, so the screen's
			// views draw while frames arrive, as they would on a device.
			if (i % 10 == 9) {
				screen.draw(new Canvas(bitmap));
			}
		}
		// Once the frames stop, 1.5 s of clock lets the run end and start its result screen;
		// waitForHttp then allows up to 5000 ms for pending HTTP calls.
		TestSupport.passTime(1500);
		TestSupport.waitForHttp(5000);
	}

	/**
	 * Sends only an ACTION_DOWN at (5, 5) in the view's own coordinates, with no ACTION_UP, for
	 * views that act when the touch goes down; TestSupport.unreachable must return null for the
	 * view first.
	 */
	static void press(View v) {
		assertNull(TestSupport.unreachable(v));
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	static String latest(String table) {
		// Stored value of the newest checkup item under the given table name, as the measuring
		// screens save it.
		return CheckupDataAccess.getInstance(RuntimeEnvironment.getApplication()).getTijianItemLatest(table).getValue();
	}

	/**
	 * Runs one camera blood-pressure measurement: it waits half a second for the activity, clicks
	 * the guide's time view, and presses the mask that opens the camera. It then feeds 25 s of a
	 * 72-a-minute pulse and returns the next started intent, or null if none was started.
	 */
	private Intent measureBloodPressure() throws Exception {
		BloodPressureMeasureActivity a = Robolectric.buildActivity(BloodPressureMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		BloodPressureFragment f = MeasureJobsTest.fragment(a, BloodPressureFragment.class);
		TestSupport.click(f.mTimeBack);
		TestSupport.passTime(100);
		press(f.mViewMask);
		pulse(a, f, 72, 25);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void bloodPressureByCameraIsSavedAndShown() throws Exception {
		Intent result = measureBloodPressure();
		assertEquals("comm.cchong.measure.bloodpressure.BloodPressureResultActivity", result.getAction());
		// 72 a minute and the curve's wave shape (K about 0.46) give the formula's 120/80
		assertEquals(120, result.getIntExtra("high", 0));
		assertEquals(80, result.getIntExtra("low", 0));
		assertEquals("120/80", latest("bloodPressure"));
	}

	@Test
	public void calibrationByHandMovesTheCameraEstimate() throws Exception {
		String name = "13700000031";
		// The account is registered on the stub server first: get_vcode makes the server issue a
		// code, which StubServer.smsCode reads back for the register request.
		new java.net.URL("http://www.app-backend.example/api/do_gift.php?Action=get_vcode&username=" + name).openStream().close();
		new RequestManager(RuntimeEnvironment.getApplication()).sendOperation(new RegisterVcodeRequest(name,
				"secret1", StubServer.smsCode(name), "", null));
		TestSupport.waitForHttp(5000);
		UserInfo u = new UserInfo();
		u.Username = name;
		BloodApp.getInstance().setCCUser(u);

		// average_hr 75 is the rate the calibration is taken at; the gallery indexes are offset by
		// MIN_HEIGHT and MIN_WEIGHT so the pickers read 140 and 90.
		MeasureFixByHandActivity fix = Robolectric.buildActivity(MeasureFixByHandActivity.class,
				new Intent().putExtra("average_hr", 75)).setup().get();
		TestSupport.passTime(500);
		((Gallery) fix.findViewById(R.id.gallary_height)).setSelection(140 - MeasureFixByHandActivity.MIN_HEIGHT);
		((Gallery) fix.findViewById(R.id.gallary_weight)).setSelection(90 - MeasureFixByHandActivity.MIN_WEIGHT);
		TestSupport.click(fix.findViewById(R.id.buttonEnter));
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(500);
		// The calibration is kept as high/low/rate under the cc3 preference, and the calibration
		// screen closes once it is saved.
		assertEquals("140/90/75", PreferenceUtils.get(fix, "cc3", ""));
		assertTrue(fix.isFinishing());

		// the calibrated curve: at 72 (+4) a minute, just above the base rate 75, the user's own 140/90
		Intent result = measureBloodPressure();
		assertEquals(142, result.getIntExtra("high", 0));
		assertEquals(91, result.getIntExtra("low", 0));
	}

	@Test
	public void oxygenByCameraIsSavedAndShown() throws Exception {
		OxygenMeasureActivity a = Robolectric.buildActivity(OxygenMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		OxygenFragment f = MeasureJobsTest.fragment(a, OxygenFragment.class);
		TestSupport.click(f.mTimeBack);
		TestSupport.passTime(100);
		// The oxygen and breath-rate masks respond to a click, where the blood-pressure and
		// one-key masks get a press.
		TestSupport.click(f.mViewMask);
		// 96 a minute makes the formula below come out whole: (96 - 60) / 12 = 3, and 98 - 3 = 95.
		pulse(a, f, 96, 62);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals("comm.cchong.measure.oxygen.OxygenResultActivity", result.getAction());
		// SpO2 comes from the heart rate: 98 - (hr - 60) / 12
		assertEquals(95, result.getIntExtra("rate", 0));
		assertEquals("95", latest("oxygen"));
	}

	@Test
	public void breathRateByCameraIsSavedAndShown() throws Exception {
		BreathRateMeasureActivity a = Robolectric.buildActivity(BreathRateMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		BreathRateCardioFragment f = MeasureJobsTest.fragment(a, BreathRateCardioFragment.class);
		TestSupport.click(f.mTimeBack);
		TestSupport.passTime(100);
		TestSupport.click(f.mViewMask);
		// 62 s of pulse is enough to outlast the run, because pulse stops on its own once the
		// fragment's camera is gone.
		pulse(a, f, 72, 62);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals("comm.cchong.measure.breatheRate.BreathRateResultActivity", result.getAction());
		assertEquals(18, result.getIntExtra("rate", 0));
		assertEquals("18", latest("breathRate"));
	}

	/** Another app holds the camera: opening it fails as on a device. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Robolectric runs this in place of Camera.open(int) for tests configured with this
		 * shadow, so the app's own call to open the camera throws.
		 */
		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void cardiogramStartWithTheCameraHeldElsewhereAsksForIt() {
		CardioGramDirectMeasureActivity a = Robolectric.buildActivity(CardioGramDirectMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		TestSupport.click(a.fragment.mBtnStart);
		TestSupport.passTime(100);
		// After Start fails, the screen stays as before: no preview view is added to the camera
		// area, the button and guide keep their starting texts, and a toast asks to allow the
		// camera.
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.camera_layout_area)).getChildCount());
		assertEquals("开始", a.fragment.mBtnStart.getText().toString());
		assertEquals("请点击开始按钮开始测量", a.fragment.mGuideTxt.getText().toString());
		assertEquals(a.getString(R.string.alow_open_camera), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneKeyCheckupSavesEveryValueAndTheEmotion() throws Exception {
		BodyWaveActivity a = Robolectric.buildActivity(BodyWaveActivity.class).setup().get();
		TestSupport.passTime(500);
		BodyWaveFragment f = MeasureJobsTest.fragment(a, BodyWaveFragment.class);
		TestSupport.click(f.mTimeBack);
		TestSupport.passTime(100);
		press(f.mViewMask);
		// The one-key run takes 35 s, longer than the 25 s blood-pressure run. Its result carries
		// high, low and oxygen together, and at 72 a minute the pressure matches the lone
		// blood-pressure test's 120/80.
		pulse(a, f, 72, 35);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals("comm.cchong.measure.BodyWaveResultActivity", result.getAction());
		assertEquals(result.getIntExtra("high", 0) + "/" + result.getIntExtra("low", 0), latest("bloodPressure"));
		assertEquals("120/80", latest("bloodPressure"));
		assertEquals(String.valueOf(result.getIntExtra("oxygen", 0)), latest("oxygen"));
		// the heart rates went to the emotion service (do_emo.php); its answer is kept under emo
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(500);
		assertNotNull(CheckupDataAccess.getInstance(a).getTijianItemLatest("emo"));
	}
}
