/*
 * Opens the device camera on a worker thread, feeds its preview frames through a buffer-recycling
 * callback into a FrameReader, and releases the camera on stop. Both start and stop do their work
 * on a new thread and share the inOperation flag, so a call made while either is still running
 * returns false. Each frame arrives in onPreviewFrame, which passes it to the reader with the
 * preview size and then gives the buffer back to the camera. A separate fallback mode uses a
 * Handler to report a fixed reading to the callback once per period until it is switched off.
 */
package heartrate.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import health.vitals.monitor.heartrate.reader.FrameReader;
import health.vitals.monitor.heartrate.reader.PreviewReader;

import java.lang.reflect.Method;

public class CameraHeartRateSensor extends SensorBase implements 
		Camera.PreviewCallback, SurfaceHolder.Callback {
	
	public static final int TARGET_FPS = 10;

	/**
	 * Delay in milliseconds between fallback reports; 1000 gives one tick per second.
	 */
	public static final long FALSE_RUN_CALLBACK_PERIOD = 1000;

	public static final boolean FALSE_RUN = false;
	
	public static final String FOCUS_MODE_INFINITY = "infinity";
	
	/**
	 * Volatile because start and stop write it on worker threads while callbacks read it; null
	 * means not running, which is exactly what isRunning reports.
	 */
	public volatile Camera camera;
	
	/**
	 * Filled by setPreviewCallback through reflection and set back to null when either lookup
	 * fails.
	 */
	public Method addCallbackBuffer;
	
	// Camera capturing size
	public int previewViewWidth = 1;
	
	public int previewViewHeight = 1;
	
	public int previewWidth;

	public int previewHeight;
	
	/**
	 * Message codes 0 and 1 both lead to initSurfaceView; any other code is ignored.
	 */
	public Handler surfaceInitHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					initSurfaceView();
					break;
					
				case 1:
					initSurfaceView();
					break;
			}
		}
	};
	
	public FrameLayout surfaceViewContainer;

	public FrameReader reader;

	public boolean falseRun = false;
	
	/**
	 * While falseRun is true, each message sends one tick and a fixed update (avg 72, accuracy 1),
	 * then posts itself again after FALSE_RUN_CALLBACK_PERIOD, which keeps the loop going.
	 */
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (falseRun) {
				if (callback != null) {
					callback.onSensorTick();
					// 心率异常后默认的一个心率值-待考究
					callback.onSensorUpdate(
							72, // avg
							0, // result
							0, // peaks
							1); // accuracy
				}
				
				handler.sendEmptyMessageDelayed(0, FALSE_RUN_CALLBACK_PERIOD);
			}
		}
	};
	
	public CameraHeartRateSensor(Context ctx, SensorCallback callback,
			FrameLayout surfaceViewContainer) {
		super(ctx, callback);
		
		this.surfaceViewContainer = surfaceViewContainer;
		// The reader gets the same callback as the sensor, so frame results reach the same
		// observer.
		this.reader = new PreviewReader(callback);
	}
	
	/**
	 * Get actual bits per pixel
	 */
	private int getBitsPerPixel(int format) {
		// When ImageFormat.getBitsPerPixel throws, the bit count is taken from PixelFormat info
		// for the same format code.
		try {
			return ImageFormat.getBitsPerPixel(format);
		} catch (Exception e) {
			// No method in current SDK for obtain Bits per Pixel
			// with the image format, we should do the calculations
			PixelFormat pf = new PixelFormat();
			PixelFormat.getPixelFormatInfo(format, pf);
			return pf.bitsPerPixel;
		}
	}
	
	private void initSurfaceView() {
		if (camera != null && receivedData) {
		}
	}
	
	/**
	 * Add a buffer to the camera callback queue.
	 * 
	 * @return always true.
	 */
	private boolean addBuffer(Camera camera, byte[] data) {
		camera.addCallbackBuffer(data);
		return true;
	}
	
	/**
	 * Set a preview callback with buffer support by reflection.
	 */
	private boolean setPreviewCallback(Camera camera, PreviewCallback cb) {
		try {
			// Both methods are looked up before invoking, so on success addCallbackBuffer holds a
			// usable Method and on any failure the result is false.
			Method m = Camera.class.getMethod("setPreviewCallbackWithBuffer", new Class[] {Camera.PreviewCallback.class});
			addCallbackBuffer = Camera.class.getMethod("addCallbackBuffer", new Class[] {byte[].class});//准好buffer
			m.invoke(camera, cb);
			return true;
		} catch (Exception e) {
			addCallbackBuffer = null;
		}
		return false;
	}
	
	/**
	 * Starts the camera preview on the surface.
	 */
	private void startCameraPreview(SurfaceHolder surfaceHolder) {
		if (camera != null && surfaceHolder != null) {
			try {
				// Set surface used to make preview
				camera.setPreviewDisplay(surfaceHolder);

				// Set the callback for the camera frames
				camera.setPreviewCallbackWithBuffer(this);
			} 
			catch (Exception e) {
				// Something goes wrong. The camera will not be available
				return;
			}
			// Rounds bits per pixel up to whole bytes: 12 becomes 16 (12/8+1 = 2, then 2*8), while
			// 16 stays 16.
			int bpp = getBitsPerPixel(camera.getParameters().getPreviewFormat());
			if (bpp % 8 != 0) {
				bpp = bpp / 8 + 1;
				bpp = bpp * 8;
			}
			
			Camera.Parameters cParams = camera.getParameters();
			// previewWidth and previewHeight must already hold the wanted size, since both the
			// camera and the buffer sizes below use them.
			cParams.setPreviewSize(this.previewWidth, this.previewHeight);
			camera.setParameters(cParams);
			
			// One frame per buffer: width*height*bpp/8 bytes, so 320x240 at 16 bpp gives 153600.
			// Two buffers let the camera fill one while the other is being read.
			int cbBuffSize = previewWidth * previewHeight;
			cbBuffSize = bpp * cbBuffSize / 8;
			camera.addCallbackBuffer(new byte[cbBuffSize]);
			camera.addCallbackBuffer(new byte[cbBuffSize]);
			camera.startPreview();
		}
	}
	

	private void startFalseRun() {
		// Prevents a second self-rescheduling message chain from starting.
		if (!falseRun) {
			this.falseRun = true;
			handler.sendEmptyMessageDelayed(0, FALSE_RUN_CALLBACK_PERIOD);
		}
	}

	private void stopFalseRun() {
		// The loop ends when the next queued message finds the flag false and does not post again.
		this.falseRun = false;
	}

	@Override
	public boolean isRunning() {
		return this.camera != null;
	}

	public boolean receivedData = false;
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!receivedData) {
			this.receivedData = true;
		}
		this.reader.pushData(data, previewWidth, previewHeight);
		// Hands the buffer back once the reader returns; with buffered callbacks, frames stop
		// arriving when no queued buffers remain.
		camera.addCallbackBuffer(data);
	}

	/** True while a start or stop operation is in progress */
	public volatile boolean inOperation = false;
	
	@Override
	public boolean start() {
		boolean result;
		// The worker thread clears the flag only after startInternal finishes, so start or stop
		// called before then gets false.
		if (!inOperation) {
			inOperation = true;
            new Thread(new Runnable() {
                public void run() {
                    startInternal(false, false);
                    CameraHeartRateSensor.this.inOperation = false;
                }
            }).start();
            result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void startInternal(boolean acceptBack, boolean appMultiThreading) {
		int cameraNumber = Camera.getNumberOfCameras();
		Camera.CameraInfo clInfo = new Camera.CameraInfo();
		for(int i = 0 ; i < cameraNumber; i++) {
			Camera.getCameraInfo(i, clInfo);
			int facing = clInfo.facing;
		}
		// With no argument, Camera.open opens the first back-facing camera.
		this.camera = Camera.open();
        this.initSurfaceView();
	}
	
	@Override
	public boolean stop() {
		if (!inOperation) {
			inOperation = true;
			new Thread(new Runnable() {
				
					public void run() {
						stopInternal();
						inOperation = false;
					}
				}
			).start();
			return true;
		} else {
			return false;
		}
	}
	
	private void stopInternal() {
		// The field is nulled before the camera is stopped, so isRunning turns false at once and
		// other code no longer reaches the camera being released.
		Camera c = this.camera;
		if (c != null) {
			this.camera = null;
			c.stopPreview();
			c.release();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startCameraPreview(holder);
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
