/*
 * Shows a seven-month line chart of the "stature" record, ending with the current month. The
 * constructors inflate the stature layout, bind the fields and run initView. initView pins the
 * shared mStartDate to day 1, writes year.month labels and calls drawLine, which reads one record
 * per month. Values carry a 厘米 suffix, which is removed before parsing and added back on the top
 * label.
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

public class StatureDataChart extends RelativeLayout {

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
	/**
	 * Pinned to day 1 in initView, so adding and removing months always lands back on the same
	 * date. From day 31, moving into a 30-day month would clamp the day to 30, and moving back
	 * would not restore it.
	 */
	private Calendar mStartDate = Calendar.getInstance();
	private String mRecentDate = "";

	private HealthDbHelper helper;

	public StatureDataChart(Context context) {
		super(context);
		init();
	}

	public StatureDataChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StatureDataChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Month key in year-month form with a two-digit month, passed to getTijianItemByMonth.
	 */
	public String getCalendarMonth(Calendar cal) {
		return cal.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1);
	}

	boolean mLinkOnlyAdjacentPeaks = false;

	public void setLinkMode(boolean linkOnlyAdjacentPeaks) {
		mLinkOnlyAdjacentPeaks = linkOnlyAdjacentPeaks;
		invalidate();
	}

	protected void init() {
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_stature_datachart, this, true);
		ViewBinder.bindView(v, this);

		initView();
	}

	private void drawLine() {
		float point[] = new float[7];
		float maxX = 0.0f;
		for (int i = 0; i < 7; i++) {
			// Month i is the current month minus (6 - i); the shift by 6 - i at the end of the
			// loop restores mStartDate.
			mStartDate.add(Calendar.MONTH, i - 6);
			HealthRecord tTijianItem = helper.getTijianItemByMonth(getCalendarMonth(mStartDate), "stature");
			String value = tTijianItem.getValue();
			// A value that is empty, or that is only the suffix, counts as missing; whatever is
			// left after removing the suffix must parse as a float.
			if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.replace("厘米", ""))) {
				mTxtDescription.setText(value);
				String tempValue = value.replace("厘米", "");
				mRecentDate = tTijianItem.getTime();
				point[i] = Float.parseFloat(tempValue);
				// Not rounded, so the highest reading is exactly the top of the range: 172.5 gives
				// the label "172.5厘米".
				if (point[i] > maxX)
					maxX = point[i];
			} else if (i > 0) {
				// Missing months repeat the previous point; a missing first month gets -1.
				point[i] = point[i - 1];
			} else {
				point[i] = -1;
			}
			mStartDate.add(Calendar.MONTH, 7 - i - 1);
			Log.e("drawLine", "point[i] = " + point[i]);
		}
		mTxtTime.setText(mRecentDate);
		mTxtYTop.setText(maxX + "厘米");
		// Set before setData, because only setData triggers a redraw.
		mDataChartCoreView2.setDataMax(maxX);
		mDataChartCoreView2.setData(point);
	}

	protected void initView() {
		// Must come before any getDateTxt or drawLine call, since both shift mStartDate by months.
		mStartDate.set(Calendar.DAY_OF_MONTH, 1);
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

	private String getDateTxt(int off) {
		mStartDate.add(Calendar.MONTH, off + 0);
		// Label is the year modulo 100 without padding, then the two-digit month, so a year ending
		// in 05 shows as "5".
		String sReturn = (mStartDate.get(Calendar.YEAR) % 100) + "" + "." + NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1);
		mStartDate.add(Calendar.MONTH, 0 - off);
		return sReturn;
	}
}
