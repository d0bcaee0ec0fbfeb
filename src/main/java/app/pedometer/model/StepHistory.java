/*
 * Deprecated JSON-mapped history of daily step records with a running maximum step. Most readers
 * call getRecordStepCount first, which once per calendar day, tracked in mToday, inserts an empty
 * record for today after the last record dated before it. Lookups by date go through getDateIndex,
 * which returns 0 for an absent date, so reads and writes then act on the first record.
 * PedometerFileManager.formatOldData moves these records into per-day files.
 */
package app.pedometer.model;

import android.text.TextUtils;
import android.util.Pair;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.util.core.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

@Deprecated
public class StepHistory extends JSONableObject {

    @JSONDict(key = "steps")
    public ArrayList<DayStep> mSteps;

    /**
     * Starts at -1 so any step, even 0, passed to setStep raises it.
     */
    @JSONDict(key = "max_step")
    public int mMaxStep = -1;

    /**
     * Not JSON-mapped, so it is empty after loading and the first getRecordStepCount runs the
     * today check.
     */
    public String mToday = "";

    public ArrayList<DayStep> getSteps() {
        if (mSteps == null) {
            mSteps = new ArrayList<DayStep>();
        }
        return mSteps;
    }

    /**
     * Scans back from the end for the last record not after today: an earlier date gets today
     * inserted right after it, the same date leaves the list alone, and if every record is later
     * today goes first. mSteps must already be non-null, as getRecordStepCount ensures.
     */
    private void checkTodayRecordExist(String today) {
        mToday = today;

        if (mSteps.size() == 0) {
            mSteps.add(new DayStep(today, 0));
        } else {
            int i = mSteps.size() - 1;
            Calendar todayCal = DateUtils.getCalendarFromYMD(today);
            for (; i >= 0; --i) {
                String date = mSteps.get(i).getDate();
                Calendar cal = DateUtils.getCalendarFromYMD(date);
                // Positive when the record's date is before today.
                int dayInterval = DateUtils.getDayInterval(cal, todayCal);
                if (dayInterval > 0) {
                    if (mSteps.size() == i + 1) {
                        mSteps.add(new DayStep(today, 0));
                    } else {
                        mSteps.add(i + 1, new DayStep(today, 0));
                    }
                    break;
                } else if (dayInterval == 0) {
                    break;
                }
            }
            if (i < 0) {
                mSteps.add(0, new DayStep(today, 0));
            }
        }
    }

    public int getDateIndex(String date)
    {
        // Going through getRecordStepCount can add today's record before the search.
        for(int i = 0;i < getRecordStepCount();i++)
        {
            if (mSteps.get(i).getDate().equals(date))
            {
                return i;
            }
        }
        return 0;
    }

    public boolean getGoldTaken(String date)
    {
        return mSteps.get(getDateIndex(date)).mGoldTaken;
    }

    public void setGoldTaken(String date)
    {
        mSteps.get(getDateIndex(date)).mGoldTaken = true;
    }
    public ArrayList<Integer> getHourRecord(String date)
    {
        getRecordStepCount();
        return mSteps.get(getDateIndex(date)).mDataLineChart;
    }

    /**
     * Within the list, index is overwritten even with a lower value and later entries are raised
     * to at least step, e.g. [100,200,300] with index 1 and 250 gives [100,250,300]. Past the end,
     * the list is padded with its last value and index is only raised, e.g. [100] with index 3 and
     * 50 stays [100,100,100,100].
     */
    public void setHourRecord(String date, int index, int step)
    {
        ArrayList<Integer> hourSteps = getHourRecord(date);
        // Read before padding so padding repeats the last stored reading, or 0 for an empty list.
        int lastV = hourSteps.size() > 0 ? hourSteps.get(hourSteps.size() - 1) : 0;
        if (hourSteps.size() > index)
        {
            hourSteps.set(index, step);
            for (int i = index + 1; i < hourSteps.size(); i++)
            {
                hourSteps.set(i, Math.max(step, hourSteps.get(i)));
            }
        }
        else
        {
            while (hourSteps.size() <= index)
            {
                hourSteps.add(lastV);
            }
            if (step > hourSteps.get(index))
            {
                hourSteps.set(index, step);
            }
        }
    }
    public int getMaxStep()
    {
        return mMaxStep;
    }

    public void setMaxStep(int maxStep)
    {
        mMaxStep = maxStep;
    }

    /**
     * Returns "" when the date is absent or is the last record.
     */
    public String getNextDay(String date)
    {
        getRecordStepCount();
        for(int i = 0;i < mSteps.size()-1;i++)
        {
            if (date.equals(mSteps.get(i).getDate()))
            {
                return mSteps.get(i+ 1).getDate();
            }
        }
        return "";
    }

    /**
     * Returns "" when the date is absent or is the first record.
     */
    public String getPreviousDay(String date)
    {
        getRecordStepCount();
        for(int i = mSteps.size() - 1; i > 0;i--)
        {
            if (date.equals(mSteps.get(i).getDate()))
            {
                return mSteps.get(i - 1).getDate();
            }
        }
        return "";
    }

    /**
     * check the last maxSteps
     * @param end_date such as xxxx-xx-xx
     */
    public Pair<String,Integer> getPreviousMaxStepsInfo(String end_date){
        // Walks records in list order, skipping unparsable dates, and stops at the first one not
        // strictly before end_date; returns null when end_date can't be parsed or no record comes
        // before it.
        Calendar endCalendar = DateUtils.getCalendarFromYMD(end_date);
        if (endCalendar == null) return null;

        Pair<String,Integer> pair = null;
        for (DayStep step : mSteps){
            Calendar tmpCalendar = DateUtils.getCalendarFromYMD(step.getDate());
            if (tmpCalendar == null){
                continue;
            }
            if (!endCalendar.after(tmpCalendar)){
                break;
            }
            else{
                // Using >= lets a later day with an equal count replace the earlier one.
                if (pair == null || step.getStep() >= pair.second){
                    pair = new Pair<String, Integer>(step.getDate(), step.getStep());
                }
            }
        }
        return pair;
    }

    public int getRecordStepCount() {
        if (mSteps == null) {
            mSteps = new ArrayList<DayStep>();
        }
        String today = DateUtils.getServerStrYMD(Calendar.getInstance());
        if (!mToday.equals(today)) {
            checkTodayRecordExist(today);
        }
        int stepCount = mSteps.size();
        return stepCount;
    }

    public int getStep(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        getRecordStepCount();
        for (StepHistory.DayStep dayStep : mSteps) {
            if (date.equals(dayStep.getDate())) {
                return dayStep.getStep();
            }
        }
        return 0;
    }

    public String getStepRecordDate(int position) {
        return mSteps.get(position).getDate();
    }

    public void setStep(String date, int step) {
        // The maximum rises before the lookup and is never lowered by this method.
        if (step > mMaxStep)
        {
            mMaxStep = step;
        }
        getRecordStepCount();

        StepHistory.DayStep dayStep = null;
        // Updates every record with the matching date; a missing date is appended at the end, not
        // placed by date.
        for (StepHistory.DayStep ds : mSteps) {
            if (date.equals(ds.getDate())) {
                ds.setStep(step);
                dayStep = ds;
            }
        }
        if (dayStep == null) {
            StepHistory.DayStep ds = new StepHistory.DayStep(date, step);
            mSteps.add(ds);
        }
    }

    /**
     * One day's record; "r" holds the readings that saveData2File turns into a file line, and "p"
     * becomes that line's leading flag.
     */
    public static class DayStep extends JSONableObject {
        @JSONDict(key = "date")
        public String mDate;
        @JSONDict(key = "step")
        public int mStep;
        @JSONDict(key = "g")
        public boolean mGoldTaken = false;
        @JSONDict(key = "p")
        public boolean mDataSend = false;
        @JSONDict(key = "r")
        public ArrayList<Integer> mDataLineChart = new ArrayList<Integer>();

        public DayStep() {
        }

        public DayStep(String date, int step) {
            mDate = date;
            mStep = step;
        }

        public String getDate() {
            return mDate;
        }

        public int getStep() {
            return mStep;
        }

        public void setDate(String date) {
            mDate = date;
        }

        public void setStep(int step) {
            mStep = step;
        }

        public void setDataLineChart(ArrayList<Integer> data){
            mDataLineChart = data;
        }
    }

}
