/*
 * Holds one shared accelerometer helper that supplies the gravity magnitude used to tell still
 * samples from movement. The constructor loads a stored gravity from shared preferences. When none
 * is usable, it keeps the default and starts a listener that feeds raw events to a GravityDetector
 * while holding a wake lock. Once the detector reports a value different from the default, that
 * value is saved through setGravity and the listener and wake lock are released. The static motion
 * checks read gravity through getInstance, so the first check also builds the manager and may
 * start detection.
 */
package sensor.gravity;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import app.util.core.AppContext;

import java.util.ArrayList;

public class AccelerometerManager {
    /**
     * Also acts as a marker: while mGravity equals this exact value, gravity is treated as not yet
     * detected.
     */
    public static final float DEFAULT_GRAVITY = (float)9.812345;
    public float mGravity;
    public float mGravityInv;

    public SensorManager mSensorManager = null;
    public Sensor mSensor = null;

    public WakeLockHelper mPwlForGravity = null;

    /**
     * Initialized when the class loads, so AppContext must already have a context at that point.
     */
    public static PowerManager sPowerManager = (PowerManager) AppContext.context().getSystemService(Context.POWER_SERVICE);
    
    public static AccelerometerManager instance_ = null;

    /**
     * True as soon as one sample fails isNoMovement; an empty list gives false.
     */
    public static boolean isBigMotion(ArrayList<float[]> threeAxises) {
        for (float[] values : threeAxises) {
            if (!isNoMovement(values))
                return true;
        }
        return false;
    }

    public static boolean isBigMotion(float[] threeAxis) {
        return !isNoMovement(threeAxis);
    }

    public static boolean isNoMovement(float[] threeAxis) {
        double twoPlus = threeAxis[0] * threeAxis[0] + threeAxis[1] * threeAxis[1] + threeAxis[2] * threeAxis[2];
        double normAsAdouble = Math.sqrt(twoPlus);
        double gravityAsDouble = getInstance().gravity();
        // Still means the magnitude is within 0.45 of gravity: with gravity 9.812345, a sample (0,
        // 0, 10) differs by about 0.19 and counts as still, while (0, 0, 11) differs by about 1.19
        // and counts as movement.
        return Math.abs(normAsAdouble - gravityAsDouble) < 0.45;
    }

    public static boolean isScreenOn() {
        return sPowerManager.isScreenOn();
    }

    /**
     * singleton
     */
    public static synchronized AccelerometerManager getInstance() {
        // Synchronized so concurrent first calls build only one instance; building it may start
        // gravity detection.
        if(instance_ == null) {
            instance_ = new AccelerometerManager();
        }
        return instance_;
    }

    public GravitySensorListener mGravityDetectorListener;

    public static SharedPreferences getUserPreferences() {
        return AppContext.context().getSharedPreferences("XIAOBAI_EV", Context.MODE_PRIVATE);
    }

    public AccelerometerManager() {
        mSensorManager = (SensorManager) AppContext.context().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mPwlForGravity = new WakeLockHelper("startDetectGravity");

        // first check if gravity is set in preference
        // if not, use the default value and start detecting gravity;
        // detection stops once a gravity value is found

        if (mSensor == null) {
            // no accelerometer available
            return;
        }

        // Reached only when an accelerometer exists; without one the constructor returns early and
        // mGravity and mGravityInv stay 0.
        SharedPreferences prefs = getUserPreferences();
        mGravity = prefs.getFloat("ACC_GRAVITY", DEFAULT_GRAVITY);
        // Stored values of 1 or less, such as 0.5, are replaced by the default, which also starts
        // detection below.
        if (mGravity <= 1) {
            mGravity = DEFAULT_GRAVITY;
        }
        mGravityInv = 1.0f / mGravity;

        // Exact float comparison, so a stored value equal to the default also restarts detection.
        if (mGravity == DEFAULT_GRAVITY) {
            startDetectGravity();
        }
        // Gives -1 when nothing has been stored yet.
        mIsWakeupAligned = prefs.getInt("WAKEUP_ALIGNED", -1);

    }
    
    public float gravity() {
    	return mGravity;
    }

    public float gravityInv() {
    	return mGravityInv;
    }

    public int mIsWakeupAligned;

    public int isWakeupAligned() {
        return mIsWakeupAligned;
    }

    public int isAccFrequencyChange_;

    /**
     * Only persists the value; no field of this object changes.
     */
    public void setAccelerometerFrozen(int fz_sign) {
        SharedPreferences settings = getUserPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ACC_FROZON_ON_STANDBY", fz_sign);
        editor.commit();
    }

    public void setWakeupAligned(int gInSharingPackage) {
        SharedPreferences settings = getUserPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WAKEUP_ALIGNED", gInSharingPackage);
        editor.commit();
        mIsWakeupAligned = gInSharingPackage;
    }

    public void setAccFrequencyChange(int gIndex) {
        SharedPreferences settings = getUserPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ACC_FREQUENCY_CHANGE", gIndex);
        editor.commit();
        // The constructor does not load this field from preferences, so it holds only values set
        // since this object was built.
        isAccFrequencyChange_ = gIndex;
    }

    /**
     * Stores the gravity value in the preferences
     * and updates the current value and its inverse.
     */
    public void setGravity(float g) {
        SharedPreferences sp = getUserPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("ACC_GRAVITY", g);
        // The commit is written before mGravity changes; the new value then stops detection,
        // because onSensorChanged only acts while mGravity equals the default.
        editor.commit();
        mGravity = g;
        mGravityInv = 1.0f / mGravity;
    }

    public boolean isPartialWakeLockAcc() {
    	return true;
    }
    
    private void startDetectGravity() {
        // The wake lock is acquired before registering so sampling continues while the device
        // would otherwise sleep; stopDetectGravity releases it.
        mPwlForGravity.acquireWakeLock(AppContext.context());
        mGravityDetectorListener = new GravitySensorListener();
        // A period of 50000 microseconds requests 20 Hz, so GravityDetector's 200-sample pool
        // takes about 10 seconds per estimate.
        mSensorManager.registerListener(mGravityDetectorListener,
                                        mSensor,
                                        50000);
    }

    private void stopDetectGravity() {
        // Unregisters before releasing the wake lock so no events arrive after it is gone.
        mSensorManager.unregisterListener(mGravityDetectorListener);
        mPwlForGravity.releaseWakeLock();
    }


    /**
     * This class is used for detecting
     * the proper gravity value from accelerometer samples
     */
    public class GravitySensorListener implements SensorEventListener {
        public GravityDetector mGravityDetector;

        GravitySensorListener()
        {
            mGravityDetector = new GravityDetector();
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
            // do nothing
        }

        @Override
        public void onSensorChanged(SensorEvent evt) {
            // Once setGravity has stored a detected value, this check fails and events still
            // queued are ignored.
            if (mGravity == DEFAULT_GRAVITY) {
                // not yet set to a detected value
                mGravityDetector.pushEvent(evt);
                // The detector keeps the default until a pool of samples is accepted; until then
                // the listener and wake lock stay active.
                if (mGravityDetector.gravity() != DEFAULT_GRAVITY) {
                    setGravity((float)mGravityDetector.gravity());
                    stopDetectGravity();
                }
            }
        }
    }
}
