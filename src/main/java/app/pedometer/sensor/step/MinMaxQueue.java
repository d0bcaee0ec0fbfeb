/*
 * Keeps the latest magnitude samples in a fixed ring of reused Sample objects and tells whether
 * the sample near the middle is the window's maximum or minimum. addNorm overwrites the oldest
 * slot. centerItem and centerPeakType answer only once the ring has filled, and reset just empties
 * the count.
 */
package app.pedometer.sensor.step;

import app.pedometer.sensor.step.StepPeak.PeakType;

public class MinMaxQueue {
    public Sample[] _buffer;
    public int      _bufferIndex;
    public int      _bufferSize;
    public int      _bufferSizeHalf;
    public int      _queueSize;

    public MinMaxQueue(int bufferSize) {
        _bufferSize     = bufferSize;
        _bufferSizeHalf = _bufferSize / 2;
        _buffer         = new Sample[_bufferSize];
        _bufferIndex    = 0;

        for (int i = 0; i < _bufferSize; i++) {
            _buffer[i] = new Sample();
        }

        _queueSize = 0;
    }

    public void addNorm(float mag, long time) {
        Sample sample = _buffer[_bufferIndex];

        sample.value = mag;
        sample.time  = time;

        if (_queueSize < _bufferSize)
            ++_queueSize;

        ++_bufferIndex;
        if (_bufferIndex >= _bufferSize)
            _bufferIndex = 0;
    }

    public Sample centerItem() {
        Sample result = null;

        if (isFull()) {
            // _bufferIndex is the next slot to write, so stepping back half the size lands inside
            // the window; with size 9 and index 2, 2 - 4 + 9 gives slot 7, which has three newer
            // and five older samples.
            int index = _bufferIndex - _bufferSizeHalf;
            if (index < 0) {
                index += _bufferSize;
            }

            result = _buffer[index];
        }

        return result;
    }

    public PeakType centerPeakType() {
        PeakType result = PeakType.NONE;

        if (isFull()) {
            int     index     = _bufferIndex - _bufferSizeHalf;
            boolean isMaxPeak = true;
            boolean isMinPeak = true;

            if (index < 0) {
                index += _bufferSize;
            }

            float sample = _buffer[index].value;

            for (int i = 0; i < _bufferSize; i++) {
                if (i == index) {
                    continue;
                }

                float curSample = _buffer[i].value;

                // Ties clear neither flag, so a window of equal values counts as UP, because the
                // UP test runs first.
                if (curSample > sample) {
                    isMaxPeak = false;
                }
                else if (curSample < sample) {
                    isMinPeak = false;
                }
            }

            if (isMaxPeak) {
                return PeakType.UP;
            }

            if (isMinPeak) {
                return PeakType.DOWN;
            }
        }

        return result;
    }

    public boolean isFull() {
        return (_queueSize == _bufferSize);
    }

    public void reset() {
        // Sample contents are kept but ignored until the ring has been refilled.
        _queueSize = 0;
    }

    public static class Sample {
        public long  time;
        public float value;
    };
}
