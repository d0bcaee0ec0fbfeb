/*
 * Shows a seven-day breath-rate chart ending today. init inflates the layout and binds the
 * annotated fields. initView then gets the storage helper, labels the seven x-axis slots with
 * month.day text from six days ago through today, sets the icon and title, and calls drawLine.
 * drawLine queries one record per day, fills gaps, and hands the values and their maximum to the
 * SimpleGrap view. mStartDate is a shared cursor that getDateTxt and drawLine each shift and then
 * shift back, so it ends every call at the construction day; helper must be assigned before
 * drawLine runs.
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

public class BreathRateDataChart extends RelativeLayout {
	boolean mLinkOnlyAdjacentPeaks = false;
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
	
	@ViewBinding(id = R.id.view_ehr_datachart_tv_time)
	protected TextView mTxtTime;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_description)
	protected TextView mTxtDescription;
	
	@ViewBinding(id = R.id.view_ehr_datachart_icon)
	protected ImageView mImageView;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_title)
	protected TextView mTxtTitle;

	@ViewBinding(id = R.id.view_ehr_datachart_emptyview)
	protected View mEmptyView;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
	protected TextView mTxtYBottom;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
	protected TextView mTxtYTop;

	private HealthDbHelper helper;

	private Calendar mCurDate = Calendar.getInstance();
	/**
	 * Cursor that every day offset is applied to and then undone; it must hold the anchor day
	 * between calls.
	 */
	private Calendar mStartDate = Calendar.getInstance();

	private String mRecentDate = "";
	
	public BreathRateDataChart(Context context) {
		super(context);
		init();
	}

	public BreathRateDataChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BreathRateDataChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void drawLine() {
		// Kept as an int, so a fractional peak is truncated: values 16.5 and 17.6 give maxValue
		// 17, which becomes both the y-top label and the chart maximum.
		int maxValue = 0;
		float[] point = new float[7];
		for (int i = 0; i < 7; i++){
			 // Moves the cursor to day i - 6, so i = 0 queries six days ago and i = 6 queries
			 // today; the matching add at the end of the loop moves it back by the same amount.
			 mStartDate.add(Calendar.DAY_OF_MONTH, i - 7 + 1);
			 HealthRecord item = helper.getTijianItemByDay(getCalendarDate(mStartDate), "breathRate");
			 String value = item.getValue();
			 // Each day that has a value overwrites the description and mRecentDate, so after the
			 // loop both reflect the latest day with data. Float.parseFloat throws
			 // NumberFormatException if the stored value is not numeric.
			 if (!TextUtils.isEmpty(value)) {
				 mTxtDescription.setText(value + "bpm");
				 point[i] = Float.parseFloat(value);
				 if (point[i] > maxValue)
					 maxValue = (int)point[i];
				 mRecentDate = item.getTime();
			} else if (i > 0) {
				point[i] = point[i - 1];
			}else{
				point[i] = -1;
			}
			 mStartDate.add(Calendar.DAY_OF_MONTH, 7 - i - 1);
			 Log.e("drawLine", "point[i] = " + point[i]);
		}
		mTxtTime.setText(mRecentDate);
		mTxtYTop.setText(maxValue + "次");
		mDataChartCoreView2.setDataMax(maxValue);
		mDataChartCoreView2.setData(point);
	}
	
	/**
	 * day offset
	 */
	private String getDateTxt(int day){
		// Shifts the cursor by the offset and formats the month and day joined by a dot. The month
		// gets one added because Calendar months start at zero. The shift is then undone so later
		// offsets stay relative to the same anchor.
		mStartDate.add(Calendar.DAY_OF_MONTH, 0 + day);
		String txt = NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1) + "." + NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH));
		mStartDate.add(Calendar.DAY_OF_MONTH, 0 - day);
		
		return txt;
	}
	
	public String getCalendarDate(Calendar calendar){
		// Builds the year-month-day key passed to helper.getTijianItemByDay, with month and day
		// run through NumberUtil.LeftPad_Tow_Zero.
		return calendar.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + "-" + NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewBinder.bindView(inflater.inflate(R.layout.view_heartrate_datachart, this, true), this);
		initView();
	}

	protected void initView() {
		helper = CheckupDataAccess.getInstance(getContext());
		
		// Offsets -6 through 0 label the slots from oldest to newest, the same order in which
		// drawLine fills point[0] to point[6].
		mTxtX1.setText(getDateTxt(-6));
		mTxtX2.setText(getDateTxt(-5));
		mTxtX3.setText(getDateTxt(-4));
		mTxtX4.setText(getDateTxt(-3));
		mTxtX5.setText(getDateTxt(-2));
		mTxtX6.setText(getDateTxt(-1));
		mTxtX7.setText(getDateTxt(0));
		
		mImageView.setImageResource(R.drawable.ecg);
		mTxtTitle.setText("呼吸频率");

		drawLine();
	}

	public void setLinkMode(boolean linkOnlyAdjacentPeaks) {
		mLinkOnlyAdjacentPeaks = linkOnlyAdjacentPeaks;
		invalidate();
	}
}
