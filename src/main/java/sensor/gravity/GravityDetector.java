package sensor.gravity;

import android.hardware.SensorEvent;

/**
 * Estimates gravity from blocks of POOL_SIZE accelerometer magnitudes; each full block is
 * evaluated, then overwritten by the next.
 */
public class GravityDetector implements SensorSampleSink{
	/**
	 *  number of samples collected before a gravity estimate is calculated
	 */
	public static final int POOL_SIZE = 200;
    public int mCurrentSize = 0;
	/**
	 * put raw accelerometer data's norm here
	 * and calculate when necessary
	 */
    public double[] mDataPool = new double[POOL_SIZE];
	
    /**
     * the calculated gravity; keeps the default value
     * until a stable estimate has been found
     */
	public double mGravity;
	
	public GravityDetector()
	{
		reset();
	}
	
	public double gravity()
	{
		return mGravity;
	}
	
	@Override
	public void pushEvent(SensorEvent evt) {
        double norm = Math.sqrt(evt.values[0]*evt.values[0] +
                                evt.values[1]*evt.values[1] +
                                evt.values[2]*evt.values[2]);
        // mCurrentSize stays within 0..POOL_SIZE-1 here because it wraps to 0 on reaching
        // POOL_SIZE. Expects at least three values per event.
        mDataPool[mCurrentSize] = norm;
        ++mCurrentSize;
        if (mCurrentSize >= POOL_SIZE) {
        	mCurrentSize = 0;
            
            double average=0, theta=0;
            for (int i = 0; i < POOL_SIZE; ++i) {
            	average += mDataPool[i];
            }
            average = average / POOL_SIZE;
            for (int i = 0; i < POOL_SIZE; ++i) {
            	theta += Math.abs(mDataPool[i] - average);
            }
            // The sum of deviations divided by 10 is 20 times the mean deviation, so an average of
            // 9.8 is accepted only if the mean deviation is below 0.49.
            theta = theta / 10.0; 
            // only accept the average when the samples deviate little from it,
            // otherwise the current value is kept
            if (theta < average) {
                mGravity = average;
            }
        }
	}

	@Override
	public void reset() {
		mCurrentSize = 0;
        // The pool is not cleared; old values are overwritten before the next evaluation.
        mGravity = AccelerometerManager.DEFAULT_GRAVITY;
	}

}
