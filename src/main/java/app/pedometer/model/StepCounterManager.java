/*
 * Keeps one shared step counter per process: it holds today's DailySteps record (steps stored in
 * half-hour slots), saves it through PedometerFileManager, mirrors the count into
 * CheckupDataAccess and announces changes with local broadcasts. Steps arrive by two paths:
 * addRecordStep adds one step per detected step, and update_to_new_step turns a cumulative
 * hardware counter value into today's count through a persisted offset. Both paths first run a
 * day-rollover check that closes the previous day, raises the stored maximum if it was beaten and
 * opens a new record. Until sharedInstance(Context) has run initPedometerData, mManager and
 * mDataToday are null and sharedInstance() returns null. The rest reads this state to build
 * calories, a ranking percentage, streak and record checks, and push-message text.
 */
package app.pedometer.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import app.common.helper.AppFileUtils;
import app.compat.NotificationCompat2;
import app.health.model.HealthRecord;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.storage.CheckupDataAccess;
import app.sync.task.DataUploadRequest;
import app.util.core.DateUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush.StepCounterLocalPushService;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.pedometer.SensorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * 计步器
 * 注意，此对象必须使用 StepCounterManager.sharedInstance(Context) 方法初始化
 */
public class StepCounterManager {
    /**
     * Preference file that holds the profile keys (w11 gender), the running flag (w14), the
     * reminder dates (w15, w16, w17) and the last view time (wsc18).
     */
    public static final String STEP_COUNTER_PREF_NAME = "StepCounterManager";
    public static final String STEP_COUNTER_FILE = "StepCounterManager";

    public static final int STEP_COUNTER_GOAL_STEP = 5000; // 默认走路步数目标
    /**
     * Step count that getDefeat maps to exactly 50 percent; its two curves meet here.
     */
    public static final int MIDDLE_STEP = 2500; // 计算排名的中值

    /**
     * 180000 ms is three minutes.
     */
    public static final long UPLOAD_INTERVAL = 180000L;

    public StepCounterManager() {
    }

    public PedometerFileManager mManager;
    public int step_offset = 0;
    /**
     * No-op handlers passed to every DataUploadRequest built in storeData2Server, so upload
     * success and failure have no effect here.
     */
    public BaseApiRequest.Callback callback = new BaseApiRequest.Callback() {
        @Override
        public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
        }

        @Override
        public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
        }
    };
    //当连续的数字变换时，每隔TEN_SECONDS_IN_MILLIS更新本地数据库
    public static final int TEN_SECONDS_IN_MILLIS = 15000;
    /**
     * Used by isSameDay as the 24-hour window and by hasNewBadge to look back one day from the
     * reminder time.
     */
    public static final long ONE_DAY = 86400000L; // 一天的毫秒数

    public void setWeight(int weight,Context context) {
        PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "w13", weight);
    }

    public void setHeight(int height,Context context) {
        PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "w12", height);
    }

    /**
     * Value 3 is treated elsewhere as "not set" and value 2 applies the 0.85 calorie factor, so
     * other values only change those checks.
     */
    public void setGender(int gender,Context context) {
        PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "w11", gender);
    }

    /**
     * Reads today's checkup "weight" entry rather than the value written by setWeight. Text is cut
     * at the first dot, so "68.5" gives 68, and an empty entry falls back to 65.
     */
    public int getWeight(Context context) {
        // get weight
        String weightStr = CheckupDataAccess.getInstance(context).getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "weight").getValue_multilang(context);
        if (!TextUtils.isEmpty(weightStr)) {
            int i = weightStr.indexOf(".");
            return Integer.parseInt(i > 0 ? weightStr.substring(0, i) : weightStr);
        }

        return 65;
    }

    /**
     * Same parsing as getWeight but on the "stature" entry: "172.4" gives 172, and an empty entry
     * gives 170.
     */
    public int getHeight(Context context) {
        // get height
        String heightStr = CheckupDataAccess.getInstance(context).getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "stature").getValue_multilang(context);
        if (!TextUtils.isEmpty(heightStr)) {
            int i = heightStr.indexOf(".");
            return Integer.parseInt(i > 0 ? heightStr.substring(0, i) : heightStr);
        }

        return 170;
    }

    public int getGender(Context context) {
        // Defaults to 3 when never set, which isDataSet reads as "gender missing".
        return PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "w11", 3);
    }

    /**
     * Turns today's calories into a food comparison appended to push text; returns "" when
     * FoodEquivalent reports a zero count, so callers can always concatenate it.
     */
    private String countCalories(Context context) {
        int calorie = getCalories(mCurrentStep, context);
        FoodEquivalent equiv = new FoodEquivalent();
        equiv.setCalories(calorie);
        if (equiv.getDoubledCount() > 0) {
            return String.format("，约等于%s", equiv.getChineseCount() + equiv.getChineseName());
        }

        return "";
    }

    /**
     * 返回 true 如果用户设置了性别
     *
     * @param context
     * @return
     */
    public boolean isDataSet(Context context) {
        return getGender(context) != 3;
    }

    public boolean isRunning(Context context) {
        // Defaults to true, so the counter counts as running until w14 has been written.
        Boolean isRunning = PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "w14", true);

        return isRunning;
    }

    /**
     * Broadcasts the state change first, then (re)starts the sensor service: a foreground service
     * from Android O on, a plain startService from KitKat to N, and the SV-registered "pedometer"
     * service below KitKat.
     */
    public void toggleRunning(Context context) {
        Intent intent = new Intent();
        intent.setAction("STEP_COUNTER_RUNNING_STATE_CHANGED");
        intent.putExtra("hw27", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // make changes to the real pedometer service
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationCompat2.startForegroundService(context, new Intent(context, SensorListener.class));
            } else {
                context.startService(new Intent(context, SensorListener.class));
            }
        } else {
            SV.startService(context, "pedometer");
        }
    }

    public int mIndexToday;
    public DailySteps mDataToday;
    public int mCurrentStep = 0;
    /**
     * mLastRecordStep and mLastRecordTime mark the last throttled save; mLastSyncStep is the count
     * last sent to the server, compared by hundreds.
     */
    public int mLastRecordStep = 0;
    public long mLastRecordTime = 0;
    public int mLastSyncStep = 0;
    public long mLastPeakNum = 0;
    public long mLastUploadTime = 0;
    public long mLastUploadStep = 0;

    public void uploadData(Context context) {

    }

    public int calculateCalories() {
        return 0;
    }

    public boolean needStart(Context context) {
        return true;
    }

    /**
     * Always yields 49 comma-separated values; once the list runs out, the last real entry
     * repeats, so [3, 5] becomes "3,5,5,…" with 47 trailing 5s.
     */
    private String transformData(ArrayList<Integer> data) {
        if (data == null || data.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder(String.valueOf(data.get(0)));
        int maxValue = data.get(0);
        for (int i = 1; i < 7 * 7; ++i) {
            if (i >= data.size()) {
                sb.append(",").append(maxValue);
            } else {
                maxValue = data.get(i);
                sb.append(",").append(data.get(i));
            }
        }

        return sb.toString();
    }

    public long getLastPeakNum() {
        return mLastPeakNum;
    }

    public boolean mInited = false;

    public static StepCounterManager sInstance = null;

    /**
     * Builds the manager, migrates the legacy single JSON file when the manager has no day files,
     * loads today's record and restores the saved counter offset. mInited is cleared so the next
     * checkDataToday_api19 call runs its first-value check.
     */
    public void initPedometerData(Context context) {
        mManager = PedometerFileManager.getPedometerFileManager(context);

        if (mManager.getFileCount() == 0) {
            String prev_data = AppFileUtils.getStringFromFile(getMainAppFile());
            StepHistory oldHistory = (StepHistory) new StepHistory().fromJSONString(prev_data);
            if (null != oldHistory) {
                mManager.formatOldData(context, oldHistory);
            }
        }

        Calendar calendar = Calendar.getInstance();
        String today = DateUtils.getServerStrYMD(calendar);
        mDataToday = mManager.getDailySteps(today);
        mCurrentStep = mDataToday.getStep();

        // A new day file has to be written before resortFileNames, or today would be missing from
        // the date index used by getCurrentDateIndex and getPreviousDay.
        if (!mManager.fileExist(today)) {
            // no data for today yet,
            // first store today's in to file
            // save this one
            saveData();
            mManager.resortFileNames();
        }

        mManager.exploreMaxStep(context);
        step_offset = PreferenceUtils.get(context.getApplicationContext(), "step_offset", 0);
        mInited = false;
    }

    /**
     * Rollover for the per-step path: a changed date means mDataToday still holds the previous
     * day, which is saved and compared with the stored maximum before a fresh record replaces it.
     * mCurrentStep is reloaded from mDataToday on every call, whether or not the day changed.
     */
    public void checkDataToday(Context context) {
        Calendar calendar = Calendar.getInstance();
        String today = DateUtils.getServerStrYMD(calendar);

        if (!today.equals(mDataToday.date)) {
            // last day's steps
            mManager.saveData2File(mDataToday);

            int previousMaxStep = mManager.getPreviousMaxStep(context);
            if (mDataToday.getStep() > previousMaxStep) {
                // fix people cross day
                mManager.setPreviousMaxStep(context, mDataToday.getStep());
            }

            // new day's steps
            mDataToday = mManager.getDailySteps(today);

            // first save, then sort
            saveData();
            mManager.resortFileNames();

            // Resetting the record time delays the next throttled save by the 15 s window from the
            // moment of rollover.
            mLastRecordTime = Calendar.getInstance().getTimeInMillis();

            // 更新UI
            Intent intent = new Intent();
            intent.setAction("STEP_COUNTER_DATASET_CHANGED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        mCurrentStep = mDataToday.getStep();

    }

    /**
     * Converts the hardware counter's cumulative value into today's steps as value − step_offset,
     * saving the offset whenever it changes. On the first call after init, if the checkup store
     * has no step value for today, the current value becomes the offset and 0 is returned, so
     * counts from before install or from earlier days are not credited.
     */
    public int checkDataToday_api19(Context context, int value) {
        if(!mInited){
            mInited = true;
            if(!CheckupDataAccess.hasDataByToday(context, "stepCounterValue")){
                CheckupDataAccess.updateDataWithExtra_Local(context, "stepCounterStatus", "1", "type:mobile;");
                step_offset = value;
                PreferenceUtils.set(context.getApplicationContext(), "step_offset", step_offset);
                return 0;
            }
        }
        Calendar calendar = Calendar.getInstance();
        String today = DateUtils.getServerStrYMD(calendar);
        // debug texts, built but not logged
        String log = "mDataToday.date = " + mDataToday.date;
        String today_log = "today = " + today;
        if (!today.equals(mDataToday.date)) {
            // getStep returns mCurrentStep here because the date matches mDataToday, so this is
            // the last count shown for the day that is ending.
            int step_before = getStep(mDataToday.date);
            String step_before_log = "step_before = " + step_before;

            // last day's steps
            mManager.saveData2File(mDataToday);

            int previousMaxStep = mManager.getPreviousMaxStep(context);
            if (mDataToday.getStep() > previousMaxStep) {
                // fix people cross day
                mManager.setPreviousMaxStep(context, mDataToday.getStep());
            }

            // new day's steps
            mDataToday = mManager.getDailySteps(today);

            // first save, then sort
            saveData();
            mManager.resortFileNames();

            mLastRecordTime = Calendar.getInstance().getTimeInMillis();

            // Moves the offset up by the finished day's count so today starts near zero: offset
            // 1000 and yesterday's count 3000 give offset 4000, and a counter value of 4000 then
            // yields 0.
            step_offset += step_before;
            PreferenceUtils.set(context.getApplicationContext(), "step_offset", step_offset);

            // 更新UI
            Intent intent = new Intent();
            intent.setAction("STEP_COUNTER_STEPS_CHANGED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }else{
            // A counter smaller than today's stored count means the hardware counter restarted.
            // The offset is set so the result is stored + 1: stored 3000 and value 50 give offset
            // −2951, and 50 − (−2951) = 3001.
            if(value < getStep(mDataToday.date)){
                step_offset = value - getStep(mDataToday.date) - 1;
                PreferenceUtils.set(context.getApplicationContext(), "step_offset", step_offset);
            }
        }
        // Guard that keeps the result from going negative: the offset drops to 0 and the raw
        // counter value is returned.
        if(value - step_offset < 0){
            step_offset = 0;
            PreferenceUtils.set(context.getApplicationContext(), "step_offset", step_offset);
        }
        return value - step_offset;
    }

    /**
     * Deletes the legacy file and every stored day through the manager and resets the counters;
     * mDataToday and step_offset are left as they are.
     */
    public void clearData() {
        AppFileUtils.getDataFile(STEP_COUNTER_FILE).delete();
        mCurrentStep = 0;
        mManager.clear();
        mLastRecordTime = 0;
        mLastRecordStep = 0;
    }

    private File getMainAppFile() {
        return AppFileUtils.getDataFile(STEP_COUNTER_FILE);
    }

    /**
     * Returns null until the Context overload has created and loaded the instance.
     */
    public static StepCounterManager sharedInstance() {
        return sInstance;
    }

    /**
     * Only the first call creates the instance and loads its data; later calls ignore the passed
     * context.
     */
    public static StepCounterManager sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StepCounterManager();
            sInstance.initPedometerData(context);
        }

        return sInstance;
    }

    /**
     * The time written to wsc18 is what hasNewBadge compares with the evening reminder time.
     */
    public void activityShown(Context context) {
        PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "wsc18", Calendar.getInstance().getTimeInMillis());
        Intent intent = new Intent();
        intent.setAction("STEP_COUNTER_STEPS_VISITED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Per-step path: does nothing while BloodApp flags the count sensor as valid. Otherwise it
     * adds one step (ten in debug builds), records it in the current half-hour slot and saves at
     * most once per 15 s.
     */
    public void addRecordStep(Context context) {
        if (BloodApp.getInstance().mbCountSensorValid) {
            return;
        }

        // check date
        checkDataToday(context);

        // debug builds count faster
        if (BloodApp.DEBUG) {
            mCurrentStep += 10;
        } else {
            ++mCurrentStep;
        }

        // record step
        Calendar calendar = Calendar.getInstance();
        // Slot index is hour × 2 plus one for the second half-hour; the "* 30 / 30" cancels out.
        // At 14:45 the slot is 28 + 1 = 29, and slots run 0–47.
        int idx = calendar.get(Calendar.HOUR_OF_DAY) * 2;
        idx += (calendar.get(Calendar.MINUTE) / 30) * 30 / 30;
        mDataToday.setStep(idx, mCurrentStep);

        // Saves and updates the local checkup value at most once per window. The server write also
        // needs a new hundreds digit: going from 1290 to 1301 compares 12 with 13 and writes,
        // while 1301 to 1399 does not.
        if (Calendar.getInstance().getTimeInMillis() - mLastRecordTime > TEN_SECONDS_IN_MILLIS) {
            // 一天的数据保存到文件
            saveData();
            CheckupDataAccess.updateDataWithExtra_Local(context, "stepCounterValue", mCurrentStep + "", "type:mobile;");
            if (mLastSyncStep / 100 != mCurrentStep / 100) {
                CheckupDataAccess.writeDataWithExtra_OnlyServer(context, "stepCounterValue", mCurrentStep + "", "type:mobile;");
                mLastSyncStep = mCurrentStep;
            }
            mLastRecordStep = mCurrentStep;
            mLastRecordTime = Calendar.getInstance().getTimeInMillis();
        }

        Intent intent = new Intent();
        intent.setAction("STEP_COUNTER_STEPS_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sensor path: same slot recording, throttling and broadcast as addRecordStep, but the count
     * comes from checkDataToday_api19 instead of an increment, and BloodApp's sensor flag is not
     * checked.
     */
    public void update_to_new_step(Context context, int value) {
        mCurrentStep = checkDataToday_api19(context, value);

        // record step
        Calendar calendar = Calendar.getInstance();
        int idx = calendar.get(Calendar.HOUR_OF_DAY) * 2;
        idx += (calendar.get(Calendar.MINUTE) / 30) * 30 / 30;
        mDataToday.setStep(idx, mCurrentStep);

        if (Calendar.getInstance().getTimeInMillis() - mLastRecordTime > TEN_SECONDS_IN_MILLIS) {
            // 一天的数据保存到文件
            saveData();
            CheckupDataAccess.updateDataWithExtra_Local(context, "stepCounterValue", mCurrentStep + "", "type:mobile;");
            if (mLastSyncStep / 100 != mCurrentStep / 100) {
                CheckupDataAccess.writeDataWithExtra_OnlyServer(context, "stepCounterValue", mCurrentStep + "", "type:mobile;");
                mLastSyncStep = mCurrentStep;
            }
            mLastRecordStep = mCurrentStep;
            mLastRecordTime = Calendar.getInstance().getTimeInMillis();
        }

        Intent intent = new Intent();
        intent.setAction("STEP_COUNTER_STEPS_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Calories are weight × height × steps × 3.330416666666667e-06, times 0.85 when gender is 2,
     * then truncated. 65 kg, 170 cm and 5000 steps give 184.0 → 184, or 156 with the 0.85 factor.
     */
    public int getCalories(int step, Context context) {
        // get height
        double heightCM = getHeight(context);

        // get weight
        double weightKG = getWeight(context);

        // get gender
        int gender = getGender(context);

        final double factor = 85;
        double calories;
        // calories per step, per kg of weight and per cm of height
        calories = weightKG * 3.330416666666667e-06 * step * heightCM * (gender == 2 ? (factor / 100d) : 1f);

        return (int) calories;
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    public int getCurrentDateIndex() {
        return mManager.getTodayIndex();
    }

    public int getDateIndex(String dateStr) {
        return mManager.getIndexByDate(dateStr);
    }

    public String getStepRecordDate(int index) {
        return mManager.getDateByIndex(index);
    }

    /**
     * Today's date returns the live mCurrentStep instead of the saved record, so it includes steps
     * not yet written by the throttled save.
     */
    public int getStep(String dateStr) {
        if (mDataToday.date.equals(dateStr)) {
            return mCurrentStep;
        } else {
            return mManager.getDailyStep(dateStr);
        }
    }

    /**
     * Same formula as getCalories(int, Context), applied to the step count for the given date.
     */
    public int getCalories(String date, Context context) {
        // get this day's steps count
        int steps = getStep(date);

        // get weight
        double weightKG = getWeight(context);

        // get height
        double heightCM = getHeight(context);

        return (int) (weightKG * 3.330416666666667e-06 * steps * heightCM * (getGender(context) == 2 ? 0.85 : 1.0));
    }

    @Deprecated
    public float getCalorieRiceAmount(int steps, Context context) {
        // The result is the calories divided by 116.
        float amount = getCalories(steps, context);

        return amount / 116;
    }

    /**
     * Today's flag comes from memory, since setGoldTaken only changes mDataToday; other days are
     * read from their files.
     */
    public boolean getGoldTaken(String dateStr) {
        if (dateStr.equals(mDataToday.date)) {
            return mDataToday.goldTaken;
        } else {
            return mManager.getDailySteps(dateStr).goldTaken;
        }
    }

    /**
     * Reads through the manager for every date, including today.
     */
    public ArrayList<Integer> getHourRecord(String dateStr) {
        return mManager.getDailySteps(dateStr).stepArray;
    }

    /**
     * Running the rollover first means a request for today's date returns the live record rather
     * than the previous day's.
     */
    public DailySteps getDailyData(String dateStr, Context context) {
        // check date first
        checkDataToday(context);

        if (dateStr.equals(mDataToday.date)) {
            return mDataToday;
        } else {
            return mManager.getDailySteps(dateStr);
        }
    }

    public DailySteps getDataToday() {
        return mDataToday;
    }


    /**
     * @return 今天里程碑分数，0~99.9
     */
    public float getDefeat() {
        // Reads the record's stored count rather than mCurrentStep.
        int currentStep = mDataToday.getStep();
        // Above the midpoint the score climbs from 50 toward 100: 5000 steps give 50 + 50 × (1 −
        // 0.9995^2500) ≈ 85.7, capped at 99.9.
        if (currentStep > MIDDLE_STEP) {
            double k = 0.9995;
            float defeat = 0.5f + 0.5f * (1f - (float) Math.pow(k, currentStep - MIDDLE_STEP));
            defeat *= 100f;
            if (defeat > 99.9f) {
                defeat = 99.9f;
            }
            return defeat;
        } else if (currentStep < 20) {
            return 0f;
        } else {
            // From 20 to 2500 steps the score is 50 × 0.995^(2500 − steps): 1500 steps give about
            // 0.33, and 2500 steps give exactly 50.
            double k = 0.995;
            return (float) Math.pow(k, MIDDLE_STEP - currentStep) * 0.5f * 100f;
        }
    }


    public int getRecordStepCount() {
        // Counts recorded days as today's index plus one.
        return getCurrentDateIndex() + 1;
    }

    public void saveData() {
        mManager.saveData2File(mDataToday);
    }

    /**
     * Days with no steps are skipped. The value sent is the gold flag followed by every slot, so
     * gold not taken with slots [0, 12, 30] gives "0,0,12,30".
     */
    public void storeData2Server(Context context, DailySteps dailySteps) {
        if (dailySteps.getStep() <= 0) {
            return;
        }

        // gold flag followed by the step records
        StringBuilder sb = new StringBuilder(dailySteps.goldTaken ? "1" : "0");
        for (Integer step : dailySteps.stepArray) {
            sb.append(",").append(step);
        }

        HealthRecord record = new HealthRecord();
        record.setValue(sb.toString());
        record.setUserName(BloodApp.getInstance().getCCUser().Username);
        record.setDay(dailySteps.date);

        // spread uploads over up to an hour
        int delaySeconds = new Random().nextInt(3600);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataUploadRequest request = new DataUploadRequest("stepCounter", record, StepCounterManager.this.callback);
                new RequestManager(context).sendOperation(request);
            }
        }, delaySeconds * 1000);
    }


    /**
     * Message priority: a new record first, then a streak of days at 5000+ steps (1 to 5), then a
     * generic line that mentions calories only when gender is set.
     */
    public String getPushMessage(Context context) {
        String message;

        //New record 新记录突破
        message = getRecordBreakingPushMessage(context);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        // 连续步行
        int dayOf5000 = getDayOf5000(false, context);
        switch (dayOf5000) {
            case 5:
                message = String.format(Locale.getDefault(), "今天走了%d步，连续5天步行5000步目标达成！", mCurrentStep);
                break;
            case 4:
            case 3:
            case 2:
                message = String.format(Locale.getDefault(), "今天走了%d步，连续第%d天步行超过5000步了，持续5天有惊喜哦。", mCurrentStep, dayOf5000);
                break;
            case 1:
                message = String.format(Locale.getDefault(), "今天走了%d步，超过了5000步！", mCurrentStep);
                break;
            default:
                if (mCurrentStep == 0) {
                    message = "今天走了多少步呢？快来看看吧！";
                } else {
                    if (isDataSet(context)) {
                        message = String.format(Locale.getDefault(), "今天走了%d步，消耗了%d卡路里！", mCurrentStep, getCalories(mCurrentStep, context));
                    } else {
                        message = String.format(Locale.getDefault(), "今天走了%d步，快来看看吧！", mCurrentStep);
                    }
                }
        }

        return message;
    }

    /**
     * @param context
     * @return
     */
    public String getNewPushMessage(Context context) {
        String message;

        //New record 新记录突破
        message = getNewRecordBreakingPushMessage(context);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        // 连续步行
        int dayOf5000 = getDayOf5000(false, context);
        switch (dayOf5000) {
            case 5:
                message = String.format("今天走了%d步，连续5天步行5000步目标达成！", mCurrentStep);
                break;
            case 4:
            case 3:
            case 2:
                message = String.format("今天走了%d步，连续第%d天步行超过5000步了。", mCurrentStep, dayOf5000);
                break;
            case 1:
                message = String.format("今天走了%d步，每日5000步目标达成！", mCurrentStep);
                break;
            default:
                if (isDataSet(context)) {
                    message = String.format("今天走了%d步，消耗了%d卡路里%s!", mCurrentStep, getCalories(mCurrentStep, context), countCalories(context));
                } else {
                    message = "今天走了多少步呢？看看消耗了多少热量，赢取了多少健康币吧";
                }
        }

        return message;
    }

    /**
     * Saves and re-indexes today's record without checking the date, then restarts the save window
     * and reloads mCurrentStep from the record.
     */
    public void forceCheckDataToday(Context context) {
        // save today's data
        mManager.saveData2File(mDataToday);

        // first save, then sort
        mManager.resortFileNames();

        mLastRecordTime = Calendar.getInstance().getTimeInMillis();
        mCurrentStep = mDataToday.getStep();
    }

    public String getPreviousDay(String dateStr) {
        int idx = mManager.getIndexByDate(dateStr);
        // Index 0 is the earliest stored day, so there is no previous date and "" is returned.
        if (idx == 0) {
            // you cannot go before day one
            return "";
        } else {
            return mManager.getDateByIndex(idx - 1);
        }
    }

    public String getNextDay(String dateStr) {
        int idx = mManager.getIndexByDate(dateStr);
        // Today's index is the upper bound, so "" is returned for today or anything beyond it.
        if (idx >= getCurrentDateIndex()) {
            // you cannot go beyond today
            return "";
        } else {
            return mManager.getDateByIndex(idx + 1);
        }
    }

    /**
     * Counts consecutive days ending today with at least 5000 steps. It returns 0 when today is
     * below 5000 or today's date is stored in w15.
     */
    public int getDayOf5000(boolean isCheckingNotification, Context context) {
        if (mCurrentStep < 5000) {
            return 0;
        }

        // 今天已经提醒过，不再提醒
        if (DateUtils.getServerStrYMD(Calendar.getInstance()).equals(PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "w15", ""))) {
            return 0;
        }

        String latestReminded = PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "w17", "");

        // 从上次提醒的后一天开始回溯，最多回溯到4天前
        Calendar c;
        // The scan start is the later of four days ago and the day after the w17 date; an
        // unparseable w17 falls back to four days ago.
        if (TextUtils.isEmpty(latestReminded)) {
            c = Calendar.getInstance();
            c.add(Calendar.DATE, -4);
        } else {
            Calendar nextDay = Calendar.getInstance();
            nextDay.add(Calendar.DATE, -4);
            c = DateUtils.getCalendarFromYMD(latestReminded);
            if (c == null) {
                c = nextDay;
            } else {
                c.add(Calendar.DATE, 1);
            }

            if (c.before(nextDay)) {
                c = nextDay;
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);

        // Step i looks at the day i days back. A day under 5000 ends the streak at i, and reaching
        // the start day returns i + 1. With no w17 date and 5000+ steps on every one of the last
        // five days, i = 4 reaches the start and returns 5.
        for (int i = 0; i < 5; i++) {
            calendar.add(Calendar.DATE, -1);
            String date = DateUtils.getServerStrYMD(calendar);

            if (calendar.before(c)) {
                break;
            }

            if (getStep(date) < 5000) {
                return i;
            }

            if (isSameDay(calendar, c)) {
                // 回溯到起始日
                return i + 1;
            }
        }

        return 0;
    }


    /**
     * Compares raw milliseconds, so any two instants less than 24 h apart count as the same day in
     * either order: 23:00 and 01:00 the next day differ by 2 h and give true.
     */
    public boolean isSameDay(Calendar day1, Calendar day2) {
        long date1 = day1.getTimeInMillis();
        long date2 = day2.getTimeInMillis();

        long diff = date1 - date2;

        if (diff / ONE_DAY == 0) {
            // 在同一天
            return true;
        }

        return false;
    }

    public void setGoldTaken() {
        // Only mDataToday changes; the flag reaches storage with the next save.
        mDataToday.goldTaken = true;
    }

    /**
     * The larger of the stored maximum from earlier days and today's live count.
     */
    public int getMaxStep(Context context) {
        int max = mManager.getPreviousMaxStep(context);
        if (mCurrentStep > max) {
            return mCurrentStep;
        } else {
            return max;
        }
    }

    /**
     * Returns the date of the previous best day when today's count beats it. It returns null when
     * there is no earlier stored day, when today's date is stored in w16, or when the record is
     * not beaten.
     */
    public String getPreviousRecordDate(boolean isCheckingNotification, Context context) {
        final String today = DateUtils.getServerStrYMD(Calendar.getInstance());

        if (TextUtils.isEmpty(getPreviousDay(today))) {
            return null;
        }

        // 避免同一天提醒超过1次
        if (today.equals(PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "w16", ""))) {
            return null;
        }

        // checkMaxStep runs before reading the previous maximum so the comparison uses the
        // manager's refreshed value.
        mManager.checkMaxStep(context);
        Pair<String, Integer> pair = mManager.getPreviousMaxSteps(context);
        if (pair != null && pair.second < mCurrentStep) {
            return pair.first;
        }
        return null;
    }

    private String getRecordBreakingPushMessage(Context context) {
        // 缺省 "".
        String message = "";

        // New record 新记录突破
        String recordDate = getPreviousRecordDate(false, context);
        // Stays "" when no record is broken, which lets getPushMessage fall through to the streak
        // messages.
        if (!TextUtils.isEmpty(recordDate)) {
            message = String.format(Locale.getDefault(), "今天走了%d步，创造了新纪录！", mCurrentStep);
        }

        return message;
    }

    private String getNewRecordBreakingPushMessage(Context context) {
        // 缺省 "".
        String message = "";

        // New record 新记录突破.
        String recordDate = getPreviousRecordDate(false, context);
        if (!TextUtils.isEmpty(recordDate)) {
            if (isDataSet(context)) {
                // getDefeat returns 0–99.9, printed with one decimal.
                message = String.format(Locale.getDefault(), "今天走了%d步，创造了新纪录！消耗了%d卡路里%s，打败了%.1f的用户！", mCurrentStep, getCalories(mCurrentStep, context), countCalories(context), getDefeat());
            } else {
                message = String.format(Locale.getDefault(), "今天走了%d步，创造了新纪录！打败了%.1f的用户！", mCurrentStep, getDefeat());
            }
        }

        return message;
    }

    public void increaseLastPeakNum() {
        mLastPeakNum += 1;
    }

    /**
     * Compares the last view time stored by activityShown with the reminder time for hour 21.
     * Viewing after that time suppresses the badge, as does viewing within the 24 h before it
     * while the current time is still earlier; otherwise the badge shows.
     */
    public boolean hasNewBadge(Context context) {
        long needRemindTime = Long.parseLong(PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "wsc18", "0"));
        long thisDayTime = StepCounterLocalPushService.getTodayOClockTimeMillis(21);
        // 今天提醒时间之后已经看过，不用提醒
        if (needRemindTime > thisDayTime) {
            return false;
        }

        // 一天之内看过，现在还没到提醒时间，故不用提醒
        if (needRemindTime > thisDayTime - ONE_DAY && Calendar.getInstance().getTimeInMillis() < thisDayTime) {
            return false;
        }

        return true;
    }
}
