package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.util.Log;

import heartrate.camera.SensorCallback;
import heartrate.monitor.core.camera.reader.FrameReader;

import java.io.IOException;
import java.util.List;

/**
 * ViewGroup with one SurfaceView child that shows the camera preview and forwards each buffered
 * preview frame to FrameReader.
 */
public class PreviewView extends ViewGroup implements Callback,PreviewCallback {

    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;

    public SurfaceView mSurfaceView;
    public SurfaceHolder mHolder;
    public Size mPreviewSize;
    public List<Size> mSupportedPreviewSizes;
    public Camera mCamera;

    public FrameReader reader;

    public SensorCallback callback;

    public final String TAG = "PreviewView";
    
    public PreviewView(Context context,SensorCallback callback) {
        super(context);
        this.callback = callback;

        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        reader = new FrameReader(callback);

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Asks ImageFormat first and falls back to PixelFormat only if that call throws.
     */
    private int getBitsPerPixel(int format){
        int pixelBits;
        try{
            pixelBits = ImageFormat.getBitsPerPixel(format);
        } catch (Exception e){
            PixelFormat localPixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(format, localPixelFormat);
            pixelBits = localPixelFormat.bitsPerPixel;
        }
        return pixelBits;
    }
    
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        //Prefer the fixed 640x480 preview size if the camera supports it.
        //Otherwise search for the camera-supported size closest in height/width-ratio and height to the surface,
        //falling back to the closest height only if no size matches the ratio.
        final double ASPECT_TOLERANCE = 0.1;

        for (int i = 0; i < sizes.size(); i++){
            Size size = sizes.get(i);
            if (size.width == PREVIEW_WIDTH && size.height == PREVIEW_HEIGHT){
                return size;
            }
        }

        // For example, a 1080x1920 surface gives a ratio of 0.5625, so only sizes within 0.1 of
        // that ratio pass the first search.
        double targetRatio = (double) w / h;
        if (sizes == null){
            return null;
        }

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE){ continue; }
            // The strict comparison keeps the earliest size when two sizes are the same height
            // distance away.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimalSize == null){
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out only child 0, which is the SurfaceView.
        if (getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l,
                height = b - t;
            int previewWidth = width,
                previewHeight = height;
            if (mPreviewSize != null) {
                previewWidth = mPreviewSize.width;
                previewHeight = mPreviewSize.height;
            }

            //Fit the view to the preview aspect ratio, anchored at the top-left corner
            if (width * previewHeight > height * previewWidth) {
                child.layout(0, 0, height * previewWidth / previewHeight, height);
            } else {
                final int vw, vh;
                vw = width;
                vh = width * previewHeight / previewWidth;
                final int offset = (height - vh) / 2;
                child.layout(0, 0, vw, vh);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Acquire the width/height of the ViewGroup
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        //If Camera-supported preview sizes currently KNOWN, lookup one close to the current surface-size
        if (mSupportedPreviewSizes != null) {
            // mPreviewSize stays null until setCamera has supplied the sizes and a measure pass
            // has run.
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width, height);
        }

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after the camera is cleared are dropped without requeuing their
        // buffer.
        if(mCamera == null) { return; }
        try {
            processPreviewFrame(data, camera);
        } finally {
            // Requeues the buffer even if processing throws. With buffered callbacks, frames are
            // skipped while no buffer is queued.
            mCamera.addCallbackBuffer(data);
        }
    }

    public void processPreviewFrame(byte[] data, Camera camera) {
        // The dimensions are the fixed 640x480 set in startPreviewCamera, not mPreviewSize.
        reader.pushData(data,PREVIEW_WIDTH, PREVIEW_HEIGHT);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            // requestLayout leads to a measure pass, which picks mPreviewSize from these sizes.
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            requestLayout();
        }
    }

    public void startPreviewCamera(){
        try {
            //set the rotation angle.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);

            //create the buffer for camera preview.
            int xCount = getBitsPerPixel(mCamera.getParameters().getPreviewFormat());
            // Rounds up to whole bytes per pixel. A 12-bit format becomes 16, so the buffer is
            // 640*480*16/8 = 614400 bytes.
            if (xCount % 8 != 0){
                xCount = 8 * (1 + xCount / 8);
            }
            final int bufferSize = PREVIEW_WIDTH * PREVIEW_HEIGHT * xCount / 8;


            //set camera parameters for preview.
            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);

            //start the camera preview mode.
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.startPreview();
            mCamera.setPreviewCallbackWithBuffer(PreviewView.this);
        }catch (Exception e){
            Log.e(TAG, "Could not start camera preview", e);
        }
    }

    /**
     * Does nothing until mCamera is set and mPreviewSize is computed by onMeasure.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mCamera == null || mPreviewSize == null) { return; }
        //Apply the selected preview size to the camera
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        requestLayout();
        mCamera.setParameters(parameters);

        //Commit surface-changes, and start camera-preview
        mCamera.startPreview();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                // If no camera is set yet, startPreviewCamera or switchCamera attaches mHolder
                // later.
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e(TAG, "Could not set preview display", exception);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            //Disable flashlight!
            Camera.Parameters p = mCamera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(p);

            //Stop camera-preview.
            mCamera.stopPreview();
        }
    }

    /**
     * Attaches the given camera to the surface and reapplies the preview
     * size and torch mode in addition to normal setCamera behavior.
     *
     * @param camera The camera to activate in the surface view.
     */
    public void switchCamera(Camera camera) {
        // mPreviewSize is picked again here from the new camera's sizes.
        setCamera(camera);
        mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, getWidth(), getHeight());
        try {
            camera.setPreviewDisplay(mHolder);
        } catch (IOException exception) {
            Log.e(TAG, "Could not set preview display", exception);
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        requestLayout();

        camera.setParameters(parameters);
    }
}
