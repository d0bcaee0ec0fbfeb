/*
 * Runs a touch-driven vital-sign measurement on a single screen. Pressing the mask view opens the
 * back-facing camera with the torch inside a CardioFaceView preview, which feeds the
 * HeartRateCallback methods here. Real-time curve callbacks count valid samples and drive the wave
 * view, and once ten are counted each heart-rate callback is turned into blood-pressure, oxygen
 * and K estimates. A one-second Timer then fills the arc views over 30 ticks and calls
 * showResultPage, which stops the camera, sends the values to the registered listeners and may
 * start a result activity. startCardio must run before any callback is acted on, and stopCardio
 * undoes it on release, pause, back press or result; setting mFixStr switches every estimate to
 * the calibrated formulas.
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
import app.ads.StringSyncListener;
import app.ads.ScoreSyncListener;
import app.ads.FeedAdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements HeartRateCallback, so the preview created in startCardio reports to this fragment
 * through the callback* methods below.
 */
public class BodyWaveFragment extends G7Fragment implements HeartRateCallback {

    public static final String TAG = "Phone_Measure";

    public static final String IS_FINGER_MODE = "finger_mode";

    /**
     * Created anew on every startCardio and removed in stopCardio; its bPressed flag tells the
     * callbacks whether the lens is covered.
     */
    public CardioFaceView mPreview;

    /**
     * Non-null exactly while a measurement holds the camera: startCardio returns early when it is
     * set, and stopCardio nulls it after release.
     */
    public Camera mCamera;

    /**
     * Number of Cameras in device.
     */
    public int mNumberOfCameras;

    /**
     * Last Camera which is actively locked
     */
    public int cameraCurrentlyLocked;

    /**
     * Container that receives the preview view while a measurement runs.
     */
    public FrameLayout cameraLayout;
    public CardioExtraView cardioView;
    public TextView mBpmTextPressureH, mBpmTextPressureL, mBpmTextHr, mBpmTextOxygen, mBpmTextK, mGuideInfo, mJLog;
    public TextView mGuideTxtSetp1, mHeartRateLog, mKLog;
    public View mGoSetting, mGoSettingLayout;

    public ArcView mArcViewBH, mArcViewBL, mArcViewHr, mArcViewOxygen, mArcViewK;

    public View mFaceRegion;
    public View mViewMask;
    public View mPressEffectView;
    public View mFingerIndicator;
    public View mWaveView;

    public HeartWaveView waveView;
    public View mCCWork, mCCGuide;
    public TextView mTimeBack, mFixBtn;

    /**
     * Value texts are gray while measuring and turn red once stopCardio ends the measurement.
     */
    public int mGrayColor;
    public int mRedColor;

    /**
     * Finger Mode UI layout.
     */
    public boolean mIsFingerMode;

    /**
     * Cachec Preference pointer.
     */
    public SharedPreferences mPreference;

    /**
     * Rootview of the fragment,
     */
    public View mRootView = null;

    /**
     * Set true after the first blood-pressure estimate; cleared by startCardio and onResume.
     */
    public boolean mbSet = false;
    /**
     * Latest systolic and diastolic estimates; zero is displayed as "000".
     */
    public int mHValue = 0;
    public int mLValue = 0;
    /**
     * Remembered so initView can apply it if setFixShow ran before the views existed.
     */
    public boolean mbShowFix = true;

    /**
     * Set by a back press that stops a running measurement; startCardio clears it.
     */
    public boolean cancelled = false;

    public View mShowingMeasureInfo;

    /**
     * When true, showResultPage also launches the result activity with all values.
     */
    public boolean mbShowResult = false;
    public boolean mbEmokitMode = false;
    /**
     * Receives a score and the final values from showResultPage.
     */
    public ScoreSyncListener mCb = null;
    public StringSyncListener mEmoInterface = null;

    /**
     * Raw value from the last heart-rate callback, before the division by 10.
     */
    public int curHr = 0;

    /**
     * Looping frame animation built in initView from drawables circle0 to circle10, 300 ms per
     * frame; it runs only between startCardio and stopCardio.
     */
    public AnimationDrawable mPressAnim = new AnimationDrawable();

    /**
     * Guards showResultPage against running twice and stops the touch-release handler from
     * overwriting a finished result.
     */
    public boolean mbHadResult = false;

    /**
     * Created on the first heart rate accepted after ten valid samples and destroyed by stopTimer,
     * so each measurement gets a fresh timer.
     */
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;
    /**
     * Ticks since the timer started; each tick widens the arcs by 12 degrees, so 30 ticks make a
     * full 360-degree sweep and end the measurement.
     */
    public int mDataRemain = 0;

    public static final int REQUEST_CODE_PERMISSION_SETTING = 102;
    /**
     * Counts consecutive curve callbacks with the lens covered; it falls back to 0 whenever the
     * finger lifts, and heart rates are ignored until it reaches 10.
     */
    public int validePointNum = 0;

    /**
     * Every accepted heart rate, after the division by 10 and getFixedHr; it feeds the slow
     * average and is sent out with the result.
     */
    public ArrayList<Integer> mHr = new ArrayList<Integer>();

    /**
     * Manual calibration text as "high/low/hr"; while empty, the uncalibrated formulas and the
     * 1:1:1 slow average apply.
     */
    public String mFixStr = "";

    public boolean mbShowAD = true;
    public boolean mbAdclose = false;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 70 dip at density 2.0 gives
     * 140.5, which becomes 140. Any failure returns 0.
     */
    public static int dip2px(Context context, float dip) {
        try {

            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dip * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Moves the parent of the press-effect view so its top-left corner sits 70 dip up and left of
     * the touch, clamped at 0. At density 2.0 a touch at (300, 100) gives margins 160 and 0. The
     * parent's layout params must be FrameLayout.LayoutParams or the cast throws.
     */
    private void movePressEffectToPos(int x, int y) {

        View mParent = ((View) mPressEffectView.getParent());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mParent.getLayoutParams();

        layoutParams.leftMargin = x - dip2px(getActivity(), 70);
        layoutParams.topMargin = y - dip2px(getActivity(), 70);
        layoutParams.leftMargin = layoutParams.leftMargin > 0 ? layoutParams.leftMargin : 0;
        layoutParams.topMargin = layoutParams.topMargin > 0 ? layoutParams.topMargin : 0;
        mParent.setLayoutParams(layoutParams);

        return;
    }

    /**
     * @param fingerModeState
     *            The value you need to set
     */
    private void initFingerMode(boolean fingerModeState) {
        mIsFingerMode = fingerModeState;
    }

    /**
     * Returns false only when the camera cannot be opened or attached, which makes the touch
     * handler show the permission-settings prompt. It returns true when a camera is already held,
     * and also when the setup block throws, so setup errors never take that prompt path.
     */
    private boolean startCardio() {
        /**
         * 这里的0代表一个摄像头
         */
        int cameraId = 0;
        try {
            if (null != mCamera) {
                return true;
            }

            // Full wake lock that also wakes the screen; stopCardio releases it and sets it back
            // to null.
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(
                    (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE),
                    "Locked");
            mWakeLock.acquire();

            // Clears the per-measurement state so values from an earlier press cannot leak into
            // the new estimates.
            mbSet = false;
            mHValue = mLValue = 0;
            mHr.clear();
            cardioView.resetValues();
            mbHadResult = false;
            mBpmTextPressureH.setTextColor(mGrayColor);
            mBpmTextPressureL.setTextColor(mGrayColor);
            mBpmTextHr.setTextColor(mGrayColor);
            mBpmTextOxygen.setTextColor(mGrayColor);
            mBpmTextK.setTextColor(mGrayColor);
            mPressEffectView.setBackgroundDrawable(mPressAnim);
            mFingerIndicator.setBackgroundResource(R.drawable.finger_hold);
            if (isAdded()) {
                mGuideInfo.setText(getResources().getText(R.string.message_finger));
            }
            mWaveView.setVisibility(View.VISIBLE);

            // Falls back to camera 0 when no back-facing camera is found in the loop below.
            cameraId = 0;
            mNumberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for (int i = 0; i < mNumberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // Reset before the preview is created, so the first callbacks start counting from zero
            // and cannot start the timer early.
            curHr = 0;
            validePointNum = 0;
            cancelled = false;
            waveView.startAnim();
            mPressAnim.start();
            // Passes this fragment as the callback, and the torch follows finger mode, which
            // initView always sets to true.
            mPreview = new CardioFaceView(getActivity(), this, mIsFingerMode, mFaceRegion);
            mPreview.setEnableTorch(mIsFingerMode);
            // Passes the inverse of the last running state reported through
            // callbackRunningStatusChanged.
            mPreview.setRunning(!isRunning);
            mPreview.setMixMode(true);
            cameraLayout.addView(mPreview);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        try {
            // Throws or returns null when the camera is unavailable or permission is missing; both
            // cases end in false.
            mCamera = Camera.open(cameraId);
            cameraCurrentlyLocked = cameraId;
        } catch (Exception e) {
            // the camera could not be opened, e.g. the permission is missing
            return false;
        }

        try {
            if (mCamera == null) {
                return false;
            }
            if (!mPreview.setCamera(mCamera)) {
                return false;
            }
            mPreview.startPreviewCamera();
            // Placeholder zeros; showResultPage treats "000" in the systolic field as no result.
            mBpmTextPressureH.setText("000");
            mBpmTextPressureL.setText("000");
            mBpmTextHr.setText("000");
            mBpmTextOxygen.setText("00");
            mBpmTextK.setText("0.00");
            // Start and end at the same angle, so every arc begins empty until the timer widens
            // it.
            mArcViewBH.setDegreeFrom(-90);
            mArcViewBH.setDegreeTo(-90);
            mArcViewBL.setDegreeFrom(-90);
            mArcViewBL.setDegreeTo(-90);
            mArcViewHr.setDegreeFrom(-90);
            mArcViewHr.setDegreeTo(-90);
            mArcViewOxygen.setDegreeFrom(-90);
            mArcViewOxygen.setDegreeTo(-90);
            mArcViewK.setDegreeFrom(-90);
            mArcViewK.setDegreeTo(-90);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    public void callbackUpdateHeartrate(int hr) {
        try {
            curHr = hr;
            hr = hr / 10;
            if (mPreview.bPressed == false) {
                if (isAdded()) {
                    mGuideInfo.setText(getResources().getText(R.string.make_sure_cover_camera));
                }
                return;
            }
            if (isAdded()) {
                mGuideInfo.setText(getResources().getText(R.string.getting_data));
            }
            // validePointNum only grows in callbackUpdateRealTimeCurve, so the curve callback has
            // to see ten covered samples first.
            if (validePointNum < 10) {
                return;
            }

            // Starts the 30-second countdown only once, at the first accepted reading; stopTimer
            // nulls the timer so the next measurement starts it again.
            if (mTimer == null) {
                startTimer();
            }
            hr = getFixedHr(hr);
            mHr.add(hr);

            // mHr already contains hr at this point, so hr counts in the list's mean and minimum
            // as well as in the newValue term.
            int slowHr = getSlowAverage(mHr, hr);

            if (mbSet) {
                mHValue = getHighBloodPressureByHeartRate(slowHr);
                mLValue = getLowBloodPressureByHeartRate(slowHr);
            } else {
                mbSet = true;
                mHValue = getHighBloodPressureByHeartRate(slowHr);
                mLValue = getLowBloodPressureByHeartRate(slowHr);
            }

            // These debug lines stay hidden until a touch lands in the top-left corner of the
            // mask.
            mHeartRateLog.setText("hr=" + hr + "    h1=" + cardioView.mHeight_begin + "    h2="
                    + cardioView.mHeight_end);
            mKLog.setText("k0=" + cardioView.mValueK_noFill + "    k1=" + cardioView.mValueK_FillN + "    k2="
                    + cardioView.getKValueAverge());
            mJLog.setText(
                    "j0=" + cardioView.mValueJ_noFill + "    j1=" + cardioView.mValueJ_FillN + "    j2=" + cardioView.mValueJ_FillN_Curv);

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

            if (hr == 0) {
                mBpmTextHr.setText("000");
                mBpmTextOxygen.setText("00");
            } else {
                mBpmTextOxygen.setText("" + getOxygenByHR(hr));
                // The offset of 3 is added after oxygen is derived, and the wave frequency below
                // also receives the offset value.
                hr += 3;
                mBpmTextHr.setText("" + hr);
            }
            // Rounds to two decimals: 0.4567 becomes 45.67, rounds to 46, and shows 0.46. Values
            // outside (0, 1) show as 0.00.
            float k = Math.round(cardioView.getKValueAverge() * 100) / 100f;
            if (k <= 0 || k >= 1) {
                mBpmTextK.setText("0.00");
            } else {
                mBpmTextK.setText("" + k);
            }

            waveView.setFrequency(hr);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The timer thread sends what == 1 once a second, and this handler updates the arcs on the
     * thread whose looper it was bound to. Tick n sets the end angle to 12n - 90, so tick 1 gives
     * -78 and tick 30 gives 270. At 30, showResultPage stops the timer through stopCardio.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mDataRemain++;

                mArcViewBH.setDegreeFrom(-90);
                mArcViewBH.setDegreeTo(mDataRemain * 12 - 90);

                mArcViewBH.invalidate();
                mArcViewBL.setDegreeFrom(-90);
                mArcViewBL.setDegreeTo(mDataRemain * 12 - 90);
                mArcViewBL.invalidate();
                mArcViewHr.setDegreeFrom(-90);
                mArcViewHr.setDegreeTo(mDataRemain * 12 - 90);
                mArcViewHr.invalidate();
                mArcViewOxygen.setDegreeFrom(-90);
                mArcViewOxygen.setDegreeTo(mDataRemain * 12 - 90);
                mArcViewOxygen.invalidate();
                mArcViewK.setDegreeFrom(-90);
                mArcViewK.setDegreeTo(mDataRemain * 12 - 90);
                mArcViewK.invalidate();
                if (mDataRemain >= 30) {
                    showResultPage();
                }
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Makes onResume set up the feed ad only on the first resume.
     */
    public boolean mbInit = false;

    /**
     * Schedules the task with no delay and a 1000 ms period. An IllegalStateException is
     * swallowed; it comes from a task that is already scheduled or a cancelled timer. The tick
     * count is reset, and the arcs, hidden since initView, become visible.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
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
                // ignore the exception which is caused by
                // java.lang.IllegalStateException:
                // TimerTask is scheduled already
            }
        }
        mDataRemain = 0;
        mArcViewBH.setVisibility(View.VISIBLE);
        mArcViewBL.setVisibility(View.VISIBLE);
        mArcViewHr.setVisibility(View.VISIBLE);
        mArcViewOxygen.setVisibility(View.VISIBLE);
        mArcViewK.setVisibility(View.VISIBLE);
    }

    /**
     * Starts from a = (hr - 80) * 4 / 3 + 120 with truncating integer division, adds sqrt(8 * (75
     * - hr)) below 75 and then 6, and bends the result by the averaged K value. For hr 70: -40/3
     * truncates to -13, so a is 107, +6.32 gives 113, +6 gives 119. With k 0.5, d is 2 and ret is
     * still 119. A positive calibrated value replaces the result.
     */
    private int getHighBloodPressureByHeartRate(int hr) {
        if (hr <= 0) {
            return 0;
        }

        int a = (hr - 80) * 4 / 3 + 120;

        if (hr < 75) {
            int b = 8;
            a = (int) (a + Math.sqrt(b * (75 - hr)));
        }

        // Compound assignment casts back to int, so a stays an integer.
        double b = 6;
        a += b;

        float k = cardioView.getKValueAverge();
        int ret = 0;
        // Out-of-range K returns 0, which the display shows as "000".
        if (k <= 0.05f || k > 1) {
            return 0;
        }
        // Low K is clamped up to 0.3, so d = 40 - 100k lies in (0, 10] and at most about 16 is
        // subtracted: k 0.2 becomes 0.3, d is 10, and 100/6 truncates the result by 16.
        if (k > 0.05f && k < 0.40f) {
            if (k < 0.3f)
                k = 0.3f;
            float d = 40 - k * 100;
            ret = (int) (a - d * d / 6);
        } else if (k > 0.65f) {
            k = 0.65f;
            float d = (k * 100) - 48;
            ret = (int) (a + d * d / 6);
        } else {
            float d = (k * 100) - 48;
            ret = (int) (a + d * d / 6);
        }

        // k小于0.32优化
        if ((k < 0.32f) && ret > 120) {
            // Caps the systolic value for K under 0.35. Because k is at least 0.3 by here, each
            // cap lowers the ceiling by only the few whole points k lies below its threshold.
            ret = 120 - (int) (32 - k * 100);
        } else if (k < 0.335f && ret > 130) {
            ret = 130 - (int) (33.5f - k * 100);
        } else if (k < 0.35f && ret > 140) {
            ret = 140 - (int) (35f - k * 100);
        }
        // Any positive calibrated value wins over the formula above.
        int fix = getHighBloodPressureByHeartRate_Fix(hr);
        if (fix > 0) {
            return fix;
        }

        return ret;
    }

    /**
     * Piecewise mapping with truncating steps: 99 below 40 and 98 below 60, then one point per 12
     * bpm above 60 up to 108, then one per 15 above 108. Examples: 100 gives 98 - 40/12 = 95, and
     * 130 gives 94 - 22/15 = 93. 108 and 109 both give 94, so the two ranges meet.
     */
    private int getOxygenByHR(int hr) {
        if (hr < 40)
            return 99;
        if (hr < 60)
            return 98;
        if (hr <= 108) {
            return 98 - (hr - 60) / 12;
        } else {
            return 94 - (hr - 108) / 15;
        }
    }

    // mFixStr holds a manual calibration as "high/low/hr"
    private int getHighBloodPressureByHeartRate_Fix(int hr) {
        // Moves the calibrated systolic value along a 0.6-power curve of the distance between hr +
        // 4 and the calibration rate. With "120/80/70" and hr 60, hr2 is 64 and 0.6^0.6 ≈ 0.736,
        // so 12 × 0.736 truncates to 8 and the result is 112. A string with fewer than three parts
        // or non-numbers throws, is caught, and returns 0, so the uncalibrated estimate is used.
        try {
            if (!TextUtils.isEmpty(mFixStr)) {
                int fixHr = 0;
                int a = 0;
                int b = 0;
                String[] str = mFixStr.split("/");
                fixHr = Integer.parseInt(str[2]);
                b = Integer.parseInt(str[0]);
                // A zero or negative calibration high or rate disables calibration.
                if (fixHr > 0 && b > 0) {
                    int hr2 = hr + 4;
                    if (hr2 <= 0) {
                        return 0;
                    }
                    if (hr2 < fixHr) {
                        a = b - (int) (12 * Math.pow(((fixHr - hr2) / 10f), 0.6f));
                    } else {
                        a = b + (int) (10 * Math.pow(((hr2 - fixHr) / 10f), 0.6f));

                    }
                    // Unlike the uncalibrated formula, K in [0.40, 0.50] leaves the value
                    // unchanged, and K above 1 is clamped and added rather than returning 0.
                    float k = cardioView.getKValueAverge();
                    if (k > 0.05f && k < 0.40f) {
                        if (k < 0.3f)
                            k = 0.3f;
                        float d = 40 - k * 100;
                        a = (int) (a - d * d / 10);
                    } else if (k > 0.5f) {
                        if (k > 0.65f)
                            k = 0.65f;

                        float d = (k * 100) - 48;
                        a = (int) (a + d * d / 10);
                    }
                    return a;
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Diastolic counterpart: it reads the middle field with coefficients 7 and 6 and divisor 13.
     * With "120/80/70" and hr 60, 7 × 0.736 truncates to 5 and the result is 75. Parse failures
     * return 0 here too.
     */
    private int getLowBloodPressureByHeartRate_Fix(int hr) {
        try {
            if (!TextUtils.isEmpty(mFixStr)) {
                int fixHr = 0;
                int a = 0;
                int b = 0;
                String[] str = mFixStr.split("/");
                fixHr = Integer.parseInt(str[2]);
                b = Integer.parseInt(str[1]);
                if (fixHr > 0 && b > 0) {
                    int hr2 = hr + 4;
                    if (hr2 <= 0) {
                        return 0;
                    }
                    if (hr2 < fixHr) {
                        a = b - (int) (7 * Math.pow(((fixHr - hr2) / 10f), 0.6f));
                    } else {
                        a = b + (int) (6 * Math.pow(((hr2 - fixHr) / 10f), 0.6f));

                    }
                    float k = cardioView.getKValueAverge();
                    if (k > 0.05f && k < 0.40f) {
                        if (k < 0.3f)
                            k = 0.3f;
                        float d = 40 - k * 100;
                        a = (int) (a - d * d / 13);
                    } else if (k > 0.5f) {
                        if (k > 0.65f)
                            k = 0.65f;

                        float d = (k * 100) - 48;
                        a = (int) (a + d * d / 13);
                    }
                    return a;
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Base is 80 + (hr - 80) * 2 / 3 + 5 with truncating division: hr 70 gives -20/3, which is -6,
     * so the base is 79. K then bends it as in the systolic formula but with divisor 8.5; at k
     * 0.5, +4/8.5 leaves 79.
     */
    private int getLowBloodPressureByHeartRate(int hr) {
        if (hr <= 0) {
            return 0;
        }
        int a = 80;
        int b = (hr - 80) * 2 / 3;
        double c = 5.0;
        a += b;
        // The double is added through compound assignment, so a stays an int.
        a += c;

        float k = cardioView.getKValueAverge();
        int ret = 0;
        if (k <= 0.05f || k > 1) {
            return 0;
        }

        // Same K bands and clamps as the systolic estimate.
        if (k > 0.05f && k < 0.40f) {
            if (k < 0.3f)
                k = 0.3f;
            float d = 40 - k * 100;
            ret = (int) (a - d * d / 8.5f);
        } else if (k > 0.65f) {
            k = 0.65f;
            float d = (k * 100) - 48;
            ret = (int) (a + d * d / 8.5f);
        } else {
            float d = (k * 100) - 48;
            ret = (int) (a + d * d / 8.5f);
        }

        // k小于0.32优化
        if ((k < 0.32f) && ret > 80) {
            // Diastolic ceilings of 80, 85 and 90 for K below 0.32, 0.335 and 0.35.
            ret = 80 - (int) (32 - k * 100);
        } else if (k < 0.335f && ret > 85) {
            ret = 85 - (int) (33.5f - k * 100);
        } else if (k < 0.35f && ret > 90) {
            ret = 90 - (int) (35f - k * 100);
        }

        // A positive calibrated value replaces the formula result.
        int fix = getLowBloodPressureByHeartRate_Fix(hr);
        if (fix > 0) {
            return fix;
        }
        return ret;
    }

    /**
     * Truncating integer mean; an empty list throws ArithmeticException from the division by zero.
     */
    private int getAverage(List<Integer> list) {
        int value = 0;
        for (int i = 0; i < list.size(); i++) {
            value += list.get(i);
        }
        return value / list.size();
    }

    /**
     * Blends the list mean, the list minimum and the new value 1:1:1, or 1:1:2 once calibration is
     * set, so slowHr rises slowly and leans low. For [70, 74, 72] with 72: the mean is 72, the
     * minimum is 70, and (72 + 70 + 72) / 3 gives 71. The cast applies to the sum before the
     * integer division. The minimum starts at 500, and an empty list returns newValue.
     */
    private int getSlowAverage(List<Integer> list, int newValue) {
        if (list.size() < 1) {
            return newValue;
        }
        int minValue = 500;
        int value = 0;
        for (int i = 0; i < list.size(); i++) {
            if (minValue > list.get(i)) {
                minValue = list.get(i);
            }

            value += list.get(i);
        }
        int a2 = value / list.size();
        if (TextUtils.isEmpty(mFixStr)) {
            value = (int) (a2 + minValue + 1f * newValue) / 3;
        } else {
            value = (int) (a2 + minValue + 2f * newValue) / 4;
        }
        return value;
    }

    /**
     * Averages the list minimum with the new value: a minimum of 68 and a new value of 76 give 72.
     * An empty list returns newValue.
     */
    private int getSlowAverage_end(List<Integer> list, int newValue) {
        if (list.size() < 1) {
            return newValue;
        }
        int minValue = 500;
        int value = 0;
        for (int i = 0; i < list.size(); i++) {
            if (minValue > list.get(i)) {
                minValue = list.get(i);
            }
        }
        value = (int) (minValue + 1f * newValue) / 2;

        return value;
    }

    /**
     * After at least four readings, halves a jump above 100 that follows a stored reading under
     * 65: a previous 60 and a new 124 give 62.
     */
    private int getFixedHr(int hr) {
        if (mHr.size() < 4) {
            return hr;
        }
        if (hr > 100 && mHr.get(mHr.size() - 1) < 65) {
            hr = hr / 2;

        }

        return hr;
    }

    /**
     * Returns true to consume the back press only while a camera is held, after stopping the
     * measurement.
     */
    public boolean onBackPressedFragment() {
        if (mCamera != null) {
            cancelled = true;
            stopCardio();
            return true;
        }
        return false;
    }

    /**
     * Stores the flag first, so if the button is not bound yet the swallowed exception still
     * leaves the value that initView applies later.
     */
    public void setFixShow(boolean bshow) {
        try {
            mbShowFix = bshow;
            if (bshow) {
                mFixBtn.setVisibility(View.VISIBLE);
            } else {
                mFixBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Affects every later blood-pressure estimate and the weighting in getSlowAverage.
     */
    public void setFixStr(String fixstr) {
        try {
            mFixStr = fixstr;
        } catch (Exception e) {
        }
    }

    public PowerManager.WakeLock mWakeLock = null;
    /**
     * Last state from callbackRunningStatusChanged; startCardio passes its inverse to the next
     * preview.
     */
    public boolean isRunning = false;

    /**
     * Can run when nothing is active: the wake lock is checked for null, and the UI reset happens
     * before the camera check. Teardown clears the preview callback, stops the preview, detaches
     * the camera and releases it, ignoring errors; mCamera is nulled in every case so the next
     * touch can reopen it.
     */
    private void stopCardio() {
        try {
            if (null != mWakeLock) {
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
            mBpmTextHr.setTextColor(mRedColor);
            mBpmTextOxygen.setTextColor(mRedColor);
            mBpmTextK.setTextColor(mRedColor);
            mFingerIndicator.setBackgroundResource(R.drawable.finger);
            if (isAdded()) {
                mGuideInfo.setText(getResources().getText(R.string.press_screen_to_start_measure));
                mGuideTxtSetp1.setText(getResources().getText(R.string.phone_measuer_guide_1));
            }
            mWaveView.setVisibility(View.INVISIBLE);

            // The wave values are captured before clearCache empties them; showResultPage sends
            // this snapshot.
            mWaveList = cardioView.getWavemValues();
            cardioView.clearCache();
            cameraLayout.removeView(mPreview);
            waveView.stopAnim();
            if (mCamera == null) {
                return;
            }
            try {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mPreview.setCamera(null);
                mCamera.release();
            } catch (Exception e) {
            }

            mCamera = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelled Timer and TimerTask objects cannot be scheduled again, so both are nulled and
     * startTimer builds new ones.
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

    public ArrayList<String> mWaveList;

    /**
     * Stops the measurement first, then returns if a result was already produced or the systolic
     * field still shows "0" or "000". Otherwise it fills the arcs, parses the displayed texts, and
     * sends the values to the listeners and optionally to the result activity.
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

        mArcViewHr.setDegreeFrom(-90);
        mArcViewHr.setDegreeTo(270);
        mArcViewOxygen.setDegreeFrom(-90);
        mArcViewOxygen.setDegreeTo(270);
        mArcViewK.setDegreeFrom(-90);
        mArcViewK.setDegreeTo(270);

        String strHigh = mBpmTextPressureH.getText().toString();
        String strLow = mBpmTextPressureL.getText().toString();
        String strHR = mBpmTextHr.getText().toString();
        String strOxygen = mBpmTextOxygen.getText().toString();
        String strK = mBpmTextK.getText().toString();
        // Removes the "≈" mark added on touch release so the parsing below accepts the numbers.
        strHigh = strHigh.replace("≈", "");
        strLow = strLow.replace("≈", "");
        strHR = strHR.replace("≈", "");
        strOxygen = strOxygen.replace("≈", "");
        strK = strK.replace("≈", "");

        int high = Integer.parseInt(strHigh);
        int low = Integer.parseInt(strLow);

        if (mEmoInterface != null) {
            mEmoInterface.syncResult(mHr.toString());
        }

        if (mCb != null) {
            mCb.addScore(5);
            // mWaveList was set by the stopCardio call at the top of this method.
            mCb.syncResult(high, low, Integer.parseInt(strHR), Integer.parseInt(strOxygen), Float.parseFloat(strK),
                    mWaveList.toString());
        }

        if (mbShowResult) {
            Intent result = new Intent("comm.cchong.measure.BodyWaveResultActivity");
            result.putExtra("high", high);
            result.putExtra("low", low);
            result.putExtra("hr", Integer.parseInt(strHR));
            // Subtracts 3 to undo the display offset before smoothing against the stored readings.
            result.putExtra("average_hr", getSlowAverage(mHr, Integer.parseInt(strHR) - 3));
            result.putExtra("oxygen", Integer.parseInt(strOxygen));
            result.putExtra("k", Float.parseFloat(strK));
            result.putStringArrayListExtra("wave", mWaveList);
            result.putIntegerArrayListExtra("emokit", mHr);
            result.putExtra("emokitMode", mbEmokitMode);
            result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(result);
        }
        // Set only on the full path, so an early return above leaves a later call free to try
        // again.
        mbHadResult = true;
    }

    public void setShowResult(boolean show) {
        mbShowResult = show;
    }

    public void setEmokitMode(boolean b) {
        mbEmokitMode = b;
    }

    public void setCb(ScoreSyncListener cb) {
        mCb = cb;
    }

    public void setEmoCb(StringSyncListener cb) {
        mEmoInterface = cb;
    }

    public void setShowAD(Boolean showAd, Boolean adClose) {
        mbShowAD = showAd;
        mbAdclose = adClose;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_body_wave, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        initView(mRootView);
        mRootView.invalidate();
    }

    /**
     * Loads the default shared preferences lazily and caches them on first use.
     */
    public SharedPreferences getPreference() {
        if (null == mPreference) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        }
        return mPreference;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        try {

            mBpmTextPressureH = (TextView) findViewById(R.id.bmp_info_high_blood_pressure);
            mBpmTextPressureL = (TextView) findViewById(R.id.bmp_info_low_blood_pressure);
            mBpmTextHr = (TextView) findViewById(R.id.bmp_info_hr);
            mBpmTextOxygen = (TextView) findViewById(R.id.bmp_info_oxygen);
            mBpmTextK = (TextView) findViewById(R.id.bmp_info_k);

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
            mArcViewHr = (ArcView) findViewById(R.id.arcview_hr);
            mArcViewOxygen = (ArcView) findViewById(R.id.arcview_oxygen);
            mArcViewK = (ArcView) findViewById(R.id.arcview_k);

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

            // Switches from the guide panel to the working panel and shows the touch mask; a
            // device without a camera flash only gets a warning toast.
            mTimeBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        mCCGuide.setVisibility(View.GONE);
                        mCCWork.setVisibility(View.VISIBLE);
                        mViewMask.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

                            } else {
                                Toast.makeText(getActivity(), getResources().getText(R.string.device_no_camera),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the hand-calibration screen, which is presumably where mFixStr values are
            // entered.
            mFixBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent result = new Intent("comm.cchong.Measure.MeasureFixByHandActivity");
                    result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(result);
                }
            });
            mGrayColor = getActivity().getResources().getColor(R.color.activity_bg);
            mRedColor = getActivity().getResources().getColor(R.color.button_bkg_orange_solid_press);
            // Finger mode is always on, so every preview turns on the torch.
            initFingerMode(true);


            // Adds frames circle0 to circle10, 11 in total. A missing drawable makes getIdentifier
            // return 0 and getDrawable throw, which ends initView through the outer catch.
            for (int i = 0; i <= 10; i++) {
                int msec = 300;

                int index = getResources().getIdentifier("circle" + i, "drawable",
                        getActivity().getPackageName());
                Drawable frame = getResources().getDrawable(index);
                mPressAnim.addFrame(frame, msec);
            }
            mPressAnim.setOneShot(false);

            // Press starts a measurement, dragging moves the press effect, and lifting stops it.
            // Returning true keeps the MOVE and UP events coming after DOWN.
            mViewMask.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            int x = (int) arg1.getX();
                            int y = (int) arg1.getY();
                            // The debug corner is a square one twentieth of the mask width: 54 px
                            // on a 1080 px wide mask.
                            int cellWith = mViewMask.getWidth() / 20;
                            // a touch in the top left corner shows the debug logs
                            if (x < cellWith && y < cellWith) {
                                mHeartRateLog.setVisibility(View.VISIBLE);
                                mKLog.setVisibility(View.VISIBLE);
                                mJLog.setVisibility(View.VISIBLE);
                            }
                            movePressEffectToPos((int) arg1.getX(), (int) arg1.getY());
                            // Failure to open the camera tears down what was started, hides the
                            // mask and the press effect, and shows the settings prompt instead.
                            if (!startCardio()) {
                                stopCardio();
                                if (isAdded() && getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            getResources().getText(R.string.alow_open_camera), Toast.LENGTH_LONG).show();
                                }

                                mViewMask.setVisibility(View.GONE);
                                ((View) mPressEffectView.getParent()).setVisibility(View.GONE);
                                mGoSettingLayout.setVisibility(View.VISIBLE);
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            movePressEffectToPos((int) arg1.getX(), (int) arg1.getY());
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                        case MotionEvent.ACTION_OUTSIDE:
                            // Releasing before a result stops everything and marks the partial
                            // values as approximate. The mark is stripped first, so repeated
                            // releases do not stack "≈" signs.
                            if (!mbHadResult) {
                                stopCardio();
                                if (isAdded() && getActivity() != null) {
                                    mGuideInfo.setText(getActivity().getResources()
                                            .getText(R.string.no_get_stable_data));
                                }
                                String sHigh = mBpmTextPressureH.getText().toString();
                                String sLow = mBpmTextPressureL.getText().toString();
                                String sHR = mBpmTextHr.getText().toString();
                                String sOxygen = mBpmTextOxygen.getText().toString();
                                String sK = mBpmTextK.getText().toString();
                                sHigh = sHigh.replace("≈", "");
                                sLow = sLow.replace("≈", "");
                                sHR = sHR.replace("≈", "");
                                sOxygen = sOxygen.replace("≈", "");
                                sK = sK.replace("≈", "");
                                mBpmTextPressureH.setText("≈" + sHigh);
                                mBpmTextPressureL.setText("≈" + sLow);
                                mBpmTextHr.setText("≈" + sHR);
                                mBpmTextOxygen.setText("≈" + sOxygen);
                                mBpmTextK.setText("≈" + sK);
                            }
                    }
                    return true;
                }

            });

            // Hidden until startTimer shows them at the start of the countdown.
            mArcViewBH.setVisibility(View.INVISIBLE);
            mArcViewBL.setVisibility(View.INVISIBLE);
            mArcViewHr.setVisibility(View.INVISIBLE);
            mArcViewOxygen.setVisibility(View.INVISIBLE);
            mArcViewK.setVisibility(View.INVISIBLE);
            mGoSettingLayout.setVisibility(View.GONE);
            // Opens this app's system details page so the camera permission can be granted, then
            // hides this button and brings back the mask and the press effect.
            mGoSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);

                    mGoSetting.setVisibility(View.GONE);
                    mViewMask.setVisibility(View.VISIBLE);
                    ((View) mPressEffectView.getParent()).setVisibility(View.VISIBLE);
                }
            });

            // Applies the flag stored by setFixShow, now that the button exists.
            setFixShow(mbShowFix);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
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
        super.onPause();
        stopCardio();
    }

    /**
     * FFT data is not used by this screen.
     */
    @Override
    public void callbackUpdateFFTCurve(float[] samples, int fftSampleRate) {
    }

    /**
     * Counts covered samples and resets the count whenever the lens is uncovered. From the tenth
     * sample on, it refreshes the K value and the debug lines and passes the samples to the wave
     * visualizer.
     */
    @Override
    public void callbackUpdateRealTimeCurve(float[] samples, int waveSampleRate) {
        try {
            if (!mPreview.bPressed) {
                if (isAdded()) {
                    mGuideInfo.setText(getResources().getText(R.string.make_sure_cover_camera));
                }

                validePointNum = 0;
                return;

            } else {
                if (isAdded()) {
                    mGuideInfo.setText(getResources().getText(R.string.getting_data));
                }
            }
            // Pre-increment, so a count of 9 becomes 10 and this call already passes.
            if (++validePointNum < 10) {
                return;
            }

            float k = Math.round(cardioView.getKValueAverge() * 100) / 100f;
            if (k <= 0 || k >= 1) {
                mBpmTextK.setText("0.00");
            } else {
                mBpmTextK.setText("" + k);
            }

            mKLog.setText("k_nofill=" + cardioView.mValueK_noFill + "    k_fillN=" + cardioView.mValueK_FillN
                    + "    k_fillN_Curv=" + cardioView.getKValueAverge());
            mJLog.setText("j_nofill=" + cardioView.mValueJ_noFill + "    j_fillN=" + cardioView.mValueJ_FillN
                    + "    j_fillN_Curv=" + cardioView.mValueJ_FillN_Curv);

            cardioView.updateVisualizer(samples);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the failure screen if the lens is uncovered or fewer than ten samples were counted.
     * Otherwise it asks the user to release and shows the result after one second; if the timer
     * already showed it, mbHadResult makes the delayed call return early.
     */
    @Override
    public void callbackUpdateFinalHeartrate(int hr) {
        try {
            if (mPreview.bPressed == false || validePointNum < 10) {
                Intent getFail = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
                getFail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(getFail);
                return;
            }

            if (isAdded()) {
                mGuideInfo.setText(getResources().getText(R.string.had_got_blood_press_release_screen));
            }
            Handler handler = new Handler();
            Runnable r = new Runnable() {

                public void run() {
                    showResultPage();
                }
            };
            handler.postDelayed(r, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the running flag is kept; validColor is ignored.
     */
    @Override
    public void callbackRunningStatusChanged(boolean isRunning, boolean validColor) {
        this.isRunning = isRunning;
    }

}
