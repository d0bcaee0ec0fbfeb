/*
 * Turns raw accelerometer readings into a motion magnitude around a zero baseline for step
 * detection. Each filter call first updates a one-time frame-rate estimate. It then low-pass
 * filters x, y and z, takes the length of the result scaled by the gravity manager's inverse
 * gravity, and subtracts a MovingAverage baseline. The smoothed axes, the rate and the averages
 * persist between calls.
 */
package app.pedometer.sensor.step;

import sensor.gravity.AccelerometerManager;

public class AccelerometerFilter {
    // Accelerometer handling
    public int               _frameRateEstimate = 50;
    public long              _last30FrameTime   = 0L;
    public int               _frameIndex        = 0;
    public float             _currentX          = 0.f;
    public float             _currentY          = 0.f;
    public float             _currentZ          = 0.f;
    public float             _filterConstant;
    public float             _filterConstant1Minus;
    public MovingAverage     _averageFilter     = new MovingAverage();
    public double            _norm;
    public float             RC;
    public float             dt;

    public AccelerometerFilter() {
        calculateFilterParameters();
    }

    private void calculateFilterParameters() {
        // 为了滤出JitterRange
        // 派生参数，便于计算dt为1/_frameRateEstimate, RC随着JitterRange而变化，
        // 计算公式为
        // dt = 1 / _frameRateEstimate;
        // RC = 1 / (2*M_PI*JitterRange);
        // _filterConstant = dt / (dt+RC);
        // 通过计算的表达式有
        RC = 0.2f;
        dt = 1.0f / _frameRateEstimate;
        // With RC fixed at 0.2 s and 50 Hz, dt is 0.02 and the constant is 0.02 / 0.22, about
        // 0.091, so each new reading moves the smoothed value by about 9 percent.
        _filterConstant = dt / (dt + RC);
        _filterConstant1Minus = 1 - _filterConstant;
    }

    /**
     * Frame 1 records a time and frame 31 measures 30 intervals; _frameIndex then stays at 60, so
     * no later estimate is made until a NaN reset. Example: 600 ms gives 30000 / 600 = 50 Hz.
     */
    private void updateAverageAndFs(long timeStamp) {
        try {
            if (_frameIndex == 0) {
                _last30FrameTime = timeStamp;
                _frameIndex = 1;
            }
            else if (_frameIndex == 30) {
                long timeS = 1000L;
                long delTime30Frame = timeStamp - _last30FrameTime;

                // A zero interval throws ArithmeticException, which the catch prints, leaving
                // _frameIndex at 30 so the next frame tries again.
                _frameRateEstimate = (int) (30 * timeS / delTime30Frame);
                calculateFilterParameters();
                _last30FrameTime = timeStamp;
                _frameIndex = 60;
            }
            else if (_frameIndex != 60) { // 60 means the frame rate has been estimated
                _frameIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void filter(long timeStamp, float xd, float yd, float zd)
    {
        updateAverageAndFs(timeStamp);
        _currentX = _filterConstant * xd + _filterConstant1Minus * _currentX;
        _currentY = _filterConstant * yd + _filterConstant1Minus * _currentY;
        _currentZ = _filterConstant * zd + _filterConstant1Minus * _currentZ;
        _norm = Math.sqrt(_currentX * _currentX + _currentY * _currentY + _currentZ * _currentZ) * AccelerometerManager.getInstance().gravityInv();
        _averageFilter.addData(_norm);
        // The sample joins the averages before they are read, so it partly counts against itself;
        // the result is the motion above the baseline, negative below it.
        _norm -= _averageFilter.getAverage();

        // A NaN norm restarts the baseline, the smoothed axes and the rate estimate from 50 Hz.
        if (Double.isNaN(_norm)) {
            _averageFilter.reset();
            _currentX = 0.f;
            _currentY = 0.f;
            _currentZ = 0.f;
            _frameIndex = 0;
            _frameRateEstimate = 50;
            calculateFilterParameters();
        }
    }

    public double getNorm() {
        return _norm;
    }

    public int getFrameRateEstimate() {
        return _frameRateEstimate;
    }

    public float getCurrentX()
    {
        return _currentX;
    }

    public float getCurrentY()
    {
        return _currentY;
    }

    public float getCurrentZ()
    {
        return _currentZ;
    }

    /**
     * Two ring buffers fed the same samples, one of 50 and one of 500, giving a short and a long
     * baseline.
     */
    public static class MovingAverage {
        public double _buffer[]       = new double[50];
        public int    _bufferIdx      = 0;
        public int    _size           = 0;
        public double _accumulator    = 0.0;

        public double _buffer1[]      = new double[500];
        public int    _bufferIdx1     = 0;
        public int    _size1          = 0;
        public double _accumulator1   = 0.0;

        public MovingAverage() {
        }

        public void addData(double d)
        {
            // The index moves before writing, so the first sample lands in slot 1 and slot 0 is
            // filled on wrap.
            _bufferIdx++;

            if (_bufferIdx >= _buffer.length)
            {
                _bufferIdx = 0;
            }

            // Once full, the value about to be overwritten leaves the running sum, keeping
            // _accumulator equal to the sum of the last 50 samples.
            if (_size >= _buffer.length) {
                _accumulator -= _buffer[_bufferIdx];
            } else {
                _size++;
            }

            _accumulator += d;
            _buffer[_bufferIdx] = d;

            _bufferIdx1++;

            if (_bufferIdx1 >= _buffer1.length)
            {
                _bufferIdx1 = 0;
            }

            if (_size1 >= _buffer1.length) {
                _accumulator1 -= _buffer1[_bufferIdx1];
            } else {
                _size1++;
            }

            _accumulator1 += d;
            _buffer1[_bufferIdx1] = d;

        }

        public double getAverage()
        {
            if (_size == 0)
                return 0.0;

            // The larger average, floored at 0; for example, a short average of 1.05 and a long
            // one of 1.00 give 1.05, and two negative averages give 0.
            return Math.max( Math.max(_accumulator / (double)_size, 
                                      _accumulator1 / (double)_size1), 0);
        }


        /**
         * Old buffer values stay but are never subtracted, since the sums only drop values after
         * all 50 or 500 slots have been rewritten.
         */
        public void reset()
        {
            _bufferIdx    = 0;
            _size         = 0;
            _accumulator  = 0;

            _bufferIdx1   = 0;
            _size1        = 0;
            _accumulator1 = 0;
        }
    };
}
