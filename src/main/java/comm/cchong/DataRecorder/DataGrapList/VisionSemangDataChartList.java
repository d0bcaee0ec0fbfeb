/*
 * Builds a compound view that shows the last seven days of "visionSemang" checkup results as a
 * three-level chart above a list of records. On construction, init inflates the layout and binds
 * the annotated fields. initView then labels the seven x-axis columns and calls drawLine, which
 * queries one record per day and hands the points to the BooleanGrap chart. A RecordListAdapter
 * for the same key then fills the list. getDateTxt and drawLine both shift the shared mStartDate
 * and undo each shift, so between calls it keeps pointing at the moment of construction.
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
import comm.cchong.DataRecorder.DataGrap.BooleanGrap;
import app.health.view.NumberUtil;
import app.health.model.HealthRecord;
import app.health.checkup.adapter.RecordListAdapter;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class VisionSemangDataChartList extends RelativeLayout {

	@ViewBinding(id = R.id.view_ehr_datachart_datachart2)
	protected BooleanGrap mDataChartCoreView2;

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

	@ViewBinding(id = R.id.view_ehr_datachart_emptyview)
	protected View mEmptyView;

	@ViewBinding(id = R.id.listView)
	private ListView mListView;

	private Calendar mCurDate = Calendar.getInstance();

	/**
	 * Set to the current time by the field initializer, which runs before the constructor body
	 * calls init, so every day offset in this class counts from construction time.
	 */
	private Calendar mStartDate = Calendar.getInstance();

	/**
	 * Ends up holding the time of the newest day in the window that had a value, because drawLine
	 * walks from oldest to newest and overwrites it; it stays empty if no day had one.
	 */
	private String mRecentDate = "";

	public VisionSemangDataChartList(Context context) {
		super(context);
		init();
	}

	public VisionSemangDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VisionSemangDataChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	boolean mLinkOnlyAdjacentPeaks = false;

	private HealthDbHelper helper;

	/**
	 * Builds seven points on a fixed 0 to 10 scale: index 0 is six days ago and index 6 is today.
	 */
	private void drawLine() {
		float[] points = new float[7];
		for (int i = 0; i < 7; i++) {
			// Moves back 6 - i days (6 for i = 0, none for i = 6) to reach this column's day; the
			// later add moves forward by the same amount, so each iteration starts from the
			// construction date again.
			mStartDate.add(Calendar.DATE, i - 7 + 1);
			HealthRecord semangItem = helper.getTijianItemByDay(
					getCalendarDate(mStartDate), "visionSemang");
			String dataStr = semangItem.getValue();
			if (!TextUtils.isEmpty(dataStr)) {
				mRecentDate = semangItem.getTime();
				// normal is drawn high, abnormal low, anything else in the middle
				if (dataStr.equals(getResources().getString(R.string.cc_data_normal)))
					points[i] = 8;
				else if(dataStr.equals(getResources().getString(R.string.cc_data_disnormal)))
						points[i] = 2;
				else points[i] = 5;
			} else {
				// A day without a value repeats the previous column, so the line stays flat across
				// gaps. The first column has nothing before it and falls back to the middle level
				// 5; for example empty, normal, empty gives 5, 8, 8.
				if (i > 0)
					points[i] = points[i - 1];
				else
					points[i] = 5;
			}
			mStartDate.add(Calendar.DATE, 7- i - 1);
			Log.e("drawLine", "point[i] = "+points[i]);
		}

		// A fixed maximum of 10 keeps the levels 2, 5 and 8 at the same heights whatever the data
		// is.
		mDataChartCoreView2.setDataMax(10);

		mDataChartCoreView2.setData(points);
	}

	/**
	 * Returns the label for the day dx days from mStartDate. It joins the month (Calendar.MONTH is
	 * zero-based, hence the +1) and the day of month with a dot, each passed through
	 * NumberUtil.LeftPad_Tow_Zero. The shift is undone before returning, so drawLine still starts
	 * from the original date.
	 */
	private String getDateTxt(int dx) {
		mStartDate.add(Calendar.DATE, 0 + dx);

		String tmpTxt = NumberUtil.LeftPad_Tow_Zero(mStartDate
				.get(Calendar.MONTH) + 1)
				+ "."
				+ NumberUtil.LeftPad_Tow_Zero(mStartDate
						.get(Calendar.DAY_OF_MONTH));

		mStartDate.add(Calendar.DATE, 0 - dx);

		return tmpTxt;
	}

	/**
	 * Builds the year-month-day key that helper.getTijianItemByDay looks records up by; it reads
	 * the calendar without changing it.
	 */
	public String getCalendarDate(Calendar cal) {
		return cal.get(Calendar.YEAR) + "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1)
				+ "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal
						.get(Calendar.DAY_OF_MONTH));
	}

	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_vision_semang_datachart_detail,
				this, true);

		// Fills the @ViewBinding fields from the inflated tree; this must come before initView,
		// which uses the text views and the chart.
		ViewBinder.bindView(v, this);

		this.initView();
		// Uses the same record key as drawLine, so the list and the chart draw from the same
		// records.
		RecordListAdapter adapter = new RecordListAdapter(getContext(),"visionSemang");
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}

	protected void initView() {
		// The helper has to be set here, before drawLine below queries it.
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

	public void setLinkMode(boolean linkOnlyAdjacentPeaks) {
		mLinkOnlyAdjacentPeaks = linkOnlyAdjacentPeaks;
		this.invalidate();
	}

}
