/*
 * Counts steps from the filtered magnitude stream. onAccelerometerChanged pushes each sample into
 * a nine-sample MinMaxQueue and keeps valid extremes. addPeak merges those extremes into a
 * 100-slot ring of StepPeak entries, and each new UP peak triggers detectSteps, which pairs
 * uncounted peaks into steps. onIregularStepFilter holds steps back until eight arrive within 1200
 * ms of each other, releases them at once, then counts directly while steps stay under 2000 ms
 * apart.
 */
package app.pedometer.sensor.step;

import android.os.Build;

import app.pedometer.model.StepCounterManager;
import app.pedometer.sensor.step.StepPeak.PeakType;

public class StepDetector implements StepCounter {

    public final static String TAG = "CCStep";

    public StepPeak[] _peaks = new StepPeak[kPeakBufferSize];
    
    public final static int kPeakBufferSize = 100;
    public final static long TIME_INTERVAL_TWO_STEPS = 220; // 两步之间的时间间隔

    public static final int  MINIMUM_PEAK_NUM = 8;
    public final static long TIME_INTERVAL_TWO_PEAK = 1200;

    /**
     * _lastPeakPos is the newest peak's slot and _lastCountedPos the last slot detectSteps
     * consumed; -1 in both means empty.
     */
    public int	              _lastPeakPos;
    public long              minPeakIntervalSameStep;
    public int               lastStepCount;
    
    public int               _lastCountedPos;
    public boolean           mDidDetectNewStep;

    public enum WalkingMode {
        WALKING,
        NON_WALKING,
    }

    public WalkingMode       _walkingMode;
    public long              _lastPeakUpTime;
    public int               _pendingPeakNum;

    public int               _totalStep;
    public StepListener      listener                = null;

    public MinMaxQueue       _minMaxQueue            = new MinMaxQueue(9);
    public float             thresholdWalking        = 0.065f;
    public float             thresholdNonWalking     = 0.08f;
    public float             thresholdPeak           = 0.03f;
    /**
     * Static, so these values are shared by every StepDetector instance and survive reset.
     */
    public static float      lastLocalMaxValue;
    public static float      lastLocalMinValue;
    public long              lastAccelerateTime      = 0;
    public static final float MAX_LOCAL_MIN            = 0f;

    public StepDetector() {
        lastStepCount        = 0;
        mDidDetectNewStep    = false;
        for (int i = 0; i < _peaks.length; i++) {
            _peaks[i] = new StepPeak();
        }

        reset();

        // 设置减少敏感度的参数
        String strModel = Build.MODEL;
        // Some device models and one manufacturer get higher thresholds, so smaller swings no
        // longer count as peaks.
        if (strModel != null && strModel.startsWith("NU")) {
            thresholdPeak       = 0.1f;
            thresholdWalking    = 0.2f;
            thresholdNonWalking = 0.22f;
        } else if ("BBK".equals(Build.MANUFACTURER)) {
            thresholdPeak       = 0.08f;
            thresholdWalking    = 0.16f;
            thresholdNonWalking = 0.2f;
        }
    }

    @Override
    public boolean useWalkingMode() {
        return true;
    }

    @Override
    public void setUseWalkingMode(boolean useWalkingMode) {
    }

    private void addPeak(final float magnitude, final long time,
            PeakType peakType) {
        StepCounterManager.sharedInstance().increaseLastPeakNum();

        // 相邻相同波峰时，选择最好的那个
        StepPeak lastPeak = null;

        if (_lastPeakPos >= 0)
            lastPeak = _peaks[_lastPeakPos];

        if (lastPeak != null) {
            if (peakType == PeakType.UP) {
                // 上一个波峰也是UP，则要分析时间接近了，只要取高的替换
                if (lastPeak.peakType == PeakType.UP) {
                    // Two UP peaks closer than minPeakIntervalSameStep (200 ms after reset) are
                    // one peak; the higher is kept in place and no step check runs.
                    if ((time - lastPeak.time) < minPeakIntervalSameStep) {
                        if (magnitude > lastPeak.magnitude) {
                            lastPeak.set(time, peakType, magnitude);
                        }
                        return;
                    }
                }
            }
            else {
                // Consecutive DOWN peaks merge regardless of time, keeping the lower value.
                if (lastPeak.peakType == PeakType.DOWN)
                {
                    // 如果连续两个波谷，则要取值较小的波谷
                    if (magnitude < lastPeak.magnitude)
                        lastPeak.set(time, peakType, magnitude);

                    return;
                }
            }
        }

        // 波峰？
        if ((peakType == PeakType.UP) && (_lastPeakPos >= 0)) {
            // Example: UP at 1000 ms then DOWN at 1100 ms; an UP at 1150 ms is 150 ms after the
            // UP, so it overwrites that slot, _lastPeakPos steps back to it, the DOWN is dropped,
            // and no step check runs.
            for (int i = 0; i < kPeakBufferSize; ++i) {
                int pos = _lastPeakPos - i;
                if (pos < 0)
                    pos += kPeakBufferSize;

                StepPeak curPeak = _peaks[pos];

                if (curPeak.peakType == PeakType.UP) {
                    if ((time - curPeak.time) < TIME_INTERVAL_TWO_STEPS) {
                        _lastPeakPos = pos;

                        StepPeak peak = _peaks[pos];
                        peak.time        = time;
                        peak.magnitude   = magnitude;
                        peak.peakType    = peakType;
                        peak.isCounted   = false;

                        return;
                    } else {
                        break;
                    }
                }
            }
        }

        // 创建新的StepPeak
        _lastPeakPos++;
        if (_lastPeakPos >= kPeakBufferSize)
            _lastPeakPos -= kPeakBufferSize;

        StepPeak peak = _peaks[_lastPeakPos];
        peak.set(time, peakType, magnitude);
        peak.isCounted = false;

        if (peakType == PeakType.UP)
            detectSteps();
    }

    private void detectSteps() {
        // Starts two past the last consumed slot and stops before the newest peak, which stays as
        // the partner for the next pass; endPos gains 100 when the ring has wrapped.
        int startPos = _lastCountedPos + 2;
        int endPos = _lastPeakPos;
        if (_lastCountedPos > endPos)
            endPos += kPeakBufferSize;

        for (int i = startPos; i < endPos; ++i) {
            int curPos = i;
            if (curPos >= kPeakBufferSize)
                curPos -= kPeakBufferSize;

            int prePos = i - 1;
            if (prePos >= kPeakBufferSize)
                prePos -= kPeakBufferSize;

            StepPeak cur = _peaks[curPos];
            StepPeak pre = _peaks[prePos];

            // An UP/DOWN pair is one step credited to its UP peak, and both slots are consumed;
            // for example, DOWN at slot 3 and UP at slot 4 give one step and the loop resumes with
            // slot 6.
            if (cur.peakType != pre.peakType) {
                if (cur.peakType == PeakType.UP) {
                    onGenerateNewStep(cur);
                } else {
                    onGenerateNewStep(pre);
                }
                _lastCountedPos = curPos;
                i++;
            } else {
                // For two peaks of the same type, an UP followed by another UP counts alone, and a
                // repeated DOWN counts nothing; only the earlier slot is consumed.
                if (pre.peakType == PeakType.UP)
                    onGenerateNewStep(pre);

                _lastCountedPos = prePos;
            }
        }
    }

    private void onGenerateNewStep(StepPeak peak) {
        mDidDetectNewStep = true;
        onIregularStepFilter(peak);
    }

    private void onIregularStepFilter(StepPeak peak) {
        if (_walkingMode == WalkingMode.WALKING) {
            // 超时2000毫秒就需要重新累计步数
            if (peak.time - _lastPeakUpTime > 2000) {
                _walkingMode = WalkingMode.NON_WALKING;
                _pendingPeakNum = 1;
                lastStepCount = 1;
            } else {
                _totalStep++;
                lastStepCount++;
                if (listener != null)
                    listener.onStep(peak, _totalStep);
            }
        } else {
            // 如果超过1200,则直接归为第一步
            if (peak.time - _lastPeakUpTime > TIME_INTERVAL_TWO_PEAK) {
                _pendingPeakNum = 1;
                lastStepCount = 1;
            } else {
                // 进入walkingMode的判断
                _pendingPeakNum++;
                // The eighth close peak switches to walking and reports all eight at once, each
                // with a null peak.
                if (_pendingPeakNum >= MINIMUM_PEAK_NUM) {
                    _walkingMode = WalkingMode.WALKING;

                    for (int i = 0; i < _pendingPeakNum; i++) {
                        _totalStep++;
                        if(listener != null)
                        	listener.onStep(null, _totalStep);
                    }
                    lastStepCount = _pendingPeakNum;
                    _pendingPeakNum = 0;
                }
            }
        }
        _lastPeakUpTime = peak.time;
    }

    @Override
    public void reset() {
        _lastPeakPos               = -1;
        _lastCountedPos            = -1;
        // Peak slots keep old data; with both positions at -1, the next peak writes slot 0.
        minPeakIntervalSameStep    = 200;
        _walkingMode               = WalkingMode.NON_WALKING;
        _lastPeakUpTime            = 0;
        _pendingPeakNum            = 0;
        _totalStep                 = 0;

        _minMaxQueue.reset();
    }

    // 输入滤波后的加速度Norm，检测波峰和波谷
    public void onAccelerometerChanged(long eventTime, float x, float y, float z, float a) {
        // A gap over one second in either direction, or a NaN magnitude, restarts detection; the
        // total is saved around reset because reset zeroes it.
        long timeGap = Math.abs(eventTime - lastAccelerateTime);
        if (timeGap > 1000 || Float.isNaN(a)) {
            int savedTotalStep = _totalStep;
            reset();
            _totalStep = savedTotalStep;
        }

        lastAccelerateTime = eventTime;
        _minMaxQueue.addNorm(a, eventTime);
        PeakType centerPeakType = _minMaxQueue.centerPeakType();
        if (centerPeakType == PeakType.NONE)
            return;

        MinMaxQueue.Sample centerItem = _minMaxQueue.centerItem();
        if (centerPeakType == PeakType.DOWN) {
            lastLocalMinValue = centerItem.value;

            // A minimum within 0.005 of zero is ignored, but it still replaces lastLocalMinValue.
            if (lastLocalMinValue < MAX_LOCAL_MIN + 0.005
                    && lastLocalMinValue > MAX_LOCAL_MIN - 0.005)
                return;
        }
        else {
            float delta = 0.0f;
            // 走路状态下，降低阈值
            if (_walkingMode == WalkingMode.NON_WALKING)
                delta = thresholdNonWalking;
            else
                delta = thresholdWalking;

            boolean isPeakValid = false;

            // Example: a maximum of 0.02 after a minimum of -0.05 rises by 0.07, so it is valid in
            // walking mode (0.065 by default) but not otherwise (0.08).
            if (centerItem.value >= thresholdPeak)
                isPeakValid = true;
            else if ((centerItem.value - lastLocalMinValue) > delta)
                isPeakValid = true;

            if (!isPeakValid)
                return;

            lastLocalMaxValue = centerItem.value;
            // The next maximum is measured from zero unless a new minimum is kept first.
            lastLocalMinValue = 0;
        }

        addPeak(centerItem.value, centerItem.time, centerPeakType);
    }

    @Override
    public void setStepListener(StepListener listener) {
        this.listener = listener;
    }

    @Override
    public void setStepCount(int count) {
        _totalStep = count;
    }

    @Override
    public int getStepCount() {
        return _totalStep;
    }

    /**
     * Read-and-clear: reports whether any step, pending ones included, reached onGenerateNewStep
     * since the last call.
     */
    public boolean didDetectNewStep() {
        boolean result = mDidDetectNewStep;
        mDidDetectNewStep = false;
        return result;
    }
}
