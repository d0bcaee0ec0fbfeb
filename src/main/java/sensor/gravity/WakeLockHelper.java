package sensor.gravity;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock (the CPU stays on, the screen may go off) under a tag.
 * getInstance() gives the shared one the pedometer service uses.
 */
public class WakeLockHelper {

    public static WakeLockHelper sInstance = null;

    public String mTag;
    public PowerManager.WakeLock mWakeLock = null;

    public static synchronized WakeLockHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WakeLockHelper("PedometerWakeLock");
        }
        return sInstance;
    }

    public WakeLockHelper(String tag) {
        mTag = tag;
    }

    /**
     * Takes the lock unless it is already held.
     */
    public synchronized void acquireWakeLock(Context context) {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mTag);
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    public synchronized void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
