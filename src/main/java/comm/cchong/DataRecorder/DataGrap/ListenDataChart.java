/*
 * Card view that charts the last seven days of a frequency range, stored per day as "low~high", as
 * two lines on a DoubleGrap. Construction inflates and binds the layout, labels seven days ending
 * today, and parses one record per day into a max array and a min array. The chart scale is fixed
 * at 20000. The text fields show the latest raw value with "Hz" and its time. Like the heart-rate
 * card, all of this runs once in the constructor.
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

public class ListenDataChart extends RelativeLayout{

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
    protected DoubleGrap mDataChartCoreView2;
    
    private HealthDbHelper helper;
    private Calendar mCurDate = Calendar.getInstance();
    /**
     * Cursor date that each shift moves and then restores, so it always returns to the instant the
     * card was created.
     */
    private Calendar mStartDate = Calendar.getInstance();
    private String mRecentDate = "";

    boolean mLinkOnlyAdjacentPeaks = false;

    public ListenDataChart(Context context) {
        super(context);
        init();
    }

    public ListenDataChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListenDataChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Spaces are stripped before the split on "~", so "250 ~ 8000" gives min 250 and max 8000. The
     * max is capped at 20000 and the min is raised to at least 20, so "10~25000" becomes 20 and
     * 20000. A value that does not split into exactly two parts stores 0 for both points.
     */
    private void drawLine() {
    	float[] maxpoint = new float[7];
        float[] minpoint = new float[7];
    	for(int i =0; i<7; i++){
    		// Moves to the day for slot i, where i=0 is six days ago and i=6 is today.
    		mStartDate.add(Calendar.DATE, i-7+1);
    		HealthRecord item=helper.getTijianItemByDay(getCalendarDate(mStartDate), "listen");
    		String val = item.getValue();
    		if(!TextUtils.isEmpty(val)){
    			// The raw value, spaces included, goes into the description even when it later
    			// fails to split. The last non-empty day wins.
    			mTxtDescription.setText(val+"Hz");
                mRecentDate = item.getTime();
        	    val = val.replace(" ", "");
        	    String[] value = val.split("~");
        	    if(value.length == 2){
        	    	// Float.parseFloat throws NumberFormatException on a non-numeric part, and it
        	    	// escapes the constructor.
        	    	maxpoint[i] = Float.parseFloat(value[1]);
        	    	if(maxpoint[i] > 20000)
        	    		maxpoint[i] = 20000;
        	    	minpoint[i] = Float.parseFloat(value[0]);
        	    	if(minpoint[i] < 20)
        	    		minpoint[i] = 20;
        	    }
        	    else{
        	    	maxpoint[i] = 0;
        	    	minpoint[i] = 0;
        	    }
    		}
    		else{    //没有数据时与前一个点相同，如果是第一个默认为-1
    			if(i>0){
    				maxpoint[i] = maxpoint[i-1];
    				minpoint[i] = minpoint[i-1];
    			}
    			else{
    				maxpoint[i] = -1;
    				minpoint[i] = -1;
    			}
    		}
    		// Undoes the shift from the top of the loop.
    		mStartDate.add(Calendar.DATE, 7-i-1);
    		Log.e("drawLine", "point[i] = "+ maxpoint[i]);
    	}
        mTxtTime.setText(mRecentDate);
        // The fixed scale matches the 20000 cap, so the top grid line stands for 20000. It is set
        // before the data because only setData and setData2 trigger a redraw.
        mDataChartCoreView2.setDataMax(20000);
        // The max series uses the first paint and the min series the second, and the min series is
        // drawn on top.
        mDataChartCoreView2.setData(maxpoint);
        mDataChartCoreView2.setData2(minpoint);
    }

    /**
     * Offsets the cursor by diff days to format a month.day axis label, then restores the cursor.
     * Calendar months start at 0, hence the +1.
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
     * Year-month-day key used to look up one day's record.
     */
    public String getCalendarDate(Calendar mDate) {
        String dateTxt ="";
        dateTxt += mDate.get(Calendar.YEAR) + "-";
        dateTxt += NumberUtil.LeftPad_Tow_Zero(mDate.get(Calendar.MONTH) + 1) + "-";
        dateTxt += NumberUtil.LeftPad_Tow_Zero(mDate.get(Calendar.DAY_OF_MONTH));

        return dateTxt;
    }
    
    /**
     * Binding has to come before initView because initView writes to the bound text fields.
     */
    protected void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewBinder.bindView(inflater.inflate(R.layout.view_listen_datachart, this, true), this);

        initView();
    }
    
    protected void initView() {
        // Assigned before drawLine uses it for the queries.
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
