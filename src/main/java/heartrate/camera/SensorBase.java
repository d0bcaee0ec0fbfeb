package heartrate.camera;

import android.content.Context;

/**
 * This abstract class represent a sensor than can
 * operates on this device
 */
public abstract class SensorBase {
	/**	
	 * Operative system version as integer.
	 */
	public int osVersion;

	/**
	 * Sensor callback to notify results
	 */
	public SensorCallback callback;
	
	/**
	 * Application context
	 */
	public Context ctx;

	/**
	 * Default Constructor
	 * 
	 * @param ctx 		Android application's context
	 * @param callback 	Observer of this class
	 */
	public SensorBase(Context ctx, SensorCallback callback) {	
		// ctx and callback are stored as given; callback may be null, so check it before each
		// call.
		this.ctx = ctx;
		this.callback = callback;
	}

	/**
	 * Check if the sensor is running
	 */
	public abstract boolean isRunning();

	/**
	 * Start the sensor, it returns false if fails to start
	 */
	public abstract boolean start();

	/**
	 * Stop the sensor...
	 */
	public abstract boolean stop();

}
