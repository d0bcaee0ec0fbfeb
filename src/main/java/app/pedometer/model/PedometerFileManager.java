/*
 * Keeps one text file per day in a pedometer directory, named by the date string and holding one
 * comma-separated line: a gold flag "1" or "0" followed by step readings. Days are reached by name
 * or by index into a sorted list of names that is cached on first use and refreshed only by
 * resortFileNames, so code that creates files must call it before index lookups see them. A
 * maximum daily step is kept in preferences under PREF_MAX_STEP, set by exploreMaxStep from the
 * latest files or by formatOldData when moving StepHistory records into files.
 * getPedometerFileManager creates one shared instance on first call.
 */
package app.pedometer.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.common.helper.AppFileUtils;
import app.util.core.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class PedometerFileManager{

    public static final String DIRECTORY_NAME = ".stepCounter";
    public static final String PREF_MAX_STEP = "pref_max_step";

    public File mDirectory;

    /**
     * Created with the first context passed in; later calls reuse it and ignore their context.
     */
    public static PedometerFileManager sInstance;

    public String[] mFileNames;
    /**
     * Result of the last directory creation; stays false when the directory already existed.
     */
    public boolean mMakeSuccess;
    public Context mContext;

    public PedometerFileManager(Context context){
        setDirectory();
        mContext = context;
    }

    public static PedometerFileManager getPedometerFileManager(Context context){
        if (sInstance == null){
            sInstance = new PedometerFileManager(context);
        }
        return sInstance;
    }

    private File getDirectory(){
        if (mDirectory == null){
            setDirectory();
        }
        return mDirectory;
    }

    /**
     * A plain file sitting at the directory's path is deleted and replaced by a directory; mkdir
     * here needs the parent directories to exist already.
     */
    private void setDirectory(){
        mDirectory = AppFileUtils.getPedometerDirectory();
        if (!mDirectory.exists()){
            mMakeSuccess =  mDirectory.mkdirs();
        }
        else{
            if (!mDirectory.isDirectory()){
                mDirectory.delete();
                mMakeSuccess = mDirectory.mkdir();
            }
        }
    }

    public void checkMaxStep(Context context){
        // Zero stands for "not recorded", so a true maximum of 0 causes a rescan on every call.
        if(getPreviousMaxStep(context) == 0){
            exploreMaxStep(context);
        }
    }

    /**
     * The cached sorted names in mFileNames are not touched here.
     */
    public void clear(){
        for(File file : getFiles()){
            file.delete();
        }
        getDirectory().delete();;
    }

    /**
     * The date is left empty; callers that read from a file set it. E.g. "1,120,300" gives
     * goldTaken true and readings [120,300]; a non-numeric field stops parsing and keeps the
     * readings before it.
     */
    public DailySteps convertStringToData(String lineString){
        if(TextUtils.isEmpty(lineString)){
            return new DailySteps(mContext);
        }
        String[] stepInfo = lineString.split(",");

        // A line such as "," splits to an empty array, since split drops trailing empty strings.
        if (stepInfo.length == 0)
        {
            return new DailySteps(mContext);
        }

        DailySteps dailySteps = new DailySteps(mContext);
        dailySteps.goldTaken = stepInfo[0].equals("1") ;
        try{
            dailySteps.stepArray = new ArrayList<Integer>();
            for(int i=1;i<stepInfo.length;++i){
                dailySteps.stepArray.add(Integer.valueOf(stepInfo[i]));
            }
        }
        catch (Exception e){
        }

        return dailySteps;
    }

    /**
     * check the max step in the past 30 days
     * @param context
     */
    public void exploreMaxStep(Context context){
        // At most the last 30 entries of the sorted file names are read. The stored maximum can
        // only grow.
        int fileCount = getSortedFileNames().length;
        // Caps the scan at 30 entries, e.g. 45 files means indices 44 down to 15 are read.
        int daysError = fileCount > 30 ? 30 : fileCount;
        // Starting from the stored value means the stored maximum can only grow here.
        int recordMax = getPreviousMaxStep(context);
        for(int i=fileCount - 1;i>=fileCount - daysError;--i){
            DailySteps dailySteps = getDailySteps(i);
            // getStep may fall back to the per-day database value when a file has no positive
            // reading.
            int curStep = dailySteps.getStep();
            if (curStep > recordMax){
                recordMax = curStep;
            }
        }
        setPreviousMaxStep(context, recordMax);
    }

    /**
     * check the file exist, return true if exists, vice versa
     * @param fileName
     */
    public boolean fileExist(String fileName){
        File file = getFileByName(fileName);
        return file.exists();
    }

    /**
     * save data to file
     * @param history
     */
    public void formatOldData(Context context, StepHistory history){
        // The stored maximum is overwritten with the largest step among the history's days, 0 if
        // it has none, not combined with the old value.
        int recordMaxStep = 0;
        ArrayList<StepHistory.DayStep> steps = history.getSteps();
        for(StepHistory.DayStep dayStep: steps){
            int daySteps = dayStep.getStep();
            if (daySteps > recordMaxStep){
                recordMaxStep = daySteps;
            }
            saveData2File(dayStep);
        }
        setPreviousMaxStep(context, recordMaxStep);
    }

    /**
     * get the last step count recorded in the file
     * @param fileName
     */
    public int getDailyStep(String fileName){
        File file = getFileByName(fileName);
        String steps = AppFileUtils.getStringFromFile(file);
        if (TextUtils.isEmpty(steps)){
            return 0;
        }
        // Throws NumberFormatException when the last field is not a number.
        String[] stepInfo = steps.split(",");
        // the first item is the gold flag, not a step count
        if (stepInfo.length <= 1){
            return 0;
        }
        int lastSteps = stepInfo.length - 1;
        return Integer.valueOf(stepInfo[lastSteps]);
    }

    /**
     * get the data from the file corresponding to the fileName
     * @param fileName
     */
    public DailySteps getDailySteps(String fileName){
        if (TextUtils.isEmpty(fileName)){
            return null;
        }
        File file = getFileByName(fileName);
        String lineString = AppFileUtils.getStringFromFile(file);
        DailySteps dailySteps = convertStringToData(lineString);
        // Setting the date to the file name makes saveData2File write back to the same file.
        dailySteps.date = fileName;
        return dailySteps;
    }

    /**
     * get the fileName on specified index in files
     * @param index file
     */
    public String getDateByIndex(int index){
        try{
            String[] fileNames = getSortedFileNames();
            // An empty directory yields today's date string; an out-of-range index is caught and
            // yields "", which getDailySteps(String) turns into null.
            if (fileNames == null || fileNames.length == 0){
                return DateUtils.getServerStrYMD(Calendar.getInstance());
            }
            return fileNames[index];
        }
        catch (Exception e){
            return "";
        }
    }

    public File getFileByName(String fileName){
        if (TextUtils.isEmpty(fileName)){
            return null;
        }
        return new File(getDirectory(), fileName);
    }

    public int getFileCount(){
        return getFileNames().length;
    }

    public String[] getFileNames(){
        // list returns null when the directory is missing or unreadable; that becomes an empty
        // array. Names from getServerStrYMD have zero-padded month and day, so the string sort
        // matches date order for four-digit years.
        String[] fileNames = getDirectory().list();
        if (fileNames == null){
            fileNames = new String[0];
        }
        Arrays.sort(fileNames);
        return fileNames;
    }

    public File[] getFiles(){
        File[] files = getDirectory().listFiles();
        if (files == null){
            files = new File[0];
        }
        return files;
    }

    /**
     * get the index by fileName
     * @param fileName
     */
    public int getIndexByDate(String fileName){
        // Searches from the newest name back; an unknown name returns 0, the same as the first
        // file's index.
        String[] fileNames = getSortedFileNames();
        for(int i=fileNames.length - 1;i>=0;--i){
            if (fileName.equals(fileNames[i])){
                return i;
            }
        }
        return 0;
    }

    public int getPreviousMaxStep(Context context){
        return PreferenceUtils.get(context, PREF_MAX_STEP, Integer.valueOf(0)).intValue();
    }

    /**
     * get the recorded max step
     * @param context
     * @return placeholder date,stepCount; null if no max step is recorded
     */
    public Pair<String,Integer> getPreviousMaxSteps(Context context){
        // The pair carries a fixed label instead of a real date; null means no maximum is stored.
        int step =  getPreviousMaxStep(context);
        if (step == 0){
            return null;
        }
        return new Pair<String, Integer>("fake day",step);
    }

    public String[] getSortedFileNames(){
        if (mFileNames == null){
            mFileNames = getFileNames();
            Arrays.sort(mFileNames);
        }
        return mFileNames;
    }

    public int getTodayIndex(){
        return getIndexByDate(DateUtils.getServerStrYMD(Calendar.getInstance()));

    }

    /**
     * update the fileName arrays after creating the file
     */
    public void resortFileNames(){
        mFileNames = getFileNames();
        Arrays.sort(mFileNames);
    }

    /**
     * save the dailySteps data after modifying
     * @param dailySteps
     */
    public void saveData2File(DailySteps dailySteps){
        // Writes the format convertStringToData reads, e.g. gold not taken and readings [120,300]
        // give "0,120,300".
        File file = getFileByName(dailySteps.date);
        String step = dailySteps.goldTaken ? "1" : "0";
        StringBuilder lineBuilder = new StringBuilder(step);
        for(Integer stepCount : dailySteps.stepArray){
            lineBuilder.append(",");
            lineBuilder.append(stepCount);
        }
        AppFileUtils.saveStringToFile(file, lineBuilder.toString());
    }

    public void setPreviousMaxStep(Context context, int step){
        PreferenceUtils.set(context, PREF_MAX_STEP, Integer.valueOf(step));
    }

    /**
     * get the dailySteps data on specified index
     * @param index
     */
    public DailySteps getDailySteps(int index){
        String fileName = getDateByIndex(index);
        return getDailySteps(fileName);
    }

    /**
     * save the data in Step history file to file
     * @param day
     */
    public void saveData2File(StepHistory.DayStep day){
        // Parsing and reformatting the date gives the zero-padded name, e.g. "2015-7-1" becomes
        // file "2015-07-01".
        File file = getFileByName(DateUtils.getServerStrYMD(DateUtils.getCalendarFromYMD(day.getDate())));
        // The leading flag comes from mDataSend, not mGoldTaken.
        String step = day.mDataSend ? "1" : "0";
        StringBuilder builder = new StringBuilder(step);
        // Each reading is written as the running maximum so far, e.g. [100,80,150] is written as
        // ",100,100,150".
        int last = 0;
        for(int stepCount : day.mDataLineChart){
            builder.append(",");
            if (last > stepCount){
                builder.append(last);
            }
            else{
                builder.append(stepCount);
                last = stepCount;
            }
        }
        AppFileUtils.saveStringToFile(file, builder.toString());

    }

    public void appendData2File(int index){

    }
}
