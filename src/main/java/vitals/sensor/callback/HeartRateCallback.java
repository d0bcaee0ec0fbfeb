/*
 * Declares five callbacks that pass sample arrays with their lengths, integer readings, and a
 * running-and-success status pair.
 */
package vitals.sensor.callback;

public interface HeartRateCallback {

    void callbackUpdateRealTimeCurve(float[] receiveData, int length);

    void callbackUpdateFFTCurve(float[] fftData, int fftLength);

    void callbackUpdateHeartrate(int receiveData);

    void callbackUpdateFinalHeartrate(int receiveData);

    void callbackRunningStatusChanged(boolean isRunning, boolean isSuccess);

}
