/*
 * Draws a seven-day line chart of the "oxygen" checkup value, ending today, using the oxygen
 * layout. The constructors inflate the layout, bind the annotated views and call initView.
 * initView sets the date labels and calls drawLine, which fills the SimpleGrap with one value per
 * day. Every date offset is applied to mStartDate and reversed in the same call, so the code
 * relies on mStartDate staying at today between calls.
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

public class OxygenDataChart extends RelativeLayout {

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

	@ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
	protected TextView mTxtYTop;
	@ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
	protected TextView mTxtYBottom;
	@ViewBinding(id = R.id.view_ehr_datachart_tv_title)
	protected TextView mTxtTitle;
	@ViewBinding(id = R.id.view_ehr_datachart_tv_description)
	protected TextView mTxtDescription;
	@ViewBinding(id = R.id.view_ehr_datachart_tv_time)
	protected TextView mTxtTime;
	@ViewBinding(id = R.id.view_ehr_datachart_icon)
	protected ImageView mImageView;
	@ViewBinding(id = R.id.view_ehr_datachart_datachart2)
	protected SimpleGrap mDataChartCoreView2;
	@ViewBinding(id = R.id.view_ehr_datachart_emptyview)
	protected View mEmptyView;

	private Calendar mCurDate = Calendar.getInstance();
	private Calendar mStartDate = Calendar.getInstance();
	/**
	 * Ends up holding the time of the newest day with a reading, or "" if there are none.
	 */
	private String mRecentDate = "";

	private HealthDbHelper helper;

	public OxygenDataChart(Context context) {
		super(context);
		init();
	}

	public OxygenDataChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OxygenDataChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Query key in year-month-day form; Calendar.MONTH counts from 0, so one is added before
	 * padding.
	 */
	public String getCalendarDate(Calendar cal) {
		return cal.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1) + "-" + NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.DAY_OF_MONTH));
	}

	boolean mLinkOnlyAdjacentPeaks = false;

	public void setLinkMode(boolean linkOnlyAdjacentPeaks) {
		mLinkOnlyAdjacentPeaks = linkOnlyAdjacentPeaks;
		invalidate();
	}

	protected void init() {
		// The layout is attached to this view, and ViewBinder fills the fields from it before
		// initView uses them.
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_oxygen_datachart, this, true);
		ViewBinder.bindView(v, this);

		initView();
	}

	private void drawLine() {
		float point[] = new float[7];
		int maxX = 0;
		for (int i = 0; i < 7; i++) {
			// Day i is today minus (6 - i): for i = 2 the shift is -4, and the later +4 brings
			// mStartDate back to today.
			mStartDate.add(Calendar.DAY_OF_MONTH, i - 6);
			HealthRecord tTijianItem = helper.getTijianItemByDay(getCalendarDate(mStartDate), "oxygen");
			String value = tTijianItem.getValue();
			// Empty values are treated as missing; any other value must parse as a float.
			if (!TextUtils.isEmpty(value)) {
				mTxtDescription.setText(value);
				point[i] = Float.parseFloat(value);
				// maxX is rounded up to a whole number, so a highest value of 97.6 gives a range
				// of 98.
				if (point[i] > maxX)
					maxX = (int) Math.ceil(point[i]);
				mRecentDate = tTijianItem.getTime();
			} else if (i > 0) {
				point[i] = point[i - 1];
			} else {
				point[i] = -1;
			}
			mStartDate.add(Calendar.DAY_OF_MONTH, 7 - i - 1);
			Log.e("drawLine", "point[i] = " + point[i]);
		}
		mTxtTime.setText(mRecentDate);
		// If no day has a reading, maxX stays 0 and the label shows "0".
		mTxtYTop.setText(maxX + "");
		// Must come before setData, because setDataMax does not redraw and setData does.
		mDataChartCoreView2.setDataMax(maxX);
		mDataChartCoreView2.setData(point);
	}

	protected void initView() {

		helper = CheckupDataAccess.getInstance(getContext());

		// Labels go from six days ago on the left to today on the right, the same order as the
		// slots in drawLine.
		mTxtX1.setText(getDateTxt(-6));
		mTxtX2.setText(getDateTxt(-5));
		mTxtX3.setText(getDateTxt(-4));
		mTxtX4.setText(getDateTxt(-3));
		mTxtX5.setText(getDateTxt(-2));
		mTxtX6.setText(getDateTxt(-1));
		mTxtX7.setText(getDateTxt(0));

		drawLine();
	}

	private String getDateTxt(int off) {
		// The shift is undone before returning, so each label computation starts from today.
		mStartDate.add(Calendar.DAY_OF_MONTH, off + 0);
		String sReturn = NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1) + "." + NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH));
		mStartDate.add(Calendar.DAY_OF_MONTH, 0 - off);
		return sReturn;
	}
}
