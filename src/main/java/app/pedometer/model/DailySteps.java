/*
 * Holds one day's pedometer record: a date key, a gold flag, and a series of step readings whose
 * last entry is read as the day's total. getStep falls back to a per-day value stored in
 * CheckupDataAccess under the date when the series is empty or its last entry is not positive.
 * setStep pads the series and raises readings from an index onward, never lowering any.
 */
package app.pedometer.model;

import android.content.Context;
import android.text.TextUtils;

import app.storage.CheckupDataAccess;

import java.util.ArrayList;

public class DailySteps {
    public String date = "";
    public boolean goldTaken = false;                   //每日步行金牌,true,表示已经得到了
    public ArrayList<Integer> stepArray = new ArrayList<Integer>();

    public Context mContext;

    /**
     * Returns 0 without a context, for an empty stored value, or when the value fails to parse as
     * an integer.
     */
    private int getDBStep(){
        if(mContext == null) return 0;
        String value = CheckupDataAccess.getInstance(mContext).getTijianItemByDay(date, "stepCounterValue").getValue();
        if (TextUtils.isEmpty(value)){
            return 0;
        }
        try{
            return Integer.parseInt(value);
        }
        catch (Exception ex){
        }
        return 0;
    }

    public DailySteps(Context context){
        mContext = context;
    }

    /**
     * 一天的总步数
     */
    public int getStep() {
        if (stepArray.size() == 0){
            return getDBStep();
        }
        else{
            int step = stepArray.get(stepArray.size() - 1);
            if (step <= 0){
                return getDBStep();
            }
            return step;
        }
    }

    /**
     * 设置步数
     *
     * @param index 记录的位置
     * @param step  记录到的步数
     */
    public void setStep(int index, int step) {
        // Padding uses the current total, e.g. series [100] and setStep(3, 250) pads to
        // [100,100,100,100], then raises index 3, giving [100,100,100,250].
        int lastV = getStep();
        while (stepArray.size() <= index) {
            stepArray.add(lastV);
        }
        // Every entry from index to the end is raised to at least step, so a later reading below
        // step is lifted too.
        for (int i = index; i < stepArray.size(); ++i) {
            if (step > stepArray.get(i)) {
                stepArray.set(i, step);
            }
        }
    }
}
