/*
 * Builds a view that charts heart rate for the last seven days as one line and lists the stored
 * heartRate records below it. Each constructor calls init, which inflates the layout, binds the
 * annotated fields and runs initView; initView obtains the storage helper, labels seven x-axis
 * days and calls drawLine. init then attaches a RecordListAdapter for "heartRate". getDateTxt and
 * drawLine both move the shared mStartDate calendar and move it back, keeping every offset
 * relative to the construction date.
 */
package comm.cchong.DataRecorder.DataGrapList;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import app.storage.HealthDbHelper;
import app.storage.CheckupDataAccess;
import comm.cchong.DataRecorder.DataGrap.SimpleGrap;
import app.health.view.NumberUtil;
import app.health.model.HealthRecord;
import app.health.checkup.adapter.RecordListAdapter;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class HeartRateDataChartList extends RelativeLayout {
	@ViewBinding(id = R.id.view_ehr_datachart_emptyview)
	protected View mEmptyView;
	@ViewBinding(id = R.id.view_ehr_datachart_datachart2)
	protected SimpleGrap mDataChartCoreView2;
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
	@ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
	protected TextView mTxtYBottom;
	@ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
	protected TextView mTxtYTop;
	@ViewBinding(id = R.id.listView)
	private ListView mListView;
	private HealthDbHelper helper;
	
	private Calendar mCurDate = Calendar.getInstance();
	/**
	 * Construction date used as the origin for all day offsets; callers must restore it after each
	 * shift.
	 */
	private Calendar mStartDate = Calendar.getInstance();
	/**
	 * Set on each day that has a value as drawLine goes from oldest to newest, so the newest
	 * reading's time wins.
	 */
	private String mRecentDate = "";
	boolean mLinkOnlyAdjacentPeaks = false;



	public HeartRateDataChartList(Context context) {
		super(context);
		init();
	}
	
	
	public HeartRateDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeartRateDataChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
    /**
     * Reads one value per day into a seven-slot array, oldest at index 0 and today at index 6, and
     * tracks the largest, truncated to int, as the chart maximum.
     */
    private void drawLine()
    {
        float[] point2 = new float[7];
        int maxData = 0;
        for (int i = 0;i < 7;i++)
        {
        	// move to the i-th of the last seven days; restored at the end of the loop
        	mStartDate.add(Calendar.DATE, i - 7 + 1);
            // The day key comes from getCalendarDate, queried under the "heartRate" type.
            HealthRecord item = helper.getTijianItemByDay(getCalendarDate(mStartDate), "heartRate");
            String string = item.getValue();
            if (!TextUtils.isEmpty(string)) {
                // The stored text must be a single number: "72" plots 72, while text with other
                // characters makes Float.parseFloat throw NumberFormatException.
                point2[i] = Float.parseFloat(string);
                if (point2[i] > maxData) {
					maxData = (int) point2[i];
				}
                mRecentDate = item.getTime();
            }
            else {
                // A missing day copies the day before; a missing first day plots -1, and days
                // after it copy -1 until a reading appears, so empty, 70, empty plots -1, 70, 70.
                if (i > 0) {
                    point2[i] = point2[i - 1];
                }
                else{
                    point2[i] = -1;
                }
            }
            // Cancels the earlier shift: for i = 0 the calendar went back 6 days and now goes
            // forward 6.
            mStartDate.add(Calendar.DATE, 7 - i - 1);
            
            Log.e("drawLine", "point[i] = " + point2[i]);
        }
        // A peak of 72.8 gives "72bpm"; a week with no readings leaves maxData at 0 and shows
        // "0bpm".
        mTxtYTop.setText(maxData + "bpm");
        mDataChartCoreView2.setDataMax(maxData);
        mDataChartCoreView2.setData(point2);
    }
    
    /**
     * Gives the month and day nNum days from mStartDate as month.day and reverses the shift;
     * Calendar months start at 0, hence the + 1, and Calendar.add handles month and year rollover.
     */
    private String getDateTxt(int nNum) {
        mStartDate.add(Calendar.DATE, nNum + 0);
        StringBuffer sBuf = new StringBuffer();
        sBuf.append(NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1));
        sBuf.append(".");
        sBuf.append(NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH)));
        mStartDate.add(Calendar.DATE, 0 - nNum);
        return sBuf.toString();
        
    }
    
    /**
     * Produces the per-day lookup key used by drawLine.
     */
    public String getCalendarDate(Calendar cal) {
    	return cal.get(Calendar.YEAR)+"-"+NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1)+"-"+NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.DAY_OF_MONTH));
    }
    
	protected void init()
	{			
		// 绑定布局
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this makes the layout children of this view; bindView must then run before
		// initView touches the fields.
		View v = inflater.inflate(
				R.layout.view_vision_value_datachart_detail,
				this, true);
		ViewBinder.bindView(v, this);

		initView();

		RecordListAdapter adapter = new RecordListAdapter(getContext(), "heartRate");
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}
	
	protected void initView() {
		// Needed before drawLine, which performs every daily lookup through it.
		helper = CheckupDataAccess.getInstance(getContext());
		
		// Offsets -6 to 0 label the slots in the order drawLine fills indexes 0 to 6.
		mTxtX1.setText(getDateTxt(-6));
		mTxtX2.setText(getDateTxt(-5));
		mTxtX3.setText(getDateTxt(-4));
		mTxtX4.setText(getDateTxt(-3));
		mTxtX5.setText(getDateTxt(-2));
		mTxtX6.setText(getDateTxt(-1));
		mTxtX7.setText(getDateTxt(0));

		drawLine();
	}

	/**
	 * Stores the flag and calls invalidate so the view is redrawn.
	 */
	public void setLinkMode(boolean yes) {
		mLinkOnlyAdjacentPeaks = yes;

		invalidate();
	}

	
}
