/*
 * Card view that charts the last seven days of heart-rate readings. Construction inflates the card
 * layout, binds the annotated fields, and labels the x axis from six days ago up to today. It then
 * reads one record per day from the checkup store and passes the points to the SimpleGrap. The
 * text fields show the latest reading and its time, and the top axis label shows the highest
 * value. All of this runs once in the constructor, so the date window stays fixed to the day the
 * card was created.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import app.storage.HealthDbHelper;
import app.storage.CheckupDataAccess;
import app.health.view.NumberUtil;
import app.health.model.HealthRecord;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class  HeartRateDataChart extends RelativeLayout{

    @ViewBinding(id = R.id.view_datachart_1)
    protected TextView mTxtX1;
    @ViewBinding(id = R.id.view_datachart_2)
    protected TextView mTxtX2;
    @ViewBinding(id = R.id.view_datachart_3)
    protected TextView mTxtX3;
    @ViewBinding(id = R.id.view_datachart_4)
    protected TextView mTxtX4;
    @ViewBinding(id = R.id.view_datachart_5)
    protected TextView mTxtX5;
    @ViewBinding(id = R.id.view_datachart_6)
    protected TextView mTxtX6;
    @ViewBinding(id = R.id.view_datachart_7)
    protected TextView mTxtX7;

    @ViewBinding(id = R.id.view_ehr_datachart_tv_title)
    protected TextView mTxtTitle;
    @ViewBinding(id = R.id.view_ehr_datachart_icon)
    protected ImageView mImageView;
    @ViewBinding(id = R.id.view_ehr_datachart_emptyview)
    protected View mEmptyView;
    @ViewBinding(id = R.id.view_ehr_datachart_tv_description)
    protected TextView mTxtDescription;
    @ViewBinding(id = R.id.view_ehr_datachart_tv_time)
    protected TextView mTxtTime;
    @ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
    protected TextView mTxtYBottom;
    @ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
    protected TextView mTxtYTop;
    @ViewBinding(id = R.id.view_ehr_datachart_datachart2)
    protected SimpleGrap mDataChartCoreView2;
    
    private HealthDbHelper helper;
    private Calendar mCurDate = Calendar.getInstance();
    /**
     * Cursor date that getDateTxt and drawLine move back and forth. Every shift is undone, so it
     * always returns to the instant the card was created.
     */
    private Calendar mStartDate = Calendar.getInstance();
    private String mRecentDate = "";

    boolean mLinkOnlyAdjacentPeaks = false;

    public HeartRateDataChart(Context context) {
        super(context);
        init();
    }

    public HeartRateDataChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartRateDataChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Days are walked in order, with i=0 six days ago and i=6 today, so the description and time
     * end up holding the most recent non-empty reading. Missing days repeat the previous point,
     * and leading missing days get -1. MaxVal keeps the integer part of the highest reading, so
     * 72.6 becomes 72. If no day has data, MaxVal stays 0 and every point is -1.
     */
    private void drawLine() {
    	float[] point = new float[7];
    	int MaxVal = 0;
    	for(int i =0; i<7; i++){
    		// Shifts by i-6 days to reach this slot's day, and the add at the end of the loop
    		// shifts back by 6-i.
    		mStartDate.add(Calendar.DATE, i-7+1);
    		HealthRecord item=helper.getTijianItemByDay(getCalendarDate(mStartDate), "heartRate");
    		String val = item.getValue();
    		if(!TextUtils.isEmpty(val)){
    			mTxtDescription.setText(val+"bpm");
    			// A non-numeric stored value throws NumberFormatException here, and it escapes the
    			// constructor.
    			point[i] = Float.parseFloat(val);
    			if(point[i] > MaxVal)
    				MaxVal = (int) point[i];
    			mRecentDate = item.getTime();
    		}
    		else{
    			if(i>0)
    				point[i] = point[i-1];
    			else
    				point[i] = -1;
    		}
    		mStartDate.add(Calendar.DATE, 7-i-1);
    		Log.e("drawLine", "point[i] = "+ point[i]);
    	}
    	mTxtTime.setText(mRecentDate);
        mTxtYTop.setText(MaxVal+"bpm");
    	mDataChartCoreView2.setDataMax(MaxVal);
        mDataChartCoreView2.setData(point);
    }

    /**
     * Offsets the cursor by diff days, formats the month and day joined by a dot, then restores
     * the cursor. Calendar months start at 0, which is why 1 is added.
     */
    private String getDateTxt(int diff) {
        mStartDate.add(Calendar.DATE, 0 + diff);
        String dateTxt = "";
        dateTxt += NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1) + ".";
        dateTxt += NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH));
        mStartDate.add(Calendar.DATE, 0 - diff);
        
        return dateTxt;
    }

    /**
     * Builds the year-month-day key used to query a day's record, and the month again gets +1.
     */
    public String getCalendarDate(Calendar mDate) {
        String dateTxt ="";
        dateTxt += mDate.get(Calendar.YEAR) + "-";
        dateTxt += NumberUtil.LeftPad_Tow_Zero(mDate.get(Calendar.MONTH) + 1) + "-";
        dateTxt += NumberUtil.LeftPad_Tow_Zero(mDate.get(Calendar.DAY_OF_MONTH));

        return dateTxt;
    }

    /**
     * Inflating with attachToRoot true adds the card's children to this layout. Binding has to
     * come before initView because it fills the fields that initView writes to.
     */
    protected void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewBinder.bindView(inflater.inflate(R.layout.view_heartrate_datachart, this, true), this);

        initView();
    }

    protected void initView() {
        // The helper must be assigned before drawLine queries it.
        helper = CheckupDataAccess.getInstance(getContext());
        mTxtX1.setText(getDateTxt(0-6));
        mTxtX2.setText(getDateTxt(0-5));
        mTxtX3.setText(getDateTxt(0-4));
        mTxtX4.setText(getDateTxt(0-3));
        mTxtX5.setText(getDateTxt(0-2));
        mTxtX6.setText(getDateTxt(0-1));
        mTxtX7.setText(getDateTxt(0));

        drawLine();
    }
    /**
     * Stores the flag and requests a redraw of this layout.
     */
    public void setLinkMode(boolean isLinkMode) {
        mLinkOnlyAdjacentPeaks = isLinkMode;
        invalidate();
    }
}
