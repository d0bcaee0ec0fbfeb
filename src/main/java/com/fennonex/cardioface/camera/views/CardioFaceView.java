/*
 * Camera pulse measurement as a view. The host passes a Camera through setCamera, turns processing
 * on with setRunning(true) and calls startPreviewCamera, which resets the state, sets the preview
 * format and torch, and queues two frame buffers. Each frame arrives in onPreviewFrame, which
 * hands it to processFrame and gives the buffer back to the camera. processFrame averages the
 * region of interest and pushes one value into the mSamples/mTimes ring buffer while covered, or
 * clears that buffer when not; it then derives the curve (getCurve) and, at intervals, the rate
 * (getHeartrate), whose readings checkFinal collects until they settle. Every result and status
 * change reaches mCallback through runOnMain.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import vitals.sensor.callback.HeartRateCallback;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头光电脉搏测量：预览画面 -> 取景区域的红色/亮度均值 -> 脉搏波曲线、心率。
 * Shows the camera preview in one SurfaceView child and takes every buffered preview frame
 * (NV21) through onPreviewFrame. Each frame gives one sample, timed with SystemClock: the mean
 * red level of the region of interest (the middle of the frame for a finger on the lens, the
 * face_region view for a face). A finger counts as covering the lens (bPressed) while that region
 * is bright and red-dominant; a face while it is neither dark nor overexposed.
 * The samples are detrended and smoothed into the pulse curve (last VALUE_NUM points, systole
 * up), and the heart rate is the strongest frequency between 42 and 210 per minute over the last
 * HR_WINDOW_MS. Rates go to the callback in tenths of a beat per minute, on the main thread.
 */
public class CardioFaceView extends ViewGroup implements Callback, PreviewCallback {

    /**
     * Asked of the camera only when it lists this size; otherwise mFrameWidth/mFrameHeight take
     * whatever size the camera reports after setParameters.
     */
    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;

    public static final int VALUE_NUM = 256;            // 曲线点数
    /**
     * At about 30 frames per second, 1024 samples hold about 34 seconds, more than the 8-second
     * rate window and the 256-point curve need.
     */
    public static final int MAX_SAMPLES = 1024;         // 保留的采样数
    public static final long HR_WINDOW_MS = 8000;       // 心率计算窗口
    public static final long HR_FIRST_MS = 4000;        // 覆盖后多久开始报心率
    public static final long HR_INTERVAL_MS = 1000;     // 报心率的间隔
    public static final long FINAL_MIN_MS = 20000;      // 至少测量多久才给出最终心率
    public static final int FINAL_STABLE_NUM = 5;       // 最终心率需要连续稳定的次数
    public static final float FINAL_STABLE_BPM = 5f;    // 稳定的范围（次/分）
    /**
     * With the 0.5 bpm step of getHeartrate these bounds give (210 - 42) / 0.5 + 1 = 337 spectrum
     * bins.
     */
    public static final float MIN_BPM = 42f;
    public static final float MAX_BPM = 210f;

    public SurfaceView mSurfaceView;
    public SurfaceHolder mHolder;
    public List<Size> mSupportedPreviewSizes;
    public Camera mCamera;
    /**
     * Size of the frames that processFrame reads; startPreviewCamera sets it from the camera's
     * actual preview size and uses it for the buffer size.
     */
    public int mFrameWidth = PREVIEW_WIDTH;
    public int mFrameHeight = PREVIEW_HEIGHT;

    public HeartRateCallback mCallback;
    public boolean mIsFingerMode;
    public View mFaceRegion;
    /**
     * Read only when startPreviewCamera sets the parameters, so it must be set before that call.
     */
    public boolean mEnableTorch = false;
    /**
     * processFrame drops every frame while this is false, so samples accumulate only between
     * setRunning(true) and setRunning(false).
     */
    public boolean mIsRunning = false;
    /**
     * Changes only the smoothing width in getCurve.
     */
    public boolean mIsMixMode = false;

    /**
     * True while the finger (or face) covers the region of interest in the latest frame.
     */
    public boolean bPressed = false;

    /**
     * Callbacks go through this when a frame is processed off the main thread.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    // 采样环形缓冲
    public float[] mSamples = new float[MAX_SAMPLES];
    /**
     * mTimes[k] is the capture time of mSamples[k]; both are read through mSampleStart, oldest
     * first, and only mSampleCount slots from there hold data.
     */
    public long[] mTimes = new long[MAX_SAMPLES];
    public int mSampleCount = 0;
    /**
     * Slot of the oldest sample; it moves on only once the buffer is full.
     */
    public int mSampleStart = 0;

    /**
     * Time the current covered stretch began; HR_FIRST_MS and FINAL_MIN_MS count from here.
     */
    public long mCoveredSince = 0;
    /**
     * Time of the last rate computation, so that one is done at most every HR_INTERVAL_MS.
     */
    public long mLastHrTime = 0;
    /**
     * The last FINAL_STABLE_NUM rates, oldest first, filled by checkFinal.
     */
    public float[] mRecentHr = new float[FINAL_STABLE_NUM];
    public int mRecentHrCount = 0;
    /**
     * Set once the final rate is sent, and cleared only by resetData, so losing cover does not
     * allow a second final rate in the same run.
     */
    public boolean mFinalSent = false;
    /**
     * Reported through callbackRunningStatusChanged when setCamera(null) ends the run; like
     * mFinalSent, it survives a loss of cover.
     */
    public boolean mHadHeartrate = false;

    public CardioFaceView(Context context, HeartRateCallback callback, boolean fingerMode, View faceRegion) {
        super(context);
        mCallback = callback;
        mIsFingerMode = fingerMode;
        mFaceRegion = faceRegion;

        // The preview surface is the only child; onMeasure and onLayout give it the whole view.
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);

        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // Push-buffer type for the camera preview; from API 11 on this setting is ignored and set
        // automatically when needed.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setEnableTorch(boolean enable) {
        mEnableTorch = enable;
    }

    public void setRunning(boolean running) {
        mIsRunning = running;
    }

    public void setMixMode(boolean mixMode) {
        mIsMixMode = mixMode;
    }

    /**
     * Sets the camera whose frames are measured; null detaches it and ends the run. Returns
     * false when the camera's parameters can't be read.
     */
    public boolean setCamera(Camera camera) {
        // Detaching turns onPreviewFrame into a no-op; the stop status goes out only if a camera
        // was attached, and it carries whether any rate was reported.
        if (camera == null) {
            boolean wasRunning = mCamera != null;
            mCamera = null;
            if (wasRunning) {
                notifyRunningStatus(false, mHadHeartrate);
            }
            return true;
        }
        try {
            // Read here so that startPreviewCamera can check whether 640x480 is offered; on
            // failure the previous camera stays attached.
            mSupportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
        } catch (Exception e) {
            return false;
        }
        mCamera = camera;
        requestLayout();
        return true;
    }

    public void startPreviewCamera() {
        if (mCamera == null) {
            return;
        }
        // Each start begins a fresh measurement, including the final-rate state.
        resetData();
        try {
            // Matches the 90-degree turn that getFaceRect assumes when it maps the face view into
            // frame coordinates.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);

            Camera.Parameters params = mCamera.getParameters();
            if (isSizeSupported(PREVIEW_WIDTH, PREVIEW_HEIGHT)) {
                params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            }
            params.setPreviewFormat(ImageFormat.NV21);
            List<String> flashModes = params.getSupportedFlashModes();
            // Torch only when it is enabled and the camera offers it; otherwise the flash mode is
            // left as it is.
            if (mEnableTorch && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            mCamera.setParameters(params);

            // Read back because setPreviewSize is skipped when 640x480 is not offered.
            Size size = mCamera.getParameters().getPreviewSize();
            if (size != null) {
                mFrameWidth = size.width;
                mFrameHeight = size.height;
            }

            // NV21: 12 bits a pixel
            int bufferSize = mFrameWidth * mFrameHeight * 3 / 2;
            // At 640x480 each buffer is 640 * 480 * 3 / 2 = 460800 bytes. Two are queued so the
            // camera can fill one while processFrame reads the other; with buffered callbacks a
            // frame is dropped when no buffer is queued, which is why onPreviewFrame hands each
            // one back.
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // Any failure during setup reports not running with a false flag; the running status
            // is sent only after startPreview returns.
            e.printStackTrace();
            notifyRunningStatus(false, false);
            return;
        }
        notifyRunningStatus(true, false);
    }

    private boolean isSizeSupported(int w, int h) {
        if (mSupportedPreviewSizes == null) {
            return false;
        }
        for (Size size : mSupportedPreviewSizes) {
            if (size.width == w && size.height == h) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // After setCamera(null) the buffer is not handed back, so no further frames arrive once
        // the queued buffers are used.
        if (mCamera == null) {
            return;
        }
        try {
            if (data != null) {
                processFrame(data, mFrameWidth, mFrameHeight, SystemClock.elapsedRealtime());
            }
        } finally {
            // In finally so the buffer returns to the camera's queue even if processing throws.
            mCamera.addCallbackBuffer(data);
        }
    }

    /**
     * Clears the ring buffer, the cover timing and the final-rate state; the arrays keep their old
     * contents, but with mSampleCount at 0 none of them are read.
     */
    public void resetData() {
        mSampleCount = 0;
        mSampleStart = 0;
        mCoveredSince = 0;
        mLastHrTime = 0;
        mRecentHrCount = 0;
        mFinalSent = false;
        mHadHeartrate = false;
        bPressed = false;
    }

    /**
     * One NV21 frame of the given size taken at time (ms, SystemClock.elapsedRealtime).
     */
    public void processFrame(byte[] data, int width, int height, long time) {
        if (!mIsRunning) {
            return;
        }
        // Frames shorter than a full NV21 image are skipped, which keeps every index used below
        // inside the array.
        if (data.length < width * height * 3 / 2) {
            return;
        }

        // region of interest
        int left, top, right, bottom;
        int[] face = getFaceRect(width, height);
        if (face != null) {
            left = face[0];
            top = face[1];
            right = face[2];
            bottom = face[3];
        } else {
            // The middle half in each direction: for 640x480 that is columns 160 to 480 and rows
            // 120 to 360.
            left = width / 4;
            top = height / 4;
            right = width * 3 / 4;
            bottom = height * 3 / 4;
        }
        // Even left and top keep x and y even in the loops, so each sample takes the Y of the
        // top-left pixel of a 2x2 block and the chroma pair that block shares.
        left &= ~1;
        top &= ~1;

        // mean Y, U, V of the region, every second pixel
        long sumY = 0, sumU = 0, sumV = 0;
        int countY = 0, countUV = 0;
        int uvStart = width * height;
        // Every second row and column: the default 640x480 region gives 120 rows by 160 columns,
        // 19200 samples.
        for (int y = top; y < bottom; y += 2) {
            int row = y * width;
            // One row of the interleaved chroma plane serves image rows y and y+1; in NV21 each
            // pair is V first, then U.
            int uvRow = uvStart + (y >> 1) * width;
            for (int x = left; x < right; x += 2) {
                sumY += data[row + x] & 0xFF;
                countY++;
                int uv = uvRow + (x & ~1);
                sumV += data[uv] & 0xFF;
                sumU += data[uv + 1] & 0xFF;
                countUV++;
            }
        }
        // An empty region (right <= left or bottom <= top) gives no sample and leaves all state as
        // it was.
        if (countY == 0) {
            return;
        }
        float meanY = (float) sumY / countY;
        float meanU = (float) sumU / countUV - 128f;
        float meanV = (float) sumV / countUV - 128f;
        // Red and green come from YUV with the usual full-range conversion coefficients; blue is
        // not needed for the cover test.
        float red = meanY + 1.402f * meanV;
        float green = meanY - 0.344f * meanU - 0.714f * meanV;

        boolean covered;
        if (mIsFingerMode) {
            // A finger on the lens with the torch on gives a bright red frame: red 150 with green
            // 60 passes (150 > 90), while a white scene with red and green both at 150 fails.
            covered = red > 60f && red > green * 1.5f;
        } else {
            // A face only has to be usably lit: mean luma strictly between 40 and 230.
            covered = meanY > 40f && meanY < 230f;
        }

        // Losing cover empties the ring buffer, restarts both clocks and sends an empty curve so
        // the display clears; mFinalSent and mHadHeartrate are kept.
        if (!covered) {
            bPressed = false;
            mSampleCount = 0;
            mSampleStart = 0;
            mCoveredSince = 0;
            mLastHrTime = 0;
            mRecentHrCount = 0;
            deliverCurve(new float[0]);
            return;
        }
        // Only the first covered frame after a gap sets the start time.
        if (!bPressed) {
            mCoveredSince = time;
        }
        bPressed = true;

        // 手指模式用红色，脸部模式用亮度与红色的混合
        float value = mIsFingerMode ? red : (red + meanY) / 2f;
        addSample(value, time);

        // A new curve array goes out for every covered frame.
        deliverCurve(getCurve());

        // The first rate comes no earlier than 4000 ms after cover began, then at most one per
        // 1000 ms; mLastHrTime is 0 after a reset, so the second test passes at once.
        if (time - mCoveredSince >= HR_FIRST_MS && time - mLastHrTime >= HR_INTERVAL_MS) {
            mLastHrTime = time;
            float bpm = getHeartrate(time);
            // 0 means no clear peak; it sends nothing and feeds nothing to checkFinal.
            if (bpm > 0) {
                mHadHeartrate = true;
                // Tenths: 72.125 bpm becomes Math.round(721.25) = 721.
                final int hr10 = Math.round(bpm * 10);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.callbackUpdateHeartrate(hr10);
                        }
                    }
                });
                checkFinal(bpm, time);
            }
        }
    }

    /**
     * Returns null, so processFrame falls back to the middle of the frame, in finger mode, without
     * a face view, before either view is laid out, or when the mapped rectangle is under 4 pixels
     * on a side.
     */
    private int[] getFaceRect(int width, int height) {
        if (mIsFingerMode || mFaceRegion == null || getWidth() <= 0 || getHeight() <= 0
                || mFaceRegion.getWidth() <= 0 || mFaceRegion.getHeight() <= 0) {
            return null;
        }
        int[] mine = new int[2];
        int[] region = new int[2];
        getLocationOnScreen(mine);
        mFaceRegion.getLocationOnScreen(region);
        // The preview is turned by 90 degrees: screen x runs along the frame's height and screen
        // y along its width.
        float rx0 = (float) (region[0] - mine[0]) / getWidth();
        float ry0 = (float) (region[1] - mine[1]) / getHeight();
        float rx1 = rx0 + (float) mFaceRegion.getWidth() / getWidth();
        float ry1 = ry0 + (float) mFaceRegion.getHeight() / getHeight();
        // Frame columns come from the view's vertical fractions and frame rows from the horizontal
        // ones, reversed. Example with a 640x480 frame: a face view spanning 25% to 75% of the
        // width and 20% to 60% of the height gives left 128, right 384, top (1 - 0.75) * 480 = 120
        // and bottom 360.
        int left = clamp((int) (ry0 * width), 0, width);
        int right = clamp((int) (ry1 * width), 0, width);
        // Clamping keeps the rectangle inside the frame when the face view reaches beyond this
        // view.
        int top = clamp((int) ((1 - rx1) * height), 0, height);
        int bottom = clamp((int) ((1 - rx0) * height), 0, height);
        if (right - left < 4 || bottom - top < 4) {
            return null;
        }
        return new int[]{left, top, right, bottom};
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }

    /**
     * While there is room, the new sample goes after the newest. Once 1024 are stored, it
     * overwrites the oldest and mSampleStart moves on, so position 0 for sampleAt is always the
     * oldest sample kept.
     */
    private void addSample(float value, long time) {
        int index;
        if (mSampleCount < MAX_SAMPLES) {
            index = (mSampleStart + mSampleCount) % MAX_SAMPLES;
            mSampleCount++;
        } else {
            index = mSampleStart;
            mSampleStart = (mSampleStart + 1) % MAX_SAMPLES;
        }
        mSamples[index] = value;
        mTimes[index] = time;
    }

    /**
     * i counts from the oldest sample (0) to mSampleCount - 1; there is no range check here.
     */
    private float sampleAt(int i) {
        return mSamples[(mSampleStart + i) % MAX_SAMPLES];
    }

    private long timeAt(int i) {
        return mTimes[(mSampleStart + i) % MAX_SAMPLES];
    }

    /**
     * Samples per second over the stored samples, 30 until there are two.
     */
    private float getSampleRate() {
        if (mSampleCount < 2) {
            return 30f;
        }
        // Average rate over all stored samples: 300 samples spanning 9967 ms give 299 * 1000 /
        // 9967, about 30.
        long span = timeAt(mSampleCount - 1) - timeAt(0);
        // Equal timestamps would divide by zero, so the rate falls back to 30.
        if (span <= 0) {
            return 30f;
        }
        return (mSampleCount - 1) * 1000f / span;
    }

    /**
     * The pulse curve of the last VALUE_NUM samples: minus a one-second moving average (the
     * slow drift), smoothed, and turned over so that more blood (a darker red) points up.
     * The mix mode, used for the pulse-wave shape, smooths less.
     */
    public float[] getCurve() {
        // Fewer than VALUE_NUM samples give a shorter curve, and zero samples give an empty one.
        int n = Math.min(mSampleCount, VALUE_NUM);
        float[] curve = new float[n];
        if (n == 0) {
            return curve;
        }
        float rate = getSampleRate();
        int trend = Math.max(3, Math.round(rate));
        // At 30 samples per second the trend window is 30 (center-15 to center+15) and the
        // smoothing window is round(30 / 8) = 4 (center-2 to center+2), or round(30 / 15) = 2 in
        // mix mode.
        int smooth = Math.max(1, Math.round(rate / (mIsMixMode ? 15f : 8f)));
        int first = mSampleCount - n;
        for (int i = 0; i < n; i++) {
            int idx = first + i;
            float base = windowMean(idx, trend);
            float value = windowMean(idx, smooth);
            // Trend minus smoothed value, so a drop in red (more blood under the skin) pushes the
            // curve up.
            curve[i] = base - value;
        }
        return curve;
    }

    private float windowMean(int center, int size) {
        // The window is clipped to the stored samples, so means near either end use fewer samples;
        // size / 2 on each side spans size + 1 samples when size is even.
        int from = Math.max(0, center - size / 2);
        int to = Math.min(mSampleCount - 1, center + size / 2);
        float sum = 0;
        for (int i = from; i <= to; i++) {
            sum += sampleAt(i);
        }
        return sum / (to - from + 1);
    }

    /**
     * The strongest pulse frequency over the last HR_WINDOW_MS, in beats per minute, from a
     * Fourier sum taken at the samples' own times (so an uneven frame rate does no harm);
     * 0 when there is no clear peak.
     */
    public float getHeartrate(long now) {
        int from = 0;
        // Skips samples older than HR_WINDOW_MS; the samples are in time order, so the first
        // recent one ends the search.
        while (from < mSampleCount && now - timeAt(from) > HR_WINDOW_MS) {
            from++;
        }
        int n = mSampleCount - from;
        // Under 32 samples in the window (about a second at 30 per second) gives no rate.
        if (n < 32) {
            return 0;
        }
        float rate = getSampleRate();
        int trend = Math.max(3, Math.round(rate));
        double[] x = new double[n];
        double[] t = new double[n];
        double mean = 0;
        for (int i = 0; i < n; i++) {
            // The same detrending as getCurve, without the smoothing; the window's mean is then
            // removed so a constant offset adds no power to the low bins.
            x[i] = windowMean(from + i, trend) - sampleAt(from + i);
            // Times are in seconds since the window's first sample, so the sums below follow the
            // real spacing of the frames.
            t[i] = (timeAt(from + i) - timeAt(from)) / 1000.0;
            mean += x[i];
        }
        mean /= n;
        for (int i = 0; i < n; i++) {
            x[i] -= mean;
        }

        // (210 - 42) / 0.5 + 1 = 337 candidate rates: 42, 42.5 and so on up to 210 bpm.
        int steps = (int) ((MAX_BPM - MIN_BPM) / 0.5f) + 1;
        float[] power = new float[steps];
        int best = -1;
        double bestPower = 0, total = 0;
        for (int s = 0; s < steps; s++) {
            // Bin s is 42 + 0.5 s bpm, converted to Hz: bin 60 is 72 bpm, which is 1.2 Hz.
            double f = (MIN_BPM + s * 0.5f) / 60.0;
            double re = 0, im = 0;
            for (int i = 0; i < n; i++) {
                double a = 2 * Math.PI * f * t[i];
                re += x[i] * Math.cos(a);
                im -= x[i] * Math.sin(a);
            }
            // Power at that frequency, divided by the number of samples.
            double p = (re * re + im * im) / n;
            power[s] = (float) p;
            total += p;
            if (p > bestPower) {
                bestPower = p;
                best = s;
            }
        }
        // The spectrum goes to the callback even when no rate is accepted.
        deliverFFT(power);

        // a peak must stand out of the spectrum
        if (best < 0 || bestPower <= 0 || bestPower < 4 * total / steps) {
            return 0;
        }
        float offset = 0;
        // A parabola through the peak and its two neighbours refines the rate; at either edge
        // there is no neighbour pair, so the bin is used as it is.
        if (best > 0 && best < steps - 1) {
            float l = power[best - 1], c = power[best], r = power[best + 1];
            float d = l - 2 * c + r;
            if (d != 0) {
                // Example: l 1, c 4, r 3 gives d = -4 and offset 0.5 * (1 - 3) / -4 = 0.25; with
                // best 60 the result is 42 + 60.25 * 0.5 = 72.125 bpm.
                offset = 0.5f * (l - r) / d;
            }
        }
        return MIN_BPM + (best + offset) * 0.5f;
    }

    /**
     * Gets only positive rates and keeps the last five. The final rate needs a full window, at
     * least 20000 ms of cover and a spread of at most 5 bpm, and it is sent once per run.
     */
    private void checkFinal(float bpm, long time) {
        if (mFinalSent) {
            return;
        }
        if (mRecentHrCount < FINAL_STABLE_NUM) {
            mRecentHr[mRecentHrCount++] = bpm;
        } else {
            // With a full window, the oldest rate is dropped and the new one appended, so the
            // order stays oldest first.
            System.arraycopy(mRecentHr, 1, mRecentHr, 0, FINAL_STABLE_NUM - 1);
            mRecentHr[FINAL_STABLE_NUM - 1] = bpm;
        }
        if (mRecentHrCount < FINAL_STABLE_NUM || time - mCoveredSince < FINAL_MIN_MS) {
            return;
        }
        float min = mRecentHr[0], max = mRecentHr[0], sum = 0;
        for (float v : mRecentHr) {
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
        }
        // Example: 70, 72, 71, 73 and 74 spread 4, so the final rate is their mean 72.0, sent as
        // 720; 77 in place of 70 spreads 6, and the check waits for later rates.
        if (max - min > FINAL_STABLE_BPM) {
            return;
        }
        mFinalSent = true;
        final int hr10 = Math.round(sum / FINAL_STABLE_NUM * 10);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.callbackUpdateFinalHeartrate(hr10);
                }
            }
        });
    }

    /**
     * Each call gets a fresh array, so a posted runnable delivers the values of its own frame.
     */
    private void deliverCurve(final float[] curve) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.callbackUpdateRealTimeCurve(curve, curve.length);
                }
            }
        });
    }

    private void deliverFFT(final float[] power) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.callbackUpdateFFTCurve(power, power.length);
                }
            }
        });
    }

    /**
     * The second flag is false on start and on setup failure, and mHadHeartrate when
     * setCamera(null) ends the run.
     */
    private void notifyRunningStatus(final boolean running, final boolean ok) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.callbackRunningStatusChanged(running, ok);
                }
            }
        });
    }

    /**
     * Runs at once on the main thread, else posts there.
     */
    private void runOnMain(Runnable r) {
        // Camera callbacks arrive on the looper of the thread that opened the camera, which need
        // not be the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            // The surface fills the whole view.
            getChildAt(0).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent's specs allow, then forces the surface to exactly that size.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                // A camera attached before the surface existed gets it now; a failure is ignored
                // and leaves the preview without a display.
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                // When the surface goes, the preview stops and the torch is switched off, and
                // failures are ignored; mCamera stays attached, so startPreviewCamera can run
                // again.
                mCamera.stopPreview();
                Camera.Parameters p = mCamera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(p);
            } catch (Exception e) {
            }
        }
    }
}
