/*
 * A reusable record of one detected extreme of the magnitude signal: its time, its value, and
 * whether it is a maximum (UP) or a minimum (DOWN).
 */
package app.pedometer.sensor.step;

public class StepPeak {
    public static enum PeakType {
        DOWN,
        UP,
        NONE,
    };

    public static enum PeakZone {
        BETWEEN,
        UNDER_LOW,
        OVER_HIGH,
    };

    public long     time;
    public float    magnitude;
    public boolean  isCounted = false;
    public PeakType peakType;

    public void set(long time, PeakType peakType, float magnitude) {
        this.time      = time;
        this.peakType  = peakType;
        this.magnitude = magnitude;
    }
}
