/*
 * Shows a live camera waveform with the torch on, started and stopped by one toggle button instead
 * of a timed run. startCardio opens the back camera, adds a CardioFaceView preview in mix mode and
 * sets mState; stopCardio reverses this and is called from the button, onPause and the back press.
 * The HeartRateCallback methods update the guidance text, copy the preview's pressed flag to the
 * CardioGramView and pass it the curve once 10 covered samples arrive in a row. Each final heart
 * rate from the preview stops the capture and restarts it 50 ms later.
 */
package com.fennonex.cardioface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.camera.views.CardioFaceView;
import com.fennonex.cardioface.camera.views.CardioGramView;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import app.ads.ScoreSyncListener;
import vitals.sensor.callback.HeartRateCallback;

import java.util.Random;

public class CardioGramFragment extends G7Fragment implements HeartRateCallback {
    public final static String TAG = "Phone_Measure";

    public CardioFaceView mPreview;
    public FrameLayout cameraLayout;


    public Camera mCamera;
    public int mNumberOfCameras;
    public int cameraCurrentlyLocked;
    public boolean cancelled = false;

    public HeartWaveView waveView;
    public CardioGramView cardioView;
    public View mWaveView;


    public TextView mGuideTxt;
    public boolean mState = false;

    public View mFaceRegion;
    public SharedPreferences mPreference;

    public boolean mIsFingerMode;

    /**
     * Rounds to the nearest pixel; 4 dp at density 1.5 is 6.0 + 0.5, which truncates to 6.
     */
    public static int dip2px(Context ctx, float dipXxx) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int)(dipXxx * density + 0.5f);
    }

    public ScoreSyncListener mCb = null;
    public int curHr = 0;


    public static final String IS_FINGER_MODE = "finger_mode";
    /**
     * Counts consecutive covered curve samples; callbackUpdateRealTimeCurve resets it to 0 on any
     * uncovered sample.
     */
    public int validePointNum = 0;


    public void setCb(ScoreSyncListener cb) {
        mCb = cb;
    }

    private void initFingerMode(boolean extra) { mIsFingerMode = extra; }

    /**
     * Returns early when a camera is already open. When Camera.open fails (another app holds the
     * camera) the start is undone with stopCardio and a toast asks to allow the camera. The
     * setCamera result is ignored.
     */
    private void startCardio() {
        // Prevents a second open while a camera is held.
        if(mCamera!=null) return;

        int mCurrentCamera = 0;

        // Find the total number of cameras available
        mNumberOfCameras = Camera.getNumberOfCameras();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for(int i=0;i<mNumberOfCameras;i++) {
            Camera.getCameraInfo(i,cameraInfo);
            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCurrentCamera = i;
                break;
            }
        }
        curHr = 0;

        // Open the default Camera
        cancelled = false;
        waveView.startAnim();

        mPreview = new CardioFaceView(this.getActivity(), this, mIsFingerMode, mFaceRegion);
        mPreview.setEnableTorch(mIsFingerMode);
        mPreview.setRunning(!isRunning);
        mPreview.setMixMode(true);
        // Added before the camera opens, so the failure path's stopCardio removes it again.
        cameraLayout.addView(mPreview);

        try {
            mCamera=Camera.open(mCurrentCamera);
        } catch (RuntimeException e) {
            // mCamera is still null here, so stopCardio only removes the preview, stops the wave
            // animation and resets the button.
            stopCardio();
            if (isAdded()) {
                Toast.makeText(getActivity(), getResources().getText(R.string.alow_open_camera), Toast.LENGTH_LONG).show();
            }
            return;
        }
        cameraCurrentlyLocked = mCurrentCamera;

        mPreview.setCamera(mCamera);
        mPreview.startPreviewCamera();
        // mState drives the button toggle, and the label switches to the stop text.
        mState = true;
        mBtnStart.setText("停止");

    }
    public boolean isRunning = false;
    @Override
    public void callbackRunningStatusChanged(boolean extra1, boolean extra2) {
        isRunning = extra1;
    }

    /**
     * Works with no open camera: the release block is skipped, and only the view, animation and
     * button state are reset.
     */
    private void stopCardio() {
        cameraLayout.removeView(mPreview);
        waveView.stopAnim();

        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
        mState = false;
        mBtnStart.setText("开始");
    }

    @Override
    public void callbackUpdateHeartrate(final int bmp) {
        final int hrPerminute = bmp / 10;
        curHr = bmp;

        if  (mPreview.bPressed == false) {
            mGuideTxt.setText("请把你的手指放在手机背面的摄像头上,并确保摄像头被完全覆盖");
            cardioView.bPressed = false;
            return;
        }

        mGuideTxt.setText("正在采集数据...");
        cardioView.bPressed = true;

        waveView.setFrequency(hrPerminute);
    }


    /**
     * Resets curHr and stops the capture; the computed value isn't shown or reported.
     */
    public  void callbackUpdateFinalHeartrate222(final int bmp) {
        curHr = 0;
        int finalValid =  bmp /10;

        stopCardio();
    }

    @Override
    public void callbackUpdateFFTCurve(float[] fftCurve, int status) {
    }

    /**
     * startCardio runs 50 ms later on this thread's looper. By then stopCardio has released the
     * camera and cleared mCamera, so startCardio's early return doesn't block the restart.
     */
    @Override
    public void callbackUpdateFinalHeartrate(int bmp) {
        stopCardio();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startCardio();
            }
        }, 50);
    }

    @Override
    public void callbackUpdateRealTimeCurve(final float[] fCurve, int nUpdatedCount) {
        if  (mPreview.bPressed == false) {
            cardioView.bPressed = false;
            validePointNum = 0;
            mGuideTxt.setText("请把你的手指放在手机背面的摄像头上,并确保摄像头被完全覆盖");
            return;
        }

        cardioView.bPressed = true;

        validePointNum++;
        if(validePointNum>2) {
            mGuideTxt.setText("正在采集数据...");
        }
        if(validePointNum<10){
            return;
        }
        cardioView.updateVisualizer(fCurve);
    }

    public SharedPreferences getPreference() {
        if (mPreference == null)
            mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return mPreference;
    }


    /**
     * Scales hr by 130/70 and 90/70 in integer math, multiplying by 1000 first so the division
     * truncates later. For example, hr 70 gives 70000*130/70/1000 = 130 and 90, returned as
     * "130/90".
     */
    public String getBloodPressureByHeartRate(int hr)
    {
        int scaledHr = hr * 1000;
        int highP = scaledHr * 130 /70 / 1000;
        int lowP = scaledHr * 90 / 70 / 1000;
        return "" + highP + "/" + lowP;
    }


    /**
     * Returns 0 for hr of 0 or below. Otherwise it returns 80 plus two thirds of (hr - 60), plus a
     * time-seeded offset of abs(nextInt()) % 5 - 2. For example, hr 90 gives 80 + 20 = 100 plus
     * that offset.
     */
    private int getLowBloodPressureByHeartRate(int hr)
    {
        if(hr <= 0)
            return 0 ;
        int rand = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 5 - 2;
        return 80 + (hr - 60) * 2 / 3 + rand;
    }

    public TextView mBtnStart;

    /**
     * Binds the views and makes the start button a toggle on mState. Stopping syncs 3 points and
     * an empty result through mCb and restores the start prompt; starting shows the finger message
     * only if the camera opened.
     */
    @Override
    public void initView(View RootView) {
        super.initView(RootView);
        mFaceRegion = findViewById(R.id.face_region);

        cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);
        waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
        cardioView = (CardioGramView) findViewById(R.id.cardio_wave2);
        mWaveView = findViewById(R.id.cardio_wave_view);

        mBtnStart = (TextView) findViewById(R.id.btn_start);
        mGuideTxt = (TextView)findViewById(R.id.guide_info);
        mGuideTxt.setText("请点击开始按钮开始测量");

        initFingerMode(true);

        Typeface mSystem = Typeface.createFromAsset(getActivity().getAssets(), "fonts/digital.ttf");
        mBtnStart.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(mState) {
                    stopCardio();
                    if(mCb!=null) {
                        mCb.addScore(3);
                        mCb.syncResult(0,0,"");
                    }
                    mGuideTxt.setText("请点击开始按钮开始测量");
                } else {
                    startCardio();
                    // mState is true only after startCardio opened the camera, so a failed start
                    // keeps the start prompt.
                    mGuideTxt.setText(mState ? getResources().getText(R.string.message_finger) : "请点击开始按钮开始测量");
                }
            }});
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without a parent, so the root's XML layout params are not applied;
        // onViewCreated binds the views afterwards.
        return inflater.inflate(R.layout.fragment_cardio_gram, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stops the capture only when a camera is open, so the camera is released whenever the
     * fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mCamera!=null) {
            cancelled = true;
            stopCardio();
        }
    }

    /**
     * Returns true only when a capture was open and has now been stopped, and false otherwise.
     */
    public boolean onBackPressedFragment() {
        if(mCamera!=null) {
            cancelled = true;
            stopCardio();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();


    }

    public void showResultPage(){

    };
    public void restoreStateFormResultPage(){

    }

}
