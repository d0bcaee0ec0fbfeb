/*
 * Runs a touch-driven measurement screen that estimates systolic and diastolic pressure from the
 * heart rate and waveform readings that a camera preview reports back. Pressing the mask opens the
 * back camera through a CardioFaceView, which calls the HeartRateCallback methods here. Real-time
 * curves feed cardioView and count valid frames, while heart-rate updates are corrected, smoothed
 * and turned into the two values on screen. Once ten valid frames arrive, a one-second Timer posts
 * to mHandler, which fills two arcs and reports the result after thirty ticks. Lifting the finger,
 * pausing or pressing back goes through stopCardio, which releases the wake lock, timer and
 * camera, and mbHadResult makes showResultPage report at most once per measurement.
 */
package com.fennonex.cardioface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.camera.views.ArcView;
import com.fennonex.cardioface.camera.views.CardioExtraView;
import com.fennonex.cardioface.camera.views.CardioFaceView;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import vitals.sensor.callback.HeartRateCallback;
import app.ads.ScoreSyncListener;
import app.ads.FeedAdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BloodPressureFragment extends G7Fragment implements HeartRateCallback {

    public final static String TAG = "Phone_Measure";
    /**
     * Request code sent with the app-details settings intent that mGoSetting opens.
     */
    public final static int REQUEST_CODE_PERMISSION_SETTING = 102;

    public View mRootView = null;

    public TextView mBpmTextPressureH;
    public TextView mBpmTextPressureL;
    public View mFaceRegion;
    public FrameLayout cameraLayout;
    public HeartWaveView waveView;
    public CardioExtraView cardioView;

    public View mViewMask;
    public View mPressEffectView;
    public View mFingerIndicator;
    public TextView mGuideTxtSetp1;
    public TextView mGuideInfo;
    public View mWaveView;

    public ArcView mArcViewBH;
    public ArcView mArcViewBL;
    public View mShowingMeasureInfo;

    public View mCCGuide; // 手机测量 提示界面
    public View mCCWork; // 手机测量 正式工作 界面
    public TextView mTimeBack;
    public TextView mFixBtn; // 手工校准按钮
    public TextView mHeartRateLog;
    public TextView mKLog;
    public TextView mJLog;

    public View mGoSetting;
    public View mGoSettingLayout;


    public Camera mCamera;
    public int mNumberOfCameras;
    public CardioFaceView mPreview;
    public int cameraCurrentlyLocked;

    public int mGrayColor;
    public int mRedColor;

    /**
     * Set to true by initFingerMode in initView, then passed to CardioFaceView both as its mode
     * flag and to turn the torch on.
     */
    public boolean mIsFingerMode;
    public static final String IS_FINGER_MODE = "finger_mode";

    public SharedPreferences mPreference;
    /**
     * Corrected heart rates of the current measurement. Each heart-rate update appends one,
     * startCardio clears the list, and getSlowAverage and getFixedHr read it.
     */
    public List<Integer> mHr = new ArrayList<Integer>();

    /**
     * Calibration string split on "/": index 0 is the base for the high value, index 1 the base
     * for the low value, and index 2 is compared with the heart rate. When it is empty, the _Fix
     * methods return 0.
     */
    public String mFixStr = "";
    /**
     * True after the first estimate of a measurement; callbackUpdateFinalHeartrate222 averages
     * with the previous estimate only when it is set.
     */
    public boolean mbSet = false;
    public int mHValue = 0;
    public int mLValue = 0;
    public boolean mbShowFix = true;
    public boolean cancelled = false;
    public boolean mbShowResult = false;
    public ScoreSyncListener mCb = null;

    public int curHr = 0;

    public AnimationDrawable mPressAnim = new AnimationDrawable();
    /**
     * Set by showResultPage and cleared by startCardio. While it is false, lifting the finger
     * stops the measurement and marks both values with "≈".
     */
    public boolean mbHadResult = false;

    public Timer mTimer = null;
    public TimerTask mTimerTask = null;
    /**
     * Timer ticks since startTimer. Each tick adds 12 degrees to the arcs, so 30 ticks complete
     * the circle and trigger showResultPage.
     */
    public int mDataRemain = 0;
    /**
     * Counts consecutive real-time curve frames received with the finger on the camera and drops
     * to 0 whenever the finger is lifted. Heart-rate handling and curve drawing both wait until it
     * reaches 10.
     */
    public int validePointNum = 0;

    /**
     * Held only between startCardio and stopCardio, keeping the screen bright during a
     * measurement.
     */
    public PowerManager.WakeLock mWakeLock = null;

    public boolean mbShowAD = true;
    public boolean mbAdclose = false;

    /**
     * Lets onResume set up the feed ad only on its first call.
     */
    public boolean mbInit = false;
    /**
     * Last running state the preview reported; startCardio passes its negation to setRunning.
     */
    public boolean isRunning = false;

    public BloodPressureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_blood_pressure, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        initView(mRootView);
        view.invalidate();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mBpmTextPressureH = (TextView) findViewById(R.id.bmp_info_high_blood_pressure);
        mBpmTextPressureL = (TextView) findViewById(R.id.bmp_info_low_blood_pressure);
        mFaceRegion = findViewById(R.id.face_region);
        cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);
        waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
        cardioView = (CardioExtraView) findViewById(R.id.cardio_wave2);

        mViewMask = findViewById(R.id.phoneMeasureMask);
        mPressEffectView = findViewById(R.id.press_effect);
        mFingerIndicator = findViewById(R.id.finger_indicator);
        mGuideTxtSetp1 = (TextView) findViewById(R.id.phone_measuer_guide_1);
        mGuideInfo = (TextView) findViewById(R.id.guide_info);
        mWaveView = findViewById(R.id.cardio_wave_view);

        mArcViewBH = (ArcView) findViewById(R.id.arcview_blood_high);
        mArcViewBL = (ArcView) findViewById(R.id.arcview_blood_low);
        mShowingMeasureInfo = findViewById(R.id.measure_info_showing);

        mCCGuide = findViewById(R.id.cc_guide);
        mCCWork = findViewById(R.id.cc_work);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mFixBtn = (TextView) findViewById(R.id.cc_fix_p);

        mHeartRateLog = (TextView) findViewById(R.id.heart_rate_current_log);
        mKLog = (TextView) findViewById(R.id.k_log);
        mJLog = (TextView) findViewById(R.id.j_log);

        mGoSetting = findViewById(R.id.cc_go_to_setting);
        mGoSettingLayout = findViewById(R.id.cc_go_to_setting_layout);

        // Tapping mTimeBack swaps the guide panel for the working panel and shows the mask, which
        // is the view that accepts the touch starting a measurement. Without a flash the user is
        // warned but can still go on.
        mTimeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCCGuide.setVisibility(View.GONE);
                mCCWork.setVisibility(View.VISIBLE);
                mViewMask.setVisibility(View.VISIBLE);
                if (isAdded() && !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    Toast.makeText(getActivity(), getResources().getText(R.string.device_no_camera), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the manual calibration screen by intent action; if that activity is already in the
        // task, FLAG_ACTIVITY_CLEAR_TOP clears the activities above it.
        mFixBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("comm.cchong.Measure.MeasureFixByHandActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Gray is the text colour while measuring and red once stopped; startCardio and stopCardio
        // switch between them.
        mGrayColor = getActivity().getResources().getColor(R.color.activity_bg);
        mRedColor = getActivity().getResources().getColor(R.color.button_bkg_orange_solid_press);

        initFingerMode(true);

        // Loads drawables circle0 to circle10 by name as eleven 300 ms frames, so one loop of the
        // press ripple lasts 3.3 seconds. It keeps looping until stopCardio stops it.
        for (int i = 0; i <= 10; i++) {
            int init = getResources().getIdentifier("circle" + i, "drawable", getActivity().getPackageName());
            Drawable frameAnim = getResources().getDrawable(init);
            mPressAnim.addFrame(frameAnim, 300);
        }
        mPressAnim.setOneShot(false);

        // Holding a finger on the mask is the measurement: down starts it, move drags the press
        // effect, and up, cancel or outside stops it unless a result was already shown. Returning
        // true keeps the following move and up events coming to this listener.
        mViewMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            int x = (int) event.getX(), y = (int) event.getY();
                            // A touch inside the top-left square, one twentieth of the mask width
                            // on each side, reveals the three log text views. On a 1080-pixel-wide
                            // mask that square is 54 pixels.
                            int imw = mViewMask.getWidth() / 20;
                            if (x < imw && y < imw) {
                                mHeartRateLog.setVisibility(View.VISIBLE);
                                mKLog.setVisibility(View.VISIBLE);
                                mJLog.setVisibility(View.VISIBLE);
                            }
                            movePressEffectToPos((int) event.getX(), (int) event.getY());
                            // When the camera cannot be opened, stopCardio undoes what startCardio
                            // already set up (wake lock, preview view, animations). The mask is
                            // then swapped for the layout that leads to the app's settings.
                            if (!startCardio()) {
                                stopCardio();
                                if (isAdded())
                                    Toast.makeText(getActivity(), getResources().getText(R.string.alow_open_camera), Toast.LENGTH_LONG).show();
                                mViewMask.setVisibility(View.GONE);
                                ((View) mPressEffectView.getParent()).setVisibility(View.GONE);
                                mGoSettingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            movePressEffectToPos((int) event.getX(), (int) event.getY());
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_UP:
                            if (!mbHadResult) {
                                stopCardio();
                                if (isAdded())
                                    mGuideInfo.setText(getResources().getText(R.string.no_get_stable_data));

                                // Stripping "≈" before adding it back stops a repeated release
                                // from stacking the sign, so "≈118" stays "≈118".
                                String hBPressure = mBpmTextPressureH.getText().toString();
                                String lBPressure = mBpmTextPressureL.getText().toString();
                                hBPressure = hBPressure.replace("≈", "");
                                lBPressure = lBPressure.replace("≈", "");

                                mBpmTextPressureH.setText("≈" + hBPressure);
                                mBpmTextPressureL.setText("≈" + lBPressure);
                            }
                            break;
                    }
                } catch (Exception e) {

                }
                return true;
            }

        });
        // The arcs stay hidden until startTimer shows them.
        mArcViewBH.setVisibility(View.INVISIBLE);
        mArcViewBL.setVisibility(View.INVISIBLE);
        mGoSettingLayout.setVisibility(View.GONE);
        // Opens this app's system details page so camera access can be granted, then restores the
        // mask and press effect so the next touch retries.
        mGoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
                mGoSettingLayout.setVisibility(View.GONE);
                mViewMask.setVisibility(View.VISIBLE);
                ((View) mPressEffectView.getParent()).setVisibility(View.VISIBLE);
            }
        });
        setFixShow(mbShowFix);
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest: 70 dip at density 2.0
     * gives 70 * 2 + 0.5 = 140.5, truncated to 140.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Moves the parent of mPressEffectView so the touch point lands 70 dip right of and below its
     * top-left corner, with margins clamped at 0. At density 2.0, a touch at (100, 300) gives
     * margins (0, 160).
     */
    private void movePressEffectToPos(int x, int y) {
        if (!isAdded())
            return;
        View view = mPressEffectView;

        View containerView = (View) view.getParent();

        FrameLayout.LayoutParams containerPrms =
                (FrameLayout.LayoutParams) containerView.getLayoutParams();
        containerPrms.leftMargin = x - dip2px(getActivity(), 70f);
        containerPrms.topMargin = y - dip2px(getActivity(), 70f);

        containerPrms.leftMargin = containerPrms.leftMargin > 0 ? containerPrms.leftMargin : 0;
        containerPrms.topMargin = containerPrms.topMargin > 0 ? containerPrms.topMargin : 0;

        containerView.setLayoutParams(containerPrms);
    }

    private void initFingerMode(boolean isFingerMode) {
        mIsFingerMode = isFingerMode;
    }

    /**
     * Fetches the default shared preferences on first use and reuses them afterwards.
     */
    public SharedPreferences getPreference() {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
        return mPreference;
    }

    /**
     * Consumes the back press only while a camera is open, setting cancelled and stopping the
     * measurement. Otherwise it returns false so the host handles the press.
     */
    public boolean onBackPressedFragment() {
        if (mCamera != null) {
            cancelled = true;
            stopCardio();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the Timer and its task only if they are absent, then schedules a tick every 1000 ms
     * starting now. The task only posts message 1 to mHandler, so the arc updates run on the
     * handler's thread rather than the timer thread. An IllegalStateException from scheduling a
     * cancelled timer or an already scheduled task is ignored.
     */
    private void startTimer() {
        if (mTimer == null)
            mTimer = new Timer();
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            try {
                mTimer.schedule(mTimerTask, 0, 1000);
            } catch (IllegalStateException e) {

            }
        }
        mDataRemain = 0;
        mArcViewBH.setVisibility(View.VISIBLE);
        mArcViewBL.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels and drops both objects, because a cancelled Timer or TimerTask cannot be scheduled
     * again; the next startTimer then builds new ones.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mDataRemain = 0;
    }

    // 启动摄像头
    private boolean startCardio() {
        // Starts a measurement and reports whether the camera opened, returning true at once if a
        // camera is already open. On false, the wake lock is held and mPreview is already in
        // cameraLayout; the touch listener then runs stopCardio, which undoes both.
        if (mCamera != null)
            return true;

        //设置屏幕常亮
        PowerManager powerManagement = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManagement.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();

        // Clears every per-measurement value, so a new press starts from an empty history with no
        // result shown.
        mbSet = false;
        mHr.clear();
        mHValue = 0;
        mLValue = 0;
        cardioView.resetValues();
        mbHadResult = false;

        mBpmTextPressureH.setTextColor(mGrayColor);
        mBpmTextPressureL.setTextColor(mGrayColor);
        mPressEffectView.setBackgroundDrawable(mPressAnim);
        mFingerIndicator.setBackgroundResource(R.drawable.finger_hold);
        if (isAdded())
            mGuideInfo.setText(getResources().getText(R.string.message_finger));
        mWaveView.setVisibility(View.VISIBLE);

        // Uses the first back-facing camera and falls back to id 0 when no camera reports
        // CAMERA_FACING_BACK.
        int cameraId = 0;
        mNumberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }

        curHr = 0;
        validePointNum = 0;

        cancelled = false;
        waveView.startAnim();
        mPressAnim.start();

        // The preview receives this fragment as its HeartRateCallback, so it drives
        // callbackUpdateHeartrate and the other callbacks below. It is added to the layout before
        // the camera is opened.
        mPreview = new CardioFaceView(getActivity(), BloodPressureFragment.this, mIsFingerMode, mFaceRegion);
        mPreview.setEnableTorch(mIsFingerMode);
        mPreview.setRunning(!isRunning);
        mPreview.setMixMode(true);

        cameraLayout.addView(mPreview);

        // Camera.open throws when the camera is busy or access is denied; both make startCardio
        // return false.
        try {
            mCamera = Camera.open(cameraId);
            cameraCurrentlyLocked = cameraId;
        } catch (Exception e) {
            return false;
        }
        if (mCamera == null) {
            return false;
        } else if (!mPreview.setCamera(mCamera)) {
            return false;
        }
        mPreview.startPreviewCamera();
        // "000" marks that there is no estimate yet; showResultPage will not report while the high
        // value reads "000" or "0".
        mBpmTextPressureH.setText("000");
        mBpmTextPressureL.setText("000");

        // Both arcs start empty, from -90 to -90 degrees.
        mArcViewBH.setDegreeFrom(-90);
        mArcViewBH.setDegreeTo(-90);
        mArcViewBL.setDegreeFrom(-90);
        mArcViewBL.setDegreeTo(-90);
        return true;
    }

    /**
     * Ends the measurement and returns the screen to its idle look. It is reached from release,
     * back, pause, failure and result paths, so the wake lock and camera are nulled after release
     * and a later call skips them.
     */
    private void stopCardio() {
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mPressAnim.stop();
        stopTimer();

        mPressEffectView.setBackgroundResource(R.drawable.circle0);
        mBpmTextPressureH.setTextColor(mRedColor);
        mBpmTextPressureL.setTextColor(mRedColor);
        mFingerIndicator.setBackgroundResource(R.drawable.finger);
        if (isAdded()) {
            mGuideInfo.setText(getResources().getText(R.string.press_screen_to_start_measure));
            mGuideTxtSetp1.setText(getResources().getText(R.string.phone_measuer_guide_1));
        }
        mWaveView.setVisibility(View.INVISIBLE);

        cardioView.clearCache();

        cameraLayout.removeView(mPreview);

        waveView.stopAnim();

        // Teardown runs in this order: stop frame callbacks, stop the preview, detach the camera
        // from mPreview, then release it. Nulling mCamera lets startCardio open a fresh camera and
        // makes onBackPressedFragment return false.
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mPreview.setCamera(null);
                mCamera.release();
            } catch (Exception w) {

            }
            mCamera = null;
        }
    }

    /**
     * Estimates the high value from the smoothed rate. The rate gives a base, which the average K
     * value from cardioView then shifts; if that average is at most 0.05 or above 1, the method
     * returns 0, shown as "000". Example, rate 70 and K 0.35: sqrt(40) is about 6.32, and
     * (70-80)*4/3 is -13 in integer division, so the base is 113, plus 6 gives 119. The K term
     * (40-35)^2/6 is about 4.17, giving 114. No cap applies, so without calibration the method
     * returns 114.
     */
    private int getHighBloodPressureByHeartRate(int heartRate) {
        int hBP = 0;
        if (heartRate <= 0) {
            return 0;
        }

        int lastEstimate;

        //心跳/收缩压
        if (heartRate < 75) {
            // Below 75 the square-root term raises the estimate; for example, rate 67 adds
            // sqrt(64) = 8.
            double wyc = Math.sqrt((75 - heartRate) * 8);
            lastEstimate = (int) (120 + (heartRate - 80) * 4 / 3 + wyc);
        } else {
            lastEstimate = 120 + (heartRate - 80) * 4 / 3;
        }
        lastEstimate += 6;

        float variantKValue = cardioView.getKValueAverge();

        if (variantKValue <= 0.05f || variantKValue > 1) {
            // K值无效
        } else {
            // K below 0.4 is raised to at least 0.3 and lowers the estimate by (40 - 100K)^2 / 6,
            // at most about 16.7 at K 0.3. K of 0.4 or more is capped at 0.65 and adds (100K -
            // 48)^2 / 6, up to 289/6, about 48.2. The compound assignment truncates the result to
            // int.
            if (variantKValue > 0.05f && variantKValue < 0.4f){
                if (variantKValue < 0.3f){
                    variantKValue = 0.3f;
                }
                lastEstimate -= (40 - (variantKValue * 100)) * (40 - (variantKValue * 100)) / 6 ;
            }
            else {
                if (variantKValue > 0.65f){
                    variantKValue = 0.65f;
                }
                lastEstimate += ((variantKValue * 100) - 48) * ((variantKValue * 100) - 48) / 6;
            }
            hBP = lastEstimate;

            // Low K values cap the result. For example, below 0.32 a value above 120 is replaced,
            // so K 0.30 gives 120 - 2 = 118.
            if ((variantKValue < 0.32f) && (hBP > 120)){
                hBP = 120 - (int) (32 - (variantKValue * 100));
            }
            else if ((variantKValue < 0.335f) && (hBP > 130)){
                hBP = 130 - (int) (33.5f - (variantKValue * 100));
            }
            else if ((variantKValue < 0.35f) && (hBP > 140)){
                hBP = 140 - (int) (35 - (variantKValue * 100));
            }
            // A positive calibrated value from the _Fix variant replaces the computed one.
            int fixBp = getHighBloodPressureByHeartRate_Fix(heartRate);
            if (fixBp > 0) {
                return fixBp;
            } else {
                return hBP;
            }
        }
        return hBP;
    }

    /**
     * Calibrated high value; it returns 0 when mFixStr is empty, has fewer than three fields or
     * fails to parse. The rate is raised by 4 and compared with field 2, and the result starts at
     * field 0 and moves down by 12*(gap/10)^0.6 or up by 10*(gap/10)^0.6. With "120/80/70", rate
     * 56 becomes 60, giving 120 - 12 = 108. K at most 0.05 or from 0.4 to 0.5 leaves it unchanged;
     * other K values shift it as the plain method does, but divided by 10.
     */
    private int getHighBloodPressureByHeartRate_Fix(int heartRate) {
        heartRate += 4;
        if (heartRate <= 0) {
            return 0;
        }
        int hBloodPressureFix = 0;
        try {
            if (!TextUtils.isEmpty(mFixStr)) {
                String[] bps = mFixStr.split("/");
                int hHigh, hLow;
                hHigh = Integer.parseInt(bps[2]);
                hLow = Integer.parseInt(bps[0]);
                // A non-positive stored rate or base leaves the result at 0, so the plain estimate
                // is used.
                if (hHigh > 0 && hLow > 0) {
                    if (heartRate < hHigh) {
                        hBloodPressureFix = hLow - (int) (12 * Math.pow((hHigh - heartRate) / 10f, 0.6f));
                    } else {
                        hBloodPressureFix = hLow + (int) (10 * Math.pow((heartRate - hHigh) / 10f, 0.6f));
                    }

                    float variantKValue = cardioView.getKValueAverge();

                    if (variantKValue > 0.05f && variantKValue < 0.4f){
                        if (variantKValue < 0.3f){
                            variantKValue = 0.3f;
                        }
                        hBloodPressureFix -= (40 - (variantKValue * 100)) * (40 - (variantKValue * 100)) / 10;
                    }
                    else if (variantKValue > 0.5f){
                        if (variantKValue > 0.65f){
                            variantKValue = 0.65f;
                        }
                        hBloodPressureFix += ((variantKValue * 100) - 48) * ((variantKValue * 100) - 48) / 10;
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return hBloodPressureFix;
    }

    /**
     * Low value: the base is 80 + (rate - 80) * 2/3 + 5, followed by the same K shifts as the high
     * value but divided by 8.5, with caps at 80, 85 and 90. Unlike the high value, a K average
     * outside (0.05, 1] returns this base unchanged. Example, rate 70 and K 0.3: 80 - 6 + 5 = 79,
     * minus 100/8.5 (about 11.8), gives 67.
     */
    private int getLowBloodPressureByHeartRate(int heartRate) {
        int lBP = 0;
        if (heartRate <= 0) {
            return 0;
        }

        //心跳/舒张压
        lBP = (80 + (heartRate - 80) * 2 / 3) + 5;

        float variantKValue = cardioView.getKValueAverge();

        if (variantKValue <= 0.05f || variantKValue > 1) {
            // K值无效
        } else {
            if (variantKValue > 0.05f && variantKValue < 0.4f){
                if (variantKValue < 0.3f){
                    variantKValue = 0.3f;
                }
                lBP -= (40 - (variantKValue * 100)) * (40 - (variantKValue * 100)) / 8.5f ;
            }
            else {
                if (variantKValue > 0.65f){
                    variantKValue = 0.65f;
                }
                lBP += ((variantKValue * 100) - 48) * ((variantKValue * 100) - 48) / 8.5f;
            }

            if ((variantKValue < 0.32f) && (lBP > 80)){
                lBP = 80 - (int) (32 - (variantKValue * 100));
            }
            else if ((variantKValue < 0.335f) && (lBP > 85)){
                lBP = 85 - (int) (33.5f - (variantKValue * 100));
            }
            else if ((variantKValue < 0.35f) && (lBP > 90)){
                lBP = 90 - (int) (35 - (variantKValue * 100));
            }

            int fixBp = getLowBloodPressureByHeartRate_Fix(heartRate);
            if (fixBp > 0) {
                return fixBp;
            } else {
                return lBP;
            }
        }
        return lBP;
    }

    /**
     * Calibrated low value, built like the high one but from field 1, with factor 7 below the
     * stored rate, 6 above it, and K shifts divided by 13. With "120/80/70" and rate 56 (60 after
     * adding 4): 80 - 7 = 73.
     */
    private int getLowBloodPressureByHeartRate_Fix(int heartRate) {
        heartRate += 4;
        if (heartRate <= 0) {
            return 0;
        }
        int lBloodPressureFix = 0;
        try {
            if (!TextUtils.isEmpty(mFixStr)) {
                String[] bps = mFixStr.split("/");
                int hHigh, hLow;
                hHigh = Integer.parseInt(bps[2]);
                hLow = Integer.parseInt(bps[1]);
                if (hHigh > 0 && hLow > 0) {
                    if (heartRate < hHigh) {
                        lBloodPressureFix = hLow - (int) (7 * Math.pow((hHigh - heartRate) / 10f, 0.6f));
                    } else {
                        lBloodPressureFix = hLow + (int) (6 * Math.pow((heartRate - hHigh) / 10f, 0.6f));
                    }

                    float variantKValue = cardioView.getKValueAverge();

                    if (variantKValue > 0.05f && variantKValue < 0.4f){
                        if (variantKValue < 0.3f){
                            variantKValue = 0.3f;
                        }
                        lBloodPressureFix -= (40 - (variantKValue * 100)) * (40 - (variantKValue * 100)) / 13;
                    }
                    else if (variantKValue > 0.5f){
                        if (variantKValue > 0.65f){
                            variantKValue = 0.65f;
                        }
                        lBloodPressureFix += ((variantKValue * 100) - 48) * ((variantKValue * 100) - 48) / 13;
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return lBloodPressureFix;
    }

    // get real time heart rate
    @Override
    public void callbackUpdateHeartrate(int heartrate) {
        // Called by the preview with each new rate, which is divided by ten here (725 gives 72).
        // Nothing is computed until the finger covers the camera and ten valid curve frames have
        // arrived, and the first such update also starts the countdown timer. The rate is then
        // corrected, stored, smoothed and converted into both values on screen.
        curHr = heartrate;
        int valuehr = heartrate / 10;


        if (!mPreview.bPressed) {
            if (isAdded())
                mGuideInfo.setText(getResources().getText(R.string.make_sure_cover_camera));
            return;
        } else {
            if (isAdded())
                mGuideInfo.setText(getResources().getText(R.string.getting_data));
        }

        if (validePointNum < 10)
            return;

        if (mTimer == null) {
            startTimer();
        }

        // getFixedHr checks earlier entries before this one is added, and the smoothed value then
        // includes it in both the minimum and the mean.
        valuehr = getFixedHr(valuehr);
        mHr.add(valuehr);
        valuehr = getSlowAverage(mHr, valuehr);

        // Either branch computes both values from the smoothed rate; the first pass also sets
        // mbSet for callbackUpdateFinalHeartrate222.
        if (mbSet) {
            mHValue = getHighBloodPressureByHeartRate(valuehr);
            mLValue = getLowBloodPressureByHeartRate(valuehr);
        } else {
            mbSet = true;
            mHValue = getHighBloodPressureByHeartRate(valuehr);
            mLValue = getLowBloodPressureByHeartRate(valuehr);
        }

        // Diagnostic readouts, visible only after the corner touch in the mask listener.
        mHeartRateLog.setText("hr=" + valuehr + "    h1=" + cardioView.mHeight_begin + "    h2=" + cardioView.mHeight_end);
        mKLog.setText("k0=" + cardioView.mValueK_noFill + "    k1=" + cardioView.mValueK_FillN + "    k2=" + cardioView.getKValueAverge());
        mJLog.setText("j0=" + cardioView.mValueJ_noFill + "    j1=" + cardioView.mValueJ_FillN + "    j2=" + cardioView.mValueJ_FillN_Curv);

        // 0 is shown as "000", so showResultPage treats it as no estimate.
        if (mHValue == 0) {
            mBpmTextPressureH.setText("000");
        } else {
            mBpmTextPressureH.setText("" + mHValue);
        }
        if (mLValue == 0) {
            mBpmTextPressureL.setText("000");
        } else {
            mBpmTextPressureL.setText("" + mLValue);
        }

        waveView.setFrequency(valuehr);
    }

    @Override
    public void callbackUpdateFFTCurve(float[] amp, int indicator) {
    }

    @Override
    public void callbackUpdateRealTimeCurve(float[] sig, int indicator) {
        // Each frame with the finger down counts toward the ten-frame threshold, and a frame
        // without it resets the count. The finger must therefore stay in place for ten frames in a
        // row before curves are drawn or heart rates are used.
        if (!mPreview.bPressed) {
            if (isAdded())
                mGuideInfo.setText(getResources().getText(R.string.make_sure_cover_camera));
            validePointNum = 0;
            return;
        } else {
            if (isAdded())
                mGuideInfo.setText(getResources().getText(R.string.getting_data));
        }

        if (++validePointNum < 10)
            return;

        mKLog.setText("k_nofill=" + cardioView.mValueK_noFill + "    k_fillN=" + cardioView.mValueK_FillN + "    k_fillN_Curv=" + cardioView.getKValueAverge());
        mJLog.setText("j_nofill=" + cardioView.mValueJ_noFill + "    j_fillN=" + cardioView.mValueJ_FillN + "    j_fillN_Curv=" + cardioView.mValueJ_FillN_Curv);

        cardioView.updateVisualizer(sig);
    }

    /**
     * Computes final values from a finished rate, divided by ten, and shows the result when that
     * rate is positive. After an earlier estimate the new one is averaged with it, so 120 and 116
     * give 118.
     */
    public void callbackUpdateFinalHeartrate222(int heartRate) {
        mPressAnim.stop();

        mPressEffectView.setBackgroundResource(R.drawable.circle0);

        curHr = 0;

        heartRate = heartRate / 10;

        if (mbSet) {
            mHValue = (mHValue + getHighBloodPressureByHeartRate(heartRate)) / 2;
            mLValue = (mLValue + getLowBloodPressureByHeartRate(heartRate)) / 2;
        } else {
            mbSet = true;
            mHValue = getHighBloodPressureByHeartRate(heartRate);
            mLValue = getLowBloodPressureByHeartRate(heartRate);
        }
        mBpmTextPressureH.setText(mHValue + "");
        mBpmTextPressureL.setText(mLValue + "");

        stopCardio();

        if (heartRate > 0) {
            showResultPage();
        }
    }

    @Override
    public void callbackUpdateFinalHeartrate(int heartRate) {
        // A final rate counts only if the finger is still down and ten valid frames were seen. In
        // that case the result page opens after a one-second delay through a Handler on the
        // calling thread's looper; otherwise the failure screen opens.
        if (mPreview.bPressed && validePointNum >= 10) {
            if (isAdded())
                mGuideInfo.setText(getResources().getText(R.string.had_got_blood_press_release_screen));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResultPage();
                }
            }, 1000);
        } else {
            Intent intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void callbackRunningStatusChanged(boolean running, boolean changeDetected) {
        // Stored for the next startCardio.
        isRunning = running;
    }

    @Override
    public void onResume() {
        // Each resume returns to the guide panel with the mask hidden, so a touch cannot start a
        // measurement until mTimeBack is tapped.
        super.onResume();

        mViewMask.setVisibility(View.GONE);
        mCCWork.setVisibility(View.INVISIBLE);
        mCCGuide.setVisibility(View.VISIBLE);
        mbSet = false;

        if (!mbInit) {
            mbInit = true;
            if (mbShowAD) {
                FeedAdLoader.init_tt(getActivity(), mRootView, mbAdclose);
            }
        }
    }

    @Override
    public void onPause() {
        // Releases the camera and wake lock whenever the fragment leaves the foreground.
        super.onPause();
        stopCardio();
    }

    /**
     * Integer mean of the list; an empty list makes the division throw ArithmeticException.
     */
    private int getAverage(List<Integer> list) {
        int ave = 0;

        for (int i = 0; i < list.size(); i++) {
            ave += list.get(i);
        }
        return ave / list.size();
    }

    /**
     * Blends the list minimum, the list mean and the current value, which favours lower readings.
     * Without calibration the result is the mean of the three; with calibration the current value
     * counts twice. For [70, 72, 68] and 68: minimum 68 and mean 70 give (68 + 70 + 68) / 3 = 68,
     * or 274 / 4 = 68 when calibrated. The start value 500 only seeds the minimum search.
     */
    private int getSlowAverage(List<Integer> list, int valueHZ) {
        if (list.size() < 1) {
            return valueHZ;
        }
        int low = 500;
        int ave = 0;

        for (int i = 0; i < list.size(); i++) {
            if (low > list.get(i))
                low = list.get(i);
            ave += list.get(i);
        }
        ave = ave / list.size();

        if (TextUtils.isEmpty(mFixStr)) {
            return (low + ave + valueHZ) / 3;
        }
        return (low + ave + valueHZ * 2) / 4;
    }

    /**
     * Mean of the list minimum and the current value; for example, [70, 66] with 72 gives 69.
     */
    private int getSlowAverage_end(List<Integer> list, int valueHZ) {
        if (list.size() < 1) {
            return valueHZ;
        }
        int low = 500;

        for (int i = 0; i < list.size(); i++) {
            if (low > list.get(i))
                low = list.get(i);
        }

        return (low + valueHZ) / 2;
    }

    /**
     * Example: 130 right after a stored 60 becomes 65, while with fewer than four stored rates any
     * value passes through unchanged.
     */
    private int getFixedHr(int valueHZ) {
        // 至少需要四个心率值
        if (mHr.size() < 4)
            return valueHZ;

        // 如果大于100, 最后一个心率小于65, 则怀疑是双倍的情况， 实际value减半
        if (valueHZ > 100 && mHr.get(mHr.size() - 1) < 65) {
            return valueHZ / 2;
        }

        return valueHZ;
    }

    /**
     * Set by the host; a non-empty value turns on the _Fix estimates and the heavier current-value
     * weight in getSlowAverage.
     */
    public void setFixStr(String fixStr) {
        try {
            mFixStr = fixStr;
        } catch (Exception e) {
        }
    }

    /**
     * Stores the flag and shows or hides the manual calibration button. initView calls it again
     * with mbShowFix, so a value set before the view exists still takes effect there.
     */
    public void setFixShow(boolean bShow) {
        try {
            mbShowFix = bShow;
            if (bShow) {
                mFixBtn.setVisibility(View.VISIBLE);
            } else {
                mFixBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Read in onResume, on its first call only.
     */
    public void setShowAD(Boolean show, Boolean close) {
        mbShowAD = show;
        mbAdclose = close;
    }

    /**
     * Decides whether showResultPage opens the result activity.
     */
    public void setShowResult(boolean bShow) {
        mbShowResult = bShow;
    }

    /**
     * Receives the score and the result in showResultPage.
     */
    public void setCb(ScoreSyncListener cb) {
        mCb = cb;
    }

    /**
     * Handles timer ticks on the thread that created the fragment. Each tick adds 12 degrees to
     * both arcs, starting from -90, so tick 30 reaches 270, a full circle, and reports the result;
     * showResultPage then stops the timer through stopCardio.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mDataRemain++;

                mArcViewBH.setDegreeFrom(-90);
                mArcViewBH.setDegreeTo(mDataRemain * 12 - 90);
                mArcViewBH.invalidate();

                mArcViewBL.setDegreeFrom(-90);
                mArcViewBL.setDegreeTo(mDataRemain * 12 - 90);
                mArcViewBL.invalidate();

                if (mDataRemain >= 30) {
                    showResultPage();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops measuring and reports the shown values once. It returns early if a result was already
     * reported or the high value reads "0" or "000". Otherwise it fills both arcs, parses the
     * texts without "≈", credits 5 points and syncs "high/low" through mCb, opens the result
     * activity when enabled, and sets mbHadResult.
     */
    public void showResultPage() {
        stopCardio();
        if (mbHadResult) {
            return;
        }

        if ("0".equals(mBpmTextPressureH.getText().toString()) || "000".equals(mBpmTextPressureH.getText().toString())) {
            return;
        }

        mArcViewBH.setDegreeFrom(-90);
        mArcViewBH.setDegreeTo(270);

        mArcViewBL.setDegreeFrom(-90);
        mArcViewBL.setDegreeTo(270);

        String hBPressure = mBpmTextPressureH.getText().toString();
        String lBPressure = mBpmTextPressureL.getText().toString();
        hBPressure = hBPressure.replace("≈", "");
        lBPressure = lBPressure.replace("≈", "");
        int hBP = Integer.parseInt(hBPressure);
        int lBP = Integer.parseInt(lBPressure);

        if (mCb != null) {
            mCb.addScore(5);
            mCb.syncResult(0, 0, hBP + "/" + lBP);
        }

        if (mbShowResult) {
            Intent intent = new Intent("comm.cchong.measure.bloodpressure.BloodPressureResultActivity");
            intent.putExtra("high", hBP);
            intent.putExtra("low", lBP);
            // average_hr passes the last stored rate through getSlowAverage.
            intent.putExtra("average_hr", getSlowAverage(mHr, mHr.get(mHr.size() - 1)));
            intent.putExtra("showFix", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        mbHadResult = true;
    }

}
