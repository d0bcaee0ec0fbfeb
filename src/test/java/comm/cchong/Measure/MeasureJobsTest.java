package comm.cchong.Measure;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.storage.CheckupDataAccess;
import com.fennonex.cardioface.HeartRateFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The measuring jobs as a user runs them from the measure menu. */
@RunWith(AppTestRunner.class)
public class MeasureJobsTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
	}

	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** A finger on the lens pulsing at bpm for the given seconds, 30 frames a second. */
	static void feedCamera(Camera camera, float bpm, int seconds) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < seconds * 30; i++) {
			int y = (int) Math.round(140 - 6 * Math.sin(2 * Math.PI * bpm / 60 * i / 30.0));
			Arrays.fill(frame, 0, size.width * size.height, (byte) y);
			for (int k = size.width * size.height; k + 1 < frame.length; k += 2) {
				frame[k] = (byte) 200;
				frame[k + 1] = (byte) 110;
			}
			shadowOf(camera).invokePreviewCallback(frame);
			TestSupport.passTime(33);
		}
	}

	@Test
	public void heartRateByCameraIsSavedAndShown() {
		HeartRateMeasureActivity a = Robolectric.buildActivity(HeartRateMeasureActivity.class).setup().get();
		TestSupport.passTime(500);
		HeartRateFragment f = fragment(a, HeartRateFragment.class);
		f.getView().findViewById(R.id.phoneMeasureMask).performClick();
		assertNotNull(f.mCamera);
		TestSupport.passTime(100);
		android.animation.ValueAnimator va = android.animation.ValueAnimator.ofInt(0, 100); va.setDuration(60000); va.addUpdateListener(an -> System.out.println("DBG upd play=" + an.getCurrentPlayTime() + " frame=" + android.view.Choreographer.getInstance().getFrameTime() + " clock=" + android.os.SystemClock.uptimeMillis())); va.start(); TestSupport.passTime(100); System.out.println("DBG va running " + va.isRunning() + " frac " + va.getAnimatedFraction() + " clock " + android.os.SystemClock.uptimeMillis() + " anim " + android.view.animation.AnimationUtils.currentAnimationTimeMillis()); System.out.println("DBG after click " + shadowOf(a).peekNextStartedActivity());
		feedCamera(f.mCamera, 72, 5);
		System.out.println("DBG after 5s " + shadowOf(a).peekNextStartedActivity() + " valid=" + f.validePointNum + " pressed=" + f.mPreview.bPressed + " cam=" + f.mCamera);
		feedCamera(f.mCamera, 72, 57);
		TestSupport.passTime(1000);

		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals("comm.cchong.measure.heartrate.HeartrateResultActivity", result.getAction());
		int rate = result.getIntExtra("rate", 0);
		assertEquals(75, rate, 3);
		assertEquals(String.valueOf(rate), CheckupDataAccess.getInstance(a).getTijianItemLatest("heartRate").getValue());
	}
}
