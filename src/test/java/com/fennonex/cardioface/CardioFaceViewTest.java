/*
 * Drives the camera pulse view with synthetic preview frames fed through the Robolectric camera
 * shadow, and records what it reports through HeartRateCallback. setUp opens camera 0, starts the
 * view running and previewing, and sizes the frame buffer from the preview size. tearDown detaches
 * and releases the camera. The tests check that a bright frame with a high chroma value counts as
 * a pressed finger and gives a rate near the fed 72 bpm, and that dark grey frames give nothing
 * until such frames arrive.
 */
package com.fennonex.cardioface;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.fennonex.cardioface.camera.views.CardioFaceView;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.TestSupport;
import vitals.sensor.callback.HeartRateCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera pulse engine: preview frames in, pulse curve and heart rate out. */
@RunWith(AppTestRunner.class)
public class CardioFaceViewTest {
	/** Records what the engine reports. */
	static class Recorder implements HeartRateCallback {
		/**
		 * The recorder counts curve and rate updates and keeps the last values. running is a
		 * Boolean, so null means no status report has arrived yet.
		 */
		int curves, lastCurveLength, lastHr, finalHr, hrCount;
		Boolean running;

		public void callbackUpdateRealTimeCurve(float[] data, int length) {
			curves++;
			lastCurveLength = length;
		}

		public void callbackUpdateFFTCurve(float[] fft, int length) {
		}

		public void callbackUpdateHeartrate(int hr) {
			lastHr = hr;
			hrCount++;
		}

		public void callbackUpdateFinalHeartrate(int hr) {
			finalHr = hr;
		}

		public void callbackRunningStatusChanged(boolean isRunning, boolean ok) {
			running = isRunning;
		}
	}

	Camera camera;
	Recorder recorder;
	CardioFaceView view;
	byte[] frame;
	int width, height;

	@Before
	public void setUp() {
		camera = Camera.open(0);
		recorder = new Recorder();
		view = new CardioFaceView(RuntimeEnvironment.getApplication(), recorder, true, null);
		view.setRunning(true);
		assertTrue(view.setCamera(camera));
		view.startPreviewCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
		// The buffer holds a Y plane of width*height bytes followed by interleaved chroma pairs at
		// half that size, a 4:2:0 layout. For example, a 640x480 preview gives 460800 bytes.
		frame = new byte[width * height * 3 / 2];
	}

	@After
	public void tearDown() {
		view.setCamera(null);
		camera.release();
	}

	/** Feeds 30 frames a second for the given time: luma pulsing at bpm round base, chroma v. */
	void feed(float bpm, int base, int v, int seconds) {
		for (int i = 0; i < seconds * 30; i++) {
			double t = i / 30.0;
			// Luma dips by up to 6 around base at bpm/60 cycles a second. At 72 bpm that is 1.2
			// Hz, so one period spans 25 frames at 30 a second.
			int y = (int) Math.round(base - 6 * Math.sin(2 * Math.PI * bpm / 60 * t));
			Arrays.fill(frame, 0, width * height, (byte) y);
			// The condition k + 1 < frame.length keeps each pair write inside the buffer. The
			// first byte of each pair gets v and the second gets a fixed 110.
			for (int k = width * height; k + 1 < frame.length; k += 2) {
				frame[k] = (byte) v;
				frame[k + 1] = (byte) 110;
			}
			shadowOf(camera).invokePreviewCallback(frame);
			// Advances the clock 33 ms per frame to match the 30 frames a second the loop assumes.
			TestSupport.passTime(33);
		}
	}

	@Test
	public void fingerPulsingAt72GivesHeartRateNear72() {
		assertEquals(Boolean.TRUE, recorder.running);
		feed(72, 140, 200, 25);

		assertTrue(view.bPressed);
		assertTrue(recorder.hrCount > 10);
		// The value is expected at ten times the bpm fed in, so 72 bpm must read as 720, and
		// anything from 690 to 750 passes.
		assertEquals(720, recorder.lastHr, 30);
		assertEquals(720, recorder.finalHr, 30);
		// Every curve update must carry VALUE_NUM samples.
		assertEquals(CardioFaceView.VALUE_NUM, recorder.lastCurveLength);

		view.setCamera(null);
		// Detaching the camera must report a stop through the callback.
		assertEquals(Boolean.FALSE, recorder.running);
	}

	@Test
	public void uncoveredLensGivesNoReading() {
		// dark and grey: no finger on the lens
		feed(72, 30, 128, 10);
		assertFalse(view.bPressed);
		// While the lens reads as uncovered, neither a rate nor a curve is reported.
		assertEquals(0, recorder.hrCount);
		assertEquals(0, recorder.lastCurveLength);

		// a finger arrives: the reading starts from there
		feed(72, 140, 200, 6);
		assertTrue(view.bPressed);
		assertTrue(recorder.hrCount > 0);
		// Six seconds with a finger give running rates but no final rate, whereas the 25-second
		// feed above does produce one.
		assertEquals(0, recorder.finalHr);
	}
}
