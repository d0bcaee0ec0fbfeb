package comm.cchong.Measure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.measure.breath.BreathListener;
import app.common.measure.breath.VoiceRecorder;
import comm.cchong.BloodAssistant.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The microphone recorder behind lung capacity and breath rate: levels, blow start and end. */
@RunWith(AppTestRunner.class)
public class VoiceRecorderTest {
	/** Plays blocks of the given amplitudes (one per 100 ms block), then silence. */
	static void playAmplitudes(final int[] amplitudes) {
		final AtomicInteger block = new AtomicInteger();
		// the provider is asked for the source on every read
		final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				int b = block.getAndIncrement();
				int amp = b < amplitudes.length ? amplitudes[b] : 10;
				for (int i = 0; i < size; i++) {
					buffer[offset + i] = (short) (i % 2 == 0 ? amp : -amp);
				}
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
				return size;
			}
		};
		ShadowAudioRecord.setSourceProvider(record -> source);
	}

	static class Listener implements BreathListener {
		final List<Integer> levels = Collections.synchronizedList(new ArrayList<Integer>());
		volatile int starts;
		volatile int volume = -1;

		public void onLevelChange(int level) {
			levels.add(level);
		}

		public void onStartBlow() {
			starts++;
		}

		public void onStopBlow(int sum) {
			volume = sum;
		}
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void blowGivesVolumeFromLevelAndLength() throws Exception {
		// 1 s quiet (level 20), 3 s blow at amplitude 3162 (level 70), then quiet
		int[] amps = new int[40];
		for (int i = 0; i < amps.length; i++) {
			amps[i] = i >= 10 && i < 40 ? 3162 : 10;
		}
		playAmplitudes(amps);
		Listener listener = new Listener();
		VoiceRecorder recorder = new VoiceRecorder(listener);
		recorder.start();
		long end = System.currentTimeMillis() + 10000;
		while (listener.volume < 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		recorder.end();
		recorder.join(2000);

		assertEquals(20, (int) listener.levels.get(0));
		assertTrue(listener.levels.contains(70));
		assertEquals(1, listener.starts);
		// threshold = quiet 20 + 15 = 35, below the floor 45: (70 - 45 + 1) * 40 ml/s * 3 s
		assertEquals(3120, listener.volume, 1);
	}

	@Test
	public void quietRoomGivesNoBlow() throws Exception {
		playAmplitudes(new int[0]);
		Listener listener = new Listener();
		VoiceRecorder recorder = new VoiceRecorder(listener);
		recorder.start();
		Thread.sleep(300);
		recorder.end();
		recorder.join(2000);
		assertTrue(listener.levels.size() > 0);
		assertEquals(0, listener.starts);
		assertEquals(-1, listener.volume);
	}
}
