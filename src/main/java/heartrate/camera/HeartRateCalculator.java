package heartrate.camera;

/**
 * Class for calculate the heart rate.
 */
public class HeartRateCalculator {

	/** Maximum number of values kept for the average */
	public static final int MAX_VALUES_FOR_KEY = 30;
	
	/** Length of the buffer of values used by the algorithm */
	public static final int MIN_VALUES_FOR_KEY = 9;
	
	/** Maximun accuracy value for a heart bit */
	public static final int MAX_ACCURACY = 7;
	
	/** Asumed starting accuracy value */
	public static final int MIDDLE_ACCURACY = 0;
	
	public int mAccuracy = HeartRateCalculator.MIDDLE_ACCURACY;
	public int[] mBuffer = new int[MIN_VALUES_FOR_KEY];
	public int mBufferIndex = 0;
	public int mLastAccuracy = HeartRateCalculator.MIDDLE_ACCURACY;
	public int[] mValues = new int[MAX_VALUES_FOR_KEY+1];
	public int mValuesIndex = 0;
	
	/** Constructor 
	 * 
	 */
	public HeartRateCalculator() {
		
	}

	/**
	 * Add a magnitude value to the calculator
	 */
	public void addValue(int value, float confidence) {
		// A zero value resets all state, so measuring restarts from an empty buffer.
		if (value == 0)
		{
			clearData();
			return;
		}
		
		// Confidence is scaled by 7 and rounded: 0.5 gives round(3.5) = 4.
		int accuracy = Math.round(confidence * MAX_ACCURACY);
		// A higher accuracy discards the partial buffer, so collection restarts at that accuracy.
		if (accuracy > 0 && accuracy > mAccuracy) {
			mAccuracy = accuracy;
			mBufferIndex = 0;
		}
		// Nine buffered values seed mValues once; the index then moves to 10, so this branch
		// cannot run again until a reset.
		if (mBufferIndex == MIN_VALUES_FOR_KEY) {
			for (int i = 0; i < mBufferIndex; i++) {
				mValues[i] = mBuffer[i];
			}
			mValuesIndex = mBufferIndex;
			mBufferIndex++;
			mLastAccuracy = mAccuracy;
		} else if (mBufferIndex < MIN_VALUES_FOR_KEY) {
			mBuffer[mBufferIndex] = value;
			mBufferIndex++;
		}
		if (mBufferIndex > MIN_VALUES_FOR_KEY) { 
			// After seeding, only values at exactly the seeding accuracy join the average.
			if (accuracy == mLastAccuracy) {
				mValues[mValuesIndex] = value;
				mValuesIndex++;
				// mValues holds at most 30 entries; the spare 31st slot lets the oldest be shifted
				// out.
				if (mValuesIndex > MAX_VALUES_FOR_KEY) {
					for (int i = 0; i < MAX_VALUES_FOR_KEY; i++) {
						mValues[i] = mValues[i+1];
					}
					mValuesIndex--;
				}
			}
		}

	}

	/**
	 * Clear all data, the client app will need to call {@link #addValue(int, float)} until
	 * {@link #getAverageBPM()} return a not zero value.
	 */
	public void clearData() {
		mLastAccuracy = MIDDLE_ACCURACY;
		mAccuracy = MIDDLE_ACCURACY;
		mValuesIndex = 0;
		mBufferIndex = 0;
	}
	
	/**
	 * Return the current average beats per minute or zero if there is not
	 * enough information
	 */
	public int getAverageBPM() {
		int result = 0;
		// This is positive only after seeding, so mValuesIndex is at least 9 and the division
		// cannot be by zero.
		if (mLastAccuracy > MIDDLE_ACCURACY) {
			int t = 0;
			for (int i = 0; i < mValuesIndex; i++) {
				t += mValues[i];
			}
			result = t / mValuesIndex;
		}
		return result;
	}

}
