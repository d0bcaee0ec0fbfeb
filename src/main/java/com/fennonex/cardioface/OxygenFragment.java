/*
 * Runs a camera-and-torch pulse measurement screen and shows an oxygen figure derived from the
 * measured heart rate. A tap on the mask calls startCardio, which takes a wake lock, opens the
 * back camera into a CardioFaceView preview and starts a one-minute arc animation. The preview
 * reports through the HeartRateCallback methods, which update curHr, mHr and validePointNum. When
 * the arc ends without being cancelled, callbackUpdateFinalHeartrate222 shows the final value,
 * stops the session, reports to mCb and may open a result or failure screen. A non-null mCamera
 * marks a running session; stopCardio undoes startCardio, and onPause calls it with cancelled set.
 */
package com.fennonex.cardioface;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.camera.views.ArcView;
import com.fennonex.cardioface.camera.views.CardioFaceView;
import com.fennonex.cardioface.camera.views.CardioView;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import vitals.sensor.callback.HeartRateCallback;
import app.ads.ScoreSyncListener;
import app.ads.FeedAdLoader;

import java.util.ArrayList;
import java.util.List;

public class OxygenFragment extends G7Fragment implements HeartRateCallback {
    public static final String TAG = "Phone_Measure";
    public static final String IS_FINGER_MODE = "finger_mode";

    public CardioView cardioView;

    /**
     * Non-null only between a successful open in startCardio and stopCardio; startCardio and
     * callbackUpdateFinalHeartrate222 both use it as a guard.
     */
    public Camera mCamera;

    public int mNumberOfCameras;
    public int cameraCurrentlyLocked;

    public static final int REQUEST_CODE_PERMISSION_SETTING = 102;

    public FrameLayout cameraLayout;

    public CardioFaceView mPreview;
    public HeartWaveView waveView;

    public View mRootView = null;

    public View mResultView;
    public TextView mBpmText;
    public View mViewMask;
    public View mWaveView;
    public ArcView mArcViewHR;
    public ArcView mArcViewMask;
    public TextView mGuideTxt;
    public TextView mGuideTxt2;
    public View mCCGuide;
    public View mCCWork;
    public TextView mTimeBack;
    public View mGoSetting;
    public View mGoSettingLayout;

    public View mHeartView;
    public View mFaceRegion;

    public boolean mIsFingerMode;
    /**
     * Set by onPause before stopping so the arc's end listener skips final reporting; startCardio
     * resets it for each new session.
     */
    public boolean cancelled = false;

    public int mGrayColor;
    public int mRedColor;

    /**
     * Gates whether callbackUpdateFinalHeartrate222 opens the result or failure screen after a
     * valid measurement; set through setMbShowResult.
     */
    public boolean mbShowResult = false;

    public ScoreSyncListener mCb = null;

    /**
     * Latest reading after the divide-by-10 and halving correction; it is the value reported when
     * the arc finishes.
     */
    public int curHr = 0;

    public SharedPreferences mPreference;

    /**
     * The 0.5 rounds positive results to the nearest pixel, e.g. 10 dp at density 2.05 gives 20.5
     * + 0.5 = 21.0, cast to 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setCb(ScoreSyncListener ender) {
        mCb = ender;
    }

    private void initFingerMode(boolean fingerMode) {
        mIsFingerMode = fingerMode;
    }

    /**
     * Updated by the detector; startCardio passes its negation to the new preview's setRunning.
     */
    public boolean isRunning = false;

    @Override
    public void callbackRunningStatusChanged(boolean bRunning, boolean bValid) {
        this.isRunning = bRunning;
    }

    /**
     * Held from startCardio to stopCardio so the screen stays bright during the one-minute window.
     */
    public PowerManager.WakeLock mWakeLock = null;

    /**
     * start the heart rate detect system
     *
     * @return true -- success , false -- faile
     */
    private boolean startCardio() {
        // A session already has the camera, so report success without taking a second wake lock or
        // adding a second preview.
        if (mCamera != null) {
            return true;
        }

        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on briefly after stopCardio releases the lock.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();

        /* set the text's color*/
        mBpmText.setTextColor(mGrayColor);

        mNumberOfCameras = Camera.getNumberOfCameras();

        // Stays 0 when no camera reports back-facing; with no cameras at all, the open below fails
        // and the method returns false.
        int currentCameraId = 0;

        /* Iterate through cameras. If we find a rear facing one, get out of here. */
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                currentCameraId = i;
                break;
            }
        }

        // Clears per-session state so a new run does not mix in readings or warm-up frames from
        // the previous one.
        curHr = 0;
        validePointNum = 0;
        mHr.clear();
        cancelled = false;

        /*start the wave animation*/
        waveView.startAnim();

        // The preview is added to the layout before the camera is opened; on any later false
        // return, the mask handler's stopCardio removes it again.
        mPreview = new CardioFaceView(getActivity(), this, mIsFingerMode, mFaceRegion);
        mPreview.setEnableTorch(mIsFingerMode);

        mPreview.setRunning(!isRunning);
        mPreview.setMixMode(false);

        cameraLayout.addView(mPreview);

        // Open can throw when permission is denied or the camera is busy; returning false makes
        // the mask handler show the settings link.
        try {
            mCamera = Camera.open(currentCameraId);
            cameraCurrentlyLocked = currentCameraId;
        } catch (Exception e) {
            return false;
        }

        if (mCamera == null) {
            return false;
        }

        if (!mPreview.setCamera(mCamera)) {
            return false;
        }

        mPreview.startPreviewCamera();

        mBpmText.setText("00");

        // Sweeps from -90 degrees (top) through 270 degrees over 60000 ms, which sets the
        // measurement window; its end triggers the final report.
        mArcViewMask.animateNew(-90, 270, 60000L, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    callbackUpdateFinalHeartrate222(curHr);

                    mArcViewMask.stopAnimation();
                    mArcViewMask.clearAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // getResources needs the fragment to be attached, so the texts are set only then.
        if (isAdded()) {
            mGuideTxt.setText(getResources().getText(R.string.getting_data));
            mGuideTxt2.setVisibility(View.VISIBLE);
            mGuideTxt2.setText(getResources().getText(R.string.message_finger));
        }

        return true;
    }

    /**
     * stop the heart rate detect system
     */
    private void stopCardio() {
        if (mWakeLock != null) {
            try {
                // Nulling after release stops a second stopCardio from releasing the same lock
                // twice.
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mBpmText.setTextColor(mRedColor);
        mArcViewMask.stopAnimation();
        cameraLayout.removeView(mPreview);
        waveView.stopAnim();


        if (isAdded()) {
            mGuideTxt.setText(getResources().getText(R.string.touch_screen_start));
        }
        mGuideTxt2.setVisibility(View.INVISIBLE);
        mViewMask.setVisibility(View.VISIBLE);

        mArcViewMask.stopAnimation();

        // The frame callback is cleared before stopping and releasing so no frames arrive for a
        // released camera; errors are ignored, and mCamera is nulled either way so the next start
        // opens afresh.
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mPreview.setCamera(null);
                mCamera.release();
            } catch (Exception e) {
            }

            mCamera = null;
        }
    }

    @Override
    public void callbackUpdateHeartrate(int nValue) {
        // The raw value is divided by 10 before correction, e.g. 725 becomes 72; the wave view
        // below still gets the raw value.
        curHr = getFixedHr(nValue / 10);
        mHr.add(curHr);
        // Without finger contact the reading is still stored in mHr but not shown, and a
        // cover-the-camera prompt appears.
        if (!mPreview.bPressed) {
            mGuideTxt2.setVisibility(View.VISIBLE);
            if (isAdded()) {
                mGuideTxt2.setText(getResources().getText(R.string.make_sure_cover_camera));
            }
            return;
        } else {
            mGuideTxt2.setVisibility(View.INVISIBLE);
        }

        // Nothing is shown until the curve callback has counted 10 frames in a row with the finger
        // pressed.
        if (validePointNum < 10) {
            return;
        }
        if (nValue == 0) {
            mBpmText.setText("00");
        } else {
            mBpmText.setText(""+getOxygenByHR(curHr));
        }
        waveView.setFrequency(nValue);
    }

    @Override
    public void callbackUpdateRealTimeCurve(float[] fValue, int length) {
        if (!mPreview.bPressed) {
            mGuideTxt2.setVisibility(View.VISIBLE);
            if (isAdded()) {
                mGuideTxt2.setText(getResources().getText(R.string.make_sure_cover_camera));
            }
            // Lifting the finger restarts the 10-frame warm-up, so a brief gap delays the display
            // again.
            validePointNum = 0;
            return;
        } else {
            mGuideTxt2.setVisibility(View.INVISIBLE);
        }

        validePointNum++;

        if (validePointNum < 10) {
            return;
        }
        cardioView.updateVisualizer(fValue);
    }

    @Override
    public void callbackUpdateFFTCurve(float[] fftBuf, int length) {
    }

    /**
     * Only shows a message and, after 2000 ms, fills the arc to 270 degrees; the final report and
     * screen change come from the arc's end listener instead.
     */
    @Override
    public void callbackUpdateFinalHeartrate(int nHeartrate) {
        mGuideTxt2.setVisibility(View.VISIBLE);
        if (isAdded()) {
            mGuideTxt2.setText(getResources().getText(R.string.had_get_stable_data_go_to_result));
        }

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mArcViewMask.stopAnimation();
                mArcViewMask.setDegreeTo(270);
                mGuideTxt2.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

    public boolean mbShowAD = true;
    public boolean mbAdclose = false;
    public void setShowAD(Boolean bShow, Boolean bAdClose) {
        mbShowAD = bShow;
        mbAdclose = bAdClose;
    }
    /**
     * History of corrected readings, cleared at each start; getFixedHr compares against its last
     * entry.
     */
    public List<Integer> mHr = new ArrayList<Integer>();
    /**
     * With at least 4 earlier readings, a value above 100 that follows one below 65 is halved,
     * e.g. 130 after 62 gives 65. Fewer than 4 readings, or any other case, returns the value
     * unchanged. The caller adds the result to mHr afterwards.
     */
    private int getFixedHr(int orignHr) {
        if (mHr.size() < 4) {
            return orignHr;
        }
        if (orignHr > 100 && mHr.get(mHr.size() - 1) < 65) {
            return orignHr /= 2;
        }
        return orignHr;
    }
    public void callbackUpdateFinalHeartrate222(int nHeartrate) {
        // A null camera means the session was already stopped, e.g. by onPause, so nothing is
        // reported.
        if(mCamera == null) return;
        // Valid only with the finger still on the camera and the warm-up done; otherwise the
        // failure screen opens without checking mbShowResult.
        if (mPreview.bPressed && validePointNum >= 10) {

            if (nHeartrate == 0) {
                mBpmText.setText("00");
            } else {
                mBpmText.setText(""+getOxygenByHR(nHeartrate));
            }
            // The camera and wake lock are released before the listener is notified and before any
            // new screen is started.
            stopCardio();

            if (mCb != null) {
                // Awards 3 points and passes the oxygen text, or "00" when the rate is 0.
                mCb.addScore(3);
                mCb.syncResult(0, 0, nHeartrate == 0 ? "00" : ""+getOxygenByHR(nHeartrate));
            }
            if (mbShowResult) {
                if (nHeartrate > 0) {
                    final Intent intent = new Intent("comm.cchong.measure.oxygen.OxygenResultActivity");
                    intent.putExtra("rate", getOxygenByHR(nHeartrate));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    final Intent intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } else {
            final Intent intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Count of consecutive pressed curve frames; 10 or more means readings are shown and the final
     * value is accepted.
     */
    public int validePointNum = 0;

    /**
     * Loaded lazily from the activity's default preferences and cached in mPreference.
     */
    public SharedPreferences getPreference() {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
        return mPreference;
    }

    /**
     * Binds the views and wires three click handlers: the time button swaps the guide for the work
     * panel, the mask starts a session, and the settings link opens the app's system settings.
     */
    @Override
    public void initView(View inflatedView) {
        super.initView(inflatedView);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mFaceRegion = findViewById(R.id.face_region);
        cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);

        waveView = (HeartWaveView) findViewById(R.id.cardio_wave);

        cardioView = (CardioView) findViewById(R.id.cardio_wave2);

        mViewMask = findViewById(R.id.phoneMeasureMask);

        mWaveView = findViewById(R.id.cardio_wave_view);

        // loading 转圈
        mArcViewHR = (ArcView) findViewById(R.id.arcview_hr);
        mArcViewMask = (ArcView) findViewById(R.id.arcview_hr_mask);

        mGuideTxt = (TextView) this.findViewById(R.id.guide_info);
        mGuideTxt2 = (TextView) this.findViewById(R.id.guide_info2);

        mCCGuide = findViewById(R.id.cc_guide);
        mCCWork = findViewById(R.id.cc_work);

        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGoSetting = findViewById(R.id.cc_go_to_setting);
        mGoSettingLayout = findViewById(R.id.cc_go_to_setting_layout);

        mTimeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mCCGuide.setVisibility(View.GONE);
                mCCWork.setVisibility(View.VISIBLE);
                mViewMask.setVisibility(View.VISIBLE);
                // 检查相机
                if (isAdded()) {
                    // Only a missing flash triggers the warning; the screen still goes on to the
                    // work panel.
                    if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        Toast.makeText(getActivity(), getResources().getText(R.string.device_no_camera), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        mGrayColor = this.getActivity().getResources().getColor(R.color.activity_bg);
        mRedColor = this.getActivity().getResources().getColor(R.color.button_bkg_orange_solid_press);

        // Always finger mode here, so startCardio turns on the torch for every session.
        this.initFingerMode(true);

        mViewMask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mViewMask.setVisibility(View.INVISIBLE);


                // On failure, stopCardio clears whatever startCardio set up, then the mask is
                // hidden and the settings link shown.
                if (!startCardio()) {
                    stopCardio();
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getResources().getText(R.string.alow_open_camera), Toast.LENGTH_LONG).show();
                    }
                    mViewMask.setVisibility(View.GONE);
                    mGoSettingLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mGoSettingLayout.setVisibility(View.GONE);
        mGoSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Opens this app's details page in system settings so the user can grant camera
                // access; the mask is shown again so a tap can retry.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);

                mGoSettingLayout.setVisibility(View.GONE);
                mViewMask.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; onViewCreated then binds its views through initView.
        return inflater.inflate(R.layout.fragment_oxygen, null);
    }

    /**
     * Maps heart rate to an oxygen figure in integer steps: 30 gives 99, 50 gives 98, 84 gives 98
     * - 24/12 = 96, 108 gives 94, and 138 gives 94 - 30/15 = 92. Rates above 108 fall by one point
     * per 15 bpm.
     */
    private int getOxygenByHR (int hr) {
        int oxygen = 100;
        if (hr<40) {
            oxygen = 99;
        }else if (hr>=40&&hr<60) {
            oxygen = 98;
        }else if (hr>=60&&hr<=108) {
            oxygen = 98 - (hr-60)/12;
        }else {
            oxygen = 94 - (hr-108)/15;
        }
        return oxygen;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCamera != null) {
            // Set before stopping so that, if the arc's end listener still fires, it skips the
            // final report.
            cancelled = true;
            stopCardio();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume goes back to the guide panel; because this runs after onStart, the mask
        // stays hidden until the time button is tapped.
        mViewMask.setVisibility(View.GONE);
        mCCWork.setVisibility(View.INVISIBLE);
        mCCGuide.setVisibility(View.VISIBLE);

        // The ad loads only on the first resume, and only when mbShowAD is true; it needs
        // mRootView, which onViewCreated sets.
        if (!mbInit) {
            mbInit = true;
            if (mbShowAD) {
                FeedAdLoader.init_tt(getActivity(), mRootView, mbAdclose);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shown here but hidden again by the onResume that follows.
        mViewMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initView so onResume can pass the root view to the ad loader.
        mRootView = view;
        initView(view);
        mRootView.invalidate();
    }

    public boolean mbInit = false;
    public void setMbShowResult(boolean hasResult) {
        mbShowResult = hasResult;
    }
}
