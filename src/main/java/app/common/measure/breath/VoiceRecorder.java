package app.common.measure.breath;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录音线程：读取麦克风，计算每一段声音的音量，并判断吹气的开始和结束。
 * Reads the microphone in blocks of BLOCK_MS, reports each block's level, and treats a run of
 * loud blocks as one blow: it starts when the level rises BLOW_ABOVE over the quiet level heard
 * before (and at least to BLOW_MIN), and ends after STOP_MS below that. The blown volume grows
 * with how far and how long the level stays above the threshold: ML_PER_LEVEL_SECOND ml for
 * each level step held one second. Time is counted in samples read, not on the clock.
 */
public class VoiceRecorder extends Thread {

    public static final int SAMPLE_RATE = 8000;
    public static final int BLOCK_MS = 100;
    public static final int BLOW_ABOVE = 15;           // 比环境音高多少算吹气
    public static final int BLOW_MIN = 45;             // 吹气的最低音量
    public static final int STOP_MS = 500;             // 低于阈值多久算结束
    public static final float ML_PER_LEVEL_SECOND = 40f;
    public static final int QUIET_BLOCKS = 5;          // 开始时用来估计环境音的段数

    public BreathListener mListener;
    public volatile boolean mRunning = false;
    public AudioRecord mAudioRecord = null;

    public VoiceRecorder(BreathListener listener) {
        mListener = listener;
    }

    @Override
    public synchronized void start() {
        mRunning = true;
        super.start();
    }

    /**
     * Stops reading; the thread ends after the current block.
     */
    public void end() {
        mRunning = false;
    }

    /**
     * 一段声音的音量：均方根换算成分贝，0 到 100。
     */
    public static int getLevel(short[] buffer, int length) {
        if (length <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        double rms = Math.sqrt(sum / length);
        if (rms < 1) {
            return 0;
        }
        int level = (int) Math.round(20 * Math.log10(rms));
        return Math.min(100, Math.max(0, level));
    }

    @Override
    public void run() {
        int blockSize = SAMPLE_RATE * BLOCK_MS / 1000;
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minSize, blockSize * 2 * 4);
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            mAudioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return;
        }

        short[] buffer = new short[blockSize];
        int quietSum = 0;
        int quietCount = 0;
        int threshold = BLOW_MIN;
        boolean blowing = false;
        float volume = 0;
        int belowMs = 0;

        while (mRunning) {
            int read = mAudioRecord.read(buffer, 0, blockSize);
            if (read < 0) {
                break;
            }
            if (read == 0) {
                continue;
            }
            int level = getLevel(buffer, read);
            float seconds = (float) read / SAMPLE_RATE;
            if (mListener != null) {
                mListener.onLevelChange(level);
            }

            if (!blowing) {
                if (quietCount < QUIET_BLOCKS && level < BLOW_MIN) {
                    quietSum += level;
                    quietCount++;
                    threshold = Math.max(BLOW_MIN, quietSum / quietCount + BLOW_ABOVE);
                }
                if (level >= threshold) {
                    blowing = true;
                    volume = (level - threshold + 1) * ML_PER_LEVEL_SECOND * seconds;
                    belowMs = 0;
                    if (mListener != null) {
                        mListener.onStartBlow();
                    }
                }
            } else if (level >= threshold) {
                volume += (level - threshold + 1) * ML_PER_LEVEL_SECOND * seconds;
                belowMs = 0;
            } else {
                belowMs += read * 1000 / SAMPLE_RATE;
                if (belowMs >= STOP_MS) {
                    blowing = false;
                    if (mListener != null) {
                        mListener.onStopBlow(Math.round(volume));
                    }
                    volume = 0;
                }
            }
        }
        release();
    }

    private void release() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (Exception e) {
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }
}
