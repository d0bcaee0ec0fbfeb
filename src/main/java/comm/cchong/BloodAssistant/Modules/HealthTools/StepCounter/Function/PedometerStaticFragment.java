/*
 * Shows one day's pedometer statistics: the step total on an arc and a number switcher, distance,
 * calorie and coin estimates, a line chart of steps through the day, and a button for claiming
 * coins. onResume reads the "date" argument, decides whether that day is today, loads its
 * DailySteps from the StepCounterManager singleton and then refreshes the record text, the chart,
 * the step views and the gold views. Step-count and running-state broadcasts refresh the views
 * only on today's page. Coins already claimed are stored per day under "coinGain" and subtracted
 * from the step total to get the unclaimed steps. Arc, number and chart animations share one
 * AnimatorGroup, which is built in initView and started or cleared as the page's visibility
 * changes.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lechuan.midunovel.view.FoxStreamerView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.Common.Widget.ArcViewNew;
import comm.cchong.Common.Widget.CYLineChartView;
import comm.cchong.Common.Widget.CYNumberSwitcher;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.pedometer.model.DailySteps;
import app.pedometer.model.FoodEquivalent;
import app.pedometer.model.StepCounterManager;
import app.util.core.DateUtils;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.common.helper.ViewHelper;
import app.ui.anim.AnimatorGroup;
import app.health.view.NumberUtil;
import app.ad.PromoViewHelper;
import app.coin.task.CoinRequest;
import app.net.UserInfo;
import app.storage.CheckupDataAccess;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

@ContentView(id = R.layout.dau_fragment_pedometer_statistic)
public class PedometerStaticFragment extends G7Fragment implements SensorEventListener {
    @ViewBinding(id = R.id.pedometer_arcview_step)
    public ArcViewNew mArcViewStep;
    @ViewBinding(id = R.id.pedometer_textview_steps)
    public CYNumberSwitcher mNumberSwitcher;

    @ViewBinding(id = R.id.cpe_distance)
    public TextView mCPdistance;
    @ViewBinding(id = R.id.cpe_calories)
    public TextView mCPcalories;
    @ViewBinding(id = R.id.cpe_coin)
    public TextView mCPcoin;

    @ViewBinding(id = R.id.pedometer_linearlayout_steps)
    public View mStepsLayout;
    @ViewBinding(id = R.id.pedometer_imageview_triangle)
    public View mImageTriangle;
    @ViewBinding(id = R.id.pedometer_textview_date)
    public TextView mTextDate;
    @ViewBinding(id = R.id.pedometer_textview_record)
    public TextView mTextRecord;
    @ViewBinding(id = R.id.pedometer_textview_step)
    public TextView mTextStep;
    @ViewBinding(id = R.id.pedometer_linegraphcontentview_chart)
    public CYLineChartView mGraphContentView;
    @ViewBinding(id = R.id.step_counter_distance)
    public TextView mDistance;
    @ViewBinding(id = R.id.pedometer_rl_info)
    public RelativeLayout mRLInfo;

    @ViewBinding(id = R.id.pedometer_tv_take_gold)
    public TextView mTextTakeGold;
    @ViewBinding(id = R.id.pedometer_relativelayout_past)
    public View mTextPast;
    @ViewBinding(id = R.id.pedometer_textview_gold)
    public TextView mTextGold;

    @ViewBinding(id = R.id.step_counter_share_imageview_food)
    public ImageView mShareFood;
    @ViewBinding(id = R.id.bottom_logo)
    public View mLogo;
    @ViewBinding(id = R.id.step_counter_share_calories)
    public View mShareLayoutCalories;
    @ViewBinding(id = R.id.step_counter_share_textview_calories)
    public TextView mShareCalories;
    @ViewBinding(id = R.id.step_counter_share_textview_gold)
    public TextView mShareGold;

    @ViewBinding(id = R.id.pedometer_linearlayout_whole)
    public LinearLayout mLLWhole;
    @ViewBinding(id = R.id.pedometer_scrollview_whole)
    public ScrollView mScrollWhole;

    /**
     * Assigned in onResume; setUserVisibleHint only reads it after mResumed is set, so it is
     * already assigned there.
     */
    public StepCounterManager mPedometerManager;
    public AnimatorGroup mAnimatorManager;

    public String mDate;
    public DailySteps mDailyData;

    /**
     * Set by setUserVisibleHint and passed to updateViews on the next onResume, so a page that is
     * already visible animates when it resumes.
     */
    public boolean mNeedAnimation = false;
    /**
     * Becomes true at the end of the first onResume and is never reset; it stops
     * setUserVisibleHint from touching animations or the scroll view before the data and views are
     * ready.
     */
    public boolean mResumed = false;
    public boolean mIsToday;
    public long mAnimationDuration = 1000;

    /**
     * Static, so every instance of this fragment shares one count of step broadcasts since the
     * last chart rebuild.
     */
    public static int stepsChangedNum;
    public boolean mAutoTakeCoin = false;

    /**
     * Size argument passed to both screenshot captures in takeScreenShot.
     */
    public static final int SINGLE_BITMAP_SIZE = 2500000;
    /**
     * Step data is read only at odd indexes, stepping by two from this index.
     */
    public static final int START_INDEX = 1;
    /**
     * Hour of day compared by isNotTime.
     */
    public static final int GOLD_TAKEN_TIME = 20;
    public View mRootView;
    /**
     * Makes sure the promotion view is set up only on the first onResume.
     */
    public boolean mbInit = false;

    /**
     * Set only when the random choice in onResume picks the streamer view; onDestroy destroys it
     * if it was set.
     */
    public FoxStreamerView mTMBrAdView = null;


    private void clearAnimation() {
        mAnimatorManager.clear();
    }

    /**
     * Distance per step is 0.4 × height / 100 in the manager's height unit; with a height of 170
     * that is 0.68, so 5000 steps show 3400. The coin figure here is steps / 100 with no cap,
     * unlike getGoldCount.
     */
    private void countCalories(int steps) {
        int calories = mPedometerManager.getCalories(steps, getActivity());

        FoodEquivalent fe = new FoodEquivalent();
        fe.setCalories(calories);

        mShareCalories.setText(getString(R.string.cc_calories) + " ≈ " + calories + getString(R.string.cc_calories_unit));
        mShareFood.setVisibility(View.INVISIBLE);

        float height = mPedometerManager.getHeight(getActivity());
        float distancePerStep = 0.4f * height / 100;
        mDistance.setText(getString(R.string.cc_distance) + " ≈ " + (int) (steps * distancePerStep) + getString(R.string.cc_distance_unit));

        mCPdistance.setText(String.valueOf((int) (steps * distancePerStep)));
        mCPcalories.setText(String.valueOf(calories));
        mCPcoin.setText(String.valueOf(steps / 100));

    }

    /**
     * Pads the list in place, which changes mDailyData.stepArray itself. Padding repeats the last
     * value, so [0, 120, 300] grows to 49 entries ending in 300s; an empty list is filled with
     * zeros.
     */
    private void fillList(ArrayList<Integer> stepList, int totalCount) {
        int fillIndex = 0;
        if (stepList.size() != 0) {
            fillIndex = stepList.get(stepList.size() - 1);
        }

        while (stepList.size() < totalCount) {
            stepList.add(fillIndex);
        }
    }

    // Arc runs from -90 degrees; 5000 steps fill the whole circle.
    private int getAngle(int step) {
        final int totalAngle = 360;
        int mark = 5000;
        int angle;
        // Steps at or over 5000 are fixed at 269. Below that, 2500 steps give 2500 × 360 / 5000 −
        // 90 = 90. Returning early also keeps step × 360 small.
        if (step >= mark) {
            angle = 269;
        } else {
            angle = step * totalAngle / mark - 90;
        }
        return angle;
    }

    /**
     * One gold per 100 steps, for example 3456 → 34. The cap of 100 applies only above 10000, and
     * 10000 itself also gives 100.
     */
    private int getGoldCount(int step) {
        final int mark = 10000;
        if (step > mark) {
            return 100;
        }
        return step / 100;
    }

    /**
     * The odd entries are read as running totals, so each delta is one entry minus the previous
     * odd entry. For totals 100, 250 and 260 the deltas are 100, 150 and 10, so the result is 150.
     * Starting at 1 keeps the caller's 1.0f / max finite when every delta is zero.
     */
    private int getMaxStep(ArrayList<Integer> stepList) {
        int max = 1;
        int lastStep = 0;
        for (int i = START_INDEX; i < stepList.size(); i += 2) {
            int step = stepList.get(i);
            int currStep = step - lastStep;
            if (currStep > max) {
                max = currStep;
            }
            lastStep = step;
        }
        return max;
    }

    /**
     * Pads the data to 49 entries, then plots one point per odd index at x = (i − 1) / 48, with
     * the height divided by the largest delta so it falls between 0 and 1.
     */
    private ArrayList<CYLineChartView.DataPoint> getPedometerData() {
        ArrayList<Integer> stepList = mDailyData.stepArray;
        ArrayList<CYLineChartView.DataPoint> dataList = new ArrayList<CYLineChartView.DataPoint>();

        final int totalCount = 49;
        fillList(stepList, totalCount);

        int max = getMaxStep(stepList);

        float maxInverse = 1.0f / max;

        int lastStep = 0;
        int endIndex = totalCount - 1;
        // For today the code maps hour h to index 2h + 1 and stops there. At 9 o'clock the end
        // index is 19, so indexes 1 to 19 give ten points.
        if (mIsToday) {
            int currIndex = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 2 + 1;
            endIndex = (endIndex < currIndex ? endIndex : currIndex);
        }
        for (int i = START_INDEX; i <= endIndex; i += 2) {
            float height = (stepList.get(i) - lastStep) * maxInverse;
            CYLineChartView.DataPoint point = new CYLineChartView.DataPoint((i - 1) / 48.0f, height);
            dataList.add(point);

            lastStep = stepList.get(i);
        }

        // A past day closes at x = 1.0 with height 0. Today's line ends at the current hour
        // instead.
        if (!mIsToday) {
            CYLineChartView.DataPoint finalPoint = new CYLineChartView.DataPoint(1.0f, 0.0f);
            dataList.add(finalPoint);
        }

        return dataList;
    }

    private boolean hasTaken() {
        return StepCounterManager.sharedInstance().getGoldTaken(mDate);
    }

    private void initAnimatorManager() {
        // A repeated initView drops the old group and builds one for the new views.
        if (mAnimatorManager != null) {
            mAnimatorManager.clear();
        }
        mAnimatorManager = new AnimatorGroup();
        mAnimatorManager.setDuration(mAnimationDuration);
        mAnimatorManager.setAfterDuration(mAnimationDuration);
        mAnimatorManager.addSyncAnimator(mArcViewStep);
        mAnimatorManager.addSyncAnimator(mNumberSwitcher);
        mAnimatorManager.addSyncAnimator(mNumberSwitcher);
        mAnimatorManager.addSyncAnimator(mGraphContentView);
    }

    /**
     * True before hour 20 of the local day.
     */
    private boolean isNotTime() {
        Calendar current = Calendar.getInstance();
        int time = current.get(Calendar.HOUR_OF_DAY);
        return time < GOLD_TAKEN_TIME;
    }

    @ClickResponder(idStr = "pedometer_tv_take_gold")
    private void onTakeCoinClicked(View view) {
        // With no username, the login screen opens and no coin request is sent.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            NV.startActivity(getActivity(), CChongLoginActivity40.class, "z13", getString(R.string.cc_coin_login_to_gain_coins));
        } else {
            takeCoin();
        }
    }

    private void resetLineChart() {
        // Restarting the shared count means stepCounterChanged waits for another eleven broadcasts
        // before it rebuilds the chart again.
        stepsChangedNum = 0;

        mGraphContentView.setDataList(getPedometerData());
        mGraphContentView.redraw();
    }


    private void setIsToday() {
        mIsToday = DateUtils.isTodayYMD(mDate);
    }

    private void setShareStepView(int steps) {
        // Anything over 5000 steps shows "50"; otherwise steps / 100, so 4321 → "43" and 5000 →
        // "50".
        mShareGold.setText(steps > 5000 ? "50" : String.valueOf(steps / 100));

        countCalories(steps);
    }

    private void setTextRecord() {
        int maxStep = mPedometerManager.getMaxStep(getActivity());

        // Below 5000 steps the text shows the 5000-step target instead of the best day's total.
        if (maxStep < 5000) {
            mTextRecord.setText(getResources().getString(R.string.pedometer_target_5000_step));
        } else {
            mTextRecord.setText(getResources().getString(R.string.pedometer_top) + maxStep
                    + getResources().getString(R.string.cc_data_stepcounter));
        }
    }

    private void showAnimation() {
        mAnimatorManager.start();
    }

    private void showPastGoldViews() {
        mTextTakeGold.setVisibility(View.GONE);
        mTextPast.setVisibility(View.VISIBLE);
    }

    private void showStepViews() {
        int steps;
        // Today uses the live count from the manager; a past day uses its stored DailySteps total.
        if (mIsToday) {
            steps = mPedometerManager.getCurrentStep();
        } else {
            steps = mDailyData.getStep();
        }

        CheckupDataAccess cd = CheckupDataAccess.getInstance(getActivity());
        // The claimed amount is stored per day and looked up by the "year-month-day" key from
        // getSelectDate.
        String savedCoin = cd.getTijianItemByDay(getSelectDate(DateUtils.getCalendarFromYMD(mDate)), "coinGain").getValue();

        // Unclaimed steps are the total minus coinGain, with zero as the lowest value. With 6200
        // steps and a stored "4000" this gives 2200 steps and 22 gold. The switcher and the arc
        // still show the full 6200.
        int addStep = steps - (TextUtils.isEmpty(savedCoin) ? 0 : Integer.parseInt(savedCoin));
        if (addStep < 0) {
            addStep = 0;
        }

        mTextStep.setText(addStep + "");
        mNumberSwitcher.setNumber(steps);
        mTextGold.setText(getGoldCount(addStep) + "");
        mArcViewStep.setDegreeFrom(-90);
        mArcViewStep.setDegreeTo(getAngle(steps));
        setShareStepView(steps);

    }

    private void showTodayGoldViews() {
        mTextTakeGold.setVisibility(View.VISIBLE);
        mTextPast.setVisibility(View.GONE);
    }

    /**
     * The 100-step minimum is checked against today's live total, not against the unclaimed steps
     * on screen.
     */
    private void takeCoin() {
        mAutoTakeCoin = false;
        int steps = mPedometerManager.getCurrentStep();

        if (steps < 100) {
            showToast(getResources().getString(R.string.pedometer_more_100_could_take));
            return;
        }

        // The unclaimed text is read when the request is sent, so the success handler adds this
        // amount even if the screen changes while the request is running.
        final String claimedStep = mTextStep.getText().toString();
        String jsonStr = String.format("{\"steps\": %d}", steps);

        try {
            URLEncoder.encode(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        ToastErrorListener errorListener = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult data = (CoinRequest.CoinResult) result.getData();
                // If the status is anything other than "success", the server's message is shown
                // and nothing is stored.
                if (!"success".equals(data.status)) {
                    CoinRequest.CoinToash_show(getActivity(), data.msg);
                    return;
                }

                CoinDialogFragment cf = new CoinDialogFragment().setCoinStatus(data.add_coin, data.coin, data.today_add_coin, data.show_reward);
                showDialog(cf, "1");

                // Keeps the app's cached user coin balance the same as the server's returned
                // total.
                UserInfo u = BloodApp.getInstance().getCCUser();
                u.Coin = data.coin;
                BloodApp.getInstance().setCCUser(u);

                Calendar cl = DateUtils.getCalendarFromYMD(mDate);
                CheckupDataAccess cd = CheckupDataAccess.getInstance(getActivity());
                String savedCoin = cd.getTijianItemByDay(getSelectDate(cl), "coinGain").getValue();
                // The new coinGain total is the stored value plus the steps shown as unclaimed
                // when the request was sent. The next showStepViews then subtracts it.
                int getGold = Integer.parseInt(claimedStep);
                if (!TextUtils.isEmpty(savedCoin)) {
                    getGold += Integer.parseInt(savedCoin);
                }

                CheckupDataAccess.writeDataWithExtra(getActivity(), "coinGain", getGold + "", "type:mobile;");

                showStepViews();
            }
        };

        UserInfo ui = BloodApp.getInstance().getCCUser();
        // The request carries the username, today's total steps, the gold text now shown and the
        // user's current coin balance.
        CoinRequest r = new CoinRequest(ui.Username, steps + "", mTextGold.getText().toString(), ui.Coin, "stepCounterValue", errorListener);
        RequestManager mMgr = new RequestManager(getActivity());
        // Sent through sendBlockOperation together with the "taking coin" string.
        mMgr.sendBlockOperation(getActivity(), r, getString(R.string.stepcounter_taking_coin));
    }

    private void updateGoldViews() {
        if (mIsToday) {
            showTodayGoldViews();
        } else {
            showPastGoldViews();
        }
    }

    /**
     * Based on the number the switcher shows, which is the total set by the last showStepViews.
     */
    public int getCalories() {
        return mPedometerManager.getCalories(getSteps(), getActivity());
    }

    /**
     * Builds the "year-month-day" key used for coinGain. The month is Calendar's zero-based month
     * plus one, and both month and day go through LeftPad_Tow_Zero.
     */
    public String getSelectDate(Calendar cl) {
        return cl.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero(cl.get(Calendar.MONTH) + 1)
                + "-" + NumberUtil.LeftPad_Tow_Zero(cl.get(Calendar.DAY_OF_MONTH));
    }

    public int getSteps() {
        return mNumberSwitcher.getNumber();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        initAnimatorManager();
    }

    /**
     * Refreshes the record text, the chart and the step numbers; it leaves the gold buttons and
     * the running or paused state unchanged.
     */
    public void invalidate() {
        setTextRecord();
        resetLineChart();
        showStepViews();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (mTMBrAdView != null) {
            mTMBrAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        // Every resume reloads the date from the arguments and replaces any value set by setDate.
        mDate = args.getString("date");
        // Must run before the data load below, because mIsToday decides whether live data or
        // stored daily data is used.
        setIsToday();


        mPedometerManager = StepCounterManager.sharedInstance();
        mDailyData = mIsToday ? mPedometerManager.getDataToday() : mPedometerManager.getDailyData(mDate, getActivity());

        setTextRecord();
        resetLineChart();
        updateViews(mNeedAnimation, getActivity());
        updateGoldViews();
        String dateStr;
        if (DateUtils.isTodayYMD(mDate)) {
            dateStr = getResources().getString(R.string.general_today);
        } else {
            dateStr = DateUtils.convertCalendarYMD2MD(mDate);
        }
        mTextDate.setText(dateStr);
        // Set only after the data and views are filled, so setUserVisibleHint can safely animate
        // from now on.
        mResumed = true;


        if (!mbInit) {
            mbInit = true;

            // While isKeyVersionChecking is true, no promotion view is set up at all.
            if (!BloodApp.getInstance().isKeyVersionChecking()) {
                // 随机显示TM，或者巴士快报
                Random r = new Random();
                // nextInt(2) returns 0 or 1, giving each promotion view an equal chance.
                int rVal = r.nextInt(2);

                if (rVal == 0) {
                    mTMBrAdView = PromoViewHelper.initFoxStreamerView(getActivity(), mRootView);
                } else {
                    PromoViewHelper.initNewsOne(getActivity(), mRootView);
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stores the root view that the promotion setup in onResume needs.
        mRootView = view;
    }

    @BroadcastResponder(action = "STEP_COUNTER_RUNNING_STATE_CHANGED")
    public void runningStateChanged(Context context, Intent data) {
        if (mIsToday) {
            updateViews(true, context);
        }
    }

    /**
     * Has no lasting effect on display, because onResume overwrites mDate from the "date"
     * argument.
     */
    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When the page becomes visible, it animates if it has resumed and is either a past
            // day or a running counter. A paused today page stays still.
            if (mResumed && (!mIsToday || mPedometerManager.isRunning(getActivity()))) {
                showAnimation();
            }
            mNeedAnimation = true;
        } else {
            // When the page is hidden, animations stop and the scroll view returns to the top, so
            // the page starts fresh when it is shown again.
            if (mResumed) {
                clearAnimation();
                mScrollWhole.scrollTo(0, 0);
            }
            mNeedAnimation = false;
        }
    }

    /**
     * Only the paused state makes the arc clickable, so tapping the arc (toggleDetection) can
     * start counting again.
     */
    public void showPausedViews() {
        mImageTriangle.setVisibility(View.VISIBLE);
        mStepsLayout.setVisibility(View.INVISIBLE);
        mArcViewStep.setClickable(true);

        clearAnimation();
    }

    public void showRunningViews(boolean isStepChanged) {
        mImageTriangle.setVisibility(View.INVISIBLE);
        mStepsLayout.setVisibility(View.VISIBLE);
        mArcViewStep.setClickable(false);
        // Animation runs only when the page is visible and the caller reports a step change; a
        // hidden page has its animations cleared.
        if (!getUserVisibleHint()) {
            clearAnimation();
        } else if (isStepChanged) {
            showAnimation();
        }
    }

    @BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent data) {
        // The record text and the shared count are updated on every page, including past days, so
        // several open pages make the count grow faster.
        setTextRecord();

        stepsChangedNum += 1;
        if (!mIsToday) {
            return;
        }

        updateViews(false, context);
        // The count reaches 11 on the eleventh broadcast since the last reset, and then the chart
        // is rebuilt and the count starts again at zero.
        if (stepsChangedNum > 10) {
            resetLineChart();
        }
    }

    public Bitmap takeScreenShot() {
        // The info block is hidden only while the capture runs and is shown again before
        // returning.
        mRLInfo.setVisibility(View.GONE);

        // 如果没有设置过身高体重就不显示
        if (!mPedometerManager.isDataSet(getActivity())) {
            mShareLayoutCalories.setVisibility(View.GONE);
        }

        Bitmap upPart, downPart;
        // The main layout and the bottom logo are captured separately and joined by spliceImages.
        upPart = ViewHelper.takeScreenShotWithoutCrop(mLLWhole, SINGLE_BITMAP_SIZE);
        downPart = ViewHelper.takeScreenShotWithoutCrop(mLogo, SINGLE_BITMAP_SIZE);

        mRLInfo.setVisibility(View.VISIBLE);
        // This is made visible after every capture, whatever its state was before.
        mShareLayoutCalories.setVisibility(View.VISIBLE);
        return ViewHelper.spliceImages(upPart, downPart);

    }

    @ClickResponder(idStr = "pedometer_arcview_step")
    public void toggleDetection(View view) {
        // Only clickable in the paused state; the running-state broadcast then refreshes today's
        // views.
        mPedometerManager.toggleRunning(getActivity());
    }

    public void updateViews(boolean needAnimation, Context context) {
        showStepViews();
        // Only today's page can show the paused state; past days always take the running branch,
        // with animation controlled by needAnimation.
        if (mIsToday && !mPedometerManager.isRunning(context)) {
            showPausedViews();
        } else {
            showRunningViews(needAnimation);
        }
    }
}
