/*
 * Runs a camera measurement with the torch on, shows a live value and waveform, and at the end
 * turns the heart-rate estimate into a reading. The reading is shown on screen, reported to a
 * ScoreSyncListener and, if enabled, opened in a result screen. A tap on the mask view calls
 * startCardio, which holds a wake lock, puts a CardioFaceView preview over the back camera and
 * starts the mask arc animation with a 60000 ms duration argument. The preview reports back
 * through the HeartRateCallback methods, which share curHr, validePointNum and the preview's
 * pressed flag. The arc's end calls callbackUpdateFinalHeartrate222, and stopCardio undoes
 * startCardio, also on pause.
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

import app.ads.FeedAdLoader;
import app.ads.ScoreSyncListener;
import vitals.sensor.callback.HeartRateCallback;

public class BreathRateCardioFragment extends G7Fragment implements HeartRateCallback {
    public final static String TAG = "Phone_Measure";

    public TextView mBpmText;
    public CardioFaceView mPreview;
    public FrameLayout cameraLayout;


    public Camera mCamera;
    public int mNumberOfCameras;
    public int cameraCurrentlyLocked;
    public boolean cancelled = false;

    public HeartWaveView waveView;
    public CardioView cardioView;
    public View mViewMask;
    public View mWaveView;

    public View mResultView;
    public View mHeartView;
    public ArcView mArcViewHR;
    public ArcView mArcViewMask;


    public TextView mGuideTxt;
    public TextView mGuideTxt2;

    public int mGrayColor;
    public int mRedColor;

    public View mFaceRegion;
    public SharedPreferences mPreference;

    public boolean mIsFingerMode;

    public final static int REQUEST_CODE_PERMISSION_SETTING = 0x66;
    public View mCCGuide;
    public View mCCWork;

    public View mRootView = null;

    public TextView mTimeBack;

    public View mGoSetting;
    public View mGoSettingLayout;


    public boolean mbShowResult = false;

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast; for example, 10 dp at density
     * 2.75 gives 27.5 + 0.5, so 28.
     */
    public static int dip2px(Context ctx, float dipXxx) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dipXxx * density + 0.5f);
    }

    public ScoreSyncListener mCb = null;
    public int curHr = 0;


    /**
     * Divides by 4 with integer truncation. Callers pass the per-minute value already divided by
     * 10, so a raw value of 720 becomes 72 and then 18.
     */
    private int getOxygenByHR(int hr) {
        return hr / 4;
    }


    public static final String IS_FINGER_MODE = "finger_mode";
    public PowerManager.WakeLock mWakeLock = null;
    public long mlStartCheck = 0;
    /**
     * Counts consecutive real-time curve samples taken while the preview reports pressed. It is
     * reset to 0 when a sample is uncovered and at each start. Values and the curve are shown only
     * once it reaches 10.
     */
    public int validePointNum = 0;

    public boolean mbShowAD = true;
    public boolean mbAdclose =false;


    public void setCb(ScoreSyncListener cb) {
        mCb = cb;
    }

    /**
     * Only affects the screens opened after a final value passes the checks; the early failure
     * screen in callbackUpdateFinalHeartrate222 opens whatever this is set to.
     */
    public void setMbShowResult(boolean bShow) {
        mbShowResult = bShow;
    }

    private void initFingerMode(boolean extra) {
        mIsFingerMode = extra;
    }


    /**
     * Returns true when a measurement is already running or has just started. Returns false when
     * the camera can't be opened or attached, and the caller then runs stopCardio to undo the wake
     * lock, preview view and animation. Uses the first back-facing camera, or index 0 when there
     * is none.
     */
    private boolean startCardio() {
        if (mCamera != null)
            return true;

        //进入测量后，上锁不休眠。
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on and bright during the measurement; stopCardio releases it and clears
        // the field.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE
                , "Locked");
        mWakeLock.acquire();

        mBpmText.setTextColor(mGrayColor);
        int mCurrentCamera = 0;

        // Find the total number of cameras available
        mNumberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCurrentCamera = i;
                break;
            }
        }
        // Reset for each run so that values from an earlier run can't pass the 10-sample threshold
        // or become the final value.
        curHr = 0;
        validePointNum = 0;

        // Open the default Camera
        cancelled = false;
        waveView.startAnim();

        mPreview = new CardioFaceView(this.getActivity(), this, mIsFingerMode, mFaceRegion);
        mPreview.setEnableTorch(mIsFingerMode);
        mPreview.setRunning(!isRunning);
        mPreview.setMixMode(false);
        // The preview is added before the camera opens, so every failure path depends on
        // stopCardio removing it.
        cameraLayout.addView(mPreview);

        try {
            // Any exception from Camera.open, such as a denied permission or a camera held
            // elsewhere, becomes a false result.
            mCamera = Camera.open(mCurrentCamera);
            cameraCurrentlyLocked = mCurrentCamera;
        } catch (Exception e) {
            return false;
        }

        if (mCamera == null)
            return false;

        if (!mPreview.setCamera(mCamera)) {
            return false;
        }
        mPreview.startPreviewCamera();
        mBpmText.setText("00");


        mArcViewMask.animateNew(-90, 270, 60000L, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onPause sets cancelled before stopCardio, so an animation that ends because of a
                // pause produces no result.
                if (!cancelled) {
                    int bmp = curHr;
                    callbackUpdateFinalHeartrate222(bmp);
                    mArcViewMask.stopAnimation();
                    mArcViewMask.clearAnimation();

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // isAdded guards getResources, which needs the fragment to be attached to an activity.
        if (isAdded()) {
            mGuideTxt.setText(getResources().getText(R.string.getting_data));
            mGuideTxt2.setVisibility(View.VISIBLE);
            mGuideTxt2.setText(getResources().getText(R.string.message_finger));
        }

        return true;
    }

    public boolean isRunning = false;

    @Override
    public void callbackRunningStatusChanged(boolean extra1, boolean extra2) {
        isRunning = extra1;
    }

    /**
     * Can run after startCardio stopped part way, because the wake lock and the camera are
     * null-checked. Either way it resets the text colour, guidance and mask for a new tap.
     */
    private void stopCardio() {
        try {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBpmText.setTextColor(mRedColor);
        mArcViewMask.stopAnimation();

        cameraLayout.removeView(mPreview);
        waveView.stopAnim();

        if (isAdded())
            mGuideTxt.setText(getResources().getText(R.string.touch_screen_start));
        mGuideTxt2.setVisibility(View.INVISIBLE);

        mViewMask.setVisibility(View.VISIBLE);
        mArcViewMask.stopAnimation();

        // Clears the preview callback and stops the preview before release, so no frames arrive
        // for a released camera. Exceptions here are swallowed, and mCamera is cleared either way.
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
    public void callbackUpdateHeartrate(final int bmp) {
        final int hrPerminute = bmp / 10;
        // Stored even while the camera is uncovered, so the arc's end listener hands the latest
        // estimate to the final step.
        curHr = bmp;

        if (mPreview.bPressed == false) {
            mGuideTxt2.setVisibility(View.VISIBLE);
            if (isAdded()) {
                mGuideTxt2.setText(getResources().getText(R.string.make_sure_cover_camera));
            }
            return;
        }

        mGuideTxt2.setVisibility(View.INVISIBLE);

        if (validePointNum < 10) {
            return;
        }

        if (hrPerminute == 0) {
            mBpmText.setText("00");
        } else {
            mBpmText.setText(getOxygenByHR(hrPerminute) + "");
        }
        waveView.setFrequency(hrPerminute);

    }


    /**
     * Runs from the arc's end listener with curHr, and does nothing once the camera is closed. If
     * the preview isn't pressed or fewer than 10 samples arrived, it opens the failure activity.
     * Otherwise the value is bmp/10/4 (720 gives 18); it is shown, synced through mCb with 3
     * points and, when mbShowResult is set, opened in the result activity.
     */
    public  void callbackUpdateFinalHeartrate222(final int bmp) {
        if (mCamera == null) {
            return;
        }
        if(mPreview.bPressed == false|| validePointNum <10){
            Intent intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }


        curHr = 0;
        int finalValid =  bmp/10;
        if(finalValid==0){
            mBpmText.setText("00");
        }else{
            mBpmText.setText(getOxygenByHR(finalValid)  +"");
        }

        // Releases the camera and wake lock before the score is synced and any other activity
        // starts.
        stopCardio();

        if (mCb != null) {
            mCb.addScore(3);
            mCb.syncResult(0,0,getOxygenByHR(finalValid) + "");
        }


        if(mbShowResult){

            // finalValid is bmp/10, so any bmp below 10 leads to the failure screen.
            if(finalValid >0){
                Intent intentbreathrate = new Intent("comm.cchong.measure.breatheRate.BreathRateResultActivity");
                intentbreathrate.putExtra("rate", getOxygenByHR(finalValid));
                intentbreathrate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentbreathrate);
            }else{

                Intent intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }



    }


    @Override
    public void callbackUpdateFFTCurve(float[] fftCurve, int status) {
    }

    /**
     * Computes no result here. It shows a stable-data message, then after 2000 ms stops the mask
     * arc at 270 and hides the message. The result itself comes from
     * callbackUpdateFinalHeartrate222.
     */
    @Override
    public void callbackUpdateFinalHeartrate(int bmp) {
        mGuideTxt2.setVisibility(View.VISIBLE);
        if (isAdded())
            mGuideTxt2.setText(getResources().getText(R.string.had_get_stable_data_go_to_result));
        // The no-argument Handler binds to the calling thread's looper, so this callback must
        // arrive on a looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mArcViewMask.stopAnimation();
                mArcViewMask.setDegreeTo(270);
                mGuideTxt2.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

    @Override
    public void callbackUpdateRealTimeCurve(final float[] fCurve, int nUpdatedCount) {
        if (mPreview.bPressed == false) {
            mGuideTxt2.setVisibility(View.VISIBLE);
            if (isAdded()) {
                mGuideTxt2.setText(getResources().getText(R.string.make_sure_cover_camera));
            }
            validePointNum = 0;
            return;
        }

        mGuideTxt2.setVisibility(View.INVISIBLE);

        validePointNum++;
        if (validePointNum < 10) {
            return;
        }
        cardioView.updateVisualizer(fCurve);
    }

    /**
     * Loads the default shared preferences on first use and caches them; the first call needs an
     * attached activity.
     */
    public SharedPreferences getPreference() {
        if (mPreference == null)
            mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return mPreference;
    }


    /**
     * Binds the views and wires three tap paths. The time-back text switches from the guide to the
     * work layout, the mask starts a measurement, and the settings link opens the app details
     * screen. Finger mode is set to true here, which turns the torch on in startCardio.
     */
    @Override
    public void initView(View RootView) {
        super.initView(RootView);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mFaceRegion = findViewById(R.id.face_region);

        cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);
        waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
        cardioView = (CardioView) findViewById(R.id.cardio_wave2);
        mViewMask = findViewById(R.id.phoneMeasureMask);
        mWaveView = findViewById(R.id.cardio_wave_view);

        mArcViewHR = (ArcView) findViewById(R.id.arcview_hr);
        mArcViewMask = (ArcView) findViewById(R.id.arcview_hr_mask);

        mGuideTxt = (TextView) findViewById(R.id.guide_info);
        mGuideTxt2 = (TextView) findViewById(R.id.guide_info2);
        mCCGuide = findViewById(R.id.cc_guide);
        mCCWork = findViewById(R.id.cc_work);

        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);

        mGoSetting = findViewById(R.id.cc_go_to_setting);
        mGoSettingLayout = findViewById(R.id.cc_go_to_setting_layout);

        mTimeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCCGuide.setVisibility(View.GONE);
                mCCWork.setVisibility(View.VISIBLE);
                mViewMask.setVisibility(View.VISIBLE);
                // Only warns when the device reports no camera flash; the mask still allows a
                // start.
                if (isAdded() && !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    Toast.makeText(getActivity(), getResources().getText(R.string.device_no_camera), Toast.LENGTH_LONG).show();
                }
            }
        });

        mGrayColor = getActivity().getResources().getColor(R.color.activity_bg);
        mRedColor = getActivity().getResources().getColor(R.color.button_bkg_orange_solid_press);

        initFingerMode(true);
        mViewMask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                mViewMask.setVisibility(View.INVISIBLE);
                // On false, the start is rolled back, a toast asks for camera access, and the
                // settings link takes the place of the mask.
                boolean bRet = startCardio();

                // the camera could not be opened; offer the app settings
                if (bRet == false) {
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
            public void onClick(View view) {
                Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                mIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                // Opens the system app details screen so the camera can be allowed, and brings the
                // mask back so a tap can retry.
                startActivityForResult(mIntent, REQUEST_CODE_PERMISSION_SETTING);
                mGoSettingLayout.setVisibility(View.GONE);
                mViewMask.setVisibility(View.VISIBLE);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without a parent, so the root's layout params from XML are not applied. The
        // views are bound later in onViewCreated.
        return inflater.inflate(R.layout.fragment_breath_rate, null);
    }

    /**
     * Acts only when a camera is open; cancelled is set first so that the arc's end listener skips
     * the result.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            cancelled = true;
            stopCardio();
        }


    }

    /**
     * Each resume shows the guide and hides the mask and work views, so a new run starts from the
     * time-back text. Ad setup runs on the first resume only, and only if mbShowAD is still true.
     */
    @Override
    public void onResume() {
        super.onResume();
        mViewMask.setVisibility(View.GONE);
        mCCWork.setVisibility(View.INVISIBLE);
        mCCGuide.setVisibility(View.VISIBLE);


        if(!mbInit){
            mbInit = true;
            if(mbShowAD){
                FeedAdLoader.init_tt(getActivity(),mRootView,mbAdclose);
            }
        }

    }


    /**
     * onResume runs after this and hides the mask again.
     */
    @Override
    public void onStart() {
        super.onStart();
        mViewMask.setVisibility(View.VISIBLE);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for the ad setup in onResume, which runs after onViewCreated.
        mRootView = view;
        initView(view);
        view.invalidate();

    }


    public boolean mbInit = false;

    /**
     * Takes effect only if called before the first onResume. Auto-unboxing throws on a null
     * argument.
     */
    public void setShowAD(Boolean bShowAD,Boolean bAdClose) {
        mbShowAD = bShowAD;
        mbAdclose = bAdClose;
    }

}
