/*
 * Receives accelerometer events one at a time; reset clears accumulated state.
 */
package sensor.gravity;

import android.hardware.SensorEvent;

public interface SensorSampleSink{
	public void pushEvent(SensorEvent evt);

	public void reset();
}
