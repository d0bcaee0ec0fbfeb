/*
 * A view that shows the last seven days of blood pressure readings, ending today, as two lines
 * drawn by DoubleGrap. At construction it inflates its layout, binds the annotated fields with
 * ViewBinder and labels the seven x positions with month.day dates. It then loads each day's
 * record and hands both series and their maximum to the chart. mStartDate holds the construction
 * time and is shifted and restored in place by each lookup, so it must be back at that value after
 * every call.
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

public class BloodPressureDataChart extends RelativeLayout {

	private Calendar mCurDate = Calendar.getInstance();
	private Calendar mStartDate = Calendar.getInstance();
	private String mRecentDate = "";
	boolean mLinkOnlyAdjacentPeaks = false;
	private HealthDbHelper helper;

	@ViewBinding(id = R.id.view_ehr_datachart_emptyview)
	protected View mEmptyView;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_time)
	protected TextView mTxtTime;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_description)
	protected TextView mTxtDescription;

	@ViewBinding(id = R.id.view_ehr_datachart_icon)
	protected ImageView mImageView;
	
	@ViewBinding(id = R.id.view_ehr_datachart_datachart2)
	protected DoubleGrap mDataChartCoreView2;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
	protected TextView mTxtYBottom;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
	protected TextView mTxtYTop;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_title)
	protected TextView mTxtTitle;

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

	public BloodPressureDataChart(Context context) {
		super(context);
		init();
	}

	public BloodPressureDataChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BloodPressureDataChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Formats the day deltaDay days from mStartDate as zero-padded month.day; -6 gives the date
	 * six days earlier. The second add undoes the in-place shift.
	 */
	private String getDateTxt(int deltaDay) {
		mStartDate.add(Calendar.DAY_OF_MONTH, deltaDay + 0);
		String txt = NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1) + "." + NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH));
		mStartDate.add(Calendar.DAY_OF_MONTH, -deltaDay);
		return txt;
	}

	/**
	 * Gives year-month-day with the month and day zero-padded; this is the day key that drawLine
	 * passes to getTijianItemByDay.
	 */
	public String getCalendarDate(Calendar calendar) {
		return calendar.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero((calendar.get(Calendar.MONTH) + 1)) + "-"
				+ NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void drawLine() {
		float[] fData1 = new float[7];
		float[] fData2 = new float[7];

		int yMax = 0;

		for (int i = 0; i < 7; i++) {
			// i = 0 reads six days ago and i = 6 reads today: this add shifts by i - 6 days, and
			// the add at the end of the loop shifts back by 6 - i.
			mStartDate.add(Calendar.DAY_OF_MONTH, i - 7 + 1);
			HealthRecord item = helper.getTijianItemByDay(getCalendarDate(mStartDate), "bloodPressure");
			String value = item.getValue();
			if (!TextUtils.isEmpty(value)) {
				// Each non-empty day overwrites the description and the time, so the latest
				// reading of the week is the one left on screen.
				mTxtDescription.setText(value);
				mRecentDate = item.getTime();

				// Spaces are removed before splitting on the slash: "120 / 80" gives fData2 = 120
				// and fData1 = 80, and yMax becomes 120 unless a larger value was already seen. A
				// non-numeric part makes parseFloat throw.
				value = value.replace(" ", "");
				String[] values = value.split("/");

				if (values.length == 2) {
					fData1[i] = Float.parseFloat(values[1]);
					fData2[i] = Float.parseFloat(values[0]);

					if (fData1[i] > yMax)
						yMax = (int) fData1[i];
					if (fData2[i] > yMax)
						yMax = (int) fData2[i];
				} else {
					fData1[i] = 0;
					fData2[i] = 0;
				}
			} else {
				// A day with no reading repeats the previous day's points, so the lines stay
				// level; an empty first day plots 0.
				if (i > 0) {
					fData1[i] = fData1[i - 1];
					fData2[i] = fData2[i - 1];
				} else {
					fData1[i] = 0;
					fData2[i] = 0;
				}
			}

			mStartDate.add(Calendar.DAY_OF_MONTH, 7 - i - 1);

			Log.e("drawLine", "point[i] = " + fData1[i]);
		}

		mTxtTime.setText(mRecentDate);

		// yMax is the largest value, truncated to int, and serves as both the top axis label and
		// the chart's range.
		mTxtYTop.setText("" + yMax);

		mDataChartCoreView2.setDataMax(yMax);
		mDataChartCoreView2.setData(fData1);
		mDataChartCoreView2.setData2(fData2);
	}

	protected void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.view_bloodpressure_datachart, this, true);

		ViewBinder.bindView(view, this);
		initView();
	}

	protected void initView() {
		// helper must be set before drawLine queries it; the labels run from six days ago (mTxtX1)
		// to today (mTxtX7).
		helper = CheckupDataAccess.getInstance(getContext());

		mTxtX1.setText(getDateTxt(-6));
		mTxtX2.setText(getDateTxt(-5));
		mTxtX3.setText(getDateTxt(-4));
		mTxtX4.setText(getDateTxt(-3));
		mTxtX5.setText(getDateTxt(-2));
		mTxtX6.setText(getDateTxt(-1));
		mTxtX7.setText(getDateTxt(0));

		drawLine();
	}

	public void setLinkMode(boolean linkPeaks) {
		mLinkOnlyAdjacentPeaks = linkPeaks;
		invalidate();
	}

}
