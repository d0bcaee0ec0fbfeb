/*
 * Contract for a step counter that reports each step with its running total to a listener and lets
 * callers reset or set the count.
 */
package app.pedometer.sensor.step;

public interface StepCounter {
    public interface StepListener {
        public void onStep(StepPeak peak, int stepCount);
    }

    public boolean useWalkingMode();
    public void setUseWalkingMode(boolean use);
    public void reset();
    public void setStepListener(StepListener listener);
    public void setStepCount(int stepCount);
    public int getStepCount();
}
