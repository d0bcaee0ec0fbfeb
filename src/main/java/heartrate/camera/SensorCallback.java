package heartrate.camera;

/** Sensor callback used to send te resultant sensor data to a specific application class 
 *
 */
public interface SensorCallback {
		
	/**
	 * This method is called when a heart bit was detected.
	 */
	public void onSensorTick();
	
	/**
	 * This method is called with the current beats per minute.
	 * 
	 * @param avg Average beats per minute
	 * @param result Current heart beat measure
	 * @param peaks Peaks
	 * @param accuracy Confidence for this measure
	 */
	public void onSensorUpdate(int avg, int result, int peaks, float accuracy);

	/**
	 * This method is called with each status message.
	 * 
	 * @param result Message
	 */
	public void onSensorMessage(int result);

	public void onSensorHideMessage();

	/**
	 * Takes the error as text, unlike onSensorMessage, which takes an int.
	 */
	public void onSensorError(String msg);

}
