/*
 * Loads the native library jni_cccamera when the class is first used and declares its native entry
 * points for setup, mode flags and preview frames. It also implements HeartRateCallback by handing
 * each callback on to mUpdateListener when one is set, and dropping it otherwise. mInitialized is
 * a plain flag that is read and written only through its accessors.
 */
package com.fennonex.cardioface;

import vitals.sensor.callback.HeartRateCallback;

public class XinjingLib implements HeartRateCallback
{
	public boolean mInitialized;
	/**
	 * May be null; every callback checks it first, so events that arrive before a listener is set
	 * are lost.
	 */
	public HeartRateCallback mUpdateListener;

	static {
	    // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError, and the class
	    // fails to initialize.
	    System.loadLibrary("jni_cccamera");
	}

	public void init()
	{
		
	}
	
    public native void handlerInitialize(int w, int h, int bufferCount, int pixelFormat, int format);
    public native void handlerUpdatePreviewFreq(float times);
    public native int setIsRunning(int val);
    public native int setIsMixMode(int val);
    public native int setIsFingerMode(int val);
    public native void handleVideoFrame(byte[] data);
    
    /**
     * 是否已经对底层进行初始化
     */
    public boolean isInitialized()
	{
		return mInitialized;
	}
    
    /**
     * 设置initialize标记
     * @param bInit
     */
    public void setInitialized(boolean bInit)
	{
		mInitialized = bInit;
	}

    public void setUpdateListener(HeartRateCallback obj)
    {
    	mUpdateListener = obj;
    }

	@Override
	public void callbackRunningStatusChanged(boolean start, boolean state)
	{
		if(mUpdateListener != null)
			mUpdateListener.callbackRunningStatusChanged(start, state);
	}

	@Override
	public void callbackUpdateFFTCurve(float[] fft, int length)
	{
		if(mUpdateListener != null)
			mUpdateListener.callbackUpdateFFTCurve(fft, length);
	}

	@Override
	public void callbackUpdateFinalHeartrate(int heartrate)
	{
		if(mUpdateListener != null)
			mUpdateListener.callbackUpdateFinalHeartrate(heartrate);
	}

	@Override
	public void callbackUpdateHeartrate(int heartrate)
	{
		if(mUpdateListener != null)
			mUpdateListener.callbackUpdateHeartrate(heartrate);
	}

	@Override
	public void callbackUpdateRealTimeCurve(float[] points, int length)
	{
		if(mUpdateListener != null)
			mUpdateListener.callbackUpdateRealTimeCurve(points, length);
	}
}
